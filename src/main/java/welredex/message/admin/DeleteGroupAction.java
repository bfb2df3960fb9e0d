package welredex.message.admin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Asks for confirmation, using the group panel as the dialog parent, before deleting the group.
 */
class DeleteGroupAction extends AbstractAction {
	private final GroupUI groupUI;
	DeleteGroupAction(GroupUI grp, String title) {
		super(title);
		groupUI = grp;
	}

	public void actionPerformed(ActionEvent ev) {
		if(JOptionPane.showConfirmDialog(groupUI,"Do you want to delete this group?","Delete Group",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION) {
			groupUI.deleteClient();
		}
	}

}
