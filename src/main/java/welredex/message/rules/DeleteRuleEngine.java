/*
 * Rule engine that deletes messages: each evaluation first updates the state of expired messages
 * through the repository, then builds a condition from the rules and deletes the matching
 * messages, logging how long each step took. The superclass is given a copy of the properties with
 * function support turned off. start and stop reset and cancel the repository's delete operation.
 */
package welredex.message.rules;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.objrepos.ObjectRepositoryException;

import java.util.Properties;
import java.util.Vector;

import javax.sql.DataSource;

public class DeleteRuleEngine extends MessageFilterRuleEngine implements MessageResources.Keys

	{
		/**
		 * Placeholder that the constructor swaps for the configured current-timestamp expression.
		 */
		private String currTSToken = "<current timestamp toke>";
		/**
		 * Selects messages whose expires value is set and already passed, limited to the given
		 * status and syncstatus values.
		 */
		private String expiresCondition = "(expires is not null) and expires < " + currTSToken + " and status = 1 and syncstatus = 0"; 
     
		public DeleteRuleEngine(Properties props, DataSource dataSource, Logger logger) throws ObjectRepositoryException 
		{
			//copy properties and disable function support.         
			super(prepareProperties(props),dataSource, logger);
			String currentTimestampFunction = props.getProperty("welredex.qa.db.currentTimestampFunction", "current timestamp");
			// With no property set, the condition ends up comparing expires against "current
			// timestamp".
			expiresCondition = expiresCondition.replaceAll(currTSToken, currentTimestampFunction); 
			
		}
     
		/**
		 * A single rule is wrapped in a vector and goes through the same expiry update and delete
		 * as a batch.
		 */
		public synchronized void evaluateRule(RuleGroupId id, Rule rule, int filterPolicy) throws RuleProcessingException {
			Vector rules = new Vector(); rules.add(rule);
			evaluateRules(id,rules,filterPolicy);
		}
         
		private final Object[] userParam = new Object[1];

		public synchronized void evaluateRules(RuleGroupId id, Vector rules, int filterPolicy)
		{
			long t0, t1, diff;
	
			t0 = System.currentTimeMillis();
			try {
				// The expiry update runs on every evaluation, whatever rules are passed.
				mrepos.updateStateByCondition(expiresCondition, null, 30);
			} catch (ObjectRepositoryException ex1) {
				// A failed expiry update is logged and the delete step still runs.
				logger.error(PROBLEM_EVALUATING_RULES_FOR_USER.toString(id.getName(), ex1.getMessage()), ex1);					
			}
			finally {
				t1 = System.currentTimeMillis();
				diff = t1 - t0;						
				logger.debug(MessageResources.Keys.MSG_EXPIRE_TIME.toString("" + diff));
			}

			t0 = System.currentTimeMillis();
			try {
				String condition = prepareCondition(id, rules, "", null,filterPolicy);
				// A null condition means there is nothing to delete, so the repository is not
				// called.
				if (condition != null) {
					logger.debug(MessageResources.Keys.EVALUATING_RULE.toString(id.getName(),condition));					
					mrepos.deleteRule(condition);
				}
				
			} catch (ObjectRepositoryException ex) {
				logger.error(PROBLEM_EVALUATING_RULES_FOR_USER.toString(id.getName(), ex.getMessage()), ex);
			}
			finally {
				t1 = System.currentTimeMillis();
				diff = t1 - t0;						
				logger.debug(MessageResources.Keys.MSG_DELETE_TIME.toString("" + diff));		
			}

		}
		
		public void stop(){
			mrepos.deleteRuleCancel();
		}
		
		public void start() {
				mrepos.deleteRuleReset();
		}    
    
		
		/**
		 * The caller's properties are copied so turning function support off does not affect them.
		 */
		private static Properties prepareProperties(Properties props){
			Properties p = new Properties();
			p.putAll(props);
			p.setProperty("welredex.qa.db.supportsFunctions", "false");
			
			return p;

		}
}
