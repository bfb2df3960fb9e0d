package welredex.message.rules;

import welredex.message.MessageResources;
import welredex.ml.script.DBConnectionContext;
import welredex.ml.script.InOutInteger;
import welredex.objrepos.ObjectRepositoryException;

import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Filters Messages
 */
public class FilterTask extends ExecutionManagerTask implements MessageResources.Keys {
    
    // Engine to do client message filtering
    private MessageSynchronizationEngine syncEngine;
    
    /**
     * Creates a new instance of FilterTask
     */
    public 
    FilterTask(
        final DBConnectionContext ctx
    ) throws SQLException, ObjectRepositoryException { 
        // mgr and ds are inherited fields. The sync engine is built from them only after the
        // superclass constructor has run.
        super(ctx);
        // Initialise the filter engine for clients
        syncEngine = new MessageSynchronizationEngine(
            mgr.props, 
            ds, 
            ctx,
            mgr.logger
        );        
    }

    
    /**
     * Applies client message filter rules accumulated for the filter set
     */
    public 
    void
    filterMessages(
        final java.sql.Timestamp applysToTime,
        final String filterSetName
    ) throws RuleProcessingException {
        
        // Every public method checks mgr before any rule group lookup.
        if (mgr == null) {
            throw new RuleProcessingException(UNINITIALIZED_RULE_ENGINE.toString());
        }
        
        // Look up the rule group for this filter set
        UserRuleGroupId rgid = mgr.getRuleGroupId(filterSetName);
        // An unknown filter set yields no execution group, and the call then does nothing and
        // raises no error.
        RuleExecutionGroup reg = 
            (RuleExecutionGroup)mgr.ruleExecutionGroups.get(rgid);
        
        // Only sync non-null rule groups
        if (reg != null) {
            // Only the rules accumulated under "msgSync" are passed, together with the group's
            // default filter policy.
            syncEngine.evaluateRules(
                rgid,
                reg.removeAccumulatedRulesFor(
                    "msgSync"
                ), 
                reg.getDefaultFilterPolicy()
            );
        }
        
    }

    
    /**
     * Notifies the sync engine that the client has uploaded messages
     */
    public
    void
    uploadedMessages(
        final String filterSetName
    ) throws ObjectRepositoryException, RuleProcessingException {
        
        if (mgr == null) {
            throw new RuleProcessingException(UNINITIALIZED_RULE_ENGINE.toString());
        }
        
        // Look up the rule group for this filter set
        UserRuleGroupId rgid = mgr.getRuleGroupId(filterSetName);
        
        syncEngine.uploadedMessagesFromClient(rgid);
        
    }
    
    
    /**
     * Confirms messages to the client for the given time range
     */
    public
    void
    confirmMessages(
        final InOutInteger tableId,
        final String filterSetName,
        final String userName,
        final Timestamp confFrom,
        final Timestamp confTo
    ) throws ObjectRepositoryException, RuleProcessingException {

        if (mgr == null) {
            throw new RuleProcessingException(UNINITIALIZED_RULE_ENGINE.toString());
        }
        
        // We are going to confirm messages for the client, we should clear out
        // all previous notifications.
        if (mgr.notifierEngine != null)
            mgr.notifierEngine.clearNotificationForUser(filterSetName);
                
        // Look up the rule group for this filter set
        UserRuleGroupId rgid = mgr.getRuleGroupId(filterSetName);

        // Notifications were already cleared above, so they stay cleared even if this confirmation
        // throws.
        syncEngine.confirmMessagesToClient(rgid, confFrom, confTo);
        
    }
    
}
