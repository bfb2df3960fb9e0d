/*
 * Holds property key names for server configuration and the string defaults for some of them;
 * nothing here reads properties itself.
 */
package welredex.message.server;

/**
 *
 * Contains names and default values for the server configuration properties.
 */

public interface ServerConfigProperties
{
   // names

   public static final String SRV_LOG_LEVEL = "welredex.qa.server.logLevel";
   /**
    * Names and defaults pair by constant name, for example SERVER_ID with SERVER_ID_DEFAULT. Keys
    * with no matching _DEFAULT constant, such as SERV_PROPS_FILE, have no default here.
    */
   public static final String SERV_PROPS_FILE = "welredex.qa.server.propertiesFile";
   public static final String SERVER_ID = "welredex.qa.server.id";
   public static final String SERVER_PWD = "welredex.qa.server.password.e";
   public static final String SERVER_RULES = "welredex.qa.server.rules";
   public static final String SERVER_DELETE_RULES = "welredex.qa.server.deleteRules";
   public static final String DEFAULT_CLIENT="welredex.qa.server.defaultRulesClient";
   public static final String DELETE_CLIENT = "welredex.qa.server.deleteRulesClient";
   public static final String XMIT_RULES_FILE = "welredex.qa.server.transmissionRulesFile";
   public static final String CLEANUP_RULES_FILE = "welredex.qa.server.messageCleanupRulesFile";
   public static final String SCHED_TIME_FORMAT = "welredex.qa.server.scheduleTimeFormat";
   public static final String SCHED_DATE_FORMAT = "welredex.qa.server.scheduleDateFormat";
   public static final String DISABLE_NOTIFICATIONS="welredex.qa.server.disableNotifications";
   public static final String CONNS_PROPS_FILE = "welredex.qa.server.connectorPropertiesFiles";
   public static final String AUTO_RULES_EVAL_PERIOD = "welredex.qa.server.autoRulesEvaluationPeriod";
   public static final String USER_ADDR_FILE = "welredex.qa.server.userAddressFile";

   public static final String IS_GRP = "welredex.qa.group";
   public static final String FWD_ADDR = "welredex.qa.forwardAddress";
   public static final String FWD_CLIENT = "welredex.qa.forwardClient";
   /**
    * A prefix, not a full key; it ends with a dot so that a further key part follows it.
    */
   public static final String GRP_MEMBER_PREFIX = "welredex.qa.member.";

   // defaults

   public static final String SRV_LOG_LEVEL_DEFAULT = "2";
   public static final String SERVER_ID_DEFAULT = "welredex.server";
   public static final String SERVER_PWD_DEFAULT = "QAnywhere";
   /**
    * The date and time defaults use pattern letters in the java.text.SimpleDateFormat style, so
    * HH:mm:ss renders as 14:05:09.
    */
   public static final String SCHED_TIME_FORMAT_DEFAULT = "HH:mm:ss";
   public static final String SCHED_DATE_FORMAT_DEFAULT = "yyyy-MM-dd";
   public static final String DEFAULT_CLIENT_DEFAULT="welredex.server.defaultRules";
   public static final String DELETE_CLIENT_DEFAULT = "welredex.server.deleteRules";
   public static final String DISABLE_NOTIFICATIONS_DEFAULT="false";
   /**
    * Every default is a String, so flag and numeric defaults such as this one and
    * AUTO_RULES_EVAL_PERIOD_DEFAULT must be parsed by whoever reads them.
    */
   public static final String IS_GRP_DEFAULT = "N";
   public static final String AUTO_RULES_EVAL_PERIOD_DEFAULT = "60000";

}
