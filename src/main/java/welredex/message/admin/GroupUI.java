/*
 * Shows a group as a client view with an extra Members tab. The members table lists the group's
 * properties whose names start with the member prefix. Each one is shown as the address parsed
 * from the rest of the name. It reloads when the repository reports a matching property change.
 * Deleting members removes their properties and then closes and reopens the group's connector
 * through server system messages. Adding a member goes through a modal dialog.
 */
package welredex.message.admin;

import welredex.message.qa.QAAddress;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.bean.BeanRepository;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The view of a group: a client view with a Members tab. Each member is a property
 * welredex.qa.member.&lt;client&gt;[\&lt;address&gt;] = Y of the group, which the group connector
 * reads when it opens.
 */
public class GroupUI extends ClientUI {
  GroupUI(GUIEnvironment genv, String client, String id) {
    // The superclass builds the client tabs first, so Members is added after them.
    super(genv,client,id);
    add("Members",new MembersTableUI(genv,client));
  }

  protected Action createDeleteAction() {
    // Replaces the client delete action with one that deletes the group.
    return new DeleteGroupAction(this,"Delete Group");
  }

  /**
   * The members of one group. Adding or deleting a member restarts the group connector.
   */
  static class MembersTableUI extends TableUI {
    /**
     * Its length is cut from each property name in getValue, so the two must stay in step.
     */
    private static final String PREFIX = "welredex.qa.member.";
    String clientName;
    MessageEnvironment env;
    PropertyRepository repos;

    MembersTableUI(GUIEnvironment genv, String clientName) {
      super(genv,new String[] {"Member"});
      this.clientName = clientName;
      env = genv.getMessageEnvironment();
      repos = env.getPropertyRepository();
      // Column 0 is made a link before the first load.
      setLink(0,new MemberLinkCellEditor(this));
      refresh();
      // Refreshes only for a PropertyBean of this group whose name has the prefix. Other property
      // changes and events of other kinds are ignored.
      repos.addChangeListener(new BeanRepository.ChangeListener() {
          public void repositoryChange(BeanRepository.ChangeEvent e) {
            Object o = e.getObject();
            if(o instanceof PropertyBean && MembersTableUI.this.clientName.equals(((PropertyBean)o).getClient())
               && ((PropertyBean)o).getName().startsWith(PREFIX)) {
              refresh();
            }
          }
        });
    }

    /**
     * The member address, parsed from the property name.
     */
    protected Object getValue(Object element, int column) {
      // For a name of PREFIX followed by X, only X is passed to unflatten.
      return QAAddress.unflatten(((PropertyBean)element).getName().substring(PREFIX.length()));
    }

    void refresh() {
      try {
        PropertyBean[] beans = repos.getByNamesBeginningWith(clientName,PREFIX);
        // If the query throws, the old elements remain.
        elements = beans == null ? new Object[0] : beans;
      } catch(ObjectRepositoryException e) {
        env.getLogger().error(e);
      }
      tableModel.fireTableDataChanged();
    }

    void createElement() {
      // The dialog is modal, so setVisible blocks until it closes.
      new NewMemberDialog(this).setVisible(true);
    }

    void deleteElements() {
      Object[] sel = getSelectedElements();
      // An empty selection returns before any removal, so the connector is not restarted.
      if(sel.length == 0) {
        return;
      }
      try {
        // The first failed remove ends the loop, and later selections are left in place. The
        // connector is still restarted and the table reloaded.
        for(int i = 0; i < sel.length; i++) {
          repos.remove((PropertyBean)sel[i]);
        }
      } catch(ObjectRepositoryException e) {
        env.getLogger().error(e);
      }
      // The group connector reads its members when it opens.
      env.sendServerSystemMessage("CloseConnector",clientName);
      env.sendServerSystemMessage("OpenConnector",clientName);
      refresh();
    }

    /**
     * Asks for a member client and, optionally, an address at that client.
     */
    static class NewMemberDialog extends JDialog {
      MembersTableUI table;

      NewMemberDialog(MembersTableUI table) {
        // Has no owner frame. Being modal, it blocks input to other windows until closed.
        super((Frame)null,"New Member",true);
        this.table = table;
        JTextField clientEntry = new JTextField(20);
        JTextField addrEntry = new JTextField(20);
        // Starts disabled to match the default "Client" choice. The radio listeners switch it on
        // and off.
        addrEntry.setEnabled(false);
        JRadioButton clientOnly = new JRadioButton("Client",true);
        clientOnly.addActionListener(new DisableAddressListener(this,addrEntry));
        JRadioButton withAddress = new JRadioButton("Client and address");
        withAddress.addActionListener(new EnableAddressListener(this,addrEntry));
        // Keeps exactly one of the two kinds selected.
        ButtonGroup kind = new ButtonGroup();
        kind.add(clientOnly);
        kind.add(withAddress);
        // Three rows of two cells: the radio pair, then the client row, then the address row.
        JPanel fields = new JPanel(new GridLayout(3,2,5,5));
        fields.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        fields.add(clientOnly);
        fields.add(withAddress);
        fields.add(new JLabel("Client"));
        fields.add(clientEntry);
        fields.add(new JLabel("Address"));
        fields.add(addrEntry);
        JButton ok = new JButton("OK");
        ok.addActionListener(new AddMemberListener(this,clientEntry,addrEntry));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new CloseDialogListener(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields,BorderLayout.CENTER);
        getContentPane().add(buttons,BorderLayout.SOUTH);
        // Packing first gives the dialog its size, so centering on the screen places it correctly.
        pack();
        setLocationRelativeTo(null);
      }
    }
  }
}
