/*
 * Gives one object that holds every message repository for a single execution environment. It also
 * sends messages and server system actions through them. The constructor picks the repository set
 * once: a server store gets the main, notifier and staging repositories, while a client gets
 * client repositories and first rewrites the table-name properties. The message property
 * repository and the non-transacted message repository are built in both modes. Sending always
 * follows the same path: XML action text, then a text message carrying the server password, then
 * sendMessage, which converts the message to a MessageBean and adds it through the non-transacted
 * repository.
 */
package welredex.message.repository;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.message.MessageBean;
import welredex.message.MessageProperties;
import welredex.message.msg.MessageException;
import welredex.message.msg.MessageMA;
import welredex.message.msg.TextMessageMA;
import welredex.message.qa.QAMessageException;
import welredex.message.qarepository.QAMessageHelper;
import welredex.message.server.MessageStagingRepository;
import welredex.message.server.MessageStagingRepositoryBean;
import welredex.message.server.NotifyUserRepository;
import welredex.message.server.NotifyUserRepositoryBean;
import welredex.message.server.ServerActionTags;
import welredex.message.server.ServerConfigProperties;
import welredex.message.server.StatusStagingRepository;
import welredex.message.server.StatusStagingRepositoryBean;
import welredex.message.xml.XMLHelper;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Properties;
import java.util.Random;

import javax.sql.DataSource;
import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Represents the message enviroinment combining
 * database access provided by the  <code>ExecutionEnvironment</code>
 * and repository object descriptors for the QAnywhere-level
 * repositories
 * @see ExecutionEnvironment
 */
