/*
 * Builds the tree children of a "Clients" node the first time they are needed, gathering client
 * names from two sources into one set so that each name appears once. Names come from property
 * entries looked up by the value "policy" and from the distinct "client" values in the message
 * repository. Each name becomes a lazy child node that creates its ClientUI panel only when asked.
 * The set's iteration order is unspecified, so children are not sorted.
 */
package welredex.message.admin;

import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.objrepos.ObjectRepositoryException;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;

public class RemoteClientsNode extends ClientsNode {
  RemoteClientsNode(GUIEnvironment genv, DefaultTreeModel treeModel) {
    super(genv, treeModel);
  }
  public String toString() {
    return "Clients";
  }

  /**
   * Runs at most once. The finally block sets childrenExpanded even after a repository error, so a
   * failed load is logged and is not retried.
   */
  protected void makeChildren() {
    if(childrenExpanded) {
      return;
    }
    try {
      HashSet clients = new HashSet();
      MessageEnvironment menv = genv.getMessageEnvironment();
      PropertyRepository props = menv.getPropertyRepository();
      PropertyBean[] policies = props.getByValue("policy");
      if(policies != null) {
        for(int i = 0; i < policies.length; i++) {
          clients.add(policies[i].getClient());
        }
      }
      // The result is typed as Object, and each entry is later cast to String. Names already added
      // from the policy properties are dropped by the set.
      Object[] clientNames = menv.getMessageRepository().getDistinctPropertyValuesByCondition("client",null,null,new String[] {"client"});
      if(clientNames != null) {
        for(int i = 0; i < clientNames.length; i++) {
          clients.add(clientNames[i]);
        }
      }
      
      Iterator i = clients.iterator();
      // child counts inserted nodes, so each one is appended after the previous at index 0, 1, 2
      // and so on.
      for(int child = 0; i.hasNext(); ++child) {
        final String s = (String)i.next();
        insert(new LazyMutableTreeNode(s,false) {
            public Component createComponent() {
              return new ClientUI(genv,s);
            }
          },child);
      }
    } catch(ObjectRepositoryException e) {
      genv.getLogger().error(e);
    } finally {
      childrenExpanded = true;
    }
  }
}
