/*
 * Swing action, labelled by the constructor's name, that hands forwarding of messages to the
 * owning MessagesUI.
 */
package welredex.message.admin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ForwardAction extends AbstractAction
{
	
	private final MessagesUI owner;
	
	ForwardAction(MessagesUI owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.forwardMessages();
	}

}
