/*
 * Action that reloads the deliveries panel through its refresh method.
 */
package welredex.message.admin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshDeliveriesAction extends AbstractAction {
	private final DeliveriesUI deliveriesUI;
	RefreshDeliveriesAction(DeliveriesUI dui) {
		deliveriesUI = dui;
	}

	public void actionPerformed(ActionEvent ev) {
		deliveriesUI.refresh();
	}

}
