package welredex.message.admin;

import welredex.message.MessageBean;

import java.awt.Component;

/**
 * Table editor for client interface. Shows originator's client info.
 */
class OriginatorClientEditor extends MessagesUI.HyperLinkCellEditor
{
	private final MessagesUI owner;
	
	OriginatorClientEditor(MessagesUI owner)
	{
		owner.super();
		this.owner = owner;
	}

	/**
	 * Opens the client view for the message's originator, not its address.
	 */
	protected Component getGUIComponent(MessageBean msg)
	{
		return new ClientUI(owner.genv, msg.getOriginator());
	}
	
}
