package welredex.message.admin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JSeparator;

class TableUI$6 extends MouseAdapter {
  private final TableUI table;

  TableUI$6(TableUI table) {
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
