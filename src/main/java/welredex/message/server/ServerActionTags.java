package welredex.message.server;

/**
 * Contains a set of elements and attributes in the server action
 * XML files.
 */

public interface ServerActionTags
{
   /** The top-level element */
   public static final String ACTIONS_TAG = "actions";
   /** Property setting command tag */
   public static final String PROPERTY_TAG = "prop";
   /** Name of element's client attribute */
   public static final String CLIENT_NAME_TAG = "client";
   /** Name of property name attribute */
   public static final String PROP_NAME_TAG = "name";
   /** Name of property value attribute */
   public static final String PROP_VALUE_TAG = "value";

   /** Closes a connector */
   public static final String CLOSE_CONNECTOR = "CloseConnector";
   /** Opens a connector */
   public static final String OPEN_CONNECTOR = "OpenConnector";
   /** Pauses a connector */
   public static final String PAUSE_CONNECTOR = "PauseConnector";
   /** Resumes a connector */
   public static final String RESUME_CONNECTOR = "ResumeConnector";
   /** Restarts message rules */
   public static final String RESTART_RULES = "RestartRules";
   /** Sets a property */
   public static final String SET_PROPERTY = "SetProperty";
   /** Cancels messages */
   public static final String CANCEL_MSGS = "CancelMessages";

}
