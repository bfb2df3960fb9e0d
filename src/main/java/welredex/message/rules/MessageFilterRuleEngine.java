package welredex.message.rules;

import welredex.common.Logger;
import welredex.message.MessageBean;
import welredex.message.MessageResources;
import welredex.message.repository.LightMessageRepository;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessagePropertyRepository;
import welredex.message.repository.MessagePropertyRepositoryBean;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.sql.DataSource;

/**
 * Base Message Filter Rule Engine. Turns rules into SQL conditions
 * evaluated against the message repository.
 */
public 
abstract 
class MessageFilterRuleEngine extends RuleExecutionEngineImpl implements MessageResources.Keys, RepositoryConfigProperties {
    
    //repository with all messages
    protected MessageBeanRepository mrepos;
    //transient message properties repository
    private MessagePropertyRepository propRepos;
    // Logger to log to
    protected Logger logger;
    // Tables to use
    private String msgPropsTabName;
    private String msgReposTabName;
    private String globalPropsTabName;
    // props to initialise unparsers with
    private Properties props;
    
    /**
     * Creates a new instance of MessageFilterRuleEngine. Initialises the repository
     * and transient message property repository.
     */
    public 
    MessageFilterRuleEngine(
        Properties props,
        DataSource ds, 
        Logger logger
    ) throws ObjectRepositoryInitializationException {

        // Kept so that every prepareCondition call can build a fresh unparser from these
        // properties.
        this.props = props;
        this.logger = logger;
        
        // logger must already be set, because the default createMessageRepository passes it to
        // initialize. Since this overridable method is called from the constructor, a subclass
        // override runs before that subclass's own fields are initialised.
        mrepos = createMessageRepository(props, ds);
        
        propRepos = new MessagePropertyRepositoryBean();
        ((MessagePropertyRepositoryBean)propRepos).initialize(ds, props, logger);
        
        // Each table name falls back to its default when the property is absent.
        msgPropsTabName = 
            props.getProperty(
                "welredex.qa.db.repository.msgprop", 
                "ml_qa_repository_props"
            );
        msgReposTabName = 
            props.getProperty(
                "welredex.qa.db.repository.message", 
                "ml_qa_messages"
            );
        globalPropsTabName =
            props.getProperty(
                "welredex.qa.db.repository.globalprop",
                "ml_qa_global_props"
            );        
    }
    
    
    /**
     * Counts the messages in the repository matching the prepared
     * condition consisting of the provided baseCondition and the 
     * SQL-ified form of the ORed together provided rules.
     * 
     * @param baseCondition String SQL-ish predicate to be used
     * @param params 
     * @param ruleList
     * @return the number of records in the repos meeting the criteria
     */    
    protected
    int
    countFilteredMessages(
        RuleGroupId groupId,
        Vector ruleList,
        String baseCondition,
        Object[] params,
        int defPolicy
    ) throws ObjectRepositoryException {
        
        String finalCondition = 
            prepareCondition(
                groupId,
                ruleList, 
                baseCondition, 
                params, 
                defPolicy
            );
        
        // A null condition means there is nothing to evaluate, so the count is 0 and no query is
        // made.
        if (finalCondition == null) {
            return 0;
        }
        
        // Log the prepared rule
        logger.debug(EVALUATING_RULE.toString(groupId.getName(), finalCondition));

        return mrepos.countByCondition(finalCondition, params);

    }
    
    
    /**
     * Checks the repository for the existence of messages matching the prepared
     * condition consisting of the provided baseCondition and the 
     * SQL-ified form of the ORed together provided rules.
     * 
     * @param baseCondition String SQL-ish predicate to be used
     * @param params 
     * @param ruleList
     * @return true if a record exists in the repository meeting the criterion
     */    
    protected
    boolean
    existsFilteredMessages(
        RuleGroupId groupId,
        Vector ruleList,
        String baseCondition,
        Object[] params,
        int defPolicy
    ) throws ObjectRepositoryException {
        
        String finalCondition = 
            prepareCondition(
                groupId,
                ruleList, 
                baseCondition, 
                params, 
                defPolicy
            );
        
        // Likewise, no query is made and the answer is false.
        if (finalCondition == null) {
            return false;
        }
        
        // Log the prepared rule
        logger.debug(EVALUATING_RULE.toString(groupId.getName(), finalCondition));

        return mrepos.existsByCondition(finalCondition, params);

    }
    
    
    /**
     * Groups a set of rules into a single ORed SQL predicate
     */
    private
    String
    groupRules(
        final Vector rules,
        final SQLExpressionNodeUnparser unp,
        final HashSet refs
    ) {
        
        StringBuffer rulesGroup = new StringBuffer();
        // Rules without a source are skipped, and " or " goes only between included rules, so A,
        // (no source), B gives "A or B". When no rule is usable the result is empty.
        Iterator iter = rules.iterator();
        
        // Insert the first rule of the group first since we simply 
        // OR it with subsequent rules
        while (iter.hasNext()) {
            MessagePropertySQLRule rule = 
                (MessagePropertySQLRule)iter.next();
            // prepareRule writes sqlCondition and propRefs on the shared rule, so each rule is
            // locked while it is prepared and read.
            synchronized (rule) {
                // Prepare rule for insertion
                if (prepareRule(rule, unp, refs)) {
                    rulesGroup.append(rule.sqlCondition);
                    break;
                }
            }
        }
        
        // Insert remaining rules
        while (iter.hasNext()) {
            MessagePropertySQLRule rule = 
                (MessagePropertySQLRule)iter.next();
            synchronized (rule) {
                // Prepare rule for insertion
                if (prepareRule(rule, unp, refs)) {
                    rulesGroup.append(" or ");
                    rulesGroup.append(rule.sqlCondition);
                }
            }
        }

        return rulesGroup.toString();
    }

    
    /**
     * Prepares a rule, for insertion in to a rules group.
     * Returns false if the rule has no expression.
     */
    private boolean prepareRule(
        final MessagePropertySQLRule rule,
        final SQLExpressionNodeUnparser unp,
        final HashSet refs
    ) {
        // Unparse the rule when it has no SQL form yet, or when it
        // references message properties
        if ( 
            rule.sqlCondition == null || 
            ((rule.propRefs != null) && (rule.propRefs.size() > 0))
        ) {
            // Cached SQL is reused only when the rule has no property references. Rules with
            // references are unparsed again on every call, and a rule without a source is then
            // left out.
            ExpressionNode node = rule.source;
            
            if (node == null) {
                return false;
            }
            
            rule.sqlCondition = unp.unparse(node);
            // References are read before clearing, so the next rule unparsed with this unparser
            // starts without them.
            rule.propRefs = unp.getPropertyReferences();
            unp.clearPropertyReferences();
        }

        // Collect the property references of this rule
        if (rule.propRefs != null) {
            // This is the union over all included rules, and it decides which properties get
            // populated.
            refs.addAll(rule.propRefs);
        }
            
        return true;
    }
    
    
    /**
     * Builds the condition from the base condition and the rules,
     * using an unparser not bound to a rule group.
     */
    protected
    String
    prepareCondition(
        final Vector ruleList,
        final String baseCondition,
        final Object[] params,
        final int defPolicy
    ) throws ObjectRepositoryException {
        
        SQLExpressionNodeUnparser unp = 
            new SQLExpressionNodeUnparser(
                msgPropsTabName,
                msgReposTabName,
                globalPropsTabName,
                props
            );
        
        return prepareCondition(ruleList, baseCondition, params, defPolicy, unp);

    }
    
        
    /**
     * Builds the condition from the base condition and the rules,
     * using an unparser bound to the given rule group.
     */
    protected
    String
    prepareCondition(
        final RuleGroupId group,
        final Vector ruleList,
        final String baseCondition,
        final Object[] params,
        final int defPolicy
    ) throws ObjectRepositoryException {
        
        SQLExpressionNodeUnparser unp = 
            new SQLExpressionNodeUnparser(
                msgPropsTabName,
                msgReposTabName,
                globalPropsTabName,
                group.getName(),
                props
            );

        return prepareCondition(ruleList, baseCondition, params, defPolicy, unp);

    }
    
    
    /**
     * Prepares the condition consisting of the provided baseCondition and
     * the SQL-ified form of the ORed together provided rules. If the rules
     * reference message properties, the transient message properties
     * repository is populated for the messages matching baseCondition.
     * 
     * @param baseCondition String SQL-ish predicate to be used
     * @param params parameters of the base condition
     * @param ruleList
     * @param defPolicy
     * @param unp unparser used to turn rules into SQL
     * @return the prepared condition, or null if there is nothing to evaluate
     */
    private
    String
    prepareCondition(
        final Vector ruleList,
        final String baseCondition,
        final Object[] params,
        final int defPolicy,
        final SQLExpressionNodeUnparser unp
    ) throws ObjectRepositoryException {

        // No rules under default policy 1: nothing to evaluate
        if (((ruleList == null) || (ruleList.size() == 0)) && defPolicy == 1) {
            // Callers turn this into 0 or false. Under any other policy an empty list continues
            // below and yields only the base condition.
            return null;
        }

        // Combine the base condition with the ORed rule predicates
        if (ruleList != null) {
            // Used for caching
            HashSet propList = new HashSet();
            StringBuffer orPredicate = new StringBuffer();
                        
            // The rule group is parenthesized so its ORs stay under the base condition, e.g. "base
            // and (A or B )". If no rule is usable, only the base remains.
            if (baseCondition != null && (baseCondition.length() > 0)) {
                orPredicate.append(baseCondition);
                String predicate = groupRules(ruleList, unp, propList);
                if (predicate.length() > 0) {
                    orPredicate.append(" and (");
                    orPredicate.append(predicate);
                    orPredicate.append(" )");
                }
            } else {
                String predicate = groupRules(ruleList, unp, propList);
                if (predicate.length() > 0) {
                    orPredicate.append(predicate);
                }
            }
            
            // Population runs before the condition is returned, so the properties exist when
            // callers evaluate it. It selects messages by the base condition alone, not by the
            // rules.
            if (propList.size() > 0) {
                // Populate the message properties
                populateMessagePropertiesRepository(baseCondition, params, propList);
            }
            
            return orPredicate.toString();
        } else {
            // A null rule list returns baseCondition unchanged. That value may itself be null,
            // which callers treat as nothing to evaluate.
            return baseCondition;
        }


    }       
    
    
    private
    void
    populateMessagePropertiesRepository(
        final String condition,
        final Object[] params,
        final HashSet propReferences
    ) throws ObjectRepositoryException {
        
        MessageBean[] messages = 
            mrepos.getByCondition(condition, params, null, -1);

        // When no messages match, the property repository is left untouched.
        if (messages == null) {
            return;
        }

        for(int i = 0; i < messages.length; ++i) {
            propRepos.add(messages[i], propReferences, null);
        }
        
    }
    
    
    /** 
     * Creates a message repository instance initialized for use in 
     * rule evaluations.
     *
     * @param props 
     * @param ds
     * @throws ObjectRepositoryInitializationException
     * @return initialized message repository
     */    
    protected
    MessageBeanRepository
    createMessageRepository(
        final Properties props,
        final DataSource ds
    ) throws ObjectRepositoryInitializationException {
        
        // Setup the message repository
        LightMessageRepository msgRepos = 
            new welredex.message.repository.LightMessageRepository();
        
        msgRepos.initialize(ds, props,logger);
        
        return msgRepos;
        
    }
    
}
