/*
 * Exercises the admin tool's message screens against a fixture database. connect builds a
 * StoreNode whose actions and MessagesUI lists are driven directly. An ObjectContainer stub
 * records each view the tool shows, and a log4j appender on the QA logger collects error texts.
 * Lists are filtered by conditions, rows are opened through the ID link in column 0, and results
 * are checked through table models and XML exports. Helpers walk Swing component trees to find
 * tables, buttons, fields and the open NewMessageDialog, and after each test the windows are
 * disposed and the appender detached.
 */
package welredex.message.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import welredex.common.Logger;
import welredex.common.StringUtils;
import welredex.message.msg.BytesMessageMA;
import welredex.message.msg.TextMessageMA;
import welredex.message.repository.MessagePropertyHelper;
import welredex.message.server.ServerFixture;

/**
 * The message jobs of the admin tool: the message list and view, the new message dialog (which
 * needs a display), and a client store's transmission trigger.
 */
class MessagesJobsTest {
  /** Every byte value, so a 0xFF byte and a signed read would show. */
  private static final byte[] BODY = new byte[512];
  static {
    // The value is 255 - i: i = 0 gives 0xFF, i = 255 gives 0x00, and i = 256 wraps back to 0xFF,
    // so the 512 bytes run twice from 0xFF down to 0x00.
    for (int i = 0; i < BODY.length; i++) {
      BODY[i] = (byte) (255 - i);
    }
  }

  /**
   * Each object the tool hands to the container, in order; tests read the last entry as the view
   * just opened.
   */
  private final List<Object> shown = new ArrayList<>();
  /**
   * Rendered messages logged on the QA logger after connect; the dialog test reads the last one as
   * the validation error.
   */
  private final List<String> errors = new ArrayList<>();
  /**
   * Receives what the tool would display: setObject is recorded into shown, and setActions is
   * ignored.
   */
  private final ObjectContainer container = new ObjectContainer() {
      public void setObject(Object obj) {
        shown.add(obj);
      }

      public void setActions(ActionsAssociation a) {
      }
    };
  private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
  /**
   * Collects rendered messages without a layout, since requiresLayout is false and only
   * getRenderedMessage is read.
   */
  private final AppenderSkeleton appender = new AppenderSkeleton() {
      protected void append(LoggingEvent event) {
        errors.add(event.getRenderedMessage());
      }

      public boolean requiresLayout() {
        return false;
      }

      public void close() {
      }
    };

  @AfterEach
  void closeWindows() {
    // connect adds the appender on every call, so it is removed here to keep one test's errors out
    // of the next.
    Logger.logger("QA").removeAppender(appender);
    // Disposing every window means openDialog, which only accepts showing dialogs, cannot pick up
    // one left open by an earlier test.
    for (Window w : Window.getWindows()) {
      w.dispose();
    }
  }

  /**
   * Loads the default admin properties and points the QA database URL at the fixture database
   * built from the given schema file. It then connects a server (true) or client (false) store
   * under root, logging to the QA logger that the appender now watches.
   */
  private StoreNode connect(String db, String schema, boolean server) throws Exception {
    Properties props = AdminFrame.loadProperties(new File(AdminFrame.DEFAULT_PROPERTIES));
    props.setProperty("welredex.qa.db.url", ServerFixture.url(db, schema));
    Logger.logger("QA").addAppender(appender);
    return AdminFrame.connect(props, server, container, new DefaultTreeModel(root), root, Logger.logger("QA"));
  }

  /**
   * Sends BODY as a binary message with int property n = 7 to the address, naming the store itself
   * as sender and passing the compression level through; the tests use 6 and 0.
   */
  private static void sendBinary(StoreNode store, String address, int compression) throws Exception {
    BytesMessageMA msg = new BytesMessageMA();
    msg.writeBytes(BODY);
    msg.setIntProperty("n", 7);
    msg.setAddress(address);
    store.genv.getMessageEnvironment().sendMessage(msg, null, store.toString(), compression);
  }

  /**
   * Hex form of the bytes as StringUtils writes it, which the tests compare with the Content tab
   * text and the binaryContent element.
   */
  private static String hex(byte[] b) {
    StringBuffer sb = new StringBuffer();
    StringUtils.bytesToHexString(sb, b, 0, b.length, 16);
    return sb.toString();
  }

