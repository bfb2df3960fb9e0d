/*
 * Tree node for one connected message store whose displayed component is a tabbed pane. Subclasses
 * add tabs to it. It keeps a base list of actions: Disconnect, Send Message and, when the store is
 * not a server store, Trigger transmission. When the selected tab supplies its own actions, they
 * are appended after the base list. Each tab change calls genv.setActions with this node, so the
 * shown actions follow the selected tab.
 */
package welredex.message.admin;

import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyRepository;
import welredex.message.server.ServerConfigProperties;
import welredex.objrepos.ObjectRepositoryException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultTreeModel;

public class StoreNode extends AbstractMutableTreeNode implements ActionsAssociation,ActionGroups,ComponentHolder,ServerConfigProperties {
  protected GUIEnvironment genv;
  /**
   * Base actions, holding Action objects and JSeparator entries; subclasses append to it in their
   * constructors.
   */
  protected Vector actions;
  protected DefaultTreeModel treeModel;
  protected StoreNode thiz = this;
  protected MessageEnvironment menv;
  protected PropertyRepository repos;
  protected JTabbedPane storeUI;

  StoreNode(GUIEnvironment genv, DefaultTreeModel treeModel) {
    actions = new Vector();
    this.genv = genv;
    this.treeModel = treeModel;
    menv = genv.getMessageEnvironment();
    repos = menv.getPropertyRepository();
    storeUI = new JTabbedPane();
    storeUI.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          thiz.genv.setActions(thiz);
        }
      });
    Action disconnect = new AbstractAction("Disconnect") {
        public void actionPerformed(ActionEvent e) {
          disconnect();
        }
      };
    actions.add(disconnect);
    actions.add(new JSeparator());
    Action send = new AbstractAction("Send Message") {
        public void actionPerformed(ActionEvent e) {
          sendMessage();
        }
      };
    // Send Message gets Meta+M, and Trigger transmission below gets Meta+T.
    send.putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_M,KeyEvent.META_MASK));
    actions.add(send);  
    if(!genv.isServerStore()) {
      Action trigger = new AbstractAction("Trigger transmission") {
          public void actionPerformed(ActionEvent e) {
            menv.triggerSendReceive();
          }
        };
      trigger.putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_T,KeyEvent.META_MASK));
      actions.add(trigger);
    }
  }

  public Component getComponent() {
    return storeUI;
  }
  
  public String toString() {
    return genv.getName();
  }

  /**
   * Merges the base actions with those of the selected tab. With a tab that supplies two actions,
   * the result holds the base entries, a separator and those two, in a new vector. If the tab
   * returns null, the result is a plain copy of the base list. If the tab supplies no actions at
   * all, the shared base vector itself is returned.
   */
  public Vector getActions() {
    Component current = storeUI.getSelectedComponent();
    if(current instanceof ActionsAssociation) {
      Vector temp = ((ActionsAssociation)current).getActions();
      Vector ret = new Vector();
      ret.addAll(actions);
      if(temp != null) {
        ret.add(new JSeparator());
        ret.addAll(temp);
      }
      return ret;
    }
    return actions;
  }

  /**
   * Left empty because the node has no children.
   */
  protected void makeChildren() {
  }

  final void sendMessage() {
    try {
      // The dialog constructor can throw a repository error, which is logged, and then no dialog
      // is shown. The dialog is sized 450 by 300 and centred on screen.
      NewMessageDialog nm = new NewMessageDialog(null,genv,genv.getName());
      nm.setSize(450,300);
      nm.setLocationRelativeTo(null);
      nm.show();
    } catch(ObjectRepositoryException ex) {
      genv.getLogger().error(ex);
    }
  }

  final void disconnect() {
    // Removes this node through the model so that tree listeners are told, then replaces the shown
    // component with an empty panel.
    treeModel.removeNodeFromParent(this);
    genv.showObject(new JPanel());
  }
}
