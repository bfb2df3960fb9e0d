/*
 * Names the configuration keys, all under welredex.qa., and a string default for each key whose
 * stem matches, with a _DEFAULT suffix. Implementing classes use the constants unqualified, as in
 * properties.getProperty(MSG_STATUS_HISTORY_REPOS_TABNAME,
 * MSG_STATUS_HISTORY_REPOS_TABNAME_DEFAULT) in the status result repository. The defaults are
 * text, so they fit getProperty's fallback argument directly. Numbers and flags must be parsed by
 * whoever reads them.
 */
package welredex.message.repository;

/**
 * Configuration property names for the Message Repository.
 * 
 */
public interface RepositoryConfigProperties
{
  /**
   * SYNC_AGENT and SELECTOR_NAME_SPACE are the only keys with no _DEFAULT partner, so getProperty
   * with the key alone returns null when they are unset.
   */
  public static final String SYNC_AGENT                                 = "welredex.qa.db.syncAgent";
  public static final String DRIVER_CLASS                               = "welredex.qa.db.driver";
  public static final String CONN_URL                                   = "welredex.qa.db.url";
  public static final String CONN_UID                                   = "welredex.qa.db.uid";
  /**
   * Unlike the other connection keys this one ends in password.e, and property files must use the
   * key text exactly as written.
   */
  public static final String CONN_PWD                                   = "welredex.qa.db.password.e";
  /**
   * Each table-name key from here down, plus STATUS_STAGING_REPOS_TABNAME further on, selects one
   * repository's table and has a matching _TABNAME_DEFAULT below.
   */
  public static final String MSG_REPOS_TABNAME                          = "welredex.qa.db.repository.message";
  public static final String MSG_STAGING_REPOS_TABNAME                  = "welredex.qa.db.repository.msgStaging";
  public static final String MSGBODY_REPOS_TABNAME                      = "welredex.qa.db.repository.messagebody";
  public static final String USER_REPOS_TABNAME                         = "welredex.qa.db.repository.userAddress";
  public static final String SUBSCRIBER_REPOS_TABNAME                   = "welredex.qa.db.repository.subscriber";
  public static final String DEST_REPOS_TABNAME                         = "welredex.qa.db.repository.destination";
  public static final String MSG_PROP_REPOS_TABNAME                     = "welredex.qa.db.repository.msgprop";
  public static final String CLIENTID_REPOS_TABNAME                     = "welredex.qa.db.repository.clientid";
  public static final String DELIVERY_REPOS_TABNAME                     = "welredex.qa.db.repository.delivery";
  public static final String CONTENT_REPOS_TABNAME                      = "welredex.qa.db.repository.content";
  /**
   * PropertyRepositoryBean reads this key but passes its fallback as a literal rather than
   * GLOBAL_PROP_REPOS_TABNAME_DEFAULT.
   */
  public static final String GLOBAL_PROP_REPOS_TABNAME                  = "welredex.qa.db.repository.globalprop";
  /**
   * StatusResultRepositoryBean reads this key with MSG_STATUS_HISTORY_REPOS_TABNAME_DEFAULT as its
   * fallback.
   */
  public static final String MSG_STATUS_HISTORY_REPOS_TABNAME           = "welredex.qa.db.repository.statusHistory";
  public static final String NOTIFY_USER_REPOS_TABNAME                  = "welredex.qa.db.repository.notifyUser";
  public static final String SUPPORTS_SELECT_FIRST                      = "welredex.qa.db.supportsSelectFirst";
  public static final String PSTMT_CACHE_SIZE                           = "welredex.qa.db.pstmtCacheSize";
  public static final String COLUMN_CASE                                = "welredex.qa.db.columnCase";
  public static final String CONCAT_OP                                  = "welredex.qa.db.concatenationOperator";
  public static final String CAST_OP                                    = "welredex.qa.db.castOperator";
  public static final String ON_CONN_SCRIPT                             = "welredex.qa.db.onConnectScript";
  public static final String SUPPORTS_UPSERT                            = "welredex.qa.db.supportsUpsert";
  public static final String SUPPORTS_UPSERT_GLOBAL_PROP                = "welredex.qa.db.supportsUpsertGlobalProp";
  public static final String UPGRADE_DELIVERY_COLUMNS                   = "welredex.qa.db.upgradeDeliveryColumns";
  public static final String SUPPORTS_NEW_DELIVERY_COLUMNS              = "welredex.qa.db.supportsNewDeliveryColumns";
  public static final String SUPPORTS_NEW_CLIENTS_TEMP_TABLE            = "welredex.qa.db.supportsNewClientsTempTable";
  public static final String CLOB_THRESHOLD                             = "welredex.qa.db.clobThreshold";
  public static final String CHAR_STRM_THRESHOLD                        = "welredex.qa.db.charStreamThreshold";
  public static final String BLOB_THRESHOLD                             = "welredex.qa.db.blobThreshold";
  public static final String BIN_STRM_THRESHOLD                         = "welredex.qa.db.binStreamThreshold";
  public static final String STR_NUM_COMP                               = "welredex.qa.db.stringNumericComparisions";
  /**
   * This key and the ones for ack retries, compression, originator sequence number, selector name
   * space, polling and log level sit directly under welredex.qa., outside STD_DB_PREFIX.
   */
  public static final String MAX_CONTENT_SIZE                           = "welredex.qa.maxContentSize";
  public static final String MAX_ACK_RETRIES                            = "welredex.qa.maxAckRetries";
  public static final String SUPPORTS_FUNCTIONS                         = "welredex.qa.db.supportsFunctions";
  public static final String GET_CURRENT_TIMESTAMP_METHOD               = "welredex.qa.db.getCurrentTimestampMethod";
  public static final String TIMESTAMP_GRANULARITY                      = "welredex.qa.db.timestampGranularity";
  public static final String DELETE_CORRNAME_VARIATION                  = "welredex.qa.db.deleteCorrNameVariation";
  public static final String CURR_TS_FUNC                               = "welredex.qa.db.currentTimestampFunction";
  public static final String PROC_NAME_LENGTHS                          = "welredex.qa.db.procNameLengths";
  public static final String PROC_NAME_OWNER                            = "welredex.qa.db.procNameOwner";
  public static final String DELETE_BATCH_SIZE                          = "welredex.qa.db.deleteBatchSize";
  public static final String COMPRESSION_LEVEL                          = "welredex.qa.compressionLevel";
  public static final String ORIG_SEQNO                                 = "welredex.qa.originatorSeqNo";
  /**
   * A table-name key declared apart from the others; its default is
   * STATUS_STAGING_REPOS_TABNAME_DEFAULT.
   */
  public static final String STATUS_STAGING_REPOS_TABNAME               = "welredex.qa.db.repository.statusStaging";
  public static final String SELECTOR_NAME_SPACE                        = "welredex.qa.selectorNameSpaceClass";
  /**
   * The constant says interval while the key text says pollingFrequency. Files must contain the
   * key text, not the constant name.
   */
  public static final String POLLING_INTERVAL                           = "welredex.qa.pollingFrequency";
  public static final String LOG_LEVEL                                  = "welredex.qa.logLevel";

