/*
 * Lists every stored property of one client in a two-column table. refresh() reloads the rows from
 * the property repository. A change listener calls it again for events on this client's properties
 * or on the client itself. Deleting removes the selected beans and reloads. Creating opens a modal
 * dialog.
 */
package welredex.message.admin;

import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.bean.BeanRepository;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The stored properties of one client, by name and value. The table follows repository changes
 * made to that client's properties.
 */
public class PropertiesUI extends TableUI {
  PropertyRepository repos;
  MessageEnvironment env;
  /**
   * Used both for the repository query and for filtering change events.
   */
  private String client;

  PropertiesUI(GUIEnvironment genv, String client) {
    super(genv,new String[] {"Name","Value"});
    this.client = client;
    env = genv.getMessageEnvironment();
    repos = env.getPropertyRepository();
    // Loads once before the listener is added, so the table is filled even if no change event ever
    // arrives.
    refresh();
    repos.addChangeListener(new BeanRepository.ChangeListener() {
        public void repositoryChange(BeanRepository.ChangeEvent e) {
          // Property events carry the bean, a client delete carries the client name.
          Object o = e.getObject();
          // A PropertyBean belonging to another client is ignored. A non-bean event object
          // refreshes the table only when it equals this client's name.
          if(o instanceof PropertyBean ? PropertiesUI.this.client.equals(((PropertyBean)o).getClient()) : PropertiesUI.this.client.equals(o)) {
            refresh();
          }
        }
      });
  }

  protected Object getValue(Object element, int column) {
    PropertyBean bean = (PropertyBean)element;
    // Column 0 gives the name and any other column gives the value.
    return column == 0 ? bean.getName() : bean.getValue();
  }

  void refresh() {
    try {
      PropertyBean[] beans = repos.getByClient(client);
      // If the query throws, the previous rows stay.
      elements = beans == null ? new Object[0] : beans;
    } catch(ObjectRepositoryException e) {
      env.getLogger().error(e);
    }
    tableModel.fireTableDataChanged();
  }

  void createElement() {
    new NewPropertyDialog(this).setVisible(true);
  }

  /**
   * An empty selection removes nothing but still reloads. The first failed remove stops the loop
   * for the remaining beans.
   */
  void deleteElements() {
    Object[] sel = getSelectedElements();
    try {
      for(int i = 0; i < sel.length; i++) {
        repos.remove((PropertyBean)sel[i]);
      }
    } catch(ObjectRepositoryException e) {
      env.getLogger().error(e);
    }
    refresh();
  }

  /**
   * Asks for a client, name and value, and adds the property on OK.
   */
  static class NewPropertyDialog extends JDialog {
    PropertiesUI propertiesUI;

    NewPropertyDialog(PropertiesUI propertiesUI) {
      super((Frame)null,"New Property",true);
      this.propertiesUI = propertiesUI;
      // The client field is prefilled but editable. A property added for another client produces
      // no refresh here, because the listener only matches this client.
      JTextField clientEntry = new JTextField(propertiesUI.client,20);
      JTextField propEntry = new JTextField(20);
      JTextField valueEntry = new JTextField(20);
      JPanel fields = new JPanel(new GridLayout(3,2,5,5));
      fields.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      fields.add(new JLabel("Client"));
      fields.add(clientEntry);
      fields.add(new JLabel("Name"));
      fields.add(propEntry);
      fields.add(new JLabel("Value"));
      fields.add(valueEntry);
      JButton ok = new JButton("OK");
      ok.addActionListener(new AddPropertyListener(this,clientEntry,propEntry,valueEntry));
      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(new CancelListener(this));
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(ok);
      buttons.add(cancel);
      getContentPane().add(fields,BorderLayout.CENTER);
      getContentPane().add(buttons,BorderLayout.SOUTH);
      // Packs before centering so the final size is known when the dialog is placed in the middle
      // of the screen.
      pack();
      setLocationRelativeTo(null);
    }
  }
}
