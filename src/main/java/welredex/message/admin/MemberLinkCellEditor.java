/*
 * Members cell editor whose cell value must be a QAAddress; it opens a ClientUI on the full
 * address, keeping the first character.
 */
package welredex.message.admin;

import welredex.message.qa.QAAddress;

import java.awt.Component;

class MemberLinkCellEditor extends TableUI.HyperLinkCellEditor {
	private final GroupUI.MembersTableUI ui;
	MemberLinkCellEditor(GroupUI.MembersTableUI ui) {
		ui.super();
		this.ui = ui;
	}
	protected Component getGUIComponent(Object obj) {
		QAAddress addr = (QAAddress)obj;
		return new ClientUI(ui.genv,addr.getAddress());
	}
}