  /**
   * This is the common start of every database key, so STD_DB_PREFIX + "url" equals CONN_URL and
   * STD_DB_PREFIX + "driver" equals DRIVER_CLASS.
   */
  public static final String STD_DB_PREFIX                              = "welredex.qa.db.";

  /**
   * Fallback table names, one for each table key, with letter case kept as written: some are upper
   * case and most are lower case.
   */
  public static final String CLIENTID_REPOS_TABNAME_DEFAULT                 = "CLIENTIDREPOSITORY";
  public static final String MSG_REPOS_TABNAME_DEFAULT                      = "ml_qa_messages";
  public static final String MSG_STAGING_REPOS_TABNAME_DEFAULT              = "ml_qa_repository_staging";
  public static final String MSGBODY_REPOS_TABNAME_DEFAULT                  = "ml_qa_repository";
  public static final String USER_REPOS_TABNAME_DEFAULT                     = "ml_listening";
  public static final String SUBSCRIBER_REPOS_TABNAME_DEFAULT               = "SUBSCRIBERREPOSITORY";
  public static final String DEST_REPOS_TABNAME_DEFAULT                     = "DESTINATIONREPOSITORY";
  public static final String MSG_PROP_REPOS_TABNAME_DEFAULT                 = "ml_qa_repository_props";
  public static final String DELIVERY_REPOS_TABNAME_DEFAULT                 = "ml_qa_delivery";
  public static final String CONTENT_REPOS_TABNAME_DEFAULT                  = "ml_qa_repository_content";
  /**
   * This holds the same text as the literal PropertyRepositoryBean passes, so the two must be
   * changed together to stay equal.
   */
  public static final String GLOBAL_PROP_REPOS_TABNAME_DEFAULT              = "ml_qa_global_props";
  public static final String MSG_STATUS_HISTORY_REPOS_TABNAME_DEFAULT       = "ml_qa_status_history";
  public static final String NOTIFY_USER_REPOS_TABNAME_DEFAULT              = "ml_qa_notifications";
  public static final String STATUS_STAGING_REPOS_TABNAME_DEFAULT           = "ml_qa_status_staging";

