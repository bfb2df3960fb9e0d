package welredex.message.rules;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.ml.script.DBConnectionContext;
import welredex.objrepos.ObjectRepositoryException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.sql.DataSource;

/**
 * The engine to process the synchronization phase (when the Server 
 * is downloading messages) during MessageLink synchronization.
 *
 */
public class MessageSynchronizationEngine extends MessageFilterRuleEngine implements MessageResources.Keys {
  /**
   * storeAgentID writes through this context's connection, not through the DataSource given to the
   * superclass.
   */
  private DBConnectionContext dbConnContext;

  /**
   * Granularity used for comparison of timestamps.
   */
  private int timestampGranularity;
  
  public MessageSynchronizationEngine(Properties parms, DataSource ds, DBConnectionContext dbc, Logger log) 
      throws ObjectRepositoryException 
  {
    super(parms, ds, log);
    
    dbConnContext = dbc;
    
    // Determine timestamp granularity.  If not specified, use milliseconds.
    try {
      // A missing property gives 1; a value that is not an integer is logged and replaced by 1000.
      timestampGranularity = Integer.parseInt(parms.getProperty(
        "welredex.qa.db.timestampGranularity", "1"));
    } catch (NumberFormatException nfe) {
      log.error(nfe);
      timestampGranularity = 1000;
    }
  }

  public synchronized void evaluateRule(RuleGroupId id, Rule rule, int filterPolicy) 
      throws RuleProcessingException 
  {
    Vector list = new Vector();
    list.add(rule);
    evaluateRules(id, list, filterPolicy);
  }

  /**
   * Moves the user's rows from syncstatus 0 to 3. With rules, or under FILTER_ALL, only rows
   * matching the prepared condition move, and a null condition moves nothing. With no rules and
   * any other policy, every syncstatus 0 row for the user moves.
   */
  public synchronized void evaluateRules(RuleGroupId id, Vector rules, int filterPolicy) 
      throws RuleProcessingException 
  {
    if (!(id instanceof UserRuleGroupId)) { throw new IllegalArgumentException(); }
    UserRuleGroupId uid = (UserRuleGroupId)id;
    // Bound to the single "client = ?" placeholder of the base condition.
    Object [] args = new Object [] { uid.getName() };
    try {
      if ((rules != null && rules.size() > 0) 
          || filterPolicy == RuleExecutionGroup.FILTER_ALL) 
      {
        String condition = prepareCondition(uid, rules, 
          "client = ? and syncstatus = 0", args, filterPolicy);
        if (condition != null) {
          logger.debug(EVALUATING_RULE.toString(id.getName(), condition));
          mrepos.updateSyncStatus(3, condition, args);
        }
        else {
          return;
        }
      }
      else {
        mrepos.updateSyncStatus(3, uid.getName(), 0);
      }
    } catch (ObjectRepositoryException ore) {
      throw new RuleProcessingException(PROBLEM_EVALUATING_RULES_FOR_USER.
          toString(uid.getName(), ore.getMessage()), ore);
    }
  }

  /**
   * Kick off notification that there are messages ready to be downloaded 
   * to the specified target clients
   */
  public synchronized void uploadedMessagesFromClient(RuleGroupId id) 
      throws ObjectRepositoryException 
  {
    if (!(id instanceof UserRuleGroupId)) { throw new IllegalArgumentException(); }
    UserRuleGroupId uid = (UserRuleGroupId)id;
    
    final Object[] targets = mrepos.getTargettedClients(uid.getName());
    if (targets != null && targets.length > 0) {
      // Hands the target array over as a read-only Iterator. Nothing is triggered when there are
      // no targets.
      ExecutionManager.mgr.triggerNotificationCheck(
        new Iterator() {
          int index = 0;
          public boolean hasNext() {
            return index < targets.length;
          }
          public Object next() {
            return targets[index++];
          }
          public void remove() {
            throw new UnsupportedOperationException();          
          }
        }
      );
    }
  }
  
  /**
   * Set the sync status appropriately when all messages have been confirmed 
   * downloaded to the specified MobiLink user, having been sent to the user 
   * at sentTimestamp and confirmed by MobiLink Server at timestamp.
   */
  public synchronized void confirmMessagesToClient(RuleGroupId id, 
      Timestamp sentTimestamp, Timestamp timestamp) 
      throws ObjectRepositoryException
  {
    if (!(id instanceof UserRuleGroupId)) { throw new IllegalArgumentException(); }
    UserRuleGroupId uid = (UserRuleGroupId)id;

    // Runs before the status update, whichever branch follows.
    mrepos.resetTargettedClients();

    // If sentTimestamp is before timestamp just go ahead and set the 
    // sync status of the downloaded messages to 1.
    if (sentTimestamp.before(timestamp)) {
      mrepos.updateSyncStatus(1, uid.getName(), 3);
    }
    else {
      // See if sentTimestamp is within timestampGranularity ms after the
      // timestamp and set our flag accordingly.
      GregorianCalendar minMax = new GregorianCalendar();
      minMax.setTime(timestamp);
      minMax.add(Calendar.MILLISECOND, timestampGranularity);
      // With granularity 1000 and timestamp 12:00:00.000, a sentTimestamp of 12:00:00.400 is
      // before 12:00:01.000 and sets 1, while 12:00:01.000 or later sets 0. An equal sentTimestamp
      // lands here and sets 1 whenever the granularity is positive.
      if (sentTimestamp.before(minMax.getTime())) {
        mrepos.updateSyncStatus(1, uid.getName(), 3);
      }
      else {
        // Rows at 3 go back to 0 for this user.
        mrepos.updateSyncStatus(0, uid.getName(), 3);
      }
    }
  }

  /**
   * Get the server's current timestamp (from the database).
   */
  public void getTimestampFromDB(Timestamp timestamp) throws ObjectRepositoryException {
    // Overwrites the caller's Timestamp in place, since the result cannot be passed back through
    // the parameter otherwise.
    timestamp.setTime(mrepos.getCurrentTimestamp().getTime());
  }
  
  /**
   * Store the agent id with the MessageSynchronizationEngine.  The agent
   * id is needed to set the last_table_download information in the MobiLink
   * consolidated database.
   */
  public void storeAgentID(String id) throws ObjectRepositoryException {
    // Allows one table creation per call, so the loop makes at most two insert attempts.
    boolean alreadyTriedToCreate = false;

    try {      
      Connection conn = dbConnContext.getConnection();
  
      // Set up global temp table         
      while (true) {
        try {      
          // Upsert of the single row keyed 1, so each call replaces the previously stored id.
          PreparedStatement stmt = conn.prepareStatement(
            "insert into #client on existing update values (1, ?)");
          try {
            // String.valueOf turns a null id into the text "null", which the not-null column
            // accepts.
            stmt.setString(1, String.valueOf(id));
            stmt.executeUpdate();
          } finally {
            stmt.close();
          }
          break;
        } catch (SQLException se) {  
          int errorCode = se.getErrorCode();
          // Only the first -141 creates the table and retries. Any other error, or -141 again
          // after creating, goes to the outer handler.
          if (!alreadyTriedToCreate && errorCode == -141) {
            alreadyTriedToCreate = true;
            Statement stmt = conn.createStatement();
            try {
              stmt.executeUpdate("create table #client ( " +
                "c integer not null primary key, " + 
                "value varchar(255) not null )");
            } finally {
              stmt.close();
            }
          }
          else {
            throw se;
          }
        }
      }
    } catch (SQLException se) {
      throw new ObjectRepositoryException("Error in " + 
        "MessageSynchronizationEngine.storeAgentID", se);
    }
  }
}
