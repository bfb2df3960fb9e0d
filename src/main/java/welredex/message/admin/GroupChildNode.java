/*
 * Tree leaf for one group whose component is a new GroupUI built from the parent's GUI
 * environment, with the client name passed twice.
 */
package welredex.message.admin;

import java.awt.Component;

class GroupChildNode extends LazyMutableTreeNode {

	private final String client;
	private final GroupsNode parent;

	GroupChildNode(GroupsNode parent, Object userObject,
		boolean allowsChildren, String client) {
		super(userObject, allowsChildren);
		this.parent = parent;
		this.client = client;
	}

	public Component createComponent() {
		return new GroupUI(parent.genv, client, client);
	}
}
