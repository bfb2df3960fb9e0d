package welredex.message.rules;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.common.util.WorkQueue;
import welredex.message.MessageResources;
import welredex.message.connector.Connector;
import welredex.message.connector.ConnectorRepository;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.message.server.ServerConfigProperties;
import welredex.message.server.UserRepositoryBean;
import welredex.ml.notifier.Manager;
import welredex.ml.notifier.Notifier;
import welredex.objrepos.ObjectRepositoryException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.sql.DataSource;

/**
 * Builds every rule execution group from the supplied rules, the repository and the delete rule
 * defaults. Timers then drive the groups, and so does a notification worker queue unless
 * notifications are disabled.
 */
public class ExecutionManager implements MessageResources.Keys, ServerConfigProperties {

  public static final String STATUS_STAGING = "statusStaging";
  public static final String MSG_STAGING = "msgStaging";
  public static final String MSG_SYNC = "msgSync";

  public Properties props = null;
  public Logger logger = null;
  int logLevel;

  private String deleteClient;
  private String defaultRulesClient;

  public NotifierSQLRuleEngine notifierEngine;

  public HashMap ruleExecutionGroups = new HashMap();
  DefaultRuleExecutionGroup defaultRuleExecutionGroup;
  HashMap satelliteGroups  = new HashMap();

  private boolean hasProcessedRules;

  private Scheduler scheduler;
  private ConditionParser conditionParser;
  private ScheduleParser schedParser;
  private long lookForNewUsersPeriod;

  private Timer ruleEvalTimer;
  private Timer statsLogTimer;
  private ExecutionEnvironment env;
  private DataSource datasource;
  private boolean shutdown;

  // When set, the notifier rule engine is not created and the QAnyNotifier_client is shut down
  private boolean disableNotifications;

  /**
   * Set only at the end of a constructor that got through rule setup, after all groups are
   * started. A later manager overwrites it.
   */
  public static ExecutionManager mgr;
  private NotificationQueue notificationQueue;
  private Vector userEngines;
  private Vector deleteEngines;

  public ConnectorRepository connectors;

