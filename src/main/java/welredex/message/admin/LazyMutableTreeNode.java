package welredex.message.admin;

import java.awt.Component;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node whose view is built the first time it is asked for, and kept.
 */
public abstract class LazyMutableTreeNode extends DefaultMutableTreeNode implements ComponentHolder {
  private Component component;

  public LazyMutableTreeNode(Object userObject, boolean allowsChildren) {
    super(userObject,allowsChildren);
  }

  public abstract Component createComponent();

  public Component getComponent() {
    if(component == null) {
      component = createComponent();
    }
    return component;
  }

  /**
   * Once the view exists its name is the label, so a rename made in the view shows in the tree.
   */
  public String toString() {
    return component != null ? component.toString() : super.toString();
  }
}
