package welredex.message.admin;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

class TableUI$2 extends AbstractAction {
  private final TableUI table;

  TableUI$2(TableUI table,String str) {
    super(str);
    this.table = table;
  }

  /**
   * Exports the owning table. I/O errors go to the environment logger.
   */
  public void actionPerformed(ActionEvent e) {
    try {
      StandardExporter.export(table.thiz);
    } catch(IOException ex) {
      table.thiz.genv.getLogger().error(ex);
    }
  }
}
