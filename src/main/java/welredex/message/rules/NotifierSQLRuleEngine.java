package welredex.message.rules;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.connector.Connector;
import welredex.message.connector.ConnectorRepository;
import welredex.message.server.NotifyUserRepository;
import welredex.message.server.NotifyUserRepositoryBean;
import welredex.ml.notifier.Manager;
import welredex.ml.notifier.Notifier;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.sql.DataSource;

/**
 * This subclass of MessageFilterRuleEngine includes support for Notifer
 * scripts.  Each rule engine is responsibile for managing its portion 
 * of a MobiLink script's notifications via its own instance of 
 * NotifyUserRepository.
 *
 */
public class NotifierSQLRuleEngine extends MessageFilterRuleEngine implements MessageResources.Keys {
  /**
   * Base condition for one user; its single placeholder is bound to the user name.
   */
  protected String msgRoot;

  private ConnectorRepository connectors;
    
  /**
   * Field initializers such as notifiedUsers have already run when this body executes, since they
   * precede the constructor body.
   */
  public NotifierSQLRuleEngine(Properties parms, DataSource ds, Logger log, ConnectorRepository connRepos) 
    throws ObjectRepositoryException 
  {
    super(parms, ds, log);

	this.connectors = connRepos;
    
    // Set up message where clause
    msgRoot = "syncstatus in ( 0, 3 ) and client = ?";

    // Create notifier repository bean.
    notifierRepos = new NotifyUserRepositoryBean();
    ((NotifyUserRepositoryBean)notifierRepos).initialize(ds, parms, log);      
  }
  
  /**
   * Keep track of what users we've notified until we're sure there are no 
   * messages left for them.  The keys are user ids and the values
   * are notification times.
   */
  private HashMap notifiedUsers = new HashMap();
  
  /**
   * Our private notify user repository.
   */
  private NotifyUserRepository notifierRepos;

  /**
   * While true, initiateNotification does nothing. A batch sets it so that notifyUser does not
   * poll once per user.
   */
  private boolean disableNotifier;
    
  /**
   * Evaluate the filter rules for multiple users in groups of 100 users.  
   * If an exception occurs we log it (but do not throw it) and stop
   * processing.
   *
   * @param userMap String (user id) to RuleExecutionGroup mapping.
   * @param pendingList List of pending filter statements.
   * @param filterPolicy The filtering policy (filter all, none)
   * @throws RuleProcessingException
   */
  public void evaluateRulesForMultipleGroups(HashMap userMap, 
      Vector pendingList, int filterPolicy) throws RuleProcessingException 
  {
    long startTime = System.currentTimeMillis();

    String currentUser = null;
    try {
      HashSet usersToEvaluate = new HashSet();
      Iterator it = userMap.values().iterator();
      
	  // Expired notifications are cleared for every user before any eligibility check, so users
	  // who uploaded since being notified can be notified again in this pass.
	  if (userMap.values().size() > 0) 
	  {
	    String[] userNames = new String[userMap.size()];
	  	int i = 0;
		while (it.hasNext())
		{
		  RuleExecutionGroup rGroup = (RuleExecutionGroup)it.next();
		  userNames [i++] = rGroup.getName();
		}
		
		clearNotificationForUsers(userNames);
		
		// The first iterator was used up collecting names; restart it for the main loop.
		it = userMap.values().iterator();
	  }
            
      while (it.hasNext()) {
        RuleExecutionGroup rGroup = (RuleExecutionGroup)it.next();
        currentUser = rGroup.getName();
        
		try {
		  // Connectors are told to notify their sender whether or not a notification follows. A
		  // user with no connector raises ObjectNotInRepositoryException, which is ignored.
		  Connector [] conns = connectors.getByAddress(currentUser);
		  if (conns.length > 0) 
		  { 
		    for (int i = 0; i < conns.length; i++)
			  conns[i].notifySender(); 
		  }
		} catch (ObjectNotInRepositoryException oore) {
		}
        
        if (isNotificationNeededForUser(currentUser)) {
          usersToEvaluate.add(currentUser);
        }
        // A batch closes at 100 users or at the last group. The set can be empty only at the last
        // group, so the return just ends the loop, and the finally block still logs the time.
        if (usersToEvaluate.size() == 100 || !it.hasNext()) {
          if (usersToEvaluate.isEmpty()) {
            return;
          }
          
          Object [] selectedUsers = usersToEvaluate.toArray();
          usersToEvaluate.clear();
          StringBuffer sb = new StringBuffer();
          sb.append("syncstatus in ( 0, 3 )");
          sb.append(" and client in (");
          // One placeholder per user; for example, three users give "client in ( ?, ?, ? )". The
          // set has already merged duplicates.
          for (int i = 0; i < selectedUsers.length - 1; i++) {
            sb.append(" ?,");
          }
          sb.append(" ?");
          sb.append(" )");
          
          String condition = prepareCondition(pendingList, sb.toString(), selectedUsers, filterPolicy);
          // Narrows the batch to users that actually have matching rows; only these are notified.
          selectedUsers = mrepos.getDistinctPropertyValuesByCondition("client", 
            condition, selectedUsers, null);
            
          // Hold back the notifier until the whole batch has been
          // recorded, then poll it once.
          setDisableNotifier(true);
          try {
            for (int i = 0; i < selectedUsers.length; i++) {
              notifyUser((String)selectedUsers[i]);
            }
          } finally {
            setDisableNotifier(false);
          }
          initiateNotification();
        }
      }
    } catch (ObjectRepositoryException ore) {
      // Logs the error and stops the whole pass. Users in batches already notified stay recorded.
      logger.error(PROBLEM_EVALUATING_RULES_FOR_USER.toString(currentUser, ore.getMessage()), ore);
    } finally {
      long finishTime = System.currentTimeMillis();
      logger.info(NOTIFICATION_TIME.toString("" + (finishTime - startTime)));
    }
  }

