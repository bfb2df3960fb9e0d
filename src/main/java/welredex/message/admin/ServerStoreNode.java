/*
 * Store node for the server side. On top of the base StoreNode tabs and actions, it adds a server
 * properties tab, a message delete rules tab and an "Import Properties" action. The server client
 * id and the client that owns the delete rules come from the GUI environment properties, each with
 * a default. Import reads a properties file chosen by the user and writes each entry into the
 * property repository under the server client id.
 */
package welredex.message.admin;

import welredex.common.util.PropertyFileFilter;
import welredex.message.repository.PropertyBean;
import welredex.objrepos.ObjectRepositoryException;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JSeparator;
import javax.swing.tree.DefaultTreeModel;

public class ServerStoreNode extends StoreNode {
  private PropertiesUI serverPropsUI;
  private RulesUI serverRulesUI;
  private String serverClientName;

  ServerStoreNode(GUIEnvironment genv, DefaultTreeModel treeModel) {
    super(genv,treeModel);
    // The id is read once here, so imported properties always go to the client named at
    // construction time.
    serverClientName = genv.getProperties().getProperty("welredex.qa.server.id","welredex.server");
    final String deleteRulesClient = genv.getProperties().getProperty("welredex.qa.server.deleteRulesClient","welredex.server.deleteRules");
    
    serverPropsUI = new PropertiesUI(genv,serverClientName);
    
    // The rules panel edits the fixed property name "welredex.qa.server.deleteRules" under the
    // configurable delete rules client, and relabels the non-custom choice.
    serverRulesUI = new RulesUI(genv,deleteRulesClient,"welredex.qa.server.deleteRules") {
        protected String nonCustomButtonName() {
          return "Default Rules";
        }
      };

    storeUI.add(serverPropsUI,"Server Properties");
    storeUI.add(serverRulesUI,"Message Delete Rules");
    
    actions.add(new JSeparator());
    Action importProperties = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          importStoreProperties();
        }
      };
    importProperties.putValue(Action.NAME,"Import Properties");
    actions.add(importProperties);
  }
  
  /**
   * One bean is reused only as a holder for client, name and value; each entry is written through
   * repos.set. The first repository error stops the loop, so later entries are skipped, and it is
   * logged.
   */
  private void addStoreProperties(Properties props) {
    try {
      PropertyBean bean = new PropertyBean();
      bean.setClient(serverClientName);
      for(Iterator i = props.keySet().iterator(); i.hasNext();) {
        String propname = (String)i.next();
        bean.setName(propname);
        bean.setValue(props.getProperty(propname));
        repos.set(bean.getClient(),bean.getName(),bean.getValue());
      }
    } catch(ObjectRepositoryException e) {
      genv.getLogger().error(e);
    }
  }
  
  final void importStoreProperties() {
    JFileChooser fc = new JFileChooser();
    fc.setFileFilter(new PropertyFileFilter());
    // A null parent centres the dialog on the screen; cancel or error returns skip the import.
    int returnVal = fc.showOpenDialog(null);
    if(returnVal == JFileChooser.APPROVE_OPTION) {
      File f = fc.getSelectedFile();
      if(f == null) {
        return;
      }
      FileInputStream in = null;
      try {
        in = new FileInputStream(f);
        Properties props = new Properties();
        // Properties.load reads the stream as ISO 8859-1 key and value pairs. Duplicate keys keep
        // the last value.
        props.load(in);
        in.close();
        addStoreProperties(props);
      } catch(FileNotFoundException ex) {
        genv.getLogger().error(ex);
      } catch(IOException ex) {
        genv.getLogger().error(ex);
      } finally {
        // Closes the stream on the error paths, where the close inside the try was not reached.
        if(in != null) {
          try {
            in.close();
          } catch(IOException ex) {
            genv.getLogger().error(ex);
          }
        }
      }
    }
  }
}
