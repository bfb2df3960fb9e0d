package welredex.message.admin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TableUI$3 extends AbstractAction {
  private final TableUI table;

  TableUI$3(TableUI table,String str) {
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
