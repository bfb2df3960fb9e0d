/*
 * Turns the address field back on, so AddMemberListener appends a backslash and the trimmed
 * address to the member name.
 */
package welredex.message.admin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class EnableAddressListener implements ActionListener {
	private final GroupUI.MembersTableUI.NewMemberDialog dlg;
	private final JTextField addrEntry;
	EnableAddressListener(GroupUI.MembersTableUI.NewMemberDialog dlg, JTextField addrEntry) {
		this.dlg = dlg;
		this.addrEntry = addrEntry;
	}

	public void actionPerformed(ActionEvent ev) {
		addrEntry.setEnabled(true);
	}

}
