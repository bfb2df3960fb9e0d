/*
 * Handles the message synchronization events: message filtering, processing of uploaded messages,
 * confirmation of messages to the client and the next-download timestamp. Each event delegates its
 * database work to a MessageSynchronizationEngine built in the constructor. The class also builds
 * the SQL text for writing rows to the global property table and for inserting delivery rows, and
 * the configured upsert mode picks the statement form. Outside ASA mode, that SQL embeds
 * agentName, so it reflects the agent of the latest confirmMessages call. Every event method first
 * requires the inherited mgr field to be present, and it logs engine failures before rethrowing
 * them as SynchronizationException.
 */
package welredex.message.sync;

import welredex.message.MessageResources;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.message.rules.ExecutionManagerTask;
import welredex.message.rules.MessageSynchronizationEngine;
import welredex.message.rules.RuleExecutionGroup;
import welredex.message.rules.RuleProcessingException;
import welredex.message.rules.UserRuleGroupId;
import welredex.ml.script.DBConnectionContext;
import welredex.ml.script.InOutInteger;
import welredex.ml.script.SynchronizationException;
import welredex.objrepos.ObjectRepositoryException;

import java.sql.SQLException;
import java.sql.Timestamp;

public class SynchronizationTask extends ExecutionManagerTask
    implements MessageResources.Keys, RepositoryConfigProperties
{
  /**
   * Created once in the constructor from the inherited props, ds and logger together with the
   * connection context, and shared by all the event methods.
   */
  private MessageSynchronizationEngine syncEngine;

  // Set by confirmMessages
  private String agentName;

  /**
   * Both table names come from configuration, with defaults ml_qa_global_props and ml_qa_delivery,
   * and are spliced directly into the SQL text.
   */
  private String globalPropTabName;
  private String deliveryTabName;

  // Read from the configuration in the constructor
  private long timestampGranularity;
  /**
   * At most one of the two upsert flags is true, because both compare the same property value. An
   * absent property counts as ASA, and any value other than ASA or ASE clears both flags, which
   * selects the plain forms that embed agentName.
   */
  private boolean supportsUpsertGlobalPropASA;
  private boolean supportsUpsertGlobalPropASE;

  public SynchronizationTask( DBConnectionContext context )
  throws SQLException, ObjectRepositoryException
  {
    super( context );
    syncEngine = new MessageSynchronizationEngine( mgr.props, ds,
      context, mgr.logger );

    globalPropTabName = mgr.props.getProperty(
      "welredex.qa.db.repository.globalprop", "ml_qa_global_props" );
    deliveryTabName = mgr.props.getProperty(
      "welredex.qa.db.repository.delivery", "ml_qa_delivery" );

    supportsUpsertGlobalPropASA = mgr.props.getProperty(
      "welredex.qa.db.supportsUpsertGlobalProp", "ASA" ).equals( "ASA" );

    supportsUpsertGlobalPropASE = mgr.props.getProperty(
      "welredex.qa.db.supportsUpsertGlobalProp", "ASA" ).equals( "ASE" );

    try
    {
      // The value is a number of milliseconds passed to Thread.sleep in uploadedMessages. It
      // defaults to 1 when absent and must not be negative, since Thread.sleep rejects negative
      // values.
      timestampGranularity = Long.parseLong( mgr.props.getProperty(
        "welredex.qa.db.timestampGranularity", "1" ) );
    }
    catch( NumberFormatException e )
    {
      mgr.logger.error( e );
      // An unparsable value such as "10ms" is logged and replaced by 1000, not by the default of
      // 1.
      timestampGranularity = 1000l;
    }
  }

  // Doubles single quotes so the value can be embedded in a SQL string literal
  private static String quoteEscape( String value )
  {
    // Example: O'Brien becomes O''Brien; a null value stays null.
    return value == null ? null : value.replace( "'", "''" );
  }

  public String uploadInsertGlobalProps()
  {
    if( supportsUpsertGlobalPropASA )
    {
      // The ASA form takes the client from the #client row with c = 1 and updates an existing row
      // instead of failing. The parameters bind name, modifiers and value, in that order.
      return "insert into " + globalPropTabName + "\n" +
       "( client, name, modifiers, value )\n" +
       "on existing update values ( " +
       "(select value from #client where c = 1), ?, ?, ? )";
    }
    else if( supportsUpsertGlobalPropASE )
    {
      // The ASE form calls a stored procedure with the quoted agent name, followed by the same
      // three parameters in the same order.
      return "execute ml_qa_upsert_global_prop '" + quoteEscape( agentName ) +
       "', ?, ?, ? ";
    }
    else
    {
      // With no upsert mode, this is a plain insert with agentName written in as the client
      // literal.
      return "insert into " + globalPropTabName + "\n" +
       "( client, name, modifiers, value )\n" +
       "values ( '" + quoteEscape( agentName ) + "', ?, ?, ? )";
    }
  }

  public String uploadUpdateGlobalProps()
  {
    if( supportsUpsertGlobalPropASA )
    {
      // The parameter order differs from the insert: modifiers, then value, then name.
      return "update " + globalPropTabName + " set modifiers = ?, value = ?\n" +
       "where client in ( select value from #client where c = 1 )" +
       " and name = ?";
    }
    else
    {
      return "update " + globalPropTabName + " set modifiers = ?, value = ?\n" +
       "where client = '" + quoteEscape( agentName ) + "' and name = ?";
    }
  }

  public String uploadDeleteGlobalProps()
  {
    if( supportsUpsertGlobalPropASA )
    {
      // Only name is bound here; the client comes either from #client in ASA mode or from the
      // embedded agentName.
      return "delete " + globalPropTabName + "\n" +
       "where client in ( select value from #client where c = 1 )" +
       " and name = ?";
    }
    else
    {
      return "delete " + globalPropTabName + "\n" +
       "where client = '" + quoteEscape( agentName ) + "'" +
       " and name = ?";
    }
  }

  public String uploadInsertDelivery()
  throws SynchronizationException
  {
    if( mgr.hasAnyRules() )
    {
      // Each delivery row starts with syncstatus 0, and the six placeholders bind msgid, address,
      // client, status, statustime and verbiage.
      return "insert into " + deliveryTabName +
       "( msgid, address, client,\n" +
       "status, statustime, verbiage, syncstatus )\n" +
        "values ( ?, ?, ?, ?, ?, ?, 0 )";
    }
    else
    {
      return "insert into " + deliveryTabName +
       "( msgid, address, client,\n" +
       "status, statustime, verbiage, syncstatus )\n" +
        "values ( ?, ?, ?, ?, ?, ?, 0 )";
    }
  }

  public void filterMessages( Timestamp timestamp, String ruleGroupName )
  throws SynchronizationException
  {
    // This check fails before timing starts, so no elapsed time is logged when mgr is absent.
    if( mgr == null )
      throw new SynchronizationException(
        UNINITIALIZED_RULE_ENGINE.toString() );
    
    long startTime = System.currentTimeMillis();
    try
    {
      UserRuleGroupId ruleGroupId =
        mgr.getRuleGroupId( ruleGroupName );
      RuleExecutionGroup group =
        (RuleExecutionGroup)mgr.ruleExecutionGroups.get( ruleGroupId );
      // A rule group name with no registered execution group is not an error: nothing is
      // evaluated, and the elapsed time is still logged.
      if( group != null )
        syncEngine.evaluateRules( 
          ruleGroupId,
          group.removeAccumulatedRulesFor( "msgSync" ),
          group.getDefaultFilterPolicy() );
    }
    catch( RuleProcessingException e )
    {
      mgr.logger.error( e );
      throw new SynchronizationException( e.getMessage() );
    }
    finally
    {
      // The finally block logs the elapsed milliseconds on success and on failure alike; for
      // example, a start of 5000 and an end of 5120 log 120.
      long endTime = System.currentTimeMillis();
      mgr.logger.debug( FILTER_MESSAGES_TIME.toString(
        "" + (endTime - startTime) ) );
    }
  }

  public void uploadedMessages( Timestamp timestamp, String ruleGroupName )
  throws SynchronizationException
  {
    if( mgr == null )
      throw new SynchronizationException(
        UNINITIALIZED_RULE_ENGINE.toString() );

    // The timestamp isn't needed.

    long startTime = System.currentTimeMillis();
    try
    {
      UserRuleGroupId ruleGroupId =
        mgr.getRuleGroupId( ruleGroupName );
      syncEngine.uploadedMessagesFromClient( ruleGroupId );
    }
    catch( RuleProcessingException e )
    {
      mgr.logger.error( e );
      throw new SynchronizationException( e.getMessage() );
    }
    catch( ObjectRepositoryException e )
    {
      mgr.logger.error( e );
      throw new SynchronizationException( e.getMessage() );
    }
    finally
    {
      long endTime = System.currentTimeMillis();
      mgr.logger.debug( UPLOAD_PROCESS_TIME.toString( 
        "" + (endTime - startTime) ) );
    }

    // This point is reached only after the upload succeeds, because each catch above rethrows.
    // With the default granularity of 1, the pause is 1 ms, and an interrupt ends the wait with a
    // SynchronizationException.
    try
    {
      // Wait one timestamp granularity unit before returning

      Thread.sleep( timestampGranularity );
    }
    catch( InterruptedException e )
    {
      throw new SynchronizationException( e.toString() );
    }
  }

  public void confirmMessages( InOutInteger result,
                               String agentName,
                               String ruleGroupName,
                               Timestamp fromTimestamp,
                               Timestamp toTimestamp )
  throws SynchronizationException
  {
    // The name is stored before the mgr check, so it is kept even when the call then fails, and
    // the SQL builders use it from then on.
    this.agentName = agentName;
    if( mgr == null )
      throw new SynchronizationException(
        UNINITIALIZED_RULE_ENGINE.toString() );

    long startTime = System.currentTimeMillis();
    try
    {
      // Notifications are cleared by the rule group name before confirmation, and only when a
      // notifier engine is present.
      if( mgr.notifierEngine != null )
      {
        mgr.notifierEngine.clearNotificationForUser(
          ruleGroupName );
      }

      // The rule group is looked up by ruleGroupName, as in the other events.
      UserRuleGroupId ruleGroupId = mgr.getRuleGroupId( ruleGroupName );

      syncEngine.confirmMessagesToClient( ruleGroupId,
        fromTimestamp, toTimestamp );

      // Only ASA mode stores the agent ID through the engine; the other modes embed agentName in
      // their SQL text instead.
      if( supportsUpsertGlobalPropASA )
      {
        syncEngine.storeAgentID( this.agentName );
      }
    }
    catch( RuleProcessingException e )
    {
      mgr.logger.error( e );
      throw new SynchronizationException( e.getMessage() );
    }
    catch( ObjectRepositoryException e )
    {
      mgr.logger.error( e );
      throw new SynchronizationException( e.getMessage() );
    }
    finally
    {
      long endTime = System.currentTimeMillis();
      mgr.logger.debug( MSG_CONF_TIME.toString( "" + (endTime - startTime) ) );
    }
  }

  public String modifyNextDownloadTimestamp(
    Timestamp timestamp, String ruleGroupName, Timestamp downloadTimestamp )
  throws SynchronizationException
  {
    if( mgr == null )
      throw new SynchronizationException(
        UNINITIALIZED_RULE_ENGINE.toString() );

    try
    {
      // The engine call receives the incoming timestamp, and the method then returns null. A
      // repository failure is logged and rethrown as SynchronizationException.
      syncEngine.getTimestampFromDB( timestamp );

      return null;
    }
    catch( ObjectRepositoryException e )
    {
      mgr.logger.error( e );
      throw new SynchronizationException( e.getMessage() );
    }
  }
}
