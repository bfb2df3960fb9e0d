package welredex.message.admin;

import welredex.message.MessageBean;

import java.awt.Component;

/**
 * A table editor for message details hyperlink.<br>
 * Opens {@link welredex.message.admin.MessageUI}.
 */
class OpenMessageEditor extends MessagesUI.HyperLinkCellEditor
{
	
	private final MessagesUI owner;
	
	OpenMessageEditor(MessagesUI owner)
	{
		// Binds the inner superclass HyperLinkCellEditor to the owning MessagesUI instance.
		owner.super();
		this.owner = owner;
	}

	protected Component getGUIComponent(MessageBean msg)
	{
		// A new detail view is built on every activation.
		return new MessageUI(owner.genv, msg);
	}
   
}
