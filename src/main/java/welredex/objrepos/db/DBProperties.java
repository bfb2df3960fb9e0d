/*
 * Defines the property names, allowed code values and defaults that configure the database-backed
 * object repository. Each key is a string constant joined to one common prefix, and each DEFAULT
 * constant gives the value for the key of the same stem. Several keys take one of a small set of
 * code values declared beside them: connection policy, column case, delete correlation-name
 * variation, select-first style and current-timestamp method. The interface declares only
 * constants and no methods.
 */
package welredex.objrepos.db;

public interface DBProperties
{
  /**
   * Every key below is built on this prefix, so "url" becomes "welredex.qa.db.url"; changing it
   * renames all keys at once.
   */
  public static final String DB_PREFIX = "welredex.qa.db.";
  
  /**
   * Key naming the connection cache; its fallback is DEFAULT_CONN_CACHE.
   */
  public static final String CONN_CACHE = DB_PREFIX + "connectionCache";
  public static final String NATIVE_CONN_CACHE = DB_PREFIX 
    + "nativeConnectionCache";
  public static final String DRIVER_CLASS = DB_PREFIX + "driver";
  public static final String CONN_URL = DB_PREFIX + "url";
  public static final String CONN_UID = DB_PREFIX + "uid";
  /**
   * The key ends in "pwd.e" rather than "pwd", so a property file has to use that full suffix to
   * set it.
   */
  public static final String CONN_PWD = DB_PREFIX + "pwd.e";
  public static final String REPOS_TABNAME = DB_PREFIX + "tabname";
  public static final String CHILD_REPOS_TABNAME = DB_PREFIX + "childTabname";
  public static final String REPOS_KEY_COL = DB_PREFIX + "keyColumn";
  public static final String JOIN_CLAUSE = DB_PREFIX + "joinClause";
  public static final String REPOS_CREATED_COL = DB_PREFIX + "createdColumn";
  public static final String REPOS_EXPIRES_COL = DB_PREFIX + "expiresColumn";
  public static final String REPOS_HANDLES_EXPIRY
    = DB_PREFIX + "handlesOwnExpiry";
  public static final String REPOS_SUPPORTS_KEY
    = DB_PREFIX + "supportsKey";
  /**
   * Values for every key, this numeric size included, are declared as strings, so its default is
   * the text "20" rather than a number.
   */
  public static final String PSTMT_POOL_SIZE 
    = DB_PREFIX + "preparedStatementPoolSize";
  public static final String ON_CONNECTION_SCRIPT 
    = DB_PREFIX + "onConnectScript";
  /**
   * Takes SINGLE_CONN_POLICY or POOL_CONN_POLICY; DEFAULT_CONN_POLICY makes pool the fallback.
   */
  public static final String CONN_POLICY 
    = DB_PREFIX + "connectionPolicy";
  /**
   * Each of the four threshold keys defaults to the string "-1" declared below.
   */
  public static final String REPOS_BIN_STRM_THRESHOLD 
    = DB_PREFIX + "binStreamThreshold";
  public static final String REPOS_BLOB_THRESHOLD 
    = DB_PREFIX + "blobThreshold";
  public static final String REPOS_CHAR_STRM_THRESHOLD 
    = DB_PREFIX + "charStreamThreshold";
  public static final String REPOS_CLOB_THRESHOLD 
    = DB_PREFIX + "clobThreshold";
  /**
   * Takes one of the REPOS_COLUMN_CASE codes "1", "2" or "3", named lower, upper and mixed; the
   * default is lower.
   */
  public static final String REPOS_COLUMN_CASE 
    = DB_PREFIX + "columnCase";
  public static final String DELETE_CORRNAME_VARIATION
    = DB_PREFIX + "deleteCorrNameVariation";
  public static final String SUPPORTS_SELECT_FIRST
    = DB_PREFIX + "supportsSelectFirst";
  public static final String CURR_TS_FUNC
    = DB_PREFIX + "currentTimestampFunction";
  public static final String GET_CURRENT_TIMESTAMP_METHOD 
    = DB_PREFIX + "getCurrentTimestampMethod";

  /**
   * Fallbacks for the connection keys above, each paired with its key by the shared name stem.
   */
  public static final String DEFAULT_CONN_CACHE = "jdbc/ConnCache";
  public static final String DEFAULT_DRIVER_CLASS
    = "com.sybase.jdbc2.jdbc.SybDriver";
  public static final String DEFAULT_CONN_URL
    = "jdbc:sybase:Tds:localhost:4297";

  public static final String DEFAULT_CONN_UID = "dba";
  public static final String DEFAULT_CONN_PWD = "sql";
  public static final String DEFAULT_PSTMT_POOL_SIZE = "20";

  public static final String SINGLE_CONN_POLICY = "single";
  public static final String POOL_CONN_POLICY = "pool";
  /**
   * The default aliases the pool constant, so both hold the same text "pool".
   */
  public static final String DEFAULT_CONN_POLICY = POOL_CONN_POLICY;
  public static final String REPOS_BIN_STRM_THRESHOLD_DEFAULT = "-1";
  public static final String REPOS_BLOB_THRESHOLD_DEFAULT = "-1";
  public static final String REPOS_CHAR_STRM_THRESHOLD_DEFAULT = "-1";
  public static final String REPOS_CLOB_THRESHOLD_DEFAULT = "-1";
  public static final String REPOS_COLUMN_CASE_LOWER = "1";
  public static final String REPOS_COLUMN_CASE_UPPER = "2";
  public static final String REPOS_COLUMN_CASE_MIXED = "3";
  public static final String REPOS_COLUMN_CASE_DEFAULT =
    REPOS_COLUMN_CASE_LOWER;
  /**
   * Accepted values for DELETE_CORRNAME_VARIATION, with ASA as the default.
   */
  public static final String DELETE_CORRNAME_VARIATION_ASA = "ASA";
  public static final String DELETE_CORRNAME_VARIATION_SS = "SS";
  public static final String DELETE_CORRNAME_VARIATION_DEFAULT =
    DELETE_CORRNAME_VARIATION_ASA;

  public static final String SUPPORTS_SELECT_FIRST_ASA = "ASA";
  public static final String SUPPORTS_SELECT_FIRST_IBM = "IBM";
  public static final String SUPPORTS_SELECT_FIRST_ORA = "ORA";
  public static final String SUPPORTS_SELECT_FIRST_TOP = "TOP";
  /**
   * Unlike the other defaults, this repeats the literal "ASA" instead of referring to
   * SUPPORTS_SELECT_FIRST_ASA; the two stay equal only while neither literal is edited.
   */
  public static final String SUPPORTS_SELECT_FIRST_DEFAULT = "ASA";
  /**
   * Choices for GET_CURRENT_TIMESTAMP_METHOD, a separate key from CURR_TS_FUNC, which holds SQL
   * text defaulting to "current timestamp".
   */
  public static final String GET_CURRENT_TIMESTAMP_ASA = "ASA";
  public static final String GET_CURRENT_TIMESTAMP_ORA = "ORA";
  public static final String GET_CURRENT_TIMESTAMP_MSS = "MSS";
  public static final String GET_CURRENT_TIMESTAMP_IBM = "IBM";
  public static final String GET_CURRENT_TIMESTAMP_METHOD_DEFAULT
    = GET_CURRENT_TIMESTAMP_ASA;

  public static final String CURR_TS_FUNC_DEFAULT = "current timestamp";
}