  public ExecutionManager(ExecutionEnvironment env, Properties props, DataSource datasource, Logger logger,
                          Reader rulesSource, ConnectorRepository connectors)
          throws RuleProcessingException, IOException, ObjectRepositoryException {
    this.props = props;
    this.logger = logger;
    this.env = env;
    this.datasource = datasource;
    this.connectors = connectors;
    shutdown = false;
    notifierEngine = null;
    notificationQueue = null;

    // Read the delete rules client
    deleteClient = props.getProperty("welredex.qa.server.deleteRulesClient", "welredex.server.deleteRules");
    defaultRulesClient = props.getProperty("welredex.qa.server.defaultRulesClient", "welredex.server.defaultRules");
    disableNotifications = props.getProperty("welredex.qa.server.disableNotifications", "false").equals("true");

    // Read the logging details
    try {
      // A non-numeric log level fails construction instead of falling back to the default of 2.
      logLevel = Integer.parseInt(props.getProperty("welredex.qa.server.logLevel", "2"));
    } catch(NumberFormatException nfe) {
      throw new RuleProcessingException(nfe);
    }

    // determine how often to look for new users
    try {
      // This is also the period of the JVM statistics task. java.util.Timer rejects a period of
      // zero or less, so the value must be positive.
      lookForNewUsersPeriod = Long.parseLong(props.getProperty(
              "welredex.qa.server.autoRulesEvaluationPeriod", "60000"));
    } catch(NumberFormatException nfe) {
      throw new RuleProcessingException(MessageResources.Keys.INVALID_PROPERTY_VALUE.toString(
              "welredex.qa.server.autoRulesEvaluationPeriod",
              props.getProperty("welredex.qa.server.autoRulesEvaluationPeriod", "60000")), nfe);
    }

    // Create the scheduler part of the rules engine
    String schedDateFormat = props.getProperty("welredex.qa.server.scheduleDateFormat", "yyyy-MM-dd");
    String schedTimeFormat = props.getProperty("welredex.qa.server.scheduleTimeFormat", "HH:mm:ss");
    schedParser = new ScheduleParser(schedDateFormat, schedTimeFormat);
    conditionParser = new ConditionParser();
    scheduler = new SchedulerTimer();

    // The periodic task timers themselves, and the userEngines vector
    ruleEvalTimer = new Timer(true);
    statsLogTimer = new Timer(true);
    userEngines = new Vector();

    // Create the notifier rule engine
    if (disableNotifications) {
      // Notifications are disabled, so we shutdown the QAnyNotifier_client
      Notifier qaAnyNotifier = Manager.getDefaultInstance().getNotifier("QAnyNotifier_client");
      if (qaAnyNotifier != null)
        qaAnyNotifier.shutdown();
    } else {
      // With notifications enabled, the notifier engine is the first user engine and the queue
      // exists. With them disabled, notifierEngine and notificationQueue stay null, so every use
      // must check disableNotifications.
      notifierEngine = new NotifierSQLRuleEngine(props, datasource, logger, connectors);
      userEngines.add(notifierEngine);
      notificationQueue = new NotificationQueue(this);
    }

    // Create the delete rule engine
    DeleteRuleEngine deleteRuleEngine = new DeleteRuleEngine(props, datasource, logger);
    // Delete groups run only on this list, so their rules never reach the notifier engine.
    deleteEngines = new Vector();
    deleteEngines.add(deleteRuleEngine);

    // Order matters here. The repository is read after the supplied source, so a repository
    // section for the same client is put into the map last. The delete group is built only if
    // neither source produced one. The default group must exist before startAllRules runs and
    // before getRuleGroupId is ever called.
    processRules(rulesSource);                // process rules from the given source
    processRulesFromRepository();             // process rules stored in the repository
    try {
      initDeleteRulesEngine();
    } catch(INIParserException ipe) {
      throw new RuleProcessingException(ipe);
    }
    // Runs only when no section named the default client.
    if (defaultRuleExecutionGroup == null)
      createDefaultDefaultRulesClient();
    startAllRules();

    mgr = this;

    // Add a repeating task that will look for new users and create the corresponding execution groups
    final UserRepositoryBean bean = new UserRepositoryBean();
    bean.initialize(datasource, props);
    // Each run creates and starts a default group for any user not yet in the map. Throwable is
    // caught because an exception escaping a TimerTask ends the Timer thread. Later scheduling on
    // ruleEvalTimer, which the rule groups share, would then fail.
    ruleEvalTimer.schedule(
      new TimerTask() {
        public void run() {
          try {
            Iterator itr = bean.iterator();
            while (itr.hasNext()) {
              String user = (String)itr.next();
              getRuleGroupId(user);
            }
          } catch(RuleProcessingException rpe) {
            logger.error(rpe);
          } catch(ObjectRepositoryException ore) {
            logger.error(ore);
          } catch(Throwable e) {
            logger.error("Exception in detect new users thread");
            logger.error(e);
          }
        }
      },
      lookForNewUsersPeriod, lookForNewUsersPeriod);

    // Add a repeating task that will output the JVM stats to the log file
    statsLogTimer.schedule(
      new TimerTask() {
        public void run() {
          try {
            // Memory figures are logged only at level 4 or higher, though the task still runs at
            // lower levels.
            if (logLevel >= 4) {
              Runtime rt = Runtime.getRuntime();
              logger.debug("JVM free memory   : " + rt.freeMemory());
              logger.debug("JVM total memory  : " + rt.totalMemory());
              logger.debug("JVM maximum memory: " + rt.maxMemory());
            }
          } catch(Throwable e) {
            logger.error("Exception in JVM memory logging thread");
            logger.error(e);
          }
        }
      },
        lookForNewUsersPeriod, lookForNewUsersPeriod);
  }