  /**
   * Runs the first Action whose NAME equals name, with a null event; if none matches it fails and
   * lists all actions.
   */
  private static void run(List<?> actions, String name) {
    for (Object a : actions) {
      if (a instanceof Action && name.equals(((Action) a).getValue(Action.NAME))) {
        ((Action) a).actionPerformed(null);
        return;
      }
    }
    throw new AssertionError("no action " + name + " in " + actions);
  }

  /**
   * Assumes the container's first child is a scroll pane whose viewport holds the table.
   */
  private static JTable table(Container c) {
    return (JTable) ((JScrollPane) c.getComponent(0)).getViewport().getView();
  }

  /**
   * Depth-first search that adds each matching descendant, in component order, to found and
   * returns it; matches nested inside a match are found too.
   */
  private static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
    for (Component x : c.getComponents()) {
      if (type.isInstance(x)) {
        found.add(type.cast(x));
      }
      if (x instanceof Container) {
        find((Container) x, type, found);
      }
    }
    return found;
  }

  /**
   * First button, in find order, whose text equals the given text exactly.
   */
  private static AbstractButton button(Container c, String text) {
    for (AbstractButton b : find(c, AbstractButton.class, new ArrayList<>())) {
      if (text.equals(b.getText())) {
        return b;
      }
    }
    throw new AssertionError("no button " + text);
  }

  /** The field laid out after its label on the Headers tab. */
  private static JTextField field(Container c, String label) {
    // Works only where the field directly follows its label in the same parent; any other
    // component in that place fails the cast.
    for (JLabel l : find(c, JLabel.class, new ArrayList<>())) {
      if (label.equals(l.getText())) {
        Container p = l.getParent();
        for (int i = 0; i < p.getComponentCount(); i++) {
          if (p.getComponent(i) == l) {
            return (JTextField) p.getComponent(i + 1);
          }
        }
      }
    }
    throw new AssertionError("no field " + label);
  }

  /**
   * Returns the first showing NewMessageDialog, so the dialog must already be open when this is
   * called.
   */
  private static NewMessageDialog openDialog() {
    for (Window w : Window.getWindows()) {
      if (w instanceof NewMessageDialog && w.isShowing()) {
        return (NewMessageDialog) w;
      }
    }
    throw new AssertionError("no message dialog shown");
  }

  /** The export of the message the list shows in that row, opened through its ID link. */
  private String openAndExport(MessagesUI list, int row) throws Exception {
    // Starting an edit on column 0 clicks the ID link. The empty invokeAndWait returns only after
    // the events queued before it have run, so the view the link opens is then the last entry in
    // shown.
    table(list).editCellAt(row, 0);
    SwingUtilities.invokeAndWait(() -> { });
    StringWriter out = new StringWriter();
    ((MessageUI) shown.get(shown.size() - 1)).export(out);
    return out.toString();
  }

  @Test
  void messagesAreSearchedOpenedAndHandled() throws Exception {
    StoreNode store = connect("jobsServer", "server-schema.sql", true);
    // Compressed at level 6; the hex checks below then show that the body reads back as the
    // original bytes.
    sendBinary(store, "alice\\inbox", 6);
    TextMessageMA text = new TextMessageMA(); // with no text
    text.setAddress("bob\\inbox");
    store.genv.getMessageEnvironment().sendMessage(text, null, store.toString(), 0);

    MessagesUI all = new MessagesUI(store.genv, null, null);
    // With no condition the list holds every message: the binary one and the text one.
    assertEquals(2, all.tableModel.getRowCount());
    // Stored addresses carry a leading Q, so the address pattern starts with it.
    MessagesUI binary = new MessagesUI(store.genv, "ias_Kind = 1 and ias_Address like 'Qalice%'", null);
    assertEquals(1, binary.tableModel.getRowCount());
    // A message property no transmission rule names.
    MessagesUI byProperty = new MessagesUI(store.genv, "n = 7", null);
    assertEquals(1, byProperty.tableModel.getRowCount());

    // The ID link opens the message: its content shown in hex, typed properties, one delivery.
    table(binary).editCellAt(0, 0);
    SwingUtilities.invokeAndWait(() -> { });
    MessageUI view = (MessageUI) shown.get(shown.size() - 1);
    // Each tab is found by its title and is assumed to wrap its component in a scroll pane.
    JTextArea content = (JTextArea) ((JScrollPane) view.getComponentAt(view.indexOfTab("Content"))).getViewport().getView();
    assertEquals(hex(BODY), content.getText());
    JTable props = (JTable) ((JScrollPane) view.getComponentAt(view.indexOfTab("Properties"))).getViewport().getView();
    // n is the last property row and keeps its int type, so the value compares equal to the
    // Integer 7.
    assertEquals(7, props.getValueAt(props.getRowCount() - 1, 1));
    assertEquals(1, table((Container) view.getComponentAt(view.indexOfTab("History"))).getRowCount());
    // Exported after the Content tab has read the body.
    StringWriter out = new StringWriter();
    view.export(out);
    assertTrue(out.toString().contains("<binaryContent>" + hex(BODY) + "</binaryContent>"), out.toString());

    // The text message was sent without text, so its export holds neither a textContent nor a
    // binaryContent element; the string Content> matches both.
    assertTrue(!openAndExport(new MessagesUI(store.genv, "ias_Kind = 2", null), 0).contains("Content>"));

    JTable rows = table(all);
    // Each action works on the selected row, so row 0 is selected again before every action.
    rows.setRowSelectionInterval(0, 0);
    run(all.getActions(), "Pause");
    // Column 8 reads 4 after Pause and 0 after Resume, and column 3 holds the status text.
    assertEquals(4, all.tableModel.getValueAt(0, 8));
    rows.setRowSelectionInterval(0, 0);
    run(all.getActions(), "Resume");
    assertEquals(0, all.tableModel.getValueAt(0, 8));
    rows.setRowSelectionInterval(0, 0);
    run(all.getActions(), "Cancel");
    assertEquals("Cancelled", all.tableModel.getValueAt(0, 3));
    rows.setRowSelectionInterval(0, 0);
    run(all.getActions(), "Delete");
    // Delete removes one of the two rows.
    assertEquals(1, all.tableModel.getRowCount());
    sendBinary(store, "carol\\inbox", 0);
    // Refresh reruns the list's search and picks up the message sent after the list was built.
    run(all.getActions(), "Refresh");
    assertEquals(2, all.tableModel.getRowCount());
    out = new StringWriter();
    all.export(out);
    assertTrue(out.toString().contains("<address>Qcarol\\inbox</address>"), out.toString());
    // the property of a message stored after the search is found on refresh
    run(byProperty.getActions(), "Refresh");
    // carol's message also carries n = 7 from sendBinary, which is why it matches the property
    // search.
    assertEquals("Qcarol\\inbox", byProperty.tableModel.getValueAt(0, 1));
  }

  /** Needs a display: the dialog is a window. */
  @Test
  void newMessageDialogSendsWhatWasEnteredAndForwardsBinaryBodies() throws Exception {
    StoreNode store = connect("jobsDialog", "server-schema.sql", true);
    // The store's Send Message action opens the dialog, which openDialog then finds among the
    // windows.
    run(store.getActions(), "Send Message");
    NewMessageDialog dialog = openDialog();
    // Sending without an address logs the error through the QA logger and leaves the dialog open.
    button(dialog, "Send").doClick();
    assertTrue(dialog.isShowing());
    assertEquals("An address must be specified", errors.get(errors.size() - 1));

    field(dialog, "Address").setText("dave\\inbox");
    field(dialog, "Time-to-live (milliseconds)").setText("600000");
    // One property of each type, edited in the table as its cell editors do: name, value, type.
    Object[] types = MessagePropertyHelper.getPropertyTypes();
    // One value for each entry of getPropertyTypes, in the same order; the loop assumes there are
    // no more than eight types.
    String[] values = {"true", "-5", "300", "42", "9000000000", "1.5", "2.25", "text"};
    for (int i = 0; i < types.length; i++) {
      button(dialog, "New Property").doClick();
      // Row 0 is named first, and the row is then looked up by name in keys rather than assumed to
      // stay at 0.
      dialog.propsTableModel.setValueAt("p" + i, 0, 0);
      int row = java.util.Arrays.asList(dialog.keys).indexOf("p" + i);
      dialog.propsTableModel.setValueAt(values[i], row, 2);
      dialog.propsTableModel.setValueAt(types[i], row, 1);
    }
    // The first text area in the dialog is taken as the message body.
    find(dialog, JTextArea.class, new ArrayList<>()).get(0).setText("typed text");
    button(dialog, "Show Content").doClick(); // hidden while sending
    find(dialog, JSpinner.class, new ArrayList<>()).get(0).setValue(5);
    button(dialog, "Send").doClick();
    // A successful send closes the dialog.
    assertTrue(!dialog.isShowing());

    MessagesUI sent = new MessagesUI(store.genv, "ias_Address = 'Qdave\\inbox'", null);
    assertEquals(1, sent.tableModel.getRowCount());
    String xml = openAndExport(sent, 0);
    // Whitespace is stripped so the property elements can be matched as one string whatever the
    // export's indentation.
    String flat = xml.replaceAll("\\s+", "");
    for (int i = 0; i < types.length; i++) {
      assertTrue(flat.contains("<name>p" + i + "</name><type>" + types[i] + "</type><value>" + values[i] + "</value>"), xml);
    }
    assertTrue(flat.contains("<name>ias_Compressed</name><type>boolean</type><value>true</value>"), xml);
    assertTrue(xml.contains("<textContent>typed text</textContent>"), xml);
    // The time-to-live set above gives the message an expiry, so this element is not empty.
    assertTrue(!xml.contains("<expires/>"), xml);

    // Forward prefills the dialog; the copy of a binary message keeps its bytes.
    sendBinary(store, "erin\\inbox", 0);
    MessagesUI binary = new MessagesUI(store.genv, "ias_Address = 'Qerin\\inbox'", null);
    table(binary).setRowSelectionInterval(0, 0);
    run(binary.getActions(), "Forward...");
    // Forward opens a prefilled dialog, so Send alone makes the copy, to the same address.
    button(openDialog(), "Send").doClick();
    binary = new MessagesUI(store.genv, "ias_Address = 'Qerin\\inbox'", null);
    assertEquals(2, binary.tableModel.getRowCount());
    // Row 1 must also export BODY byte for byte.
    assertTrue(openAndExport(binary, 1).contains("<binaryContent>" + hex(BODY) + "</binaryContent>"));
  }

  @Test
  void clientStoreSendsAndTriggersTransmission() throws Exception {
    // A client store with its own schema; false selects the client connection.
    StoreNode store = connect("jobsClient", "client-schema.sql", false);
    try (Connection c = store.genv.getDataSource().getConnection();
         Statement s = c.createStatement()) {
      // A single sync status row gives sending and the trigger a flag to set, which syncFlag reads
      // back.
      s.executeUpdate("insert into ml_qa_user_group.ml_qaagent_sync_status(ml_user) values('alice')");
      sendBinary(store, "bob\\inbox", 0);
      assertEquals(1, syncFlag(s));
      // The flag is cleared so that only the Trigger transmission action can set it back to 1.
      s.executeUpdate("update ml_qa_user_group.ml_qaagent_sync_status set sync_flag = 0");
      run(store.getActions(), "Trigger transmission");
      assertEquals(1, syncFlag(s));
    }
    MessagesUI list = new MessagesUI(store.genv, null, null);
    // On a client store the message stays Pending, and Cancel still applies to it.
    assertEquals("Pending", list.tableModel.getValueAt(0, 3));
    table(list).setRowSelectionInterval(0, 0);
    run(list.getActions(), "Cancel");
    assertEquals("Cancelled", list.tableModel.getValueAt(0, 3));
  }

  private static int syncFlag(Statement s) throws Exception {
    // Reads the first row only; the test inserts one row.
    try (ResultSet rs = s.executeQuery("select sync_flag from ml_qa_user_group.ml_qaagent_sync_status")) {
      rs.next();
      return rs.getInt(1);
    }
  }
}