  /**
   * Evaluate a single rule for a given user group.
   * 
   * @param gid The user group we are applying the rules to.
   * @param rule The new rule to be applied.
   * @param prefilterPolicy The filtering policy (filter all, none)
   * @throws RuleProcessingException
   */
  public void evaluateRule(RuleGroupId gid, Rule rule, 
      int prefilterPolicy) throws RuleProcessingException 
  {
    Vector list = new Vector();
    list.add(rule);
    evaluateRules(gid, list, prefilterPolicy);
  }

  /**
   * Errors are logged, not thrown, although the interface allows RuleProcessingException.
   */
  public void evaluateRules(RuleGroupId gid, Vector rules, int filterPolicy) 
  {
    if (!(gid instanceof UserRuleGroupId)) { throw new IllegalArgumentException(); }
    long startTime = System.currentTimeMillis();
    Object [] msg = { gid.getName() };         

    try {              
      Connector [] conns = null;
      try {
        conns = connectors.getByAddress(gid.getName());
		if (conns.length > 0) 
	    { 
		  for (int i = 0; i < conns.length; i++)
		    conns[i].notifySender(); 
		}
      } catch (ObjectNotInRepositoryException oore) {
      }
          
      // A user already notified and not yet cleared is skipped; its connectors were still told
      // above.
      if (!isNotificationNeededForUser(gid.getName())) {
        return;
      }
      
      if (existsFilteredMessages(gid, rules, msgRoot, msg, filterPolicy)) {
        notifyUser(gid.getName());
      }
    } catch (ObjectRepositoryException ore) {
      logger.error(PROBLEM_EVALUATING_RULES_FOR_USER.toString(gid.getName(), ore.getMessage()), ore);
    } finally {
      long finishTime = System.currentTimeMillis();
      logger.debug(NOTIFICATION_TIME.toString("" + (finishTime - startTime)));
    }
  }

  /**
   * Clear the notification for the given user.
   */
  public boolean clearNotificationForUser(String client) {
    logger.debug(CLEARING_NOTIFICATION_FOR_USER.toString(client));
    synchronized (notifiedUsers) {
      // True only when a recorded notification was actually removed.
      return notifiedUsers.remove(client) != null;
    }
  }
  