  /**
   * Each Iterator is consumed later on the worker thread, so the caller must not advance or reuse
   * it.
   */
  public void triggerNotificationCheck(Iterator clients) {
    if (disableNotifications)
      return;
    notificationQueue.enqueue(clients);
  }

  /**
   * Queued notification work is stopped before the groups and timers. The cast holds because the
   * constructor always creates a SchedulerTimer.
   */
  public void shutdown() {
    shutdown = true;
    if (!disableNotifications)
      notificationQueue.stop();
    stopAllRules();
    ruleEvalTimer.cancel();
    statsLogTimer.cancel();
    ((SchedulerTimer)scheduler).cancel();
  }

  /**
   * True once any section or key was parsed from any source, even if a later line failed.
   */
  public boolean hasAnyRules() {
    return hasProcessedRules;
  }

  private void startAllRules() {
    Iterator itr = ruleExecutionGroups.values().iterator();
    while (itr.hasNext())
      ((RuleExecutionGroup)itr.next()).start();
  }

  private void stopAllRules() {
    Iterator itr = ruleExecutionGroups.values().iterator();
    while (itr.hasNext())
      ((RuleExecutionGroup)itr.next()).stop();
  }

  /**
   * Gets any rules stored in the repository for the client specified and
   * processes them. If the client has no rules, a default rule group is
   * created for it.
   * @param client   The client for which to get the rules.
   * @throws IOException
   * @throws RuleProcessingException
   * @throws ObjectRepositoryException
   */
  public void processRulesFromRepository(String client)
          throws IOException, RuleProcessingException, ObjectRepositoryException {

    // The delete client reads its own property and falls back to generated rules. Other clients
    // read the general rules property and may end with null.
    String rules = null;
    PropertyRepository propRep = new MessageEnvironment(env).getPropertyRepository();
    if (client.equals(deleteClient)) {
      PropertyBean property = propRep.getByName(client, "welredex.qa.server.deleteRules");
      if (property == null) {
        rules = getDefaultDeleteRules();
      } else {
        rules = property.getValue();
      }
    } else {
      PropertyBean property = propRep.getByName(client, "welredex.qa.server.rules");
      if (property != null)
        rules = property.getValue();
    }

    // With no rules, the default client gets a fresh default group, and any other client has its
    // group replaced by a started copy of the default group. The latter needs
    // defaultRuleExecutionGroup, which the constructor always sets.
    if (rules == null) {
      if (client.equalsIgnoreCase(defaultRulesClient)) {
        createDefaultDefaultRulesClient();
        defaultRuleExecutionGroup.start();
      } else {
        UserRuleGroupId ruleGroupId = new UserRuleGroupId(client);
        ruleExecutionGroups.remove(ruleGroupId);
        RuleExecutionGroup ruleGroup = defaultRuleExecutionGroup.createDefaultGroupForUser(ruleGroupId);
        ruleGroup.accumulateRulesFor(MSG_STAGING);
        ruleGroup.accumulateRulesFor(MSG_SYNC);
        ruleGroup.accumulateRulesFor(STATUS_STAGING);
        ruleExecutionGroups.put(ruleGroupId, ruleGroup);
        ruleGroup.start();
      }
    } else {
      // The client name becomes the INI section header, so the parser assigns the rules to that
      // client's group. For example, client1 with "auto = x" gives "[client1]\nauto = x".
      StringBuffer buf = new StringBuffer().append("[").append(client).append("]\n").append(rules);
      StringReader reader = new StringReader(buf.toString());
      processRules(reader);
    }
  }

