/*
 * Keeps the groups branch of the admin tree in step with the property repository, where a group is
 * a client whose "welredex.qa.group" property is "Y". makeChildren fills the branch from the
 * repository and records each node in a map keyed by client name. A repository listener then
 * inserts, renames or removes nodes through the tree model, but only after that first fill.
 * addGroup writes the properties of a new group and asks the server to open its connector.
 * refreshChildren swaps in a fresh map before delegating to the superclass.
 */
package welredex.message.admin;

import welredex.message.connector.GatewayParameterNames;
import welredex.message.connector.jms.JMSProperties;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.message.server.ServerActionTags;
import welredex.message.server.ServerConfigProperties;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.bean.BeanRepository;

import java.util.HashMap;

import javax.swing.JSeparator;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * GroupsNode renders the groups branch
 *
 */
public class GroupsNode extends ClientsNode implements ActionGroups, GatewayParameterNames, JMSProperties, ServerConfigProperties, ServerActionTags {

	private GroupsNode thiz = this; // so inner classes can see
	private MessageEnvironment menv;
	private PropertyRepository repos;
	/**
	 * Maps a group's client name to its tree node, so repository events, which carry only names or
	 * beans, can find the node to replace or remove.
	 */
	private HashMap groupNodes = new HashMap();

	/**
	 * Connector class resolved by the first addGroup call and shared by every instance afterwards.
	 */
	static Class cachedGroupConnectorClass;

