/*
 * Abstract tree node for a group of clients that offers one Refresh action. Refreshing clears the
 * expanded flag, drops all child nodes and tells the tree model the structure changed, so the tree
 * redraws this node.
 */
package welredex.message.admin;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultTreeModel;

public abstract class ClientsNode extends AbstractMutableTreeNode
                                             implements ActionsAssociation
{
   private ClientsNode thiz = this;

   protected GUIEnvironment genv;
   protected DefaultTreeModel treeModel;
   /**
    * Protected so subclasses can see whether children have been loaded; refreshChildren is the
    * only place here that resets it.
    */
   protected boolean  childrenExpanded;
   protected Vector actions = new Vector();

   ClientsNode( GUIEnvironment genv, DefaultTreeModel treeModel )
   {
      this.genv      = genv;
      this.treeModel = treeModel;

      AbstractAction refresh = new AbstractAction( "Refresh" )
      {
         public void actionPerformed( ActionEvent ae )
         {
            refreshChildren();
         }
      };

      actions.add( refresh );
   }

   public Vector getActions()
   {
      return actions;
   }

   protected void refreshChildren()
   {
      childrenExpanded = false;
      removeAll();
      thiz.treeModel.nodeStructureChanged( thiz );
   }
}
