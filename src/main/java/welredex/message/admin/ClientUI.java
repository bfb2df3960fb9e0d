/*
 * Shows one client as a set of tabs: summary, messages it sent, messages addressed to it, its
 * properties and its rules. It also offers actions to delete the client or change its forwarding.
 * Forwarding lives entirely in per-client properties in the property repository. The forward
 * actions write the target and connector settings, then ask the server to close and reopen that
 * client's connector; stopForwarding removes them and only closes it. getActions merges the pane's
 * fixed actions with those of the selected tab, and a change listener hands the pane back to the
 * GUI environment whenever the tab changes.
 */
package welredex.message.admin;

import welredex.message.MessageResources;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.connector.forward.ForwardConnector;
import welredex.message.qa.QAAddress;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.message.server.ServerActionTags;
import welredex.message.server.ServerConfigProperties;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ClientUI extends JTabbedPane
      implements MessageResources.Keys, ActionsAssociation, ServerConfigProperties,
      GatewayParameterNames, ServerActionTags
{
   ClientUI thiz = this;

   /**
    * The pane's own four actions, filled in the constructor after the tabs are built; getActions
    * returns this vector itself when the selected tab adds none.
    */
   private Vector actions = new Vector();

   protected GUIEnvironment    genv;
   protected MessageEnvironment env;
   protected String            clientName;
   protected String            id;

   /**
    * clientName is the key for every repository lookup and filter, while id is only what toString
    * returns; the two-argument constructor uses the client name for both.
    */
   ClientUI( GUIEnvironment genv, String client, String id )
   {
      this.genv       = genv;
      this.clientName = client;
      this.id         = id;
      env             = genv.getMessageEnvironment();
      init();

      deleteClientAction = createDeleteAction();

      AbstractAction forwardToClient = new AbstractAction( "Forward to client..." )
      {
         public void actionPerformed( ActionEvent ae )
         {
            String c = JOptionPane.showInputDialog( thiz,
                  "Set the forwarding client name used for messages sent to"
                  + " client " + thiz.clientName, "Forward to client",
                  JOptionPane.QUESTION_MESSAGE );
            // A cancelled dialog returns null, so nothing is changed.
            if( c != null )
            {
               forwardClientToClient( c );
            }
         }
      };
      AbstractAction forwardToAddress = new AbstractAction( "Forward to address..." )
      {
         public void actionPerformed( ActionEvent ae )
         {
            String address = JOptionPane.showInputDialog( thiz,
                  "Set the forwarding address used for messages sent to"
                  + " client " + thiz.clientName, "Forward to address",
                  JOptionPane.QUESTION_MESSAGE );
            if( address != null )
            {
               forwardClientToAddress( address );
            }
         }
      };

      AbstractAction stopForwarding = new AbstractAction( "Stop forwarding" )
      {
         public void actionPerformed( ActionEvent ae )
         {
            stopForwarding();
         }
      };

      actions.add( deleteClientAction );
      actions.add( forwardToClient );
      actions.add( forwardToAddress );
      actions.add( stopForwarding );
   }

   ClientUI( GUIEnvironment genv, String client )
   {
      this( genv, client, client );
   }


   public String toString()
   {
      return id;
   }


   public Vector getActions()
   {
      // With no action-providing tab selected the stored vector is returned; otherwise a fresh
      // vector is built so the tab's actions are never appended to the stored one.
      Vector rval = actions; // default.
      Component c = getSelectedComponent();
      if( c instanceof ActionsAssociation )
      {
         rval = new Vector();
         rval.addAll( actions );
         rval.addAll( ((ActionsAssociation)c).getActions() );
      }
      return rval;
   }

   protected void deleteClient()
   {
      try
      {
         // Removes every stored property for this client; repository errors are logged, not shown
         // to the user.
         env.getPropertyRepository().removeByClient( clientName );
      } catch( ObjectRepositoryException ore )
      {
         env.getLogger().error( ore );
      }
   }


   protected Action createDeleteAction()
   {
      Action action = new AbstractAction( "Delete Client" )
      {
         public void actionPerformed( ActionEvent ae )
         {
            int result = JOptionPane.showConfirmDialog( thiz,
                  "Do you want to delete this client?", "Delete Client",
                  JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );
            if( result == JOptionPane.YES_OPTION )
            {
               deleteClient();
            }
         }
      };
      return action;
   }


   private void init()
   {
      initSummary();
      initMessagesFromClient();
      initMessagesToClient();
      initClientProperties();
      initClientRules();
      // A tab switch changes the merged action list, so the environment is told to read it again
      // from this pane.
      addChangeListener( new ChangeListener()
      {
         public void stateChanged( ChangeEvent ce )
         {
            genv.setActions( thiz );
         }
      } );
   }

   protected void initSummary()
   {
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      JPanel summary = new JPanel( gbl );
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets( 5, 5, 5, 5 );

      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 0;
      // RELATIVE and REMAINDER widths put the bold label and the name on one row; the blank label
      // on row 1 takes all spare space (weighty 1, fill BOTH) so the two labels stay at the top
      // left.
      gbc.gridwidth = GridBagConstraints.RELATIVE;
      gbc.fill = GridBagConstraints.NONE;
      summary.add( new JLabel( "<html><b>Name</b></html>", SwingConstants.LEFT ),
                   gbc );

      gbc.gridx = 1;
      gbc.weightx = 1;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      summary.add( new JLabel( clientName ), gbc );

      gbc.gridy = 1;
      gbc.gridx = 0;
      gbc.weightx = 0;
      gbc.weighty = 1;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.gridheight = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.BOTH;
      summary.add( new JLabel( " " ), gbc );

      add( "Summary", summary );
   }


   // Doubles single quotes so the name can be used inside a quoted filter literal.
   private static String escapeQuotes( String s )
   {
      // For example a'b becomes a''b, so the name cannot close the quoted literal in the filter
      // early.
      return s == null ? null : s.replace( "'", "''" );
   }


   private void initMessagesFromClient()
   {
      try
      {
         // Selects messages whose originator equals this client name exactly.
         MessagesUI messagesFromClient = new MessagesUI( genv,
               "ias_Originator = '" + escapeQuotes( clientName ) + "'", null );
         add( "Messages from " + clientName, messagesFromClient );
      } catch( ObjectRepositoryException ore )
      {
         genv.getLogger().error( ore );
      }
   }


   private void initMessagesToClient()
   {
      try
      {
         // Selects addresses that start with Q followed by the client name; the Java literal
         // places a backslash before the trailing percent sign.
         MessagesUI messagesToClient = new MessagesUI( genv,
            "ias_Address like 'Q" + escapeQuotes( clientName ) + "\\%'", null );
         add( "Messages to " + clientName, messagesToClient );
      } catch( ObjectRepositoryException ore )
      {
         genv.getLogger().error( ore );
      }
   }


   private void initClientProperties()
   {
      add( "Properties", new PropertiesUI( genv, clientName ) );
   }


   private void initClientRules()
   {
      add( "Rules", new RulesUI(genv,clientName, "welredex.qa.server.rules") );
   }


   protected void setClient( String client )
   {
      this.clientName = client;
      removeAll();
      init();
   }


   /**
    * Upserts one client property: it tries an update first and adds the property when the
    * repository reports it absent. Any other repository error is logged and the property is left
    * unchanged.
    */
   static void setProperty( MessageEnvironment env,
                            String client,
                            String name,
                            String value )
   {
      try
      {
         PropertyRepository pr = env.getPropertyRepository();
         PropertyBean pb = new PropertyBean();
         pb.setClient( client );
         pb.setName( name );
         pb.setModifiers( 1 );
         pb.setValue( value );
         try
         {
            pr.update( pb );
         } catch( ObjectNotInRepositoryException ex )
         {
            pr.add( pb );
         }
      } catch( ObjectRepositoryException ex )
      {
         env.getLogger().error( ex );
      }
   }

   protected void setProperty( String name, String value )
   {
      setProperty( env, clientName, name, value );
   }


   /**
    * Takes the same path as forwarding to an address: the client name is unflattened like any
    * address, and when it carries no native part the stored native forwarding address is removed.
    */
   final void forwardClientToClient( String client )
   {
      forwardClientToAddress( client ); // any native address gets cleaned up.
   }

   final void forwardClientToAddress( String address )
   {
      // The parsed address yields the forwarding client and an optional native address, which are
      // stored as two separate properties.
      QAAddress qa = QAAddress.unflatten( address );
      setProperty( "welredex.qa.forwardClient", qa.getAddress() );
      if( qa.getNativeAddress() != null )
      {
         setProperty( "welredex.qa.forwardAddress", qa.getNativeAddress() );
      }
      else
      { // Remove any previously set native forwarding address.
         try
         {
            PropertyRepository pr = env.getPropertyRepository();
            PropertyBean property = pr
               .getByName( clientName, "welredex.qa.forwardAddress" );
            if( property != null )
            {
               pr.remove( property );
            }
         }
         catch( ObjectRepositoryException ore )
         {
            env.getLogger().error( ore );
         }
      }
      // Configure a forwarding connector for that client and reopen it.

      setProperty( "welredex.connector.nativeConnection", ForwardConnector.class.getName() );
      setProperty( "welredex.connector.address", clientName );
      setProperty( "welredex.connector.id", "Forwarding " + clientName );

      // Close runs before open, so the connector restarts only after all the properties above have
      // been written.
      env.sendServerSystemMessage( "CloseConnector", clientName );
      env.sendServerSystemMessage( "OpenConnector", clientName );

   }

   final void stopForwarding()
   {
      try
      {
         PropertyRepository pr = env.getPropertyRepository();
         PropertyBean property;
         // The forwardClient property marks a forwarded client; without it nothing is removed and
         // no message is sent.
         property = pr.getByName( clientName, "welredex.qa.forwardClient" );
         if( property == null )
         {
            return; // Client not forwarded.
         }
         pr.remove( property );
         // The native address is stored only for some targets, so its absence is tolerated here.
         // The other removals throw into the outer catch, which logs the error and skips the
         // remaining removals and the close message.
         try
         {
            // The same bean is renamed to address each remaining forwarding property of this
            // client in turn.
            property.setName( "welredex.qa.forwardAddress" );
            pr.remove( property );
         } catch( ObjectNotInRepositoryException e )
         {
         }

         property.setName( "welredex.connector.nativeConnection" );
         pr.remove( property );
         property.setName( "welredex.connector.address" );
         pr.remove( property );
         property.setName( "welredex.connector.id" );
         pr.remove( property );

         // The connector is only closed, not reopened, once its forwarding settings are gone.
         env.sendServerSystemMessage( "CloseConnector", clientName );
      }
      catch( ObjectRepositoryException ore )
      {
         env.getLogger().error( ore );
      }
   }

   /**
    * Assigned in the constructor after init and also held as the first entry of actions.
    */
   private Action deleteClientAction;
}