	GroupsNode(GUIEnvironment genv, DefaultTreeModel treeModel) {
		super(genv, treeModel);

		menv = genv.getMessageEnvironment();
		repos = menv.getPropertyRepository();

		// Events for a client with no node, or for any property other than the group flag, leave
		// the tree unchanged.
		repos.addChangeListener(new BeanRepository.ChangeListener() {

			public void repositoryChange(BeanRepository.ChangeEvent e) {

				// Nothing is lost by skipping early events, because makeChildren reads the
				// repository as it stands when it runs.
				if (childrenExpanded == false) {
					// not initialized yet so don't bother
					return;
				}

				// A client delete event carries a bare client name, and that client's group node is dropped from
				// both the tree and the map.
				if (e.getEventType() == PropertyRepository.CLIENT_PROP_DELETE) {

					String client = (String)e.getObject();
					DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode)
						groupNodes.get(client);

					if (groupNode == null) {
						return;
					}

					thiz.treeModel.removeNodeFromParent(groupNode);
					groupNodes.remove(client);
				}
				else if (e.getEventType() == PropertyRepository.CLIENT_PROP_UPDATE) {

					// A client rename event carries two client names: the old one at index 0 and the new one at
					// index 1.
					String [] clients = (String [])e.getObject();
					DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode)
						groupNodes.get(clients[0]);

					if (groupNode == null) {
						return;
					}

					// replace the node with one for the new client, under the new key

					int index = thiz.getIndex(groupNode);
					// The index is taken before removal so the renamed group's node goes back at
					// the same position and the branch order is kept.
					thiz.treeModel.removeNodeFromParent(groupNode);
					groupNode = new GroupChildNode(thiz, clients[1], false, clients[1]);
					thiz.treeModel.insertNodeInto(groupNode, thiz, index);
					groupNodes.put(clients[1], groupNode);	
					groupNodes.remove(clients[0]);
				}
				else if (e.getEventType() == PropertyRepository.PROP_UPDATE) {

					PropertyBean bean = (PropertyBean)e.getObject();

					if (bean.getName().equals("welredex.qa.group")) {
						DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode)
							groupNodes.get(bean.getClient());

						// A value of "Y" adds a node if none exists; any other value, null
						// included, removes an existing node, so clearing the flag hides the
						// group.
						if ("Y".equals(bean.getValue())) {
							if (groupNode == null) {
								groupNode = new DefaultMutableTreeNode(
									new GroupUI(thiz.genv, bean.getClient(),
									bean.getClient()));
								groupNodes.put(bean.getClient(), groupNode);
								// Inserting at getChildCount() appends the node at the end of the
								// branch.
								thiz.treeModel.insertNodeInto(groupNode, thiz, getChildCount()); 
							}
						}
						else {
							if (groupNode != null) {
								thiz.treeModel.removeNodeFromParent(groupNode);
								groupNodes.remove(bean.getClient());
							}
						}
					}
				}
				else if (e.getEventType() == PropertyRepository.PROP_DELETE) {

					PropertyBean bean = (PropertyBean)e.getObject();

					if (bean.getName().equals("welredex.qa.group")) {
						DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode)
							groupNodes.get(bean.getClient());

						if (groupNode != null) {
							thiz.treeModel.removeNodeFromParent(groupNode);
							groupNodes.remove(bean.getClient());
						}
					}
				}
				else if (e.getEventType() == PropertyRepository.PROP_ADD) {
	
					PropertyBean bean = (PropertyBean)e.getObject();

					if (bean.getName().equals("welredex.qa.group")) {
						DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode)
							groupNodes.get(bean.getClient());

						if (groupNode == null) {
							// a new group
							groupNode = new DefaultMutableTreeNode(
								new GroupUI(thiz.genv, bean.getClient(),
								bean.getClient()));
							groupNodes.put(bean.getClient(), groupNode);
							thiz.treeModel.insertNodeInto(groupNode, thiz, getChildCount()); 
						}
					}
				}
			}
		});

		actions.add(new JSeparator());
		CreateGroupAction cga = new CreateGroupAction(this, "Create Group...");
		actions.add(cga);
	}

	public String toString() {
		return "Groups";
	}

	/**
	 * Starting with an empty map keeps old entries from pointing at nodes that are no longer
	 * children.
	 */
	protected void refreshChildren() {
		groupNodes = new HashMap();
		super.refreshChildren();
	}

	/**
	 * Returns at once if childrenExpanded is set, and the finally block sets it even when the
	 * lookup throws or finds nothing, so a failed lookup is logged and not retried while the flag
	 * stays set.
	 */
	protected void makeChildren() {
		PropertyBean [] groups = null;
		PropertyBean group;

		if (childrenExpanded) {
			return;
		}
		try {
			groups = repos.getByValue("welredex.qa.group", "Y");

			if (groups == null) {
				return;
			}

			DefaultMutableTreeNode groupNode = null;
			for (int i = 0; i < groups.length; i++) {
				group = groups[i];
				String groupName = group.getClient();// same as client name!!

				// Each group becomes a leaf, with its name as both user object and client;
				// inserting at i keeps the order returned by the repository.
				groupNode = new GroupChildNode(this, groupName, false, groupName);
				groupNodes.put(groupName, groupNode);
				insert(groupNode, i);
			}
		}
		catch (ObjectRepositoryException e) {
			genv.getLogger().error(e);
		}
		finally {
			childrenExpanded = true;
		}
	}

	/**
	 * Stores four beans under the group's client name: the flag "Y", the connector class name, and
	 * an address and id both equal to the group name, so group "sales" gets address "sales" and id
	 * "sales". A repository error at any add is logged and stops the rest, leaving earlier beans
	 * stored and no OpenConnector message sent.
	 */
	final void addGroup(String group) {
		try {
			// each group has the group flag, a connector, an address and an id;
			// the last two are 1 per group
			PropertyBean bean = new PropertyBean();
			bean.setClient(group);
			bean.setName("welredex.qa.group");
			bean.setValue("Y");
			repos.add(bean);	

			bean = new PropertyBean();
			bean.setClient(group);
			bean.setName("welredex.connector.nativeConnection");

			Class c = null;

			// Only the first call loads the class; later calls reuse the static cache.
			if (cachedGroupConnectorClass == null) {
				c = loadClass("welredex.message.connector.group.GroupConnector");
				cachedGroupConnectorClass = c;
			}
			else {
				c = cachedGroupConnectorClass; 
			}
			bean.setValue(c.getName());

			repos.add(bean);	

			bean = new PropertyBean();
			bean.setClient(group);
			bean.setName("welredex.connector.address");
			bean.setValue(group);

			repos.add(bean);	

			bean = new PropertyBean();
			bean.setClient(group);
			bean.setName("welredex.connector.id");
			bean.setValue(group);

			repos.add(bean);	

			// Sent only after all four beans are stored, so the message follows a complete set of
			// group properties.
			genv.getMessageEnvironment().sendServerSystemMessage("OpenConnector",
				group);
		}
		catch (ObjectRepositoryException ore) {
			genv.getLogger().error(ore);
		}
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an Error that passes through addGroup's
	 * ObjectRepositoryException handler to its caller.
	 */
	static Class loadClass(String name) {
		Class clazz = null;
		try {
			clazz = Class.forName(name);
		}
        catch (ClassNotFoundException cnax) {
			throw new NoClassDefFoundError(cnax.getMessage());
		};

		return clazz;
	}
}
