/*
 * Deliveries cell editor that opens a ClientUI for a delivery. The flattened address is parsed
 * back into a QAAddress, and its address minus the first character names the client.
 */
package welredex.message.admin;

import welredex.message.DeliveryBean;
import welredex.message.qa.QAAddress;

import java.awt.Component;

class DeliveryClientEditor extends DeliveriesUI.HyperLinkCellEditor {
	private final DeliveriesUI deliveriesUI;
	DeliveryClientEditor(DeliveriesUI deliveriesUI) {
		deliveriesUI.super();
		this.deliveriesUI = deliveriesUI;
	}
	protected Component getGUIComponent(DeliveryBean dbean) {
		QAAddress addr = QAAddress.unflatten(dbean.getAddress());
		return new ClientUI(deliveriesUI.genv,addr.getAddress().substring(1));
	}
}
