/*
 * Shows every delivery record of one message id in a table and can write the same records out as
 * XML. The constructor builds the table, wires the link column, registers the Refresh and Export
 * actions and loads the data once. refresh() swaps the shared deliveries array and notifies the
 * model. The inner model, the link editor and export() all read that array, so a reload changes
 * all three together.
 */
package welredex.message.admin;

import welredex.common.HyperLink;
import welredex.message.DeliveryBean;
import welredex.message.repository.MessageStateHelper;
import welredex.message.xml.XMLHelper;
import welredex.objrepos.ObjectRepositoryException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Writer;
import java.sql.Timestamp;
import java.util.Date;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The delivery history of one message: one row per delivery record.
 */
public class DeliveriesUI extends JPanel implements ActionsAssociation, Exporter {
  GUIEnvironment genv;
  /**
   * Lets the action classes reach this view as an Exporter.
   */
  DeliveriesUI thiz = this;
  /**
   * Holds the actions in the order they are added: Refresh first, then Export.
   */
  private Vector actions = new Vector();
  private String msgId;
  /**
   * Starts empty, so the model reports zero rows until the first load. refresh() puts an empty
   * array in place of a null result, so this field is never null.
   */
  private DeliveryBean[] deliveries = new DeliveryBean[0];
  private AbstractTableModel tableModel;
  /**
   * The order must match the switch in getValueAt. Index 0, the address, is the only column that
   * can become a link.
   */
  private static final String[] COLUMNS = {"Address","Status","Status time","Client","Receiver ID","Synchronization status"};

  DeliveriesUI(GUIEnvironment genv, String msgId) {
    super(new BorderLayout());
    this.genv = genv;
    this.msgId = msgId;
    tableModel = new DeliveriesTableModel();
    JTable table = new JTable(tableModel);
    table.getTableHeader().setReorderingAllowed(false);
    // Client views work on the server store only.
    if(genv.isServerStore()) {
      // One object serves as both editor and renderer for column 0. The model's isCellEditable
      // checks the same server-store condition, so clicks are accepted only where the link is
      // drawn.
      HyperLinkCellEditor link = new DeliveryClientEditor(this);
      TableColumn col = table.getColumnModel().getColumn(0);
      col.setCellEditor(link);
      col.setCellRenderer(link);
    }
    add(new JScrollPane(table),BorderLayout.CENTER);
    // The action classes take no name, so it is set here.
    Action refresh = new RefreshDeliveriesAction(this);
    refresh.putValue(Action.NAME,"Refresh");
    Action export = new ExportDeliveriesAction(this);
    export.putValue(Action.NAME,"Export...");
    actions.add(refresh);
    actions.add(export);
    // Must run after tableModel is assigned at the top of the constructor, because refresh() fires
    // a change on it.
    refresh();
  }

  public Vector getActions() {
    return actions;
  }

  void refresh() {
    try {
      DeliveryBean[] res = genv.getMessageEnvironment().getDeliveryRepository().getByMessage(msgId);
      // If the query throws, the previous array stays in place.
      deliveries = res == null ? new DeliveryBean[0] : res;
    } catch(ObjectRepositoryException e) {
      genv.getLogger().error(e);
    }
    // Fires even after a failed query, so the table repaints with whatever array is current.
    tableModel.fireTableDataChanged();
  }

  /**
   * Writes a deliveries element with one delivery element per row.
   */
  public void export(Writer out) throws IOException {
    try {
      // Writes the rows already loaded and runs no new query.
      TransformerHandler h = XMLHelper.createTransformerHandler(out);
      // No element carries attributes, so one empty set is shared by every element.
      AttributesImpl atts = new AttributesImpl();
      h.startDocument();
      h.startElement("","","deliveries",atts);
      for(int i = 0; i < deliveries.length; i++) {
        DeliveryBean d = deliveries[i];
        h.startElement("","","delivery",atts);
        XMLHelper.tagData(h,"id",atts,text(d.getMsgId()));
        XMLHelper.tagData(h,"address",atts,text(d.getAddress()));
        XMLHelper.tagData(h,"status",atts,MessageStateHelper.stateToString(d.getStatus()));
        XMLHelper.tagData(h,"statustime",atts,time(d.getStatusTime()));
        XMLHelper.tagData(h,"client",atts,text(d.getClient()));
        XMLHelper.tagData(h,"receiverid",atts,text(d.getReceiverId()));
        // A sync status of 2 is written as the text "2".
        XMLHelper.tagData(h,"syncstatus",atts,""+d.getSyncStatus());
        h.endElement("","","delivery");
      }
      h.endElement("","","deliveries");
      h.endDocument();
    } catch(SAXException e) {
      // Wraps the SAX error so callers handle a single exception type. Only the message text is
      // carried over.
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Turns a null field into empty element text instead of failing.
   */
  private static String text(String s) {
    return s == null ? "" : s;
  }

  private static String time(Date d) {
    // Timestamp.toString gives the JDBC escape form with fractional seconds. The table and the
    // export use the same text.
    return d == null ? "" : new Timestamp(d.getTime()).toString();
  }

  /**
   * Reads the outer deliveries field on every call. Replacing the array and firing a data change
   * is therefore enough to update the view.
   */
  class DeliveriesTableModel extends AbstractTableModel {
    public int getRowCount() {
      return deliveries.length;
    }

    public int getColumnCount() {
      return COLUMNS.length;
    }

    public String getColumnName(int column) {
      return COLUMNS[column];
    }

    public Object getValueAt(int row, int column) {
      DeliveryBean d = deliveries[row];
      switch(column) {
      case 0: return d.getAddress();
      case 1: return MessageStateHelper.stateToString(d.getStatus());
      case 2: return time(d.getStatusTime());
      case 3: return d.getClient();
      case 4: return d.getReceiverId();
      // The default branch serves column 5, the synchronization status, boxed as an Integer.
      default: return new Integer(d.getSyncStatus());
      }
    }

    public boolean isCellEditable(int row, int column) {
      // Column 0 is editable only on the server store, matching the constructor, which installs
      // the link only there.
      return column == 0 && genv.isServerStore();
    }
  }

  /**
   * Shows a cell as a link. A left click on it shows the view built from the row's delivery.
   */
  abstract class HyperLinkCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
    /**
     * A single label is reused to paint every cell, in the usual renderer way. It is refilled
     * before each use.
     */
    private HyperLink label = new HyperLink("");

    protected abstract Component getGUIComponent(DeliveryBean dbean);

    public Object getCellEditorValue() {
      return null;
    }

    public boolean isCellEditable(EventObject e) {
      // Events that are not mouse events, such as keys, start editing. A mouse click does so only
      // with the left button, so a right click returns false.
      return !(e instanceof MouseEvent) || SwingUtilities.isLeftMouseButton((MouseEvent)e);
    }

    public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      label.setText(value == null ? "" : value.toString());
      return label;
    }

    /**
     * Editing ends at once; the view is shown after the click has been handled.
     */
    public Component getTableCellEditorComponent(JTable t, Object value, boolean isSelected, int row, int column) {
      // Picks the delivery now, when the click happens. A refresh before the deferred run cannot
      // change which record is shown.
      final DeliveryBean dbean = deliveries[row];
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            cancelCellEditing();
            genv.showObject(getGUIComponent(dbean));
          }
        });
      // Returns a new component instead of the shared renderer label, so painting other cells
      // cannot overwrite it while the edit is open.
      return new HyperLink(value == null ? "" : value.toString());
    }
  }
}
