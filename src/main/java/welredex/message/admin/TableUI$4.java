package welredex.message.admin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TableUI$4 extends AbstractAction {
  private final TableUI table;

  TableUI$4(TableUI table,String str) {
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