public class MessageEnvironment implements ExecutionEnvironment, RepositoryConfigProperties,
	ServerConfigProperties, MessageProperties, ServerActionTags
{

    /**
     * Creates message environment for the given execution environment on the server
     */
    public MessageEnvironment(ExecutionEnvironment eenv)
								throws ObjectRepositoryInitializationException
    {
        // Server form: passes store = true, so the full server repository set is built.
        this(eenv, true);
    }
	
    /**
     * Creates message environment for the given execution environment
     */
    public MessageEnvironment(ExecutionEnvironment eenv, boolean store)
								throws ObjectRepositoryInitializationException
    {
		this.env            = eenv;
		this.logger         = eenv.getLogger();
		this.isServerStore  = store;
		
		// This must run before any repository is created, because each repository below reads its
		// table name from these properties when it is initialized.
		if(!isServerStore())
			adjustPropertiesForClient();
		
		// Built in both modes; on a client it reads welredex.qa.db.repository.msgprop, which
		// adjustPropertiesForClient has just rewritten.
		propRepos = new MessagePropertyRepositoryBean();
		propRepos.initialize(
				eenv.getDataSource(),
				eenv.getProperties(), eenv.getLogger());
		
		// Only the server branch creates the notifier, status staging and both message staging
		// repositories. On a client those fields stay null, so their getters return null.
		if(isServerStore())
		{
			msgRepos = new MainMessageRepository();
			msgRepos.initialize(
					eenv.getDataSource(),
					eenv.getProperties(), eenv.getLogger());
			
			gpropRepos = new PropertyRepositoryBean();
			((PropertyRepositoryBean)gpropRepos).initialize(
					eenv.getDataSource(),
					eenv.getProperties());
			
			deliveryRepos = new DeliveryRepositoryImpl();
			deliveryRepos.initialize(
					eenv.getDataSource(),
					eenv.getProperties());
			
			notifierRepos = new NotifyUserRepositoryBean();
			notifierRepos.initialize(
					eenv.getDataSource(),
					eenv.getProperties(), eenv.getLogger());
			
			statusStagingRepos = new StatusStagingRepositoryBean (
								eenv.getDataSource(),
								eenv.getProperties(),
								eenv.getLogger());
			msgStagingRepos = new MessageStagingRepositoryBean(
								eenv.getDataSource(),
								eenv.getProperties(),
								eenv.getLogger(),
								false);

			// The final true flag is the only difference from msgStagingRepos.
			lightMsgStagingRepos = new MessageStagingRepositoryBean(
									eenv.getDataSource(),
									eenv.getProperties(),
									eenv.getLogger(),
									true);
		}
		else
		{
			// triggerSendReceive later casts msgRepos to ClientMessageRepository, and that cast
			// relies on this client type.
			msgRepos = new ClientMessageRepositoryImpl();
			msgRepos.initialize(
					eenv.getDataSource(),
					eenv.getProperties(), eenv.getLogger());
			
			gpropRepos = new ClientPropertyRepositoryImpl();
			((ClientPropertyRepositoryImpl)gpropRepos).initialize(
					eenv.getDataSource(),
					eenv.getProperties());
			deliveryRepos = new ClientDeliveryRepositoryImpl();
			deliveryRepos.initialize(
					eenv.getDataSource(),
					eenv.getProperties());

		}

		// Wraps whichever msgRepos was chosen above; sendMessage writes through this wrapper, not
		// through msgRepos directly.
		ntMsgRepos =  new NonTransactedMessageRepositoryImpl(eenv.getDataSource(),
											eenv.getProperties(),
                      					    eenv.getLogger(),
                      					    msgRepos, true);
    }
	
	public void setLogger(Logger logger)
	{
		// Changes only the logger that getLogger returns and that this class uses for its own
		// error reports; the repositories were handed eenv.getLogger() at construction.
		this.logger = logger;
	}

	public Logger getLogger()
	{
		return logger;
	}
	
    public DataSource getDataSource()
    {
        // Delegates to the wrapped environment, so on a client the properties and data source seen
        // here include the adjusted table names.
        return env.getDataSource();
    }
	
    public Properties getProperties()
    {
        return env.getProperties();
    }
	
	public MessageBeanRepository getMessageRepository()
	{
		return msgRepos;
	}
	
	public MessagePropertyRepository getMessagePropertyRepository()
	{
		return propRepos;
	}
	
	public PropertyRepository getPropertyRepository()
	{
		return gpropRepos;
	}
	
	public DeliveryRepository getDeliveryRepository()
	{
		return deliveryRepos;
	}
    
    public NotifyUserRepository getNotifyUserRepository()
	{
		return notifierRepos;
	}
	
	public StatusStagingRepository getStatusStagingRepository()
	{
		return statusStagingRepos;
	}

	public MessageStagingRepository getMessageStagingRepository()
	{
		return msgStagingRepos;
	}
	
	public MessageStagingRepository getLightMessageStagingRepository()
	{
		return lightMsgStagingRepos;
	}
	
	public boolean isServerStore()
	{
		return isServerStore;
	}
	
	public void sendMessage(MessageMA ma, String address,
							String originator, int messageType)
	{
		try
		{	
			// A null address leaves whatever address the message already carries.
			if(address != null)
				ma.setAddress(address);
			
			// Builds the id from "ID:" plus two random longs in hex, without zero padding, so its
			// length varies; for example, longs 255 and -1 give "ID:ff" followed by sixteen f
			// characters.
			ma.setMessageID("ID:" +
				Long.toHexString(rnd.nextLong()) +
				Long.toHexString(rnd.nextLong()));

			MessageBean mb = QAMessageHelper.fromMessage(messageType, ma);

			mb.setOriginator(originator);
			
			ntMsgRepos.add(mb);
		}
		catch(MessageException e)
		{
			// Every failure is only logged, so the caller gets no signal that the message was not
			// stored.
			getLogger().error("Problem sending message: " + e.getMessage(), e);
		}
		catch(QAMessageException e)
		{
			getLogger().error("Problem sending message: " + e.getMessage(), e);
		}
		catch(ObjectRepositoryException e)
		{
			getLogger().error("Problem sending message: " + e.getMessage(), e);
		}
	}
	
	/**
	* Sends a system action message to the server
	*/
	public void sendServerSystemMessage(String action, String param)
	{
		String actionText = serverActionText(action, param);
		
		// Null means building the XML failed and was already logged, so nothing is sent.
		if(actionText == null)
			return;
		
		sendServerXMLMessage(actionText);
	}
	
	/**
	* Sends the given XML string to the server
	*/
	public void sendServerXMLMessage(String xml)
	{
		TextMessageMA ma = new TextMessageMA();
	
		try
		{
			ma.setText(xml);
			String param = getServerPassword();
			
			// Null here means the global property lookup threw; the message is dropped without
			// sending.
			if(param == null)
				return;
			
			ma.setStringProperty("ias_ServerPassword", param);
		}
		catch(MessageException e)
		{
			getLogger().error(e);
			return;
		}
		
		
		// With no welredex.qa.server.id set, the address becomes welredex.server\system.
		String serverName = env.getProperties().getProperty("welredex.qa.server.id", 
															"welredex.server");
		String serverSystemAddress = serverName + "\\system";
		
		// The server name is also used as the originator, and the message type passed is 0.
		sendMessage(ma, serverSystemAddress, serverName, 0);
	}

	public void triggerSendReceive()
	{
		// Only a client store supports this; a server store throws IllegalStateException instead
		// of logging.
		if(!isServerStore())
		{
			try
			{
				((ClientMessageRepository)msgRepos).triggerSendReceive();
			}
			catch(ObjectRepositoryException e)
			{
				getLogger().error("Problem triggering message transmission: " + e.getMessage(), e);
			}
		}
		else
		{
			throw new IllegalStateException("Triggering message transmission " +
											"is not supported on the server");
		}
	}
	
	/**
	* Adjusts the table names to point to client tables
	*/
	private void adjustPropertiesForClient()
	{
		// Overwrites five table-name keys in the shared properties, and each gets the same
		// ml_qa_user_group prefix and _client suffix.
		Properties        props   = env.getProperties();
		
		props.setProperty("welredex.qa.db.repository.msgprop", "ml_qa_user_group.ml_qa_repository_props_client");
		props.setProperty("welredex.qa.db.repository.message", "ml_qa_user_group.ml_qa_messages_client");
		props.setProperty("welredex.qa.db.repository.messagebody", "ml_qa_user_group.ml_qa_repository_client");
		props.setProperty("welredex.qa.db.repository.delivery", "ml_qa_user_group.ml_qa_delivery_client");
		props.setProperty("welredex.qa.db.repository.globalprop", "ml_qa_user_group.ml_qa_global_props_client");
		
	}
	
	/**
	* Reads the password from the global repository, else from the properties the server also reads
	* @return the password or null if any problem accessing it
	*/
	private String getServerPassword()
	{
		PropertyBean pb;
		
		try
		{
			String serverName = env.getProperties().getProperty("welredex.qa.server.id", 
															"welredex.server");
		
			// The global property is looked up under the server name, so each server id can have
			// its own password.
			pb = getPropertyRepository().getByName(serverName, "welredex.qa.server.password.e");
			
			// No stored property falls back to the configuration value, and then to a built-in
			// default, so a non-null value is always returned unless the lookup throws.
			if(pb == null)
				return env.getProperties().getProperty("welredex.qa.server.password.e", "QAnywhere");
			else
				return pb.getValue();
		}
		catch(ObjectRepositoryException e)
		{
			getLogger().error(e);
			return null;
		}
	}
	/**
	* Produces XML for the server to parse as an action
	*/
	private String serverActionText(String action, String param)
	{
		try
		{
			// For action "a" and param "p" the output is an actions element that wraps an a
			// element, which wraps a client element holding p.
			StringWriter sw = new StringWriter();
			TransformerHandler th = XMLHelper.createTransformerHandler(sw);
			String    rootTag = "actions";
			
			th.startDocument();

			// One empty attribute set is reused for every element, so no element carries
			// attributes.
			AttributesImpl ai = new AttributesImpl();
			
			th.startElement("", "", rootTag, ai);
			th.startElement("", "", action, ai);
			
			// add the parameter
			String paramTag = "client";
			
			// XMLHelper.tagData writes param as the content of the client element inside the
			// action element.
			XMLHelper.tagData(th, paramTag, ai, param);
			
			th.endElement("", "", action);
			th.endElement("", "", rootTag);

			th.endDocument();
			
			
			return sw.toString();
		}
		catch(SAXException e)
		{
			getLogger().error(e);
			return null;
		}
		catch(IOException e)
		{
			getLogger().error(e);
			return null;
		}
	}
	
	
    /**
     * Stored so that getDataSource and getProperties always delegate to the environment given at
     * construction.
     */
    private ExecutionEnvironment           env;
	/**
	 * Fixed at construction and never changed, so the repository set and triggerSendReceive
	 * behaviour stay consistent.
	 */
	private boolean						   isServerStore;
	private MessageBeanRepositoryBean      msgRepos;
	private MessagePropertyRepositoryBean  propRepos;
	private NotifyUserRepositoryBean	   notifierRepos;
	private StatusStagingRepository        statusStagingRepos;
	private MessageStagingRepository       msgStagingRepos;
	private MessageStagingRepository       lightMsgStagingRepos;
	private PropertyRepository             gpropRepos;
	private DeliveryRepositoryImpl          deliveryRepos;
	private NonTransactedMessageRepositoryImpl	ntMsgRepos;
    /**
     * One generator per environment, used only for message ids in sendMessage.
     */
    private Random                              rnd = new Random();
	private Logger									logger;

}
