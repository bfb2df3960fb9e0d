package welredex.message.connector.base;

import welredex.common.DefaultResourceBundle;
import welredex.common.Logger;
import welredex.common.StringUtils;
import welredex.message.MessageBean;
import welredex.message.MessageProperties;
import welredex.message.MessageResources;
import welredex.message.StatusResult;
import welredex.message.StatusResultBean;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayException;
import welredex.message.connector.GatewayHelper;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.IDInfo;
import welredex.message.connector.MessageInfo;
import welredex.message.connector.MessageInfoStore;
import welredex.message.qa.QAMessageException;
import welredex.message.repository.MainMessageRepository;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessagePropertyBean;
import welredex.message.repository.MessagePropertyRepository;
import welredex.message.repository.MessagePropertyRepositoryBean;
import welredex.message.repository.StatusResultRepository;
import welredex.message.repository.StatusResultRepositoryBean;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

import javax.sql.DataSource;

/**
 * Keeps, per message and direction, a native ID property and a history of status rows; public
 * operations are synchronized on this instance.
 */
public class MessageInfoStoreImpl
  implements MessageInfoStore, MessageResources.Keys, MessageProperties {

  private static DefaultResourceBundle msgResources = 
    new MessageResources();

  private GatewayComponentFactory gwFactory;
  private Logger logger;

  private String gwID;
  private String gwDestName;

  private StatusResultRepository statResRepos;
  private MessagePropertyRepository msgPropRepos;
  private MessageBeanRepository msgRepos;
  private GatewayHelper gwHelper;

  public MessageInfoStoreImpl( GatewayComponentFactory gwFactory,
      DataSource dataSource, Properties props )
      throws GatewayInitializationException {

    this.gwFactory = gwFactory;

    gwHelper = gwFactory.createGatewayHelper();
    logger = gwFactory.createLogger();

    gwID = gwHelper.getGatewayName();
    gwDestName = gwHelper.getConnectorId();

    try {
      StatusResultRepositoryBean srrb = new StatusResultRepositoryBean();
      srrb.initialize(dataSource, props);
      statResRepos = srrb;
    } catch (ObjectRepositoryInitializationException e) {
      throw new GatewayInitializationException(e);
    }

    try {
      MessagePropertyRepositoryBean mprb = new MessagePropertyRepositoryBean();
      mprb.initialize(dataSource, props, logger);
      msgPropRepos = mprb;
    } catch (ObjectRepositoryInitializationException e) {
      throw new GatewayInitializationException(e);
    }

    try {
      MainMessageRepository mainRepos = new MainMessageRepository();
      mainRepos.initialize(dataSource, props, logger);
      msgRepos = mainRepos;
    } catch (ObjectRepositoryInitializationException e) {
      throw new GatewayInitializationException(e);
    }

  }

  /**
   * take the provided args and convert them to a String
   * suitable for placing in the DB.
   */
  private static String argify(Object[] args) {

    // Each argument's string form is joined on ','; deargify reads it back with nextToken on the
    // same separator, so the two must stay in step. A null element is stored as "" and comes back
    // as "", not null.
    StringWriter result = new StringWriter();
    for( int i = 0; i < args.length; i ++ ) {
      String s = args[i] == null ? "" : args[i].toString();
      if ((i+1) == args.length)
        StringUtils.appendToken(s, result, ',', false);
      else
        StringUtils.appendToken(s, result, ',', true);
    }

    return result.toString();
  }

  private static final Object[] emptyArray = new Object[0];
  /**
   * Produce the args array given a (possibly) argified string. Note
   * that supplying an unargified string here will break things.
   */
  private static Object[] deargify(String argString)
  {
    try {
      // No stored args yields an empty array, which getLocalizableMessage maps to the NoArg case.
      if( argString == null ) {
	return emptyArray;
      }
      StringReader arglist = new StringReader(argString);
      String arg = StringUtils.nextToken(arglist, ',');
      // A null first token gives one empty-string argument, not zero arguments, so it takes the
      // OneArg case.
      if( arg == null ) {
	// args can't be null. they have to be empty, so a token
	// with a null entry actually corresponds to the empty string
	arg = "";
	return new Object[] { arg };
      }
      Vector realArgs = new Vector();
      while( arg != null ) {
	realArgs.add(arg);
	arg = StringUtils.nextToken(arglist, ',');
      }
      return realArgs.toArray();
    } catch(IOException e) {
      // A read failure is treated as having no arguments, which selects the NoArg case.
      e.printStackTrace();
      return emptyArray;
    }
  }

  /**
   * Get a LocalizableMessage given the requisite info from the DB,
   * and do it in a relatively polymorphic way.
   * @param msgResource the fully qualified name of
   * the XXXResources class that defines the message in question.
   * @param msgKey the message key in question, e.g. "foo.bar.baz"
   * @param args the database-specific format for arguments.
   * NOT the java.lang.Object[] argument passed to the
   * String-related methods of the constructed LocalizableMessage.
   * This must have been previously serialized.
   * @returns the LocalizableMessage instance corresponding to the
   * parameters provided from the database.
   */
  static DefaultResourceBundle.LocalizableMessage getLocalizableMessage(String msgResource, 
						  String msgKey, String args) 
  {
    // A row without a resource name carries no message.
    if( msgResource == null ) 
      {
	return null;
      }

    Object[] realArgs = deargify(args);
    // Only the key picks the resource, from this class's own MessageResources; msgResource is used
    // just for the null check.
    Object resourceObj = msgResources.getResource(msgKey);
    // The argument count picks the cast, so the resource at msgKey must implement the matching
    // NoArg, OneArg or TwoArg type or the cast fails. More than two arguments is rejected.
    switch( realArgs.length ) {
    case 0:
      return ((MessageResources.NoArg)(resourceObj)).toLocalizable();
    case 1:
      return ((MessageResources.OneArg)(resourceObj))
	.toLocalizable(realArgs[0]);

    case 2:
      return ((MessageResources.TwoArg)(resourceObj))
	.toLocalizable(realArgs[0], realArgs[1]);

    default:
      throw new IllegalArgumentException();
    }
  }

  private StatusResult unbeanifyStatusResult(StatusResultBean srb) {
    // get timestamp
    Timestamp sbtime = srb.getStatusTime();
    // N.B. The value of nanos is [0, 999999999]
    long time = sbtime.getTime();
    int status = srb.getStatusCode();

    DefaultResourceBundle.LocalizableMessage lm = null;
    StatusResult result;

    String msgResource = srb.getMsgResource();
    if( msgResource != null ) {
      lm = getLocalizableMessage(msgResource,
				 srb.getMsgKey(),
				 srb.getArgs());
      result = new StatusResult(status, time, lm);
    } else {
      
      result = new StatusResult(status, time);
    }
    
    return result;
  }

  /**
   * Given a LocalizableMessage, return the base name of the resources
   * that define it, as recorded in the database.
   */
  public static String getLocalizableMessageClassName(DefaultResourceBundle.LocalizableMessage lm)
  {
    // lm must not be null; the same holds for the two accessors below.
    return lm.getMessage().getBaseName();
  }

  /**
   * Given a LocalizableMessage, return its key.
   */
  public static String getLocalizableMessageKey(DefaultResourceBundle.LocalizableMessage lm)
  {
    return lm.getMessage().getKey();
  }

  /**
   * Given a LocalizableMessage, get the arguments thereof and
   * turn them into a String.
   */
  public static String getLocalizableMessageArgs(DefaultResourceBundle.LocalizableMessage lm)
  {
    Object[] lmArgs = lm.getArgs();
    // Null args become a null column, which deargify turns back into zero arguments.
    if( lmArgs != null ) {
      return argify(lmArgs);
    }
    
    return null;
  }


  private StatusResultBean beanifyStatusResult(MessageInfo info,
      int direction) {

    // Callers must check for a last known status first; a null one fails here. add and update both
    // check.
    StatusResult lastKnownStatus = info.getLastKnownStatus();
    StatusResultBean srb = new StatusResultBean();

    // Stores the status time at millisecond precision.
    srb.setStatusTime(new Timestamp(lastKnownStatus.getTimestamp().getTime()));
    srb.setMsgId(info.getMAID());
    srb.setStatusCode(lastKnownStatus.getStatusCode());

    DefaultResourceBundle.LocalizableMessage statusMessage = lastKnownStatus.getLocalizableMessage();
    if( statusMessage != null ) {
      srb.setMsgResource(getLocalizableMessageClassName(statusMessage));
      srb.setMsgKey(getLocalizableMessageKey(statusMessage));
      String realArgs = getLocalizableMessageArgs(statusMessage);
      // Leaving args unset, rather than setting it to null, keeps the NoArg round trip described
      // above.
      if (realArgs != null) {
	srb.setArgs(realArgs);
      }
    }
    srb.setAddress(info.getToAddress());
    return srb;
  }

  /**
   * Writes the native ID property at most once per message and direction, so a later add never
   * replaces the first native ID. Every call with a status appends a new status row.
   */
  public synchronized void add(MessageInfo info, int direction)
    throws GatewayException {

    // Write the IDInfo, if we have an ID.
    String maid = info.getID();
    
    if( maid != null ) {
      String nativePropName;
      
      try {
	// the native ID may be null. we add the property anyway.
	nativePropName = getNativeIDPropertyName(direction);
	MessagePropertyBean mpb = msgPropRepos.getByName(maid, nativePropName);
	if (mpb == null) {
	  // Construct bean
	  mpb = new MessagePropertyBean();
	  mpb.setMsgId(maid);
	  mpb.setName(nativePropName);
	  mpb.setValue(info.getNativeID());
	  // Add bean
	  msgPropRepos.add(mpb);
	}
      } catch (ObjectRepositoryException e) {
	throw new GatewayException(e);
      }
    }

    // Write the status, if we have status
    if( info.getLastKnownStatus() != null ) {
      // Construct bean
      try {
	StatusResultBean srb = beanifyStatusResult(info, direction);

	// Add bean
	statResRepos.add(srb);
      } catch (ObjectRepositoryException e) {
	throw new GatewayException(e);
      }
      
    }
  }

  /**
   * Only appends a status row; the native ID property written by add is left as it is.
   */
  public synchronized void update(MessageInfo info, int direction)
    throws GatewayException {

    // Write the status, if we have status
    if( info.getLastKnownStatus() != null ) {
      // Construct bean
      try {
	StatusResultBean srb = beanifyStatusResult(info, direction);

	// Add bean
	statResRepos.add(srb);
      } catch (ObjectRepositoryException e) {
	throw new GatewayException(e);
      }
    }
  }

  private MessageInfo toMessageInfo(String maid, 
				    String nativeID)
  throws GatewayException {

    StatusResult sr = null;
    StatusResultBean[] results = null;
    MessageBean mb = null;
    try {
      // Sorted newest first, so index 0 is the latest status.
      results = statResRepos.getByCondition("msgid = ?", 
					 new Object[] { maid },
					 new String[] { "statustime desc" });

      mb = msgRepos.getFirstByCondition("msgId = ?", 
					new Object[] { maid },
					null);
    } catch (ObjectRepositoryException e) {
      throw new GatewayException(e);
    }
    // A message deleted since its native ID was read is not found either.
    if (mb == null) {
      return null;
    }
    try {
      // A message with no status rows is returned with a null status.
      if (results == null || results.length <= 0) {
	return new MessageInfo(mb, new IDInfo(nativeID),
			       null);
      }
      sr = unbeanifyStatusResult(results[0]);
      return new MessageInfo(mb, new IDInfo(nativeID), sr);

    } catch (StatusResult sre) {
      throw new GatewayException(sre);
    } catch (QAMessageException qme) {
      throw new GatewayException(qme);
    }
  }

  public synchronized MessageInfo retrieve(String msgID, int direction)
    throws GatewayException {
    // Retrieve the MessageProperty bean by ID
    MessagePropertyBean mpb;
    try {
      // Returns null when no native ID property exists for this direction. The value read may
      // itself be null, since add stores it either way.
      mpb = msgPropRepos.getByName(msgID, getNativeIDPropertyName(direction));
      if (mpb == null) {
	return null;
      }
      
      return toMessageInfo(msgID, mpb.getValue());

    } catch (ObjectRepositoryException e) {
      throw new GatewayException(e);
    }
  }


  public synchronized MessageInfo retrieve(IDInfo nativeID, int direction)
    throws GatewayException {
    // Retrieve the MessageProperty bean by native ID
    String nid;
    try {
      nid = nativeID.getNativeID();
      // A null native ID cannot be looked up by value, so nothing is found.
      if (nid == null) {
	return null;
      }
      // Reverse lookup: finds the message whose native ID property for this direction equals nid.
      MessagePropertyBean mpb = msgPropRepos.getByValue(getNativeIDPropertyName(direction), nid);
      if (mpb == null) {
	return null;
      }
      
      return toMessageInfo(mpb.getMsgId(), mpb.getValue());

    } catch (ObjectRepositoryException e) {
      throw new GatewayException(e);
    }
  }


  /**
   * Failures while closing are logged, not thrown.
   */
  public synchronized void close() {
    try {
      statResRepos.close();
    } catch (ObjectRepositoryException e) {
      logger.error(e);
    }
    try {
      msgPropRepos.close();
    } catch (ObjectRepositoryException e) {
      logger.error(e);
    }
    try {
      msgRepos.close();
    } catch (ObjectRepositoryException e) {
      logger.error(e);
    }
  }

  // 1 is the outgoing direction, 2 the incoming one
  private String getNativeIDPropertyName(int direction) {
    if (direction == 1) {
      return "ias_OutgoingNativeID";
    } else if (direction == 2) {
      return "ias_IncomingNativeID";
    } else {
      // This is unchecked, so it is not wrapped in GatewayException by add or retrieve and reaches
      // the caller as is.
      throw new IllegalArgumentException("Unknown message direction " + direction);
    }
  }
}
