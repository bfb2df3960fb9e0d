package welredex.message.admin;

import welredex.common.HyperLink;
import welredex.message.xml.XMLHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Writer;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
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
 * A table of elements with New, Delete, Refresh and Export actions, offered in the main menu and
 * in a popup. Subclasses load the elements in refresh and map each to its column values.
 * The action and popup classes are nested below, so this class holds no anonymous class of its
 * own.
 */
public abstract class TableUI extends JPanel implements ActionsAssociation, Exporter {
  /**
   * Lets the action classes reach this table as an Exporter.
   */
  TableUI thiz = this;
  GUIEnvironment genv;
  Vector actions = new Vector();
  protected JTable table;
  protected AbstractTableModel tableModel;
  /**
   * One element per row, set by refresh.
   */
  protected Object[] elements = new Object[0];
  private String[] columnNames;

  TableUI(GUIEnvironment genv, String[] columnNames) {
    super(new BorderLayout());
    this.genv = genv;
    this.columnNames = columnNames;
    tableModel = new Model();
    table = new JTable(tableModel);
    table.getTableHeader().setReorderingAllowed(false);
    table.addMouseListener(new PopupMenuListener(this));
    add(new JScrollPane(table),BorderLayout.CENTER);
    Action export = new ExportTableAction(this,"Export...");
    Action delete = new DeleteElementsAction(this,"Delete");
    Action create = new CreateElementAction(this,"New...");
    Action refresh = new RefreshTableAction(this,"Refresh");
    actions.add(create);
    actions.add(delete);
    actions.add(new JSeparator());
    actions.add(refresh);
    actions.add(export);
  }

  /**
   * The value shown in the given column for one element.
   */
  protected abstract Object getValue(Object element, int column);

  /**
   * Deletes the elements of the selected rows.
   */
  abstract void deleteElements();

  /**
   * Asks the user for a new element.
   */
  abstract void createElement();

  /**
   * Reloads the elements and redraws the table.
   */
  abstract void refresh();

  /**
   * The elements of the selected rows.
   */
  protected Object[] getSelectedElements() {
    int[] rows = table.getSelectedRows();
    Object[] sel = new Object[rows.length];
    for(int i = 0; i < rows.length; i++) {
      sel[i] = elements[rows[i]];
    }
    return sel;
  }

  /**
   * Makes the cells of a column links that open the editor's view.
   */
  protected void setLink(int column, HyperLinkCellEditor editor) {
    TableColumn col = table.getColumnModel().getColumn(column);
    col.setCellEditor(editor);
    col.setCellRenderer(editor);
  }

  public Vector getActions() {
    return actions;
  }

  /**
   * Writes a table element holding one row element per element, each with a column element per
   * column named by its header.
   */
  public void export(Writer out) throws IOException {
    try {
      TransformerHandler h = XMLHelper.createTransformerHandler(out);
      h.startDocument();
      AttributesImpl atts = new AttributesImpl();
      h.startElement("","","table",atts);
      for(int r = 0; r < elements.length; r++) {
        h.startElement("","","row",atts);
        for(int c = 0; c < columnNames.length; c++) {
          AttributesImpl colAtts = new AttributesImpl();
          colAtts.addAttribute("","","name","CDATA",columnNames[c]);
          Object value = getValue(elements[r],c);
          XMLHelper.tagData(h,"column",colAtts,value == null ? "" : value.toString());
        }
        h.endElement("","","row");
      }
      h.endElement("","","table");
      h.endDocument();
    } catch(SAXException e) {
      throw new IOException(e.getMessage());
    }
  }

  class Model extends AbstractTableModel {
    public int getRowCount() {
      return elements.length;
    }

    public int getColumnCount() {
      return columnNames.length;
    }

    public String getColumnName(int column) {
      return columnNames[column];
    }

    public Object getValueAt(int row, int column) {
      return getValue(elements[row],column);
    }

    /**
     * Only link columns take clicks.
     */
    public boolean isCellEditable(int row, int column) {
      return table.getColumnModel().getColumn(column).getCellEditor() instanceof HyperLinkCellEditor;
    }
  }

  /**
   * Shows a cell as a link. A left click on it shows the view built from the cell's value.
   */
  abstract class HyperLinkCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
    private HyperLink label = new HyperLink("");

    protected abstract Component getGUIComponent(Object obj);

    public Object getCellEditorValue() {
      return null;
    }

    public boolean isCellEditable(EventObject e) {
      return !(e instanceof MouseEvent) || SwingUtilities.isLeftMouseButton((MouseEvent)e);
    }

    public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      label.setText(value == null ? "" : value.toString());
      return label;
    }

    /**
     * Editing ends at once; the view is shown after the click has been handled.
     */
    public Component getTableCellEditorComponent(JTable t, final Object value, boolean isSelected, int row, int column) {
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            cancelCellEditing();
            genv.showObject(getGUIComponent(value));
          }
        });
      return new HyperLink(value == null ? "" : value.toString());
    }
  }

  static class ExportTableAction extends AbstractAction {
    private final TableUI table;

    ExportTableAction(TableUI table,String str) {
      super(str);
      this.table = table;
    }

    /**
     * Exports the owning table. I/O errors go to the environment logger.
     */
    public void actionPerformed(ActionEvent e) {
      try {
        StandardExporter.export(table);
      } catch(IOException ex) {
        table.genv.getLogger().error(ex);
      }
    }
  }

  static class DeleteElementsAction extends AbstractAction {
    private final TableUI table;

    DeleteElementsAction(TableUI table,String str) {
      super(str);
      this.table = table;
    }

    /**
     * Deletes the table's elements.
     */
    public void actionPerformed(ActionEvent e) {
      table.deleteElements();
    }
  }

  static class CreateElementAction extends AbstractAction {
    private final TableUI table;

    CreateElementAction(TableUI table,String str) {
      super(str);
      this.table = table;
    }

    /**
     * Creates a new table element.
     */
    public void actionPerformed(ActionEvent e) {
      table.createElement();
    }
  }

  static class RefreshTableAction extends AbstractAction {
    private final TableUI table;

    RefreshTableAction(TableUI table,String str) {
      super(str);
      this.table = table;
    }

    /**
     * Reloads the table contents.
     */
    public void actionPerformed(ActionEvent e) {
      table.refresh();
    }
  }

  static class PopupMenuListener extends MouseAdapter {
    private final TableUI table;

    PopupMenuListener(TableUI table) {
      this.table = table;
    }

    /**
     * The menu is rebuilt on every trigger, so it reflects the table's current actions. Entries that
     * are neither Action nor JSeparator are skipped.
     */
    public void mouseReleased(MouseEvent e) {
      if(e.isPopupTrigger()) {
        JMenu menu = new JMenu();
        for(Iterator i = table.actions.iterator(); i.hasNext();) {
          Object o = i.next();
          if(o instanceof Action) {
            menu.add((Action)o);
          } else if(o instanceof JSeparator) {
            menu.addSeparator();
          }
        }
        // Shown at the mouse position, relative to the component that was clicked.
        menu.getPopupMenu().show(e.getComponent(),e.getX(),e.getY());
      }
    }
  }
}
