/*
 * Marks which of a client's messages to send during replication and copies them into a staging
 * repository. In status-staging mode, evaluateRules resets the client's syncstatus 3 rows to 0. It
 * then marks as 3 the status-1 rows that pass the filter rules and every row with status 20 or
 * more, and rebuilds the status staging set from the rows marked 3. In message-staging mode it
 * only rebuilds the message staging set from rows already at syncstatus 3 and status 1.
 */
package welredex.message.rules;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.repository.MainMessageRepository;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessageState;
import welredex.message.server.MessageStagingRepository;
import welredex.message.server.StatusStagingRepository;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;

import java.util.Properties;
import java.util.Vector;

import javax.sql.DataSource;

/**
 * This subclass of MessageFilterRuleEngine supports filter scripts
 * that are triggered during replication.
 * 
 */
public abstract class ReplicationSQLRuleEngine extends MessageFilterRuleEngine implements MessageState {
  protected String msgRoot;
  /**
   * Must hold a StatusStagingRepository when isStagingStatus is true and a
   * MessageStagingRepository otherwise, because evaluateRules casts it by that flag and a mismatch
   * throws ClassCastException.
   */
  protected Object stagingRepos;
  private boolean isStagingStatus;
  
  public ReplicationSQLRuleEngine(Properties parms, DataSource ds, Logger log, boolean isStagingStatus) 
    throws ObjectRepositoryException 
  {
    super(parms, ds, log);
    
    this.isStagingStatus = isStagingStatus;
  }
  
  public synchronized void evaluateRule(RuleGroupId gid, Rule rule, int prefilterPolicy) 
      throws RuleProcessingException 
  {
    Vector list = new Vector();
    list.add(rule);
    evaluateRules(gid, list, prefilterPolicy);
  }

  public void evaluateRules(RuleGroupId gid, Vector rules, int filterPolicy) 
      throws RuleProcessingException 
  {
    if (!(gid instanceof UserRuleGroupId)) { throw new IllegalArgumentException(); }
    UserRuleGroupId uid = (UserRuleGroupId)gid;
    Object [] msg = { uid.getName() };  
    try {
      if (isStagingStatus) {
        
        // Clearing the previous pass's marks first keeps rows that no longer pass the rules out of
        // the staging set.
        mrepos.updateSyncStatus(0, "client = ? and syncstatus = 3", msg);
        
        String condition = prepareCondition(uid, rules, 
          "status = 1 and client = ? and syncstatus = 0", msg, filterPolicy);
        
        if (condition != null) {
          logger.debug(MessageResources.Keys.EVALUATING_RULE.toString(gid.getName(), condition));
  
          mrepos.updateSyncStatus(3, condition, msg);
        }
          
        // Rows with status 20 or more are marked whatever the rules say, even when
        // prepareCondition returned null.
        mrepos.updateSyncStatus(3, "status >= 20 and " +
          "client = ? and syncstatus = 0", msg);
        StatusStagingRepository repos = (StatusStagingRepository)stagingRepos;
        // Clearing before the add leaves only this pass's marked rows staged for the client.
        repos.clear(uid.getName()); 
        repos.addFromMessageRepositoryByCondition(uid.getName(), 
          mrepos, "client = ? and syncstatus = 3", msg);
      }
      else {
        MessageStagingRepository repos = (MessageStagingRepository)stagingRepos;
        repos.clear(uid.getName()); 
        repos.addFromMessageRepositoryByCondition(uid.getName(), mrepos,
          "client = ? and syncstatus = 3 and status = 1", msg);
      }
    } catch (ObjectRepositoryException ore) {
      throw new RuleProcessingException(MessageResources.Keys.PROBLEM_EVALUATING_RULES_FOR_USER.
          toString(uid.getName(), ore.getMessage()), ore);
    }
  }

  protected MessageBeanRepository createMessageRepository(Properties parms, DataSource ds) 
      throws ObjectRepositoryInitializationException 
  {
    MainMessageRepository mrepos = new MainMessageRepository();
    mrepos.initialize(ds, parms, logger);
    return mrepos;
  }
  
}