  /**
   * Set whether notifier should be notified 
   * @param disable
   */
  public void setDisableNotifier(boolean disable) {
    disableNotifier = disable;
  }
  
  /**
   * Initiate MobiLink Notifier.
   */
  public void initiateNotification() {
    if (disableNotifier == false) {
      // Serializes pollNow calls across threads. The disable flag is read before taking the lock.
      synchronized (this) {
        Notifier notifier = Manager.
          getDefaultInstance().getNotifier("QAnyNotifier_client");
        if (notifier != null) {
         notifier.pollNow();
        } 
        else {
          logger.warn(NOTIFIER_NOT_READY.toString());
        }
      }
    }
  }
  
  /**
   * Check to see if we should be clearing the notification for the given users.
   * 
   * @param clients
   */
  private void clearNotificationForUsers(String[] clients) {
    Timestamp lastUploadTime = null;

	try 
	{
	  
	  // The first pass only checks whether any client has a recorded notification, so
	  // getLastUploadTimes is not queried when none does. The lock is not held during that query.
	  boolean ok = false;
      synchronized (notifiedUsers) {
        for (int i = 0; i < clients.length; i++) {
          String client = clients[i];
          if (client != null) {
            Object recorded = notifiedUsers.get(client);
            if (recorded != null) {
              ok = true;
              break;
            }
          }
        }
        if (!ok) {
          return;
        }
      }
      
      // If this query fails, the error is logged and every entry is kept.
      HashMap uploadTimes = mrepos.getLastUploadTimes();

      synchronized (notifiedUsers) {
        for (int i = 0; i < clients.length; i++) {
          String client = clients[i];
          if (client != null) {
            Object recorded = notifiedUsers.get(client);
            if (recorded != null) {
              long timeStamp = ((Long)recorded).longValue();
              lastUploadTime = (Timestamp)uploadTimes.get(client);
              // An entry is cleared once the user uploaded at or after the notification. Notified
              // at 1000 ms with last upload 1500 ms clears; last upload 900 ms keeps it. A user
              // with no upload time keeps the entry.
              if (lastUploadTime != null && timeStamp <= lastUploadTime.getTime()) {
                logger.debug(CLEARING_NOTIFICATION_FOR_USER.toString(client));
                notifiedUsers.remove(client);
              }
            }
          }
        }
      }
	} catch (ObjectRepositoryException e) { logger.error(e); }
  }

  /**
   * Check to see if there is any reason to notify this user.
   * 
   * @param client
   * @return True if we should perform notification.
   */
  private boolean isNotificationNeededForUser(String client) {
    // True only when no notification time is recorded for the client.
    boolean ok = true;
    synchronized (notifiedUsers) {
      if (notifiedUsers.containsKey(client)) {
        ok = false;
      }
    }
    return ok;
  }

  /**
   * Perform notification.
   * 
   * @param client
   * @throws ObjectRepositoryException
   */
  private void notifyUser(String client) throws ObjectRepositoryException {
    logger.debug(NOTIFICATION_FOR_USER.toString(client));
    // Record the time of the notification for this user.
    synchronized (notifiedUsers) {
      // Recorded before the repository write, so the user counts as notified even if the write
      // below throws.
      notifiedUsers.put(client, new Long(System.currentTimeMillis()));
    }

    // Ends after an add, or after an update that touched a row. An add that fails because the
    // client appeared meanwhile counts as done. An update touching no rows starts over, so a row
    // gone since the contains check is added instead.
    while (true) {
      if (!notifierRepos.contains(client)) {
        try {
          notifierRepos.add(client);
        } catch (ObjectRepositoryException ore) {
          if (!notifierRepos.contains(client)) { 
            throw ore; 
          }
        }
        break;
      }
      else if (notifierRepos.update(client) > 0) {
        break;
      }
      else {
        // Nothing was updated; start over.
        continue;
      }
    }
    // Skipped while disableNotifier is set; the batch caller polls once afterwards.
    initiateNotification();
  }
  
}
