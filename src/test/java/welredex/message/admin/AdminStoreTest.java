/*
 * Connects the admin tool to new databases built from the server schema and from the client
 * schema. It checks which tree branches each store gets and what those branches list. Each test
 * gets its own tree model, root and shown list from a fresh instance. The connect helper loads the
 * default admin properties and replaces only the database url.
 */
package welredex.message.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

import welredex.common.Logger;
import welredex.message.repository.MessageEnvironment;
import welredex.message.server.ServerFixture;

class AdminStoreTest {
  private final List<Object> shown = new ArrayList<>();
  private final ObjectContainer container = new ObjectContainer() {
      public void setObject(Object obj) {
        shown.add(obj);
      }

      public void setActions(ActionsAssociation a) {
      }
    };
  private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
  private final DefaultTreeModel model = new DefaultTreeModel(root);

  private StoreNode connect(String db, String schema, boolean server) throws Exception {
    Properties props = AdminFrame.loadProperties(new File(AdminFrame.DEFAULT_PROPERTIES));
    props.setProperty("welredex.qa.db.url", ServerFixture.url(db, schema));
    // The server flag chooses between the four-branch tree and the Messages-only tree, as the two
    // tests check.
    return AdminFrame.connect(props, server, container, model, root, Logger.logger("QA"));
  }

  private static List<String> labels(TreeNode node) {
    List<String> l = new ArrayList<>();
    for (int i = 0; i < node.getChildCount(); i++) {
      l.add(node.getChildAt(i).toString());
    }
    return l;
  }

  @Test
  void serverStoreBranchesListWhatTheStoreHolds() throws Exception {
    StoreNode store = connect("adminServer", "server-schema.sql", true);
    assertEquals("welredex.server", store.toString());
    assertEquals(List.of("Connectors", "Groups", "Clients", "Messages"), labels(store));
    ConnectorsNode connectors = (ConnectorsNode) store.getChildAt(0);
    GroupsNode groups = (GroupsNode) store.getChildAt(1);
    ClientsNode clients = (ClientsNode) store.getChildAt(2);

    // Stored before any branch is opened: the branches read the store when first asked.
    MessageEnvironment menv = store.genv.getMessageEnvironment();
    menv.getPropertyRepository().set("jms1", "welredex.connector.id", "JMS One");
    groups.addGroup("team"); // also sends OpenConnector to the server as a message

    assertEquals(List.of("team"), labels(groups));
    // Connectors lists the stored jms1 by its id and the group's own connector. containsAll allows
    // other entries.
    assertTrue(labels(connectors).containsAll(List.of("JMS One", "team")), labels(connectors).toString());
    List<String> clientNames = labels(clients);
    // Clients holds only the server itself.
    assertEquals(List.of("welredex.server"), clientNames);

    // Refresh rebuilds a branch rather than emptying it.
    clients.refreshChildren();
    assertEquals(clientNames, labels(clients));

    // The Messages branch searches in the rules condition language.
    MessagesUI all = new MessagesUI(store.genv, null, null);
    // A null search lists every message. The only one here is the request the group sent to the
    // server's system address.
    assertEquals(1, all.tableModel.getRowCount());
    assertEquals("Qwelredex.server\\system", all.tableModel.getValueAt(0, 1));
    // The originator matches the server name for that message. A name that no message has gives no
    // rows.
    assertEquals(1, new MessagesUI(store.genv, "ias_Originator = 'welredex.server'", null).tableModel.getRowCount());
    assertEquals(0, new MessagesUI(store.genv, "ias_Originator = 'nobody'", null).tableModel.getRowCount());

    // A group's view lists its members; the client links open client views.
    GroupUI.MembersTableUI members = new GroupUI.MembersTableUI(store.genv, "team");
    // The member is stored after the table is built and still appears. Its first cell is a
    // QAAddress holding alice, without the inbox part.
    menv.getPropertyRepository().set("team", "welredex.qa.member.alice\\inbox", "Y");
    assertEquals(1, members.tableModel.getRowCount());
    assertEquals("alice", ((welredex.message.qa.QAAddress) members.tableModel.getValueAt(0, 0)).getAddress());
  }

  @Test
  void clientStoreHasMessagesOnly() throws Exception {
    StoreNode store = connect("adminClient", "client-schema.sql", false);
    assertEquals(List.of("Messages"), labels(store));
    // A new client store holds no messages, so the unfiltered search is empty.
    assertEquals(0, new MessagesUI(store.genv, null, null).tableModel.getRowCount());
  }
}
