/*
 * Holds two SQL rule engines, one for status staging and one for message staging, both built from
 * the mgr and ds fields this class reads from ExecutionManagerTask. Each public action first
 * checks that mgr is set, then resolves the user's rule group id, runs one engine operation, and
 * logs the elapsed time in a finally block, so the time is logged even when the operation throws.
 * Upload timing spans two calls: stageMessagesFromClient stores the start in a field and
 * clearUploadStaging reads it later.
 */
package welredex.message.rules;

import welredex.message.MessageResources;
import welredex.ml.script.DBConnectionContext;
import welredex.objrepos.ObjectRepositoryException;

import java.sql.SQLException;
import java.sql.Timestamp;

public class StagingTask
    extends ExecutionManagerTask
    implements MessageResources.Keys {
  /**
   * Serves four actions: upload clearing, message rule evaluation, client staging and download
   * finishing.
   */
  private MessageStagingSQLRuleEngine msgStagingEngine;
  /**
   * Only evaluateRules is called on it, so the general engine type is enough here.
   */
  private RuleExecutionEngine stagingEngine;
  /**
   * Stays zero until stageMessagesFromClient runs on this instance; clearUploadStaging subtracts
   * it from the current time.
   */
  private long uploadProcessingStart;

  public StagingTask(DBConnectionContext dbctx)
      throws SQLException, ObjectRepositoryException {
    // Must run first, because both engines below are built from mgr and ds.
    super(dbctx);
    stagingEngine =
        new StatusStagingSQLRuleEngine(mgr.props, ds, mgr.logger);
    msgStagingEngine =
        new MessageStagingSQLRuleEngine(mgr.props, ds, mgr.logger);
  }

  /**
   * Does nothing.
   */
  public void doNothing(Timestamp date, String userid) throws
      RuleProcessingException {

  }

  /**
   * Clears the upload staging data for the user's rule group and logs the
   * time spent since upload processing started.
   */
  public void clearUploadStaging(Timestamp date, String userid) throws
      RuleProcessingException {
    // Every action repeats this guard before touching mgr and reports the uninitialized-engine
    // message as a RuleProcessingException.
    if (mgr == null) {
      throw new RuleProcessingException(UNINITIALIZED_RULE_ENGINE.toString());
    }
    try {
      UserRuleGroupId ruleGroupId = mgr.getRuleGroupId(userid);
      msgStagingEngine.clearUploadStaging(ruleGroupId);
    }
    finally {
      // Example: a start stored at 1000 and an end of 4500 log 3500 ms.
      long uploadProcessingEnd = System.currentTimeMillis();
      mgr.logger.debug(UPLOAD_PROCESS_TIME.toString(uploadProcessingEnd - uploadProcessingStart + ""));
    }
  }

  public void stageStatus(Timestamp date, String userid,
                      String mailboxId) throws RuleProcessingException {
    if (mgr == null) {
      throw new RuleProcessingException(UNINITIALIZED_RULE_ENGINE.toString());
    }
    long filterProcessingStart = System.currentTimeMillis();
    try {
      UserRuleGroupId ruleGroupId = mgr.getRuleGroupId(userid);
      // The lookup is null when no group is registered for this id; then nothing is evaluated, but
      // the time is still logged.
      RuleExecutionGroup group = (RuleExecutionGroup) mgr.ruleExecutionGroups.get(ruleGroupId);
      if (group != null) {
        // Passes the group's rules kept under the "statusStaging" key, together with the group's
        // default filter policy.
        stagingEngine.evaluateRules(ruleGroupId, group.removeAccumulatedRulesFor("statusStaging"),
            group.getDefaultFilterPolicy());
      }
    }
    finally {
      long filterProcessingEnd = System.currentTimeMillis();
      mgr.logger.debug(FILTER_STATUS_TIME.toString(filterProcessingEnd - filterProcessingStart + ""));
    }
  }

  /**
   * Evaluates the accumulated message staging rules of the user's rule group.
   */
  public void stageMessages(Timestamp date, String userid,
                      String mailboxId) throws RuleProcessingException {
    if (mgr == null) {
      throw new RuleProcessingException(UNINITIALIZED_RULE_ENGINE.toString());
    }
    long filterProcessingStart = System.currentTimeMillis();
    try {
      UserRuleGroupId ruleGroupId = mgr.getRuleGroupId(userid);
      RuleExecutionGroup group = (RuleExecutionGroup) mgr.ruleExecutionGroups.get(ruleGroupId);
      if (group != null) {
        // Same flow as stageStatus, but uses the "msgStaging" key and the message engine.
        msgStagingEngine.evaluateRules(ruleGroupId, group.removeAccumulatedRulesFor("msgStaging"),
            group.getDefaultFilterPolicy());
      }
    }
    finally {
      long filterProcessingEnd = System.currentTimeMillis();
      mgr.logger.debug(FILTER_MESSAGES_TIME.toString(filterProcessingEnd - filterProcessingStart + ""));
    }
  }

  /**
   * Stages messages from the client and marks the start of upload processing.
   */
  public void stageMessagesFromClient(String userid, String databaseName) throws
      RuleProcessingException {
    if (mgr == null) {
      throw new RuleProcessingException(UNINITIALIZED_RULE_ENGINE.toString());
    }
    // Stored before staging starts, so the time clearUploadStaging logs later includes this
    // staging call.
    uploadProcessingStart = System.currentTimeMillis();
    // time the time before the clients start uploading
    msgStagingEngine.stageMessagesFromClient(userid, databaseName);
  }

  /**
   * Finishes the staged messages for the client's rule group.
   */
  public void stagedMessages(Timestamp date, String userid,
                             String databaseName) throws ObjectRepositoryException,
      RuleProcessingException {
    if (mgr == null) {
      throw new RuleProcessingException(UNINITIALIZED_RULE_ENGINE.toString());
    }
    // Kept in a local variable, unlike the upload start, so download timing never depends on other
    // calls.
    long downloadProcessingStart = System.currentTimeMillis();
    try {
      UserRuleGroupId ruleGroupId = mgr.getRuleGroupId(userid);
      msgStagingEngine.stagedMessagesForClient(ruleGroupId);
    }
    finally {
      long downloadProcessingEnd = System.currentTimeMillis();
      mgr.logger.debug(DOWNLOAD_CLEANUP_TIME.toString(downloadProcessingEnd - downloadProcessingStart + ""));
    }
  }
}
