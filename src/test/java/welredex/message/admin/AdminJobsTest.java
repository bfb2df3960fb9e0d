/*
 * Drives the admin screens against one server that is started for the whole class. Setup connects
 * a store with a tree model and a container that records every object the window would show. Each
 * test finds nodes by label, takes their views and calls the methods the menus call. Results are
 * read back from the property repository of the store's message environment. Steps the server
 * carries out later are polled with await until a condition holds. The tests share the server, the
 * store and the shown list, so each works on its own client names.
 */
package welredex.message.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.message.server.ServerFixture.await;

import java.awt.Component;
import java.awt.Container;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import welredex.common.Logger;
import welredex.message.msg.TextMessageMA;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.rules.ExecutionManager;
import welredex.message.rules.UserRuleGroupId;
import welredex.message.server.ServerFixture;
import welredex.ml.host.HostContext;

/**
 * The connector, group, client and server screens against a running server, joined as the main
 * window joins them: each view comes from its tree node, each action is what its menu entry calls.
 */
class AdminJobsTest {
  private static HostContext host;
  private static StoreNode store;
  private static MessageEnvironment menv;
  /**
   * Every object passed to setObject, in order. The last entry is what the window would show now.
   */
  private static final List<Object> shown = new ArrayList<>();

  @BeforeAll
  static void startServerAndConnect() throws Exception {
    Properties props = ServerFixture.settings("adminJobs");
    host = ServerFixture.start(props);
    // Only shown objects are recorded. Actions are ignored because the tests call the action
    // methods directly.
    ObjectContainer container = new ObjectContainer() {
        public void setObject(Object obj) {
          shown.add(obj);
        }

        public void setActions(ActionsAssociation a) {
        }
      };
    DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
    // The server flag is true, so the store gets the Connectors, Groups and Clients branches that
    // the tests reach by index 0, 1 and 2.
    store = AdminFrame.connect(props, true, container, model, (DefaultMutableTreeNode) model.getRoot(),
      Logger.logger("QA"));
    menv = store.genv.getMessageEnvironment();
  }

  @AfterAll
  static void stopServer() {
    ServerFixture.stop(host);
  }

  /**
   * Returns the first child whose label equals the text, or null when none does. The tests rely on
   * the null to confirm that a node is gone.
   */
  private static TreeNode child(TreeNode branch, String label) {
    for (int i = 0; i < branch.getChildCount(); i++) {
      if (branch.getChildAt(i).toString().equals(label)) {
        return branch.getChildAt(i);
      }
    }
    return null;
  }

  /** The view the main window shows for a node. */
  private static Component view(TreeNode node) {
    // A ComponentHolder node gives its view through getComponent. Any other node must be a
    // DefaultMutableTreeNode whose user object is the view.
    return node instanceof ComponentHolder ? ((ComponentHolder) node).getComponent()
      : (Component) ((DefaultMutableTreeNode) node).getUserObject();
  }

  private static Component tab(JTabbedPane pane, String title) {
    // For a missing title, indexOfTab gives -1 and getComponentAt then throws, so a renamed tab
    // fails the test at once.
    return pane.getComponentAt(pane.indexOfTab(title));
  }

  /**
   * Searches depth first in component order. It does not look inside a component that already
   * matches the type.
   */
  private static <T> List<T> find(Container c, Class<T> type, List<T> found) {
    for (Component x : c.getComponents()) {
      if (type.isInstance(x)) {
        found.add(type.cast(x));
      } else if (x instanceof Container) {
        find((Container) x, type, found);
      }
    }
    return found;
  }

  private static String shownState(ConnectorUI ui) {
    // The first text field of the Summary tab shows the connector state, for example Running or
    // Not running.
    return find((Container) tab(ui, "Summary"), JTextField.class, new ArrayList<>()).get(0).getText();
  }

  /** Chooses Custom Rules, types the rules and presses Save. */
  private static void saveRules(RulesUI rules, String text) {
    for (AbstractButton b : find(rules, AbstractButton.class, new ArrayList<>())) {
      if (b.getText().equals("Custom Rules")) {
        b.doClick();
      }
    }
    // The rules go into the first text area of the screen.
    find(rules, JTextArea.class, new ArrayList<>()).get(0).setText(text);
    // The first button in component order is pressed as Save.
    find(rules, AbstractButton.class, new ArrayList<>()).get(0).doClick();
  }

