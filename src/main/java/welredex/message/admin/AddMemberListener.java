/*
 * Handles the confirm button of the new-member dialog. It stores a property valued Y under the
 * member table's client. When that name was new, it also sends CloseConnector and then
 * OpenConnector for that client.
 */
package welredex.message.admin;

import welredex.message.repository.PropertyBean;
import welredex.objrepos.ObjectRepositoryException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class AddMemberListener implements ActionListener {
	private final GroupUI.MembersTableUI.NewMemberDialog dlg;
	private final JTextField addrEntry;
	private final JTextField clientEntry;
	AddMemberListener(GroupUI.MembersTableUI.NewMemberDialog dlg, final JTextField clientEntry, final JTextField addrEntry) {
		this.dlg = dlg;
		this.clientEntry = clientEntry;
		this.addrEntry = addrEntry;
	}

	public void actionPerformed(ActionEvent ev) {
		PropertyBean memberProperty = new PropertyBean();
		memberProperty.setClient(dlg.table.clientName);
		// A blank client name is only logged. This check comes before setVisible(false), so the
		// dialog stays open for correction.
		if(clientEntry.getText().trim().length()==0) {
			dlg.table.env.getLogger().error("The member client name must be specified");
			return;
		}
		// Example: client "c1" with address "a1" gives welredex.qa.member.c1\a1. With the address
		// disabled it gives welredex.qa.member.c1.
		if(addrEntry.isEnabled())
			memberProperty.setName("welredex.qa.member."+clientEntry.getText().trim()+
					"\\"+addrEntry.getText().trim());
		else
			memberProperty.setName("welredex.qa.member."+clientEntry.getText().trim());
		memberProperty.setValue("Y");
		// The dialog is hidden before the repository lookup, so a duplicate name or a repository
		// failure is reported only through the logger.
		dlg.setVisible(false);
		Object existing;
		try {
			existing = dlg.table.repos.getByName(dlg.table.clientName,memberProperty.getName());
			if(existing==null) {
				dlg.table.repos.add(memberProperty);
				// The close and open messages are sent only after a successful add.
				dlg.table.env.sendServerSystemMessage("CloseConnector",dlg.table.clientName);
				dlg.table.env.sendServerSystemMessage("OpenConnector",dlg.table.clientName);
			} else
				dlg.table.env.getLogger().error("There is already a member having client name "+clientEntry.getText());
		} catch(ObjectRepositoryException e) {
			dlg.table.env.getLogger().error(e);
		}
	}

}
