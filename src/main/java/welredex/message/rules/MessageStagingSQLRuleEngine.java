package welredex.message.rules;

import welredex.common.Logger;
import welredex.message.MessageBean;
import welredex.message.MessageResources;
import welredex.message.qa.QAAddress;
import welredex.message.server.MessageStagingRepository;
import welredex.message.server.MessageStagingRepositoryBean;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;

import java.util.HashSet;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Message Filter Rule Engine for Staging onto the Server.
 */
public class 
MessageStagingSQLRuleEngine 
    extends ReplicationSQLRuleEngine 
        implements MessageResources.Keys 
{
    
    // Light and full message staging repositories
    private MessageStagingRepository lightMsgStagingRepos;
    private MessageStagingRepository msgStagingRepos;
    
    /** Creates a new instance of MessageStagingSQLRuleEngine */
    public 
    MessageStagingSQLRuleEngine(
        Properties props,
        DataSource ds, 
        Logger logger
    ) throws ObjectRepositoryException {
        
        // Initialise superclass
        super(props, ds, logger, false);

        // Initialise the light and full staging repositories
        this.msgStagingRepos = new MessageStagingRepositoryBean(ds, props, logger, false);
        // The light repository serves rule evaluation and the lookup in stageMessagesFromClient.
        // The full one supplies the messages that are moved and handles clearing.
        this.lightMsgStagingRepos = new MessageStagingRepositoryBean(ds, props, logger, true);

        // Use the light staging repository for rule evaluation
        this.stagingRepos = lightMsgStagingRepos;

    }
    
    
    /**
     * Clears the staged messages for the user of this filterset.
     * 
     * @param groupId Unique filterset identifier; must be a UserRuleGroupId
     */
    public
    synchronized
    void
    stagedMessagesForClient(
        RuleGroupId groupId
    ) throws ObjectRepositoryException {
        
        // Staged messages are cleared by the user group's name, so any other kind of group id is
        // rejected.
        if (!(groupId instanceof UserRuleGroupId)) {
            throw new IllegalArgumentException();
        }

        UserRuleGroupId ugid = (UserRuleGroupId) groupId;
        
        msgStagingRepos.clear(ugid.getName());
        
    }
    
    
    /** 
     * Clears the staged messages originating from the client.
     */
    public 
    void
    clearUploadStaging(
        RuleGroupId ruleSetId
    ) throws RuleProcessingException {
        try {
            // This IllegalArgumentException is not an ObjectRepositoryException, so it escapes
            // without being wrapped.
            if (!(ruleSetId instanceof UserRuleGroupId)) {
                throw new IllegalArgumentException();
            }

            UserRuleGroupId ugid = (UserRuleGroupId) ruleSetId;
            msgStagingRepos.clearByOriginator(ugid.getName());
        } catch (ObjectRepositoryException e) {
            throw new RuleProcessingException(
                PROBLEM_STAGING_MSGS.toString(ruleSetId, e.getMessage()), e
            );
        }

    }
    
    
    /**
     * Moves addressed messages staged from ORIGINATOR into the message
     * repository, setting each message's client from its address, and
     * triggers a notification check for the affected users.
     * @param originator Originating client
     * @param client Filterset rule ID
     * @throws RuleProcessingException
     */
    public
    void
    stageMessagesFromClient(
        final String originator,
        final String client
    ) throws RuleProcessingException {

        HashSet users = new HashSet();
        MessageBean[] messages;
        
        try {
        // Selects this originator's staged messages that have no mluser and whose msgid is not
        // already in ml_qa_repository for the same originator.
        messages = 
            lightMsgStagingRepos
            .getMessagesByCondition(
                "originator = ? " +
                "and mluser is null " +
                "and msgid not in " +
                "(select msgid from ml_qa_repository where originator =  "+ "msr" +".originator)" ,
                    new Object[] {originator},
                    new String[] {"seqno"}
            );
        } catch (ObjectRepositoryException e) {
            throw new RuleProcessingException(
                PROBLEM_STAGING_MSGS.toString(originator, e.getMessage()), e
            );
        }
        
        for(int i = 0; i < messages.length; ++i) {
            // Only operate on messages with addresses
            QAAddress address = QAAddress.unflatten(messages[i].getAddress());
            // Messages without an address are skipped and remain staged.
            if (address != null) {
                // Extract user from address
                String user = address.getAddress().substring(1);
                // The user is recorded before the fetch, so the notification goes out even if the
                // message is no longer staged.
                users.add(user);

                try {
                    // Find staged message
                    MessageBean msg = this.msgStagingRepos.getMessage(messages[i].getMsgId());
                    // Set destination client
                    msg.setClient(user);
                    // Add message to repository
                    mrepos.add(msg);
                } catch (ObjectNotInRepositoryException e) {
                    // Message is no longer staged; skip it
                } catch (ObjectRepositoryException e) {
                    // Any other error stops the loop. Messages already added stay added, and no
                    // notification is sent.
                    throw new RuleProcessingException(
                        PROBLEM_STAGING_MSG.toString(messages[i].getMsgId(), e.getMessage()), e
                    );
                }

            }
        }

        // The notification is skipped when no staged message had an address.
        if (users.size() > 0) {
            // Notify the user(s) that new messages exist for them
            ExecutionManager.mgr.triggerNotificationCheck(users.iterator());
        }
                
    }
    
}
