package welredex.message.server;

import welredex.common.Logger;
import welredex.message.DeliveryBean;
import welredex.message.MessageBean;
import welredex.message.MessageResources;
import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.connector.Connector;
import welredex.message.connector.ConnectorRepository;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayException;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.IDInfo;
import welredex.message.connector.ListeningAgent;
import welredex.message.connector.MessageInfo;
import welredex.message.connector.NativeConnection;
import welredex.message.connector.SendingAgent;
import welredex.message.connector.StatusAgent;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactory;
import welredex.message.qa.QATextMessage;
import welredex.message.repository.DeliveryRepository;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.message.rules.ExecutionManager;
import welredex.message.rules.RuleExecutionGroup;
import welredex.message.rules.RuleProcessingException;
import welredex.message.rules.UserRuleGroupId;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This connector receives messages addressed to itself that contain actions
 * that configure and control the server.
 */
public class ServerConnector
    implements NativeConnection,
				SendingAgent,
				ServerConfigProperties,
				MessageResources.Keys,
				ServerActionProperties,
				ServerActionTags {

    /**
     * Properties bag for the connector.
     */
    private Properties props;

    /**
     * Factory that created this gateway components.
     */
    private GatewayComponentFactory gwFactory;

    /**
     * Message factory for QAnywhere messages.
     */
    private QAMessageFactory msgFactory;

    /**
     * Password that autehnticates this native connector each connection to it.
     */
    private String serverPwd;

    /**
     * Repository of client connectors.
     */
    private ConnectorRepository connectors;

    /**
     * Generic logger for this connector.
     */
    private Logger logger;

    /**
     * XML parser to process actions.
     */
    private XMLReader parser;

    /**
     * Always the same object as this; the action handlers reach this connector through it.
     */
    private ServerConnector thiz = this;

    /**
     * Initialize native connection.
     * 
     * @param factory - Factory which created this component of the gateway.
     * @param props - Property bag for the connector.
     * @throws GatewayInitializationException error initializing the connector.
     */
    public void initialize(GatewayComponentFactory factory, Properties props) throws GatewayInitializationException {
	gwFactory = factory;

	this.props = props;
	// Every incoming action message must carry this value in its ias_ServerPassword property. A
	// built-in default applies when the configuration property is absent.
	serverPwd = props.getProperty("welredex.qa.server.password.e", "QAnywhere");
	msgFactory = factory.createMessageFactory();
	logger = factory.createLogger();
	// The same repository object the execution manager holds. ExecutionManager.mgr must already be
	// set when this runs.
	connectors = ExecutionManager.mgr.connectors;
	// create the XML parser
	try {
	    SAXParserFactory f = SAXParserFactory.newInstance();
	    SAXParser p = f.newSAXParser();
	    parser = p.getXMLReader();
	    // action documents never need external entities
	    try {
		// If the parser rejects either feature, the catch below leaves it with its defaults and
		// initialization still succeeds.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    }
	    catch (SAXException e) {
		// the parser does not support these features
	    }
	}
	catch (SAXException e) {
	    throw new GatewayInitializationException(PROBLEM_CREATING_XML_PARSER.toLocalizable(e.getMessage()),
			e);
	}
	catch (ParserConfigurationException e) {
	    throw new GatewayInitializationException(PROBLEM_CREATING_XML_PARSER.toLocalizable(e.getMessage()),
			e);
	}
    }

    /**
     * @see welredex.message.connector.NativeConnection#close()
     */
    public void close() throws GatewayException {
	// do nothing, this object has no critical resources to release.
    }

    /**
     * @see welredex.message.connector.NativeConnection#createSendingAgent()
     */
    public SendingAgent createSendingAgent() {
	// The connector is its own sending agent, which is why the SendingAgent lifecycle methods
	// below do nothing.
	return this;
    }
    
    /**
     * @see welredex.message.connector.NativeConnection#createStatusAgent()
     */
    public StatusAgent createStatusAgent() {
	// There is no status agent, so callers receive null.
	return null;
    }
    
    /**
     * @see welredex.message.connector.NativeConnection#createListeningAgent()
     */
    public ListeningAgent createListeningAgent() {
	// There is no listening agent, so callers receive null.
	return null;
    }

    /**
     * @see welredex.message.connector.SendingAgent#send(QAMessage)
     */
    public MessageInfo send(QAMessage msg) throws QAMessageException, StatusResult, GatewayException {
	IDInfo idInfo = new IDInfo(msg.getMessageID());
	// Authentication runs before any action. A failed check throws StatusResult and the body is
	// never parsed.
	authenticateMessage(msg);
	handleMessage(msg);
	// Reported as delivered whenever parsing completes, including for non-text or empty messages.
	// Failures inside individual actions are logged by the action methods and not returned here.
	return gwFactory.createMessageInfo(msg, idInfo, new StatusResult(StatusCodes.MESSAGE_DELIVERED, 0));
    }
    
    /**
     * @see welredex.message.connector.SendingAgent#initialize(GatewayComponentFactory, Properties, NativeConnection)
     */
    public void initialize(GatewayComponentFactory factory, Properties props, NativeConnection conn)
						    throws GatewayInitializationException {
	// do nothing, this connection is not initialized.
    }
    
    /**
     * @see welredex.message.connector.SendingAgent#start()
     */
    public void start() {
	// do nothing, this connection is not started.
    }

    /**
     * @see welredex.message.connector.SendingAgent#stop()
     */
    public void stop() {
	// do nothing, this connection is not stopped.
    }

    /**
     * Checks if the message contains the proper password property to authenticate
     * it as having come from the server.
     * 
     * @param msg - Message to be authenticated.
     * @throws StatusResult thrown if the message is not validated.
     */
    private void authenticateMessage(QAMessage msg) throws QAMessageException, StatusResult {
	String pwd = msg.getStringProperty("ias_ServerPassword");
	// A missing password and a wrong one both give AUTH_ERROR, but with distinct messages.
	if (pwd == null) {
	    throw new StatusResult(StatusCodes.AUTH_ERROR, 0, MSG_SERVER_AUTH_MISSING.toLocalizable());
	}
	else if (!pwd.equals(serverPwd)) {
	    throw new StatusResult(StatusCodes.AUTH_ERROR, 0, MSG_SERVER_AUTH_FAILURE.toLocalizable());
	}
    }

    /**
     * Handles incoming commands from clients.
     * 
     * @param msg - message to be processed.
     * @throws StatusResult for handled errors.
     * @throws GatewayException for unhandled errors.
     */
    private void handleMessage(QAMessage msg) throws QAMessageException, StatusResult, GatewayException {
	// this is how the messages are dealt with
	//
	// the server allows clients to send it messages with to trigger
	// specific actions.  These messages are XML documents that can 
	// contain instructions that are ordered accordingly. For example:
	// 		<actions>
	//			<OpenConnector>
	//				<client>Client A</client>
	//			</OpenConnector>
	//			<CloseConnector>
	//				<client>Client B</client>
	//			</CloseConnector>
	//		</actions>
	//
        if (!(msg instanceof QATextMessage)) {
	    // only text messages carry actions
	    return;
        }
	String xml = ((QATextMessage) msg).getText();
	if (xml == null || xml.length() == 0) {
	    // there is no xml to parse
	    return;
	}
	// process the message
	ActionsHandler handler = new ActionsHandler(this);
	// This connector has one parser, and it gets a fresh handler per message, so no action state
	// carries over between messages.
	parser.setContentHandler(handler);
	try {
	    // SAX parses as a stream. Actions completed before a parse error still take effect, and
	    // the error then surfaces as a GatewayException.
	    parser.parse(new InputSource(new StringReader(xml)));
	}
	catch (IOException e) {
	    throw new GatewayException(e);
	}
	catch (SAXException e) {
	    throw new GatewayException(e);
	}
    }

    private void closeConnector(String client) {
	try {
	    // A connector that is already absent counts as closed. Other repository errors are only
	    // logged, so later actions in the same document still run.
	    connectors.close(client);
	}
	catch (ObjectNotInRepositoryException e) {
	    // do nothing, the connector is closed already
	}
	catch (ObjectRepositoryException e) {
	    logger.error(e);
	}
    }

    /**
     * Opens the client's connector, first adding one to the repository if none exists.
     */
    private void openConnector(String client) {
	try {
	    Connector conn;
	    try {
		conn = connectors.get(client);
	    }
	    catch (ObjectNotInRepositoryException e) {
		// the connector doesn't exist, create it
		conn = connectors.add(client, null);
	    }
	    // open the client
	    conn.open();
	}
	catch (ObjectRepositoryException e) {
	    logger.error(e);
	}
    }

    /**
     * Pausing a client with no connector is a no-op, not an error. Repository errors are logged.
     */
    private void pauseConnector(String client) {
	try {
	    Connector conn;
	    try {
		conn = connectors.get(client);
	    }
	    catch (ObjectNotInRepositoryException e) {
		// no connector so no sense to try to pause it.
		return;
	    }
	    // pause the client
	    conn.pause();
	}
	catch (ObjectRepositoryException e) {
	    logger.error(e);
	}
    }

    /**
     * Resuming a client with no connector is a no-op, not an error.
     */
    private void resumeConnector(String client) {
	try {
	    Connector conn;
	    try {
		conn = connectors.get(client);
	    }
	    catch (ObjectNotInRepositoryException e) {
		// no connector so no sense to try to resume it.
		return;
	    }
	    // resume the client
	    conn.resume();
	}
	catch (ObjectRepositoryException e) {
	    logger.error(e);
	}
    }

    /**
     * Reloads the client's rules from the repository and restarts its execution group. Nothing
     * happens if there is no execution manager or no group exists for the client.
     */
    private void restartRules(String client) {
	ExecutionManager manager = ExecutionManager.mgr;
	if (manager == null) {
	    return;
	}
	try {
	    UserRuleGroupId ruleGroupId = manager.getRuleGroupId(client);
	    // Locked on the group ID, so the stop, clear, reload and start form one step for any code
	    // synchronizing on the same ID.
	    synchronized (ruleGroupId) {
		RuleExecutionGroup rulegroup = (RuleExecutionGroup) 
			    manager.ruleExecutionGroups.get(ruleGroupId);
		if (rulegroup != null) {
		    logger.info(RULES_RESTARTING.toString(client));
		    rulegroup.stop();
		    rulegroup.clearRules();
		    manager.processRulesFromRepository(client);
		    // The group is looked up again after the reload instead of reusing the stopped
		    // instance.
		    ruleGroupId = manager.getRuleGroupId(client);
		    rulegroup = (RuleExecutionGroup) 
				    manager.ruleExecutionGroups.get(ruleGroupId);
		    rulegroup.start();
		}
	    }
	}
	catch (IOException e) {
            logger.error(e);
	}
	catch (ObjectRepositoryException e) {
            logger.error(e);
	}
	catch (RuleProcessingException e) {
            logger.error(e);
	}
    }

    /**
     * Cancels all messages addressed to the specified client that have not
     * been delivered.
     * @param client name of client to whom messages should be cancelled.
     */
    private void cancelMessagesToClient(String client) {
	try {
	    MessageEnvironment env = new MessageEnvironment(gwFactory.getEnvironment());
	    MessageBeanRepository msgRepos = env.getMessageRepository();
	    DeliveryRepository delRepos = env.getDeliveryRepository();
	    
	    // The query returns one row per destination, so a multicast message can appear several
	    // times with the same msgid.
	    MessageBean[] msgs = msgRepos.getByCondition("client = ? and status < 20", 
				new Object[] { client }, null, -1);
	    // for each non-delivered message update its delivery status to cancelled

	    // do not generate multiple cancellation records for a message
	    // that is being multicast to multiple destinations
	    HashSet cancelled = new HashSet();
	    for (int i = 0; i < msgs.length; i++) {
		String msgid = msgs[i].getMsgId();
		if (!cancelled.contains(msgid)) {
		    cancelled.add(msgid);
		    // append a delivery record with a status of cancelled
		    DeliveryBean delRecord = new DeliveryBean();
		    // 40 is the code the status staging CASE maps to 'cancelled'.
		    delRecord.setStatus(40);
		    delRecord.setStatusTime(new Date());
		    delRecord.setMsgId(msgid);
		    delRecord.setAddress(msgs[i].getAddress());
		    // The record carries the message's originator as its client, not the client whose
		    // messages are cancelled.
		    delRecord.setClient(msgs[i].getOriginator());
		    delRepos.add(delRecord);
		}
	    }
	}
	catch (ObjectRepositoryException e) {
	    logger.error(e);
	}
    }

    /**
     * Sets the value of a property on a client connector.
     * @param client - name of client to be configured.
     * @param propName - name of property to be set.
     * @param val - value of property.
     */
    private void setProperty(String client, String propName, String val) {
	// A blank client or name, or a null value, is ignored without logging. An empty value is still
	// stored, since only null is rejected, and stored text is not trimmed.
	if (client == null || client.trim().length() == 0) {
	    return;
	}
	if (propName == null || propName.trim().length() == 0) {
	    return;
	}
	if (val == null) {
	    return;
	}
	try {
	    MessageEnvironment env = new MessageEnvironment(gwFactory.getEnvironment());
	    PropertyRepository repos = env.getPropertyRepository();
	    repos.set(client, propName, val);
	}
	catch (ObjectRepositoryException e) {
	    logger.error(e);
	}
    }

    /**
     * Removes the value of a property on a client connector.
     * @param client - name of client to be configured.
     * @param propName - name of property to be removed, or null for all.
     */
    private void unsetProperty(String client, String propName) {
	if (client == null || client.trim().length() == 0) {
	    return;
	}
	try {
	    MessageEnvironment env = new MessageEnvironment(gwFactory.getEnvironment());
	    PropertyRepository repos = env.getPropertyRepository();
	    // A null name removes every property of the client. For example, a <prop> holding only a
	    // <client> element does this.
	    if (propName == null) {
		// remove all properties
		repos.removeByClient(client);
	    }
	    else {
    		// create a bean with the specified client and name
    		PropertyBean prop = new PropertyBean();
    		prop.setClient(client);
    		prop.setName(propName);
		repos.remove(prop);
	    }
	}
	catch (ObjectNotInRepositoryException e) {
	    // do nothing, the property is not set to begin with
	}
	catch (ObjectRepositoryException e) {
	    logger.error(e);
	}
    }

    /**
     * Base for actions that take a client name: every </client> runs action with the text gathered
     * so far. The name is never reset, so <client>A</client><client>B</client> runs the action for
     * "A" and then for "AB". Whitespace inside the element is kept.
     */
    abstract static class ClientAction extends DefaultHandler {
	private String client = "";
	private String tag;

	public void startElement(String uri, String ln, String tag, Attributes as) {
	    this.tag = tag;
	}

	public void characters(char[] ch, int start, int len) {
	    if ("client".equals(tag)) {
		// SAX may deliver text in several calls, so the pieces are appended.
		client = client + new String(ch, start, len);
	    }
	}

	public void endElement(String uri, String ln, String tag) {
	    this.tag = null;
	    if (tag.equals("client")) {
		action(client);
	    }
	}

	protected abstract void action(String client);
    }

    static class CloseConnector extends ClientAction {
	private final ServerConnector server;

	CloseConnector(ServerConnector server) {
	    this.server = server;
	}

	protected void action(String client) {
	    server.closeConnector(client);
	}
    }

    static class OpenConnector extends ClientAction {
	private final ServerConnector server;

	OpenConnector(ServerConnector server) {
	    this.server = server;
	}

	protected void action(String client) {
	    server.openConnector(client);
	}
    }

    static class PauseConnector extends ClientAction {
	private final ServerConnector server;

	PauseConnector(ServerConnector server) {
	    this.server = server;
	}

	protected void action(String client) {
	    server.pauseConnector(client);
	}
    }

    static class ResumeConnector extends ClientAction {
	private final ServerConnector server;

	ResumeConnector(ServerConnector server) {
	    this.server = server;
	}

	protected void action(String client) {
	    server.resumeConnector(client);
	}
    }

    static class RestartRules extends ClientAction {
	private final ServerConnector server;

	RestartRules(ServerConnector server) {
	    this.server = server;
	}

	protected void action(String client) {
	    server.restartRules(client);
	}
    }

    /**
     * Handles one or more <prop> entries, each with <client>, <name> and an optional <value>. An
     * absent or empty <value> leaves val null, which turns the entry into a removal.
     */
    static class SetProperty extends DefaultHandler {
	private String client;
	private String propName;
	private String val;
	private String tag;
	private final ServerConnector server;

	SetProperty(ServerConnector server) {
	    this.server = server;
	    client = "";
	    propName = null;
	    val = null;
	}

	/**
	 * Text is captured only while inside client, name or value. Because tag is cleared on every
	 * end tag, whitespace between elements is dropped.
	 */
	public void characters(char[] ch, int start, int len) {
	    String content = new String(ch, start, len);
	    if ("client".equals(tag)) {
		client = client + content;
	    }
	    else if ("name".equals(tag)) { 
		if (propName == null) {
		    propName = content;
		}
		else {
		    propName = propName + content;
		}
	    }
	    else if ("value".equals(tag)) { 
		if (val == null) {
		    val = content;
		}
		else {
		    val = val + content;
		}
	    }
	}

	public void startElement(String uri, String ln, String tag, Attributes as) {
	    this.tag = tag;
	}

	public void endElement(String uri, String ln, String tag) {
	    this.tag = null;
	    if (tag.equals("prop")) { 
		// a value of null means remove the setting
		if (val == null) {
		    server.unsetProperty(client, propName);
		}
		else {
		    server.setProperty(client, propName, val);
		}
		// Reset so that the next <prop> in the same action starts empty.
		client = "";
		propName = null;
		val = null;
	    }
	}
    }

    static class CancelMessages extends ClientAction {
	private final ServerConnector server;

	CancelMessages(ServerConnector server) {
	    this.server = server;
	}

	protected void action(String client) {
	    server.cancelMessagesToClient(client);
	}
    }

    /**
     * Top-level handler. Only children of <actions> are acted on. Each recognized action gets a
     * fresh delegate that sees only the elements nested inside it, never its own start or end tag.
     */
    static class ActionsHandler extends DefaultHandler {
	private boolean actions;
	private boolean action;
	private DefaultHandler delegate;
	private String tag;
	private final ServerConnector server;

	ActionsHandler(ServerConnector server) {
	    this.server = server;
	    actions = false;
	    action = false;
	}

	public void characters(char[] ch, int start, int len) throws SAXException {
	    if (delegate != null) {
		delegate.characters(ch, start, len);
	    }
	}

	public void startElement(String ns, String ln, String tag, Attributes attrs)
					    throws SAXException {
	    if (delegate != null) {
		delegate.startElement(ns, ln, tag, attrs);
	    }
	    else if (tag.equals("actions")) {
		actions = true;
	    }
	    else if (actions) {
		if (tag.equals("CloseConnector")) {
		    delegate = new CloseConnector(server.thiz);
		}
		else if (tag.equals("OpenConnector")) {
		    delegate = new OpenConnector(server.thiz);
		}
		else if (tag.equals("PauseConnector")) {
		    delegate = new PauseConnector(server.thiz);
		}
		else if (tag.equals("ResumeConnector")) {
		    delegate = new ResumeConnector(server.thiz);
		}
		else if (tag.equals("RestartRules")) {
		    delegate = new RestartRules(server.thiz);
		}
		else if (tag.equals("SetProperty")) {
		    delegate = new SetProperty(server.thiz);
		}
		else if (tag.equals("CancelMessages")) {
		    delegate = new CancelMessages(server.thiz);
		}
		// Remembered so the matching end tag releases the delegate. An element nested inside the
		// action that has the action's own name also releases it.
		this.tag = tag;
	    }
	}

	public void endElement(String ns, String ln, String tag) throws SAXException {
	    if (delegate != null) {
		if (this.tag.equals(tag)) {
		    // finished with this delegate
		    delegate = null;
		}
		else {
		    delegate.endElement(ns, ln, tag);
		}
	    }
	    else if (tag.equals("actions")) {
		actions = false;
	    }
	}
    }
}