  private static String value(String client, String name) throws Exception {
    PropertyBean bean = menv.getPropertyRepository().getByName(client, name);
    // A property that is not stored reads as null, which is how deletions are confirmed.
    return bean == null ? null : bean.getValue();
  }

  /** Waits until the server has carried out every request sent to it. */
  private static void awaitRequestsDone() throws Exception {
    await(() -> {
        try (Connection c = host.makeConnection(); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("select count(*) from ml_qa_messages where address like '%system' and status < 60")) {
          rs.next();
          return rs.getInt(1) == 0;
        }
      });
  }

  private static Object ruleGroup(String client) {
    // Reads the live group straight from the map. UserRuleGroupId compares by name, so a new id
    // finds the stored entry.
    return ExecutionManager.mgr.ruleExecutionGroups.get(new UserRuleGroupId(client));
  }

  @Test
  void connectorIsRunFromItsScreenRenamedMovedAndDeleted() throws Exception {
    ConnectorsNode connectors = (ConnectorsNode) store.getChildAt(0);
    Properties wizard = new Properties(); // what the JMS pages of Create Connector collect
    wizard.setProperty("welredex.connector.id", "JMS A");
    wizard.setProperty("welredex.connector.address", "jmsA");
    wizard.setProperty("xjms.jndi.factory", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
    // An in-VM broker that keeps nothing on disk, so no separate broker has to run.
    wizard.setProperty("xjms.jndi.url", "vm://adminJobs?broker.persistent=false");
    wizard.setProperty("xjms.queueFactory", "QueueConnectionFactory");
    wizard.setProperty("xjms.receiveDestination", "dynamicQueues/adminJobsIn");
    wizard.setProperty("welredex.connector.nativeConnection", "welredex.message.connector.jms.NativeConnectionJMS");
    // The connector is stored under address jmsA, and its node is labelled with the connector id,
    // JMS A.
    connectors.addConnector("jmsA", wizard);
    TreeNode node = child(connectors, "JMS A");
    ConnectorUI ui = (ConnectorUI) view(node);

    ui.startConnector();
    assertEquals("Running", shownState(ui));
    ui.stopConnector();
    assertEquals("Not running", shownState(ui));
    ui.restartConnector(); // close and open in one request
    assertEquals("Running", shownState(ui));

    ConnectorUI.getStartupTypeCombo(menv, "jmsA").setSelectedItem("Manual");
    // Choosing Manual in the combo is stored at once as the startup type, with the value 2.
    assertEquals("2", value("jmsA", "welredex.connector.startupType"));
    ui.renameConnector("JMS B");
    assertEquals("JMS B", node.toString());
    ui.changeConnectorAddress("jmsB");
    // The address change moves the client's properties from jmsA to jmsB, so the old key reads
    // null.
    assertEquals("JMS B", value("jmsB", "welredex.connector.id"));
    assertNull(value("jmsA", "welredex.connector.id"));
    ui.deleteClient();
    assertNull(child(connectors, "JMS B"));
    assertNull(value("jmsB", "welredex.connector.address"));
  }

  @Test
  void groupIsOpenedOnTheServerAndItsMembersOpenedAndDeleted() throws Exception {
    GroupsNode groups = (GroupsNode) store.getChildAt(1);
    groups.addGroup("crew");
    // The group is opened by the server after addGroup returns, so the test waits for the state
    // property to read 1.
    await(() -> "1".equals(value("crew", "welredex.connector.state")));
    GroupUI ui = (GroupUI) view(child(groups, "crew"));
    GroupUI.MembersTableUI members = (GroupUI.MembersTableUI) tab(ui, "Members");
    // The member is stored directly and shows in row 0 of the Members table, which the edit below
    // relies on.
    menv.getPropertyRepository().set("crew", "welredex.qa.member.bob\\inbox", "Y"); // as New... stores it

    // A member's link opens that client's view.
    members.table.editCellAt(0, 0);
    // An empty task run with invokeAndWait returns only after the events already queued on the
    // Swing thread, such as the link opening, have run.
    SwingUtilities.invokeAndWait(() -> { });
    // The last shown object is the client bob, without the inbox part of the address.
    assertEquals("bob", shown.get(shown.size() - 1).toString());

    members.table.setRowSelectionInterval(0, 0);
    members.deleteElements();
    assertEquals(0, members.tableModel.getRowCount());
    assertNull(value("crew", "welredex.qa.member.bob\\inbox"));
    awaitRequestsDone(); // the group connector is reopened before the group goes

    // Given another address on the Connectors branch, the group's node and view follow it.
    ConnectorsNode connectors = (ConnectorsNode) store.getChildAt(0);
    // A refresh makes the Connectors branch list the group's connector, labelled crew.
    connectors.refreshChildren();
    ((ConnectorUI) view(child(connectors, "crew"))).changeConnectorAddress("crew2");
    // After the address change, the node under the old name is gone from Groups and a node named
    // crew2 takes its place.
    assertNull(child(groups, "crew"));
    ui = (GroupUI) view(child(groups, "crew2"));
    ui.deleteClient();
    assertNull(child(groups, "crew2"));
    // Deleting the group also removes its stored group property.
    assertNull(value("crew2", "welredex.qa.group"));
  }

  @Test
  void clientScreenForwardsItsMessagesAndRestartsItsRules() throws Exception {
    TextMessageMA msg = new TextMessageMA();
    msg.setText("hello");
    // Sends to carol's inbox, so carol is listed under Clients after the refresh.
    menv.sendMessage(msg, "carol\\inbox", store.genv.getName(), 0);
    RemoteClientsNode clients = (RemoteClientsNode) store.getChildAt(2);
    clients.refreshChildren();
    ClientUI ui = (ClientUI) view(child(clients, "carol"));
    assertEquals(1, ((MessagesUI) tab(ui, "Messages to carol")).tableModel.getRowCount());

    ui.forwardClientToClient("dave");
    // Each new MessagesUI runs the search again, so the test polls until the server has forwarded
    // one message to dave.
    await(() -> new MessagesUI(store.genv, "ias_Address like 'Qdave\\%'", null).tableModel.getRowCount() == 1);
    ui.forwardClientToAddress("erin\\box2");
    // The target erin\box2 is stored as two properties, split at the backslash into client and
    // address.
    assertEquals("erin", value("carol", "welredex.qa.forwardClient"));
    assertEquals("box2", value("carol", "welredex.qa.forwardAddress"));
    awaitRequestsDone();
    ui.stopForwarding();
    // Stopping the forward is done by the server, so the test waits for state 2 before checking
    // that the forward client is gone.
    await(() -> "2".equals(value("carol", "welredex.connector.state")));
    assertNull(value("carol", "welredex.qa.forwardClient"));

    ExecutionManager.mgr.getRuleGroupId("carol");
    Object before = ruleGroup("carol");
    saveRules((RulesUI) tab(ui, "Rules"), "auto = ias_Priority > 5");
    assertEquals("auto = ias_Priority > 5", value("carol", "welredex.qa.server.rules"));
    // Saving the rules replaces carol's group in the map. The check compares references, so any
    // new group object counts as a restart.
    await(() -> ruleGroup("carol") != before);

    ui.deleteClient();
    // Deleting the client also deletes its stored rules.
    assertNull(value("carol", "welredex.qa.server.rules"));
  }

  @Test
  void serverPropertiesAreListedDeletedAndExportedAndDeleteRulesRestarted() throws Exception {
    // The store node's view is the tab pane that holds the server-wide screens.
    JTabbedPane tabs = (JTabbedPane) store.getComponent();
    PropertiesUI props = (PropertiesUI) tab(tabs, "Server Properties");
    menv.getPropertyRepository().set("welredex.server", "welredex.qa.sample", "one"); // as New... or Import store it
    props.refresh();
    int row = 0;
    // Finds the row by the property name in column 0, so the order of the list does not matter.
    while (!"welredex.qa.sample".equals(props.tableModel.getValueAt(row, 0))) {
      row++;
    }
    StringWriter out = new StringWriter();
    props.export(out);
    // Export writes each cell as a column element named after its header.
    assertTrue(out.toString().contains("<column name=\"Value\">one</column>"), out.toString());
    props.table.setRowSelectionInterval(row, row);
    props.deleteElements();
    assertNull(value("welredex.server", "welredex.qa.sample"));

    // The delete rules belong to the client welredex.server.deleteRules, whose group must likewise
    // be replaced after the save.
    Object before = ruleGroup("welredex.server.deleteRules");
    saveRules((RulesUI) tab(tabs, "Message Delete Rules"), "auto = ias_Status > 20");
    assertEquals("auto = ias_Status > 20", value("welredex.server.deleteRules", "welredex.qa.server.deleteRules"));
    await(() -> ruleGroup("welredex.server.deleteRules") != before);
  }
}
