/*
 * Swing action, labelled by the constructor's name, that hands deleting of messages to the owning
 * MessagesUI.
 */
package welredex.message.admin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteAction extends AbstractAction
{
	
	private final MessagesUI owner;
	
	DeleteAction(MessagesUI owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.deleteMessages();
	}

}
