/*
 * Handles the confirm action of the new-property dialog. It copies the client, name and value text
 * fields into a PropertyBean, hides the dialog, then adds the bean to the repository held by the
 * dialog's PropertiesUI. Any repository failure is logged.
 */
package welredex.message.admin;

import welredex.message.repository.PropertyBean;
import welredex.objrepos.ObjectRepositoryException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class AddPropertyListener implements ActionListener {
    private final JTextField clientEntry;
    private final JTextField propEntry;
    private final JTextField valueEntry;
    private final PropertiesUI.NewPropertyDialog dialog;

    AddPropertyListener(PropertiesUI.NewPropertyDialog dialog, JTextField clientEntry, JTextField propEntry, JTextField valueEntry) {
        this.dialog = dialog;
        this.clientEntry = clientEntry;
        this.propEntry = propEntry;
        this.valueEntry = valueEntry;
    }

    public void actionPerformed(ActionEvent e) {
        PropertyBean ps = new PropertyBean();
        ps.setClient(clientEntry.getText());
        ps.setName(propEntry.getText());
        ps.setValue(valueEntry.getText());
        // The dialog is hidden before the add, so a failed add leaves it closed with only a log
        // entry.
        dialog.setVisible(false);

        try {
            dialog.propertiesUI.repos.add(ps);
        } catch (ObjectRepositoryException e1) {
            dialog.propertiesUI.env.getLogger().error(e1);
        }
    }
}
