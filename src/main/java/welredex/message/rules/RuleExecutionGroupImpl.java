/*
 * Holds one named group of rules and drives their evaluation across a list of rule engines.
 * Automatic rules are collected while stopped; after start, a repeating timer task hands a
 * snapshot of them to each engine every period. Each scheduled rule is wrapped in a task given to
 * the scheduler; when it fires, every engine evaluates it and it is added to every accumulation
 * set. Callers register an object with accumulateRulesFor and later drain, for that object, the
 * automatic rules plus the scheduled rules that have fired since. Rules may be added or cleared
 * only while stopped, and the timer and scheduled tasks check the started flag before doing any
 * work.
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

public class RuleExecutionGroupImpl implements RuleExecutionGroup, 
                                               MessageResources.Keys, 
                                               ServerConfigProperties {
    RuleGroupId groupId;
    Vector handlers;
    private Properties props;
    private Vector autoRules = new Vector();
    private Timer ruleEvalTimer;
    private TimerTask autoRuleEvalTask;
    private Scheduler scheduler;
    /**
     * Handed to the scheduler with every scheduled task; clearRules cancels each TimerTask found
     * here.
     */
    private HashSet scheduledTasks = new HashSet();
    boolean started;
    private boolean inUse;
    private long autoRuleEvalPeriod;
    Logger logger;
    int defaultFilterPolicy;
    /**
     * Maps each registered object to a HashSet of scheduled rules that fired since its last drain;
     * read and changed only under this object's monitor.
     */
    HashMap accumulatedRules = new HashMap();
    /**
     * Lets the anonymous scheduled task lock the group, since this inside the task is the task
     * itself.
     */
    RuleExecutionGroupImpl self = this;
    /**
     * Engines with an automatic evaluation in progress, so that a second call for the same engine
     * returns at once instead of overlapping.
     */
    private Set autoEvaluatingEngines = Collections.synchronizedSet(new HashSet());

    public RuleExecutionGroupImpl(RuleGroupId groupId, // group name
                                  Vector handlers,      // of RuleExecutionEngine
                                  Properties props,    // any timer stuff
                                  Timer ruleEvalTimer,
                                  Scheduler scheduler,
                                  Logger _logger,
                                  int defaultFilterPolicy)
        throws RuleProcessingException
    {
        this.groupId = groupId;
        this.handlers = handlers;
        this.props = props;
        this.ruleEvalTimer = ruleEvalTimer;
        this.scheduler = scheduler;
        this.logger = _logger;
        this.defaultFilterPolicy = defaultFilterPolicy;
        try {
            // The period is in milliseconds, as Timer.schedule takes it, so the default 60000
            // means one evaluation a minute.
            autoRuleEvalPeriod = Long.parseLong(props.getProperty("welredex.qa.server.autoRulesEvaluationPeriod", 
                                                                  "60000"));
        } catch (NumberFormatException e) {
            // A value that is not a plain long, such as "1m", fails construction, and the message
            // carries the raw property text.
            throw new RuleProcessingException(MessageResources.Keys.INVALID_PROPERTY_VALUE.toString(
                                                                                   "welredex.qa.server.autoRulesEvaluationPeriod", 
                                                                                   props.getProperty("welredex.qa.server.autoRulesEvaluationPeriod",
                                                                                                     "60000")),
                                              e);
        }
    }

    public String getName() {
        return groupId.getName();
    }

    public int getDefaultFilterPolicy() {
        return defaultFilterPolicy;
    }

    public synchronized void addAutomaticRule(Rule rule) {
        if (started)
            throw new IllegalStateException();
        autoRules.add(rule);
    }

    public synchronized void addScheduledRule(ScheduleNode sched, 
                                              final Rule rule) {
        if (started)
            throw new IllegalStateException();
        // A scheduler is created only when none was supplied to the constructor.
        if (scheduler == null)
            scheduler = new SchedulerTimer();
        TimerTask task = new TimerTask() {
                public void run() {
                    try {
                        // Tasks are not cancelled by stop, so a run after stop returns here
                        // without evaluating.
                        if (!started)
                            return;
                        Iterator it = handlers.iterator();
                        while (it.hasNext()) {
                            RuleExecutionEngine engine =
                                (RuleExecutionEngine)it.next();
                            engine.evaluateRule(groupId, rule, 
                                                defaultFilterPolicy);
                        }
                        // Locks the group because accumulateRulesFor and removeAccumulatedRulesFor
                        // change the same map under that monitor; a rule that fires twice before a
                        // drain appears once, since each set is a HashSet.
                        synchronized (self) {
                            Iterator ait = accumulatedRules.values().iterator();
                            while (ait.hasNext()) {
                                HashSet h = (HashSet)ait.next();
                                h.add(rule);
                            }
                        }
                    } catch (RuleProcessingException e) {
                        logger.error(e);
                    } catch (Throwable e) {
                        logger.error("Exception in schedule rule thread in RuleExecutionGroupImpl");
                        logger.error(e);
                    }
                }
            };
        scheduler.schedule(task, sched, scheduledTasks);
    }

    public synchronized void clearRules() {
        if (started)
            throw new IllegalStateException();
        autoRules.clear();
        // Cancelling every task keeps cleared scheduled rules from firing later.
        Iterator it = scheduledTasks.iterator();
        while (it.hasNext()) {
            TimerTask task = (TimerTask)it.next();
            task.cancel();
        }
        scheduledTasks.clear();
    }

    /**
     * Called by the timer task; each engine is evaluated in turn, and one engine's failure is
     * logged without stopping the others.
     */
    final void evaluateAutomaticRules() {
        if (!started)
            return;
        Iterator it = handlers.iterator();
        while (it.hasNext()) {
            RuleExecutionEngine engine = (RuleExecutionEngine)it.next();
            try {
                evaluateAutomaticRules(engine);
            } catch (RuleProcessingException e) {
                logger.error(e);
            }
        }
    }

    public void evaluateAutomaticRules(RuleExecutionEngine engine) 
        throws RuleProcessingException
    {
        if (!started)
                return;

        // skip engines whose automatic rules are already being evaluated
        synchronized (autoEvaluatingEngines) {
            // The check and the add sit in one block on the set so two threads cannot both pass
            // for the same engine.
            if (autoEvaluatingEngines.contains(engine))
                return;
            autoEvaluatingEngines.add(engine);
        }
        Vector vector;
        synchronized (this) {
            // The engine works on a copy, so the group lock is not held during evaluation and rule
            // changes cannot disturb it.
            vector = (Vector)autoRules.clone();
        }
        try {
            engine.evaluateRules(groupId, vector, 
                                 defaultFilterPolicy);
        } finally {
            // Removal in finally lets the engine be evaluated again on the next period even after
            // a failure.
            autoEvaluatingEngines.remove(engine);
        }
    }

    /**
     * Registering an object again replaces its set with an empty one, dropping any rules still
     * pending for it.
     */
    public synchronized void accumulateRulesFor(Object obj) {
        HashSet h = new HashSet();
        accumulatedRules.put(obj, h);
    }

    public synchronized Vector removeAccumulatedRulesFor(Object obj) 
    {
        // Returns an empty Vector when stopped or when the object was never registered.
        if (!started)
            return new Vector();
        Vector rc = new Vector();
        HashSet h = (HashSet)accumulatedRules.get(obj);
        if (h == null)
            return new Vector();
        // Automatic rules come first, then the fired scheduled rules; clearing the set means each
        // firing is returned once, e.g. auto rules [A, B] and fired {C} give [A, B, C], then [A,
        // B] on the next call.
        rc.addAll(autoRules);
        rc.addAll(h);
        h.clear();
        return rc;
    }

    public synchronized void start() {
        if (started)
            return;
        // Engines are started before the evaluation timer is scheduled.
        Iterator it = handlers.iterator();
        while (it.hasNext()) {
            RuleExecutionEngine engine = (RuleExecutionEngine)it.next();
            engine.start();
        }
        // The repeating task runs only when there are automatic rules or the default filter policy
        // is FILTER_NONE.
        if (autoRules.size() > 0 || 
            defaultFilterPolicy == FILTER_NONE) {
            if (ruleEvalTimer == null)
                ruleEvalTimer = new Timer(false);
            // The first run waits one full period, then repeats each period; with the default
            // 60000 the first evaluation comes a minute after start.
            ruleEvalTimer.schedule(autoRuleEvalTask = new TimerTask() {
                    public void run() {
                        try {
                            evaluateAutomaticRules();
                        } catch (Throwable e) {
                            logger.error("Exception in automatic rules evaluation thread in RuleExecutionGroupImpl");
                            logger.error(e);
                        }
                    }
                }, autoRuleEvalPeriod, autoRuleEvalPeriod);
        }
        started = true;
    }

    /**
     * The automatic rule task is cancelled and is scheduled again by start. The scheduled tasks
     * are not cancelled; their runs return early while started is false.
     */
    public synchronized void stop() {
        // Cleared first so any task already running sees the group as stopped before the engines
        // stop.
        started = false;
        if (autoRuleEvalTask != null) {
            autoRuleEvalTask.cancel();
            autoRuleEvalTask = null;
        }
        Iterator it = handlers.iterator();
        while (it.hasNext()) {
            RuleExecutionEngine engine = (RuleExecutionEngine)it.next();
            engine.stop();
        }
    }
}
