package welredex.message.admin;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

class ExportDeliveriesAction extends AbstractAction {
	private final DeliveriesUI thiz;
	ExportDeliveriesAction(DeliveriesUI dui) {
		thiz = dui;
	}

	public void actionPerformed(ActionEvent ev) {
		try {
			// Export I/O failures are only logged; no dialog is shown to the user.
			StandardExporter.export(thiz.thiz);
		} catch(IOException e) {
			thiz.thiz.genv.getLogger().error(e);
		}
	}

}
