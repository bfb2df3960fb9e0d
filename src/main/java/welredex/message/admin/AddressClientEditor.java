package welredex.message.admin;

import welredex.message.MessageBean;
import welredex.message.qa.QAAddress;

import java.awt.Component;

/**
 * Table editor for client interface. Shows client's info by the client's address.
 */
class AddressClientEditor extends MessagesUI.HyperLinkCellEditor
{
	private final MessagesUI owner;
	
	AddressClientEditor(MessagesUI owner)
	{
		owner.super();
		this.owner = owner;
	}

	/**
	 * The flattened address is parsed first. Dropping the first character assumes the address part
	 * is at least one character long.
	 */
	protected Component getGUIComponent(MessageBean msg)
	{
		QAAddress addr = QAAddress.unflatten(msg.getAddress());
		return new ClientUI(owner.genv, addr.getAddress().substring(1)); // excluding agent prefix
	}
	
}
