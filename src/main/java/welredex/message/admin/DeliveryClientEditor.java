package welredex.message.admin;

import welredex.message.DeliveryBean;
import welredex.message.qa.QAAddress;

import java.awt.Component;

class DeliveryClientEditor extends DeliveriesUI.HyperLinkCellEditor {
	private final DeliveriesUI thiz;
	DeliveryClientEditor(DeliveriesUI dui) {
		dui.super();
		thiz = dui;
	}
	protected Component getGUIComponent(DeliveryBean dbean) {
		QAAddress addr = QAAddress.unflatten(dbean.getAddress());
		// Opens a client panel for the delivery's address, with its first character removed.
		return new ClientUI(thiz.genv,addr.getAddress().substring(1));
	}
}
