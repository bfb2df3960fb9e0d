/*
 * Runs StandardExporter on the deliveries panel and logs any IOException through the panel's
 * environment instead of throwing it.
 */
package welredex.message.admin;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

class ExportDeliveriesAction extends AbstractAction {
	private final DeliveriesUI deliveriesUI;
	ExportDeliveriesAction(DeliveriesUI dui) {
		deliveriesUI = dui;
	}

	public void actionPerformed(ActionEvent ev) {
		try {
			StandardExporter.export(deliveriesUI);
		} catch(IOException e) {
			deliveriesUI.genv.getLogger().error(e);
		}
	}

}