  /**
   * Defaults for the four connection keys, paired by stem: driver class, URL, user id and
   * password.
   */
  public static final String DRIVER_CLASS_DEFAULT                       = "com.sybase.jdbc2.jdbc.SybDriver";
  public static final String CONN_URL_DEFAULT                           = "jdbc:sybase:Tds:localhost:2638";
  public static final String CONN_UID_DEFAULT                           = "dba";
  public static final String CONN_PWD_DEFAULT                           = "sql";
  public static final String SUPPORTS_SELECT_FIRST_DEFAULT              = "ASA";
  public static final String PSTMT_CACHE_SIZE_DEFAULT                   = "20";
  public static final String COLUMN_CASE_DEFAULT                        = "1";
  /**
   * || is the standard SQL string concatenation operator.
   */
  public static final String CONCAT_OP_DEFAULT                          = "||";
  public static final String CAST_OP_DEFAULT                            = "cast";
  /**
   * This default is an SQL statement given as text.
   */
  public static final String ON_CONN_SCRIPT_DEFAULT                     = "set option AUTOMATIC_TIMESTAMP = 'OFF'";
  public static final String SUPPORTS_UPSERT_DEFAULT                    = "ASA";
  public static final String SUPPORTS_UPSERT_GLOBAL_PROP_DEFAULT        = "ASA";
  /**
   * Flags are held as the text true or false. Boolean.valueOf reads any other text, a typo
   * included, as false.
   */
  public static final String UPGRADE_DELIVERY_COLUMNS_DEFAULT           = "false";
  public static final String SUPPORTS_NEW_DELIVERY_COLUMNS_DEFAULT      = "false";
  public static final String SUPPORTS_NEW_CLIENTS_TEMP_TABLE_DEFAULT    = "false";
  public static final String CLOB_THRESHOLD_DEFAULT                     = "-1";
  public static final String CHAR_STRM_THRESHOLD_DEFAULT                = "-1";
  public static final String BLOB_THRESHOLD_DEFAULT                     = "-1";
  public static final String BIN_STRM_THRESHOLD_DEFAULT                 = "-1";
  public static final String STR_NUM_COMP_DEFAULT                       = "true";
  public static final String SUPPORTS_FUNCTIONS_DEFAULT                 = "true";

  /**
   * Defaults for the timestamp keys and DELETE_CORRNAME_VARIATION, paired by stem.
   */
  public static final String GET_CURRENT_TIMESTAMP_METHOD_DEFAULT       = "ASA";
  public static final String TIMESTAMP_GRANULARITY_DEFAULT              = "1";
  public static final String DELETE_CORRNAME_VARIATION_DEFAULT          = "ASA";
  public static final String CURR_TS_FUNC_DEFAULT                       = "current timestamp";

  public static final String PROC_NAME_LENGTHS_DEFAULT                  = "long";
  public static final String PROC_NAME_OWNER_DEFAULT                    = "dbo";
  public static final String DELETE_BATCH_SIZE_DEFAULT                  = "100";
  /**
   * Numeric defaults stay text, so "5000" for POLLING_INTERVAL must go through Integer.parseInt or
   * similar before use.
   */
  public static final String MAX_CONTENT_SIZE_DEFAULT                   = "-1";
  public static final String MAX_ACK_RETRIES_DEFAULT                    = "-1";
  public static final String COMPRESSION_LEVEL_DEFAULT                  = "0";
  public static final String ORIG_SEQNO_DEFAULT                         = "0";
  public static final String POLLING_INTERVAL_DEFAULT                   = "5000";
  public static final String LOG_LEVEL_DEFAULT                          = "2";
}
