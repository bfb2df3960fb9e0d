package welredex.message.admin;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A branch node whose children are built on first use. Every read of the children calls
 * makeChildren first, so subclasses build them there and guard against building twice.
 */
public abstract class AbstractMutableTreeNode extends DefaultMutableTreeNode {
  /**
   * Inserts the children with explicit indexes; add would call getChildCount and re-enter.
   */
  protected abstract void makeChildren();

  public int getChildCount() {
    makeChildren();
    return super.getChildCount();
  }

  public TreeNode getChildAt(int index) {
    makeChildren();
    return super.getChildAt(index);
  }

  public Enumeration children() {
    makeChildren();
    return super.children();
  }

  /**
   * A branch is drawn as a branch before its children are read, so painting the label runs no
   * query.
   */
  public boolean isLeaf() {
    return false;
  }

  /**
   * Drops every child without going through getChildCount, so the children are not rebuilt on
   * the way.
   */
  public void removeAll() {
    if(children == null) {
      return;
    }
    for(Iterator i = children.iterator(); i.hasNext();) {
      ((MutableTreeNode)i.next()).setParent(null);
    }
    children.clear();
  }
}
