/*
 * Swing action that reloads the owner's data and then fires a data-changed event, so the messages
 * table redraws its rows from that data.
 */
package welredex.message.admin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction
{
	
	private final MessagesUI owner;
	
	RefreshAction(MessagesUI owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.refreshData();
		owner.tableModel.fireTableDataChanged();
	}

}
