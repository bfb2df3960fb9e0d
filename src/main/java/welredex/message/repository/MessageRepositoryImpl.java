/*
 * Abstract base for message repositories that picks the next message for an address. It checks two
 * filtered queries: pending messages (status or maxstatus 1) and redelivered messages (status or
 * maxstatus 10). The constructor builds the base SQL condition for each from configuration and
 * wraps each in a MessageFilter. Each filter merges in an optional server-wide rule and an
 * optional caller condition, then asks for the first row by priority and sequence number.
 * getMessage compares the two candidates. Writes go through the wrapped MessageBeanRepository
 * after a closed check, and subclasses supply getAsQueue, acknowledge and add.
 */
package welredex.message.repository;

import welredex.common.Logger;
import welredex.message.MessageBean;
import welredex.message.rules.ConditionParser;
import welredex.message.rules.MessageFilterRuleEngine;
import welredex.message.rules.MessagePropertySQLRule;
import welredex.message.rules.Parser;
import welredex.message.rules.Rule;
import welredex.message.rules.RuleExecutionGroup;
import welredex.message.rules.RuleGroupId;
import welredex.message.rules.RuleProcessingException;
import welredex.message.rules.UserRuleGroupId;
import welredex.message.server.ServerConfigProperties;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.RepositoryConnectionException;

import java.util.Properties;
import java.util.Vector;

import javax.sql.DataSource;

/**
 * The purpose of the class is to retrieve the next message to be delivered
 * either according to original delivery rules or to redelivery rules.
 * This class evaluates both of them and determines which of the methods
 * should be acceptable
 */