  /**
   * Gets all the rules stored in the repository under "welredex.qa.server.rules",
   * with the rules in INI format associated with each client.
   * @throws IOException
   * @throws RuleProcessingException
   * @throws ObjectRepositoryException
   */
  private void processRulesFromRepository()
          throws IOException, RuleProcessingException, ObjectRepositoryException {

    MessageEnvironment me = new MessageEnvironment(env);
    PropertyRepository propRep = me.getPropertyRepository();

    // Each bean holds one client's rule text. A null array means there are no stored rules, and
    // beans missing a client or text are skipped.
    PropertyBean[] rules = propRep.getByValue("welredex.qa.server.rules");

    if (rules == null)
      return;

    for (int i = 0; i < rules.length; i++) {
      String client = rules[i].getClient();
      String ruleText = rules[i].getValue();
      if (client == null || ruleText == null)
        continue;

      StringBuffer buf = new StringBuffer().append("[").append(client).append("]\n").append(ruleText);

      StringReader reader = new StringReader(buf.toString());
      processRules(reader);
    }
  }

  private void processRules(Reader rulesSource) throws IOException, RuleProcessingException {
    /**
     * Process the rules specified in the input stream. The expected format is
     * INI. Every section names a rule group, and every key/value pair is a
     * schedule and the condition of a rule in that group.
     */
    INIParser parser = new INIParser();
    // A new listener is made per parse, so the current group does not carry over from one source
    // to the next. Keys seen before the first section leave groupId null and are ignored by
    // processRule.
    parser.setINIParserListener(new INIParserListener() {
      private RuleGroupId groupId = null;

      public void newSection(String section) throws INIParserException {
        hasProcessedRules = true;
        try {
          groupId = newRuleExecutionGroup(section);
        } catch (INIParserException ipe) {
          throw ipe;
        }
      }

      public void keyValue(String key, String value) throws INIParserException {
        hasProcessedRules = true;
        try {
          processRule(groupId, key, value);
        } catch (RuleProcessingException rpe) {
          throw new INIParserException(rpe);
        }
      }
    });

    try {
      parser.parse(rulesSource);
    } catch (INIParserException ipe) {
      throw new RuleProcessingException(ipe);
    }
  }

  private RuleGroupId newRuleExecutionGroup(String groupName) throws INIParserException {

    // "system:delete" is an alias for the delete client. Names are matched ignoring case, but the
    // group id keeps the name as written.
    if (groupName.equalsIgnoreCase("system:delete"))
      groupName = deleteClient;

    try {
      UserRuleGroupId groupId = new UserRuleGroupId(groupName);
      RuleExecutionGroup ruleGroup = null;

      if (groupName.equalsIgnoreCase(deleteClient)) {
        // The delete group gets only the delete engines.
        ruleGroup = new RuleExecutionGroupImpl(
                groupId, deleteEngines, props, ruleEvalTimer, scheduler, logger, RuleExecutionGroup.FILTER_ALL);
      } else if (groupName.equalsIgnoreCase(defaultRulesClient)) {
        // Kept in the field so getRuleGroupId can derive per-user groups from it. Unlike user
        // groups, it accumulates nothing here.
        defaultRuleExecutionGroup = new DefaultRuleExecutionGroup(groupId, userEngines, props,
                ruleEvalTimer, scheduler, logger, RuleExecutionGroup.FILTER_ALL);
        ruleGroup = defaultRuleExecutionGroup;
      } else {
        ruleGroup = new RuleExecutionGroupImpl(
                groupId, userEngines, props, ruleEvalTimer, scheduler, logger, RuleExecutionGroup.FILTER_ALL);
        ruleGroup.accumulateRulesFor(MSG_SYNC);
        ruleGroup.accumulateRulesFor(MSG_STAGING);
        ruleGroup.accumulateRulesFor(STATUS_STAGING);
      }

      // A group already stored under an equal id is replaced, not merged.
      ruleExecutionGroups.put(groupId, ruleGroup);
      return groupId;
    } catch (RuleProcessingException rpe) {
      throw new INIParserException(rpe);
    }
  }

