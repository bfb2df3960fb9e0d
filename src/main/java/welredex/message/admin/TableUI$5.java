package welredex.message.admin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TableUI$5 extends AbstractAction {
  private final TableUI table;

  TableUI$5(TableUI table,String str) {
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
