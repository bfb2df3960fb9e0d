/*
 * Menu action that asks for a group name and, unless the dialog is cancelled, passes the name to
 * the groups node to create the group.
 */
package welredex.message.admin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class CreateGroupAction extends AbstractAction {

	private final GroupsNode parent;

	CreateGroupAction(GroupsNode parent, String text) {
		super(text);
		this.parent = parent;
	}

	public void actionPerformed(ActionEvent e) {
		String s = JOptionPane.showInputDialog(null, "The new group name",
			"New group", JOptionPane.QUESTION_MESSAGE);

		if (s != null) {
			parent.addGroup(s);
		}
	}

}
