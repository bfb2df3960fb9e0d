/*
 * Swing action that exports the owning MessagesUI through StandardExporter. An IOException is
 * logged with the owner's environment logger and not passed on.
 */
package welredex.message.admin;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

class ExportAction extends AbstractAction
{
	
	private final MessagesUI owner;
	
	ExportAction(MessagesUI owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			StandardExporter.export(owner);
		}
		catch (IOException ioe)
		{
			owner.genv.getLogger().error(ioe);
		}
	}

}
