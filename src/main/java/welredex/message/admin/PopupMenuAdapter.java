/*
 * Mouse listener that, when a release is the platform's popup trigger, builds a fresh menu from
 * the owner's actions list and shows it at the pointer.
 */
package welredex.message.admin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JSeparator;

/**
 * A listener to compose and display popup menu for MessagesUI operations.
 */
class PopupMenuAdapter extends MouseAdapter
{
	
	private final MessagesUI owner;
	
	PopupMenuAdapter(MessagesUI owner)
	{
		this.owner = owner;
	}

	public void mouseReleased(MouseEvent event)
	{
		if (event.isPopupTrigger())
		{
			JMenu popupMenu = new JMenu();
			for (Iterator itr = owner.actions.iterator(); itr.hasNext();)
			{
				Object a = itr.next();
				// Action entries become menu items, JSeparator entries become separators, and any
				// other object is skipped.
				if (a instanceof Action)
					popupMenu.add((Action)a);
				else if (a instanceof JSeparator)
					popupMenu.addSeparator();
				
			}
			// The JMenu only gathers the items; its popup menu is what gets shown, relative to the
			// clicked component.
			popupMenu.getPopupMenu().show(event.getComponent(), event.getX(), event.getY());
		}
	}

}