  /**
   * Adds the rule to the specified rule group. If there is no rule group,
   * the rule is ignored.
   * @param groupId       The id of the rule group to which to add the rule.
   * @param schedule      The schedule of the rule. If it parses to a real
   * schedule, the rule is added as a scheduled rule. If it parses to null or
   * "always", the rule is added as an automatic rule. If it parses to "never",
   * the rule is ignored.
   * @param condition     The rule.
   */
  private void processRule(RuleGroupId groupId, String schedule, String condition) throws RuleProcessingException {

    // Null only for keys that precede any section header.
    if (groupId == null)
      return;

    RuleExecutionGroup ruleGroup = (RuleExecutionGroup)ruleExecutionGroups.get(groupId);
    // newSection always stores the group before returning its id, so a miss here breaks that rule.
    if (ruleGroup == null)
      throw new IllegalStateException();

    try {
      /**
       * Parse the schedule and condition. An invalid schedule or condition
       * throws an exception and the rule is not added.
       */
      ScheduleNode schedNode = schedParser.parseSchedule(schedule);
      // Both parts are parsed before the schedule is inspected, so a bad condition rejects even a
      // rule scheduled as never.
      ExpressionNode condNode = conditionParser.parseCondition(condition);

      if (schedNode instanceof ScheduleNode.Never) {
        // The rule should never run implying that it should be inactive and thus ignored
      } else if (schedNode == null || schedNode instanceof ScheduleNode.Always) {
        // The rule will be run always
        MessagePropertySQLRule rule = new MessagePropertySQLRule();
        rule.source = condNode;
        ruleGroup.addAutomaticRule(rule);
      } else {
        // The rule will be checked according to the schedule
        MessagePropertySQLRule rule = new MessagePropertySQLRule();
        rule.source = condNode;
        ruleGroup.addScheduledRule(schedNode, rule);
      }
    } catch (Parser.ParserException pe) {
      throw new RuleProcessingException(pe);
    }
  }

  /**
   * Gets the RuleGroupId for the specified client. If no such rule group
   * exists, a new default one for the client is created.
   * @param client  The client for which to get the RuleGroupId.
   * @return the RuleGroupId for the specified client.
   */
  public synchronized UserRuleGroupId getRuleGroupId(String client) throws RuleProcessingException {
    // Called from the new-user timer and the notification worker as well as by other callers. An
    // unknown client gets a started copy of the default group, which requires
    // defaultRuleExecutionGroup to be set.
    UserRuleGroupId id = new UserRuleGroupId(client);
    RuleExecutionGroup ruleGroup = (RuleExecutionGroup)ruleExecutionGroups.get(id);
    if (ruleGroup == null) {
      ruleGroup = defaultRuleExecutionGroup.createDefaultGroupForUser(id);
      ruleGroup.accumulateRulesFor(MSG_STAGING);
      ruleGroup.accumulateRulesFor(MSG_SYNC);
      ruleGroup.accumulateRulesFor(STATUS_STAGING);
      ruleExecutionGroups.put(id, ruleGroup);
      ruleGroup.start();
    }
    return id;
  }

  /**
   * Initializes the Delete Rules Engine, taking its rules from the repository,
   * the server properties or the default delete rules.
   */
  private void initDeleteRulesEngine()
          throws ObjectRepositoryException, IOException,
          INIParserException, RuleProcessingException {

    // Precedence runs as follows. A delete section from the rules source or the repository wins,
    // then the repository deleteRules property, then the server property, then generated rules.
    String rules = null;

    UserRuleGroupId groupId = new UserRuleGroupId(deleteClient);
    RuleExecutionGroup ruleGroup = (RuleExecutionGroup)ruleExecutionGroups.get(groupId);

    if (ruleGroup != null) {    // delete rules already exist, just start them
      ruleGroup.start();
      return;
    }

    PropertyRepository propRep = new MessageEnvironment(env).getPropertyRepository();
    PropertyBean delProperty = propRep.getByName(deleteClient, "welredex.qa.server.deleteRules");
    if (delProperty != null) {
      rules = delProperty.getValue();
    } else {
      // Get the delete rules from the server properties
      rules = props.getProperty("welredex.qa.server.deleteRules");
      if (rules == null) {
        // Get the originator based rules if no additional delete rules are specified
        rules = getDefaultDeleteRules();
      }
    }
    // Wrapped as a section named after the delete client, so newRuleExecutionGroup builds the
    // delete group that the following line starts.
    StringBuffer buf = new StringBuffer().append("[").append(deleteClient).append("]\n").append(rules);
    StringReader reader = new StringReader(buf.toString());
    processRules(reader);
    ((RuleExecutionGroup)ruleExecutionGroups.get(groupId)).start();
  }