public abstract class MessageRepositoryImpl 
	implements MessageRepository,
                MessageState,
                RepositoryConfigProperties,
                ServerConfigProperties
{
    
    public MessageRepositoryImpl(DataSource         ds,
                        Properties         props,
                        Logger             logger,
                        MessageBeanRepository msgBeanRepos)
									throws ObjectRepositoryInitializationException
	{
        this.msgBeanRepos  =  msgBeanRepos;
        this.logger        =  logger;
        this.props         =  props;
        this.datasource    =  ds;
		
        // find the WHERE condition we need to replace
        // property names for important to perform
        // message delivery
        String      strPendingInitialCondition = null;
        String      strRedeliveredInitialCondition = null;
		
        // if there's a column to store the indices
        // in, use it
        String      strSupport = props.getProperty("welredex.qa.db.supportsNewDeliveryColumns",
														"false");
		
        // The comparison is exact and case-sensitive, so only the string "true" selects the newer
        // clientaddress/maxstatus columns.
        if(strSupport.equals("true"))
        {
            strPendingInitialCondition     = " clientaddress = ? and maxstatus = 1";
            strRedeliveredInitialCondition = " clientaddress = ? and maxstatus = 10";
        }
        else
        {
            // The address must start with 'Q' and the bound value, followed by a backslash-escaped
            // percent sign in the pattern. With the operator "+", the pending condition becomes:
            // address like 'Q' + ? + '\%' and status = 1.
            strPendingInitialCondition     = " address like 'Q' " + REPLACE_CONCAT_OP +
											  " ? " + REPLACE_CONCAT_OP + " '\\%' and status = 1";
            strRedeliveredInitialCondition = " address like 'Q' " + REPLACE_CONCAT_OP + " ? " +
												REPLACE_CONCAT_OP + " '\\%' and status = 10";
            
            String      strConcatOp = props.getProperty("welredex.qa.db.concatenationOperator",
															"||");
            
            strPendingInitialCondition = strPendingInitialCondition.replaceAll(REPLACE_CONCAT_OP,
                                                                               strConcatOp);
            strRedeliveredInitialCondition = strRedeliveredInitialCondition.replaceAll(REPLACE_CONCAT_OP,
                                                                                       strConcatOp);
        }
		
        // Priority descending, then seqno ascending; getMessage uses the same order when it
        // compares the two filters' results.
        basicOrderBy = new String[]{"priority desc", "seqno"};
        
        // Each filter keeps its own base condition and rule state, so the pending and redelivered
        // queries never share a condition string.
        pendingMsgFilter	   = new MessageFilter(this, strPendingInitialCondition);
		redeliveredMsgFilter   = new MessageFilter(this, strRedeliveredInitialCondition);
	}
	
    
    public DataSource getDataSource()
	{
        return datasource;
    }
    
    public abstract MessageBean getAsQueue(String address, String condition) throws ObjectRepositoryException;

    public abstract void acknowledge(String msgId) throws ObjectRepositoryException;
    
	public abstract void add(MessageBean bean) throws ObjectRepositoryException;

	synchronized public void close() throws ObjectRepositoryException
	{
		// Closing only sets a flag, so every later operation that calls checkConnected fails with
		// RepositoryConnectionException.
		closed = true;
	}
	
	protected void checkConnected() throws ObjectRepositoryException
	{
		if(closed)
			throw new RepositoryConnectionException("Connection closed");
	}
	
	protected void reportException(Exception e)
	{
		logger.error(e);
	}
    
    protected MessageBean getMessage(String address, String condition) throws ObjectRepositoryException
	{
		// A null address is rejected before the closed check.
		if(address == null)
			throw new IllegalArgumentException();
		
		checkConnected();
		
        // Both filters are always queried, and a message is returned if either one finds one.
        MessageBean msgRedelivered = redeliveredMsgFilter.getNextMessage(address, condition);
        MessageBean msgPending = pendingMsgFilter.getNextMessage(address, condition);
		
        if(msgRedelivered == null)
			return msgPending;
		else if(msgPending == null)
			return msgRedelivered;
		
        // Higher priority wins, then the lower sequence number, and a full tie goes to the pending
        // message. For example, pending priority 5 with seqno 20 against redelivered priority 5
        // with seqno 12 returns the redelivered message.
        if(msgPending.getPriority() > msgRedelivered.getPriority())
            return msgPending;
		else if(msgPending.getPriority() < msgRedelivered.getPriority())
			return msgRedelivered;
		else if(msgPending.getSeqNo() < msgRedelivered.getSeqNo())
			return msgPending;
		else if(msgPending.getSeqNo() > msgRedelivered.getSeqNo())
			return msgRedelivered;
		else
			return msgPending;
	}
	
	protected void addMessage(MessageBean messageBean) throws ObjectRepositoryException
	{
		checkConnected();
        // Every added message is forced to status 1, which is what the pending filter selects.
        messageBean.setStatus(1);
        msgBeanRepos.add(messageBean);
	}

    public void updateState(MessageBean msg, int newStatus) throws ObjectRepositoryException
    {
        checkConnected();
        msgBeanRepos.updateState(msg, newStatus);
    }

    public void updateReceiverId(MessageBean msg, String receiverId) throws ObjectRepositoryException
    {
        checkConnected();
        msgBeanRepos.updateReceiverId(msg, receiverId);
    }
    

    /**
     * Class used to filter out messages based on the given rules
     */
	private static class MessageFilter extends MessageFilterRuleEngine
	{
		/**
		 * The filter uses the owner's properties, data source and logger, so the owner's fields
		 * must be assigned before the filter is constructed, as the constructor above does.
		 */
		MessageFilter(MessageRepositoryImpl owner, String strBaseWhere)
									throws ObjectRepositoryInitializationException
		{
			super(owner.props, owner.datasource, owner.thiz.logger);
			
			this.owner = owner;
			this.initialCondition = strBaseWhere;
			rules = new Vector();
			
			// check if the server is supposed to apply an additional rule to every message query
			String      strWhere = owner.props.getProperty("welredex.qa.server.rules");
			
			// When welredex.qa.server.rules is set, its condition is parsed once, and every query
			// this filter makes then applies it. A parse error makes construction fail.
			if(strWhere != null)
			{
				ConditionParser cp = new ConditionParser();
				MessagePropertySQLRule mps = new MessagePropertySQLRule();
				
				try
				{
					mps.source = cp.parseCondition(strWhere);
					rules.add(mps);
				}
				catch(Parser.ParserException e_p)
				{
					throw new ObjectRepositoryInitializationException(e_p);
				}
			}
		}
		
		public synchronized void evaluateRule(RuleGroupId groupID,
											  Rule        rule,
											  int         matchGroupState)
											throws RuleProcessingException
		{
			// TODO: Implement different state for groups here...
			
			Vector  tempRules = new Vector();
			
			tempRules.add(rule);
			// A single rule is wrapped in a list and handled like any other rule list.
			evaluateRules(groupID, tempRules, matchGroupState);
		}
		
		public synchronized void evaluateRules(RuleGroupId groupID,
											   Vector      rules,
											   int         matchgroupState) 
											throws RuleProcessingException
		{
			// Only user rule groups are accepted, because the group name is used as the bound
			// query argument.
			if(!(groupID instanceof UserRuleGroupId))
				throw new IllegalArgumentException();
			
			UserRuleGroupId    ruleId = (UserRuleGroupId)groupID;
            Object[]           oa = new Object[]{ruleId.getName()};
			
			try
            {
                // Stores the prepared condition in currentRuleStr, which getNextMessage reads
                // right after; both methods are synchronized, so concurrent lookups cannot
                // overwrite each other's condition.
                currentRuleStr = prepareCondition(groupID, rules,
                                                  initialCondition,
                                                  oa, 2);
            }
            catch(ObjectRepositoryException e)
            {
                throw new RuleProcessingException(e);
            }
		}
        
		synchronized MessageBean getNextMessage(String address, String condition) throws ObjectRepositoryException
		{	
            String	strWhere;
			
            // A fresh group per call, built from the address, which then feeds both rule
            // evaluation and the bound parameter.
            groupId = new UserRuleGroupId(address);
            
			try
			{
				evaluateRules(groupId, rules, RuleExecutionGroup.FILTER_NONE);
			}
			catch(RuleProcessingException e)
            {
                throw new ObjectRepositoryException(e);
            }
            
            if(condition != null)
            {
                // A caller condition is appended with " and "; for example, rule text R and
                // condition "priority > 3" give "R and priority > 3".
                StringBuffer    sb = new StringBuffer(currentRuleStr);
                
                sb.append(" and ");
                sb.append(condition);
                
                strWhere = sb.toString();
            }
            else
                strWhere = currentRuleStr;
			
            // Drops the first character of the group name and binds the rest to the base
            // condition's placeholder.
            Object[]    oa = new Object[]{groupId.getName().substring(1)};
            return mrepos.getFirstByCondition(strWhere,
                                              oa,
                                              owner.basicOrderBy);
		}
		
		protected MessageBeanRepository createMessageRepository(Properties props, DataSource ds)
											throws ObjectRepositoryInitializationException
		{
			// Supplies a MainMessageRepository built on the given data source and properties, with
			// this filter's logger.
			MainMessageRepository mainRepository = new MainMessageRepository();
			
			mainRepository.initialize(ds, props, logger);
			
			return mainRepository;
		}
        
		/**
		 * Holds the condition from the most recent evaluateRules call, and is valid only inside
		 * the same synchronized getNextMessage.
		 */
		private String currentRuleStr;
		private UserRuleGroupId    groupId;
		private MessageRepositoryImpl owner;
		/**
		 * Holds the optional server-wide rule, and stays empty when welredex.qa.server.rules is
		 * unset.
		 */
		private Vector             rules;
		private String  initialCondition;
	}
    
    ////////////////////////////////////////////////////////////////////////////
    
	protected MessageBeanRepository    msgBeanRepos;
	private MessageFilter pendingMsgFilter;
	private MessageFilter redeliveredMsgFilter;
	private boolean			closed;
    protected Properties                props;
    protected DataSource                datasource;
    private String[]  basicOrderBy;
    protected Logger  logger;
	private MessageRepositoryImpl thiz = this;
	
    private final static String     REPLACE_CONCAT_OP = "<replace with concat op>";
}
