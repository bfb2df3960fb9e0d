/*
 * Holds the shared default rules and runs them, on a timer and on schedules, for the per-user
 * satellite groups registered in the map from getSatelliteGroups. Automatic rules are added while
 * stopped; start then schedules a repeating task that walks each handler engine and either lets
 * each satellite evaluate the default rules itself or, for a NotifierSQLRuleEngine, claims the
 * satellites and hands them to the engine in one call. Scheduled rules become timer tasks that
 * evaluate the rule for every satellite on every engine and then add it to each satellite's
 * per-user accumulated sets, which removeAccumulatedRulesFor drains. Satellites reach the default
 * group and the shared map through ExecutionManager.mgr, and each satellite's set of evaluating
 * engines keeps one engine from evaluating it twice at the same time.
 */
package welredex.message.rules;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.server.ServerConfigProperties;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class DefaultRuleExecutionGroup implements RuleExecutionGroup, MessageResources.Keys, ServerConfigProperties
{
    
    
    private RuleGroupId groupId;
    /**
     * RuleExecutionEngine instances; both automatic and scheduled evaluation iterate over every
     * one of them.
     */
    Vector handlers;
    private Properties props;

    private Vector autoRules = new Vector();
    private Timer ruleEvalTimer;
    private TimerTask autoRuleTask;
    private Scheduler scheduler;
    /**
     * Passed to the scheduler with each scheduled task; clearRules cancels whatever it holds.
     */
    private HashSet scheduledTasks = new HashSet();
    boolean started;
    private boolean inUse;
    private long autoRuleEvalPeriod;
    Logger logger;    
    int defaultFilterPolicy;
    /**
     * Inside the anonymous TimerTask, this refers to the task, so this alias lets the task lock
     * the group's monitor.
     */
    private DefaultRuleExecutionGroup thiz=this;

    public DefaultRuleExecutionGroup(RuleGroupId groupId, Vector handlers, Properties props, Timer ruleEvalTimer, Scheduler scheduler, Logger logger, int defaultFilterPolicy) throws RuleProcessingException
    {
        this.groupId = groupId;
        this.handlers = handlers;
        this.props = props;
        this.ruleEvalTimer = ruleEvalTimer;
        this.scheduler = scheduler;
        this.logger = logger;     
        this.defaultFilterPolicy=defaultFilterPolicy;     
        try
        {
            // Milliseconds, one minute by default; start uses it as both the initial delay and the
            // repeat interval.
            this.autoRuleEvalPeriod = Long.parseLong(props.getProperty("welredex.qa.server.autoRulesEvaluationPeriod", "60000"));
        }
        catch (NumberFormatException e)
        {
            // A value such as "1m" fails parsing, so construction fails with the property name and
            // the raw value in the message.
            throw new RuleProcessingException(INVALID_PROPERTY_VALUE.toString("welredex.qa.server.autoRulesEvaluationPeriod", props.getProperty("welredex.qa.server.autoRulesEvaluationPeriod", "60000")), e);
        }
    }


    /**
     * This returns the name of the group.
     * @return String
     */
    public String getName()
    {
        return groupId.getName();
    }


    /**
     * @return int
     */
    public int getDefaultFilterPolicy()
    {
        return defaultFilterPolicy;
    }



    /**
     * This adds an automatic processing rule.  This method
     * must not be called if the group is started.
     * @param rule
     */
    public synchronized void addAutomaticRule(Rule rule)
    {
        // Rules may only change while stopped; callers must call stop before adding, or get an
        // IllegalStateException.
        if (started)
            throw new IllegalStateException();

        autoRules.add(rule);
    }


    /**
    * This adds a scheduled processing rule.  This method
    * must not be called if the group is started.
    *
    * The specified rule is only checked at the intervals specified in the
    * provided schedule.
    * @param schedule
    * @param rule
    */
   public synchronized void addScheduledRule(ScheduleNode schedule, final Rule rule)
   {
       if (started)
           throw new IllegalStateException();

       if (scheduler == null)
       {
           // auto-create a scheduler if one hasn't been set.
           scheduler = new SchedulerTimer();
       }

       TimerTask task = new TimerTask()
       {
           public void run()
           {
               try
               {
                   // Scheduled tasks are not cancelled by stop, so this check is what makes them
                   // do nothing while the group is stopped.
                   if (!started)
                       return; // if the group isn't started, no rules
                               // should be processed through the engines.

                   HashMap handleGroups;
                   synchronized (thiz)
                   {
                       // A shallow copy is taken under the group's lock so engines run without
                       // holding it and later satellite start or stop calls do not disturb the
                       // loops.
                       handleGroups = (HashMap)getSatelliteGroups().clone();
                   }

                     // Every engine evaluates the rule for every satellite id; for example 2
                     // engines and 3 satellites give 6 evaluateRule calls.
                     for (Iterator itEngines = handlers.iterator(); itEngines.hasNext();)
                     {
                         RuleExecutionEngine engine = (RuleExecutionEngine)itEngines.next();
                         for (Iterator itGroups = handleGroups.keySet().iterator(); itGroups.hasNext();)
                         {
                             RuleGroupId groupId = (RuleGroupId)itGroups.next();
                             engine.evaluateRule(groupId, rule, defaultFilterPolicy);
                         }
                     }

                     // Accumulation happens only after all engines succeed; a
                     // RuleProcessingException from any engine skips it for this run.
                     for (Iterator iter = handleGroups.values().iterator(); iter.hasNext();)
                     {
                         ((SatelliteRuleExecutionGroup)iter.next()).accumulateRule(rule);
                     }
                 }
                 catch (RuleProcessingException e)
                 {
                     logger.error(e);
                 }
                 catch (Throwable t)
                 {
                     logger.error("Exception in schedule rule thread in DefaultRuleExecutionGroup");
                     logger.error(t);
                 }
               }
           };

           scheduler.schedule(task, schedule, scheduledTasks);
    }


    /**
     * This clears all automatic and scheduled processing rules.  This method
     * must not be called if the group is started.
     */
    public synchronized void clearRules()
    {
        if (started)
            throw new IllegalStateException();

        autoRules.clear();

        // Cancelling prevents future runs; a run already in progress finishes.
        for (Iterator itTask = scheduledTasks.iterator(); itTask.hasNext();)
        {
            TimerTask task = (TimerTask)itTask.next();
            task.cancel();
        }
        scheduledTasks.clear();
    }


    /**
     * Creates a satellite group for the given group id.
     * @param groupId
     * @return RuleExecutionGroup
     */
    public synchronized RuleExecutionGroup createDefaultGroupForUser(RuleGroupId groupId)
    {
        // The new satellite takes part in evaluation only after its own start registers it with
        // this group.
        return new SatelliteRuleExecutionGroup(groupId, logger);
    }


    /**
     * Called from the periodic task; engines are processed one after another on the timer thread.
     */
    final void evaluateAutomaticRules()
    {
        if (!started)
            return;

        for (Iterator itHandlers = handlers.iterator(); itHandlers.hasNext();)
        {
            RuleExecutionEngine engine = (RuleExecutionEngine)itHandlers.next();
            evaluateAutomaticRules(engine);
        }
    }


    public void evaluateAutomaticRules(RuleExecutionEngine engine)
    {
        if (!started)
            return;

        HashMap satelliteGroups;
        Vector rules;
        synchronized(this)
        {
            // Satellites and rules are copied together under the lock so one pass sees a
            // consistent pair.
            satelliteGroups = (HashMap)getSatelliteGroups().clone();
            rules = (Vector)this.autoRules.clone();
        }

        // Each satellite claims the engine itself and skips the pass if that engine is already
        // evaluating it.
        if (!(engine instanceof NotifierSQLRuleEngine))
        {
            for (Iterator itGroups = satelliteGroups.values().iterator(); itGroups.hasNext();)
            {
                SatelliteRuleExecutionGroup group = (SatelliteRuleExecutionGroup)itGroups.next();
                group.evaluateAutomaticRules(engine);
            }
        }
        else
        {
            // if engine is a NotifierSQLRuleEngine let it handle all qualified groups at once.

            // to do this, we signal the satellite groups
            // that we've started evaluating rules.  if they refuse, we
            // remove them from the set passed to the engine since they are already
            // being handled.
            try
            {
                Object[] groups = satelliteGroups.values().toArray();
                for (int i = 0; i < groups.length; i++)
                {
                    // Removing through values() drops the entry from the copied map only;
                    // satellites that are stopped or already claimed by this engine are left out
                    // of the bulk call.
                    if (!((SatelliteRuleExecutionGroup)groups[i]).startEvaluatingAutomaticRules(engine))
                        satelliteGroups.values().remove(groups[i]);
                }
                // The finally block releases claims even if the engine throws, and it re-reads the
                // trimmed map so only claims taken above are released, never one held by another
                // pass.
                try
                {
                ((NotifierSQLRuleEngine)engine).evaluateRulesForMultipleGroups(satelliteGroups, rules, 2);
                }
                finally
                {
                // now tell the groups that we're done.
                groups = satelliteGroups.values().toArray();
                for (int i = 0; i < groups.length; i++)
                 ((SatelliteRuleExecutionGroup)groups[i]).endEvaluatingAutomaticRules(engine);
                }
            }
            catch (RuleProcessingException e)
            {
                // Errors are logged rather than rethrown, so the periodic task keeps running.
                logger.error(e);
            }
        }
    }


    /**
     * @param user
     */
    public synchronized void accumulateRulesFor(Object user)
    {
       // senseless call for default rules.
       throw new UnsupportedOperationException("Default user cannot accumulate rules");
    }


    /**
     * @param user
     * @return Vector
     */
    public synchronized Vector removeAccumulatedRulesFor(Object user)
    {
        // Only satellites keep accumulated rules; the default group refuses both accumulation
        // calls.
        throw new UnsupportedOperationException("Default user cannot accumulate rules");
    }


    public synchronized void start()
    {
        if (started)
            return;
        // With no automatic rules and a filter policy other than FILTER_NONE, no periodic task is
        // scheduled and start only sets started.
        if (autoRules.size() > 0 || this.defaultFilterPolicy==FILTER_NONE)
        {
            // A non-daemon Timer is created when none was supplied to the constructor.
            if (ruleEvalTimer == null)
                ruleEvalTimer = new Timer(false);

            // begin periodic rule processing.
            ruleEvalTimer.schedule(
                autoRuleTask = new TimerTask()
                {
                    public void run()
                    {
                        try
                        {
                            // Catching Throwable matters because an exception escaping a
                            // java.util.Timer task ends the timer thread and cancels every task on
                            // it.
                            evaluateAutomaticRules();
                        }
                        catch (Throwable t)
                        {
                            logger.error("Exception in automatic rules evaluation thread in DefaultRuleExecutionGroup");
                            logger.error(t);
                        }
                    }
                },
                autoRuleEvalPeriod,
                autoRuleEvalPeriod);
        }

        started = true;
    }


    public synchronized void stop()
    {
        // The periodic task is cancelled and start schedules a new one. Scheduled tasks keep
        // firing but return early while stopped.
        started = false;
        // The null check makes repeated stop calls harmless.
        if (autoRuleTask != null)
        {
            autoRuleTask.cancel();
            autoRuleTask = null;
        }
    }


    /**
     * @return Vector
     */
    Vector getAutoRules()
    {
        // Returns the live vector; callers such as the satellites copy it while holding this
        // group's lock.
        return autoRules;
    }


    /**
     * @return boolean
     */
    boolean isStarted()
    {
        // Not synchronized itself; satellites call it while holding this group's monitor so it is
        // read together with the rules.
        return started;
    }


    /**
     * @param groupId
     * @param satelliteGroup
     */
    synchronized void addSatelliteGroup(RuleGroupId groupId, SatelliteRuleExecutionGroup satelliteGroup)
    {
        getSatelliteGroups().put(groupId, satelliteGroup);
    }


    /**
     * @param groupId
     */
    synchronized void removeSatelliteGroup(RuleGroupId groupId)
    {
        getSatelliteGroups().remove(groupId);
    }


    final HashMap getSatelliteGroups()
    {
        // The map lives on ExecutionManager.mgr; code in this class locks the default group before
        // changing or copying it.
        return ExecutionManager.mgr.satelliteGroups;
    }



    /**
     * Per-user group that owns no rules: it evaluates the default group's automatic rules under
     * its own id and collects scheduled rules per user until they are removed.
     */
    static class SatelliteRuleExecutionGroup implements RuleExecutionGroup
    {
        private RuleGroupId groupId;
        private boolean started;
        /**
         * Maps each user object to a HashSet of rules delivered by accumulateRule.
         */
        private HashMap accumulatedRules = new HashMap();
        private Logger logger;
        /**
         * Engines currently evaluating this group; the check and the add happen inside one
         * synchronized block so only one caller can claim a given engine.
         */
        private Set autoEvaluatingEngines = Collections.synchronizedSet(new HashSet());

        public SatelliteRuleExecutionGroup(RuleGroupId groupId, Logger logger)
        {
            this.groupId = groupId;
            this.logger = logger;
        }


        public String getName()
        {
            return groupId.getName();
        }

        /**
 		 * @return int
		 */
        public int getDefaultFilterPolicy() {
        	// Satellites have no policy of their own and follow the default group's.
        	return getDefaultGroup().getDefaultFilterPolicy();
        }


        /**
         * @param rule
         */
        public void addAutomaticRule(Rule rule)
        {
            throw new UnsupportedOperationException("Attempt to modify default rules from user: " + groupId);
        }


        /**
         * @param schedule
         * @param rule
         */
        public void addScheduledRule(ScheduleNode schedule, Rule rule)
        {
            throw new UnsupportedOperationException("Attempt to modify default rules from user: " + groupId);
        }


        /**
         * There are no rules to clear; only the stopped precondition is enforced.
         */
        public void clearRules()
        {
            if (started)
                throw new IllegalStateException();
        }


        /**
         * This tells the group that this engine is beginning
         * the evaluation process.  If the group is not started or is already being
         * handled by this engine, false is returned.
         * @param engine
         * @return boolean
         */
        public boolean startEvaluatingAutomaticRules(RuleExecutionEngine engine)
        {
            if (!started)
                return false;
            // The contains and add run under the set's lock, so two passes for the same engine
            // cannot both get true.
            synchronized(autoEvaluatingEngines)
            {
                if (autoEvaluatingEngines.contains(engine))
                    return false;
                autoEvaluatingEngines.add(engine);
                return true;
            }
        }


        /**
         * This tells the group that processing for the specified engine is
         * complete.
         * @param engine
         */
        public void endEvaluatingAutomaticRules(RuleExecutionEngine engine)
        {
            autoEvaluatingEngines.remove(engine);
        }


        /**
         * @param engine
         */
        public void evaluateAutomaticRules(RuleExecutionEngine engine)
        {
            if (!started)
                return;

            // Same claim as startEvaluatingAutomaticRules, but a claimed engine makes this call
            // return silently.
            synchronized(autoEvaluatingEngines)
            {
                if (autoEvaluatingEngines.contains(engine))
                    return;
                autoEvaluatingEngines.add(engine);
            }
            try
            {
                Vector autoRules;
                int filterPolicy;
                // The default group's lock ties the started check, the rule copy and the policy
                // read to its own start and stop.
                synchronized(getDefaultGroup())
                {
                    if (!getDefaultGroup().isStarted())
                        return;
                    autoRules = (Vector)getDefaultGroup().getAutoRules().clone();
                    filterPolicy=getDefaultFilterPolicy();
                }

                try
                {
                    engine.evaluateRules(groupId, autoRules,filterPolicy);
                }
                catch (RuleProcessingException e)
                {
                    logger.error(e);
                }
            }
            finally
            {
                // Releases the claim on every exit, including the early return when the default
                // group is stopped.
                autoEvaluatingEngines.remove(engine);
            }
        }


        public synchronized void accumulateRulesFor(Object user)
        {
            // Registers an empty set; calling again for the same user replaces the set and
            // discards what it had collected.
            HashSet userRules = new HashSet();
            accumulatedRules.put(user, userRules);
        }


        public Vector removeAccumulatedRulesFor(Object user)
        {
            if (!started)
                return new Vector();

            Vector result = new Vector();
            synchronized(getDefaultGroup())
            {
                if (!getDefaultGroup().isStarted())
                    return new Vector();
                // The result lists all default automatic rules first, then the user's accumulated
                // rules; for example automatic [A, B] and accumulated {C} give [A, B, C].
                result.addAll(getDefaultGroup().getAutoRules());
            }

            synchronized(this)
            {
                // started is checked again under this group's lock because stop may have run since
                // the first check.
                if (!started)
                    return new Vector();

                HashSet userRules = (HashSet)accumulatedRules.get(user);
                if (userRules == null)
                    return new Vector();
                result.addAll(userRules);
                // Clearing drains the set while the user stays registered for later scheduled
                // rules.
                userRules.clear();
            }
            return result;
        }


        public synchronized void start()
        {
            // Registration puts this satellite into the default group's evaluation loops and
            // scheduled-rule accumulation.
            getDefaultGroup().addSatelliteGroup(groupId, this);
            this.started = true;
        }


        public synchronized void stop()
        {
            getDefaultGroup().removeSatelliteGroup(groupId);
            this.started = false;
        }


        /**
         * Only users registered through accumulateRulesFor receive the rule; being a set, a rule
         * firing repeatedly is held once.
         */
        synchronized void accumulateRule(Rule rule)
        {
           for (Iterator itRules = accumulatedRules.values().iterator(); itRules.hasNext();)
           {
               ((HashSet)itRules.next()).add(rule);
           }
        }


        private DefaultRuleExecutionGroup getDefaultGroup()
        {
            // Looked up on every call through ExecutionManager.mgr rather than stored.
            return ExecutionManager.mgr.defaultRuleExecutionGroup;
        }
    }
}