  private String getDefaultDeleteRules() throws ObjectRepositoryException {
    // With connector addresses a1 and a2 this gives "auto = ias_Status > 20 and (ias_Uploaded = 1
    // or ias_Originator in ('a1','a2'))". With no connectors the in-list is left out.
    StringBuffer buff = new StringBuffer("auto = ias_Status > 20 and (ias_Uploaded = 1");
    String originator;
    Connector[] connectorArr = connectors.getAll();
    if (connectorArr.length > 0) {
      buff.append(" or ias_Originator in (");
      originator = connectorArr[0].getAddress();
      buff.append('\'');
      buff.append(originator);
      buff.append('\'');
      for (int cnn = 1; cnn < connectorArr.length; cnn++) {
        originator = connectorArr[cnn].getAddress();
        buff.append(',');
        buff.append('\'');
        buff.append(originator);
        buff.append('\'');
      }
      buff.append(")");
    }
    // Closes the parenthesis opened in the first string, so it is needed even with no connectors.
    buff.append(")");
    return buff.toString();
  }

  /**
   * Replaces both the field and the map entry without starting the group. Callers start it, and
   * the constructor does so through startAllRules.
   */
  private void createDefaultDefaultRulesClient() throws RuleProcessingException {
    // Create a DefaultRuleExecutionGroup for default processing significantly different than generic execution groups
    UserRuleGroupId defaultRuleGroupId = new UserRuleGroupId(defaultRulesClient);
    defaultRuleExecutionGroup = new DefaultRuleExecutionGroup(defaultRuleGroupId, userEngines, props,
            ruleEvalTimer, scheduler, logger, RuleExecutionGroup.FILTER_NONE);
    ruleExecutionGroups.put(defaultRuleGroupId, defaultRuleExecutionGroup);
  }

  /**
   * Created only when notifications are enabled, so notifierEngine is non-null here.
   */
  private static class NotificationQueue extends WorkQueue {
    private final ExecutionManager manager;

    public NotificationQueue(ExecutionManager manager) {
      super("QAnywhere Notifier");
      this.manager = manager;
    }

    protected void processItem(Object obj) throws InterruptedException {
      Iterator clients = (Iterator)obj;

      try {
        /**
         * Disable the notifier while the automatic rules are evaluated; it is
         * re-enabled and notification is initiated once they are done.
         */
        manager.notifierEngine.setDisableNotifier(true);
        while (clients.hasNext()) {
          String client = (String)clients.next();
          // An unknown client gets a default group created and started before its automatic rules
          // are evaluated.
          UserRuleGroupId groupId = manager.getRuleGroupId(client);
          RuleExecutionGroup ruleGroup = (RuleExecutionGroup)manager.ruleExecutionGroups.get(groupId);
          ruleGroup.evaluateAutomaticRules(manager.notifierEngine);
        }
      } catch (RuleProcessingException rpe) {
        manager.logger.error(rpe);
      } catch (Throwable e) {
        manager.logger.error("Exception in NotificationQueue worker thread");
        manager.logger.error(e);
      } finally {
        // Runs even after an error, so the notifier is never left disabled and notification is
        // still initiated.
        manager.notifierEngine.setDisableNotifier(false);
        manager.notifierEngine.initiateNotification();
      }
    }
  }
}
