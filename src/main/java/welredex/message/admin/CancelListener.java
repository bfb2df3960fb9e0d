/*
 * Closes the new-property dialog by hiding it, without saving anything the user entered.
 */
package welredex.message.admin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
    private final PropertiesUI.NewPropertyDialog dialog;

    CancelListener(PropertiesUI.NewPropertyDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        dialog.setVisible(false);
    }
}
