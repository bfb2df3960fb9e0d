package welredex.message.admin;

import javax.swing.JTabbedPane;

/**
 * A component which allows to search for messages
 */
public class MessagesPanel extends JTabbedPane
{
   
	/**
	 * The only tab is the search panel. Construction fails if that panel cannot initialize.
	 */
	public MessagesPanel(GUIEnvironment genv) throws InitializationException
	{
		this.add("Search", new MessageSearchPanel(genv));   
	}

	/**
	 * Fixed label returned wherever this panel is rendered as text.
	 */
	public String toString()
	{
		return "Messages";
	}
}
