/*
 * Hides the new-member dialog without touching the repository or the typed values; the dialog is
 * not disposed, so it can be shown again.
 */
package welredex.message.admin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {
	private final GroupUI.MembersTableUI.NewMemberDialog dlg;
	CloseDialogListener(GroupUI.MembersTableUI.NewMemberDialog dialog) {
		dlg = dialog;
	}

	public void actionPerformed(ActionEvent ev) {
		dlg.setVisible(false);
	}

}
