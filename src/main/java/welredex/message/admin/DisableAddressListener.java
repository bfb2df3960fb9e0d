/*
 * Turns off the new-member dialog's address field, so AddMemberListener builds the member name
 * from the client name alone.
 */
package welredex.message.admin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class DisableAddressListener implements ActionListener {
	private final GroupUI.MembersTableUI.NewMemberDialog dlg;
	private final JTextField addrEntry;
	DisableAddressListener(GroupUI.MembersTableUI.NewMemberDialog dlg, JTextField addrEntry) {
		this.dlg = dlg;
		this.addrEntry = addrEntry;
	}

	public void actionPerformed(ActionEvent ev) {
		addrEntry.setEnabled(false);
	}

}
