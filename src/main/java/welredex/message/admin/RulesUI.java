/*
 * Panel for viewing and editing one rules property of one client, with a choice between no rules
 * and custom rule text. The noRules flag follows the radio buttons and decides what Save does: it
 * either removes the property or writes the text, and then sends a "RestartRules" server message
 * for the client. A repository change listener keeps the buttons and text in step with adds,
 * deletes and updates made elsewhere. It also follows a client rename, so later saves use the new
 * name.
 */
package welredex.message.admin;

import welredex.message.MessageResources;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.message.server.ServerActionTags;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.bean.BeanRepository;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class RulesUI extends JPanel implements MessageResources.Keys, ServerActionTags {
  /**
   * True while the no-rules choice is active. It is set from the stored property at startup, by
   * the radio buttons and by repository events, and Save reads it.
   */
  private boolean noRules;
  private GUIEnvironment genv;
  private MessageEnvironment env;
  private JTextArea rulesText;
  private PropertyRepository repos;
  private String client;
  /**
   * Used by the repository listener to read and replace client after a rename.
   */
  private RulesUI thiz = this;
  private String rulesPropName;

  RulesUI(GUIEnvironment genv, String client, String rulesPropName) {
    this.genv = genv;
    this.client = client;
    this.env = genv.getMessageEnvironment();
    this.rulesPropName = rulesPropName;
    repos = env.getPropertyRepository();
    init();
  }

  /**
   * Label of the first radio button; subclasses override it, as ServerStoreNode does with "Default
   * Rules".
   */
  protected String nonCustomButtonName() {
    return "No Rules";
  }
  
  private void init() {
    setLayout(new FlowLayout(FlowLayout.LEFT));

    JPanel p = new JPanel();
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    p.setLayout(gridbag);

    JButton save = new JButton("Save");
    save.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          PropertyBean prop = new PropertyBean();
          prop.setClient(client);
          prop.setName(rulesPropName);
          // Remove path. If nothing was stored, the not-found exception is swallowed, and the
          // restart message is sent only when a remove succeeded.
          if(noRules) {
            try {
              repos.remove(prop);
              env.sendServerSystemMessage("RestartRules",client);
            } catch(ObjectNotInRepositoryException notFound) {
              // OK, there were no rules before and there are no rules now
            } catch(ObjectRepositoryException ex) {
              env.getLogger().error(ex);
            }
          } else {
            prop.setModifiers(1);
            prop.setValue(rulesText.getText());
            try {
              // Tries update first and falls back to add when the property does not yet exist.
              // Either way the restart message follows, unless the repository throws.
              try {
                repos.update(prop);
              } catch(ObjectNotInRepositoryException e2) {
                repos.add(prop);
              }
              env.sendServerSystemMessage("RestartRules",client);
            } catch(ObjectRepositoryException ex) {
              env.getLogger().error(ex);
            }
          }
        }
      });

    rulesText = new JTextArea(null,6,40);
    
    try {
      // A null result and a not-found exception both mean the client has no rules.
      PropertyBean rules = repos.getByName(client,rulesPropName);
      if(rules == null) {
        noRules = true;
      } else {
        noRules = false;
        rulesText.setText(rules.getValue());
      }
    } catch(ObjectNotInRepositoryException notfound) {
      noRules = true;
    } catch(ObjectRepositoryException ex) {
      env.getLogger().error(ex);
      // Any other repository error ends init early. The panel then has no controls and no change
      // listener is registered.
      return;
    }
      
    rulesText.setEnabled(!noRules);
    
    final JRadioButton noRulesButton = new JRadioButton(nonCustomButtonName());
    noRulesButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Choosing no rules clears the text at once, but nothing is stored until Save. Choosing
          // custom rules again does not bring the old text back.
          noRules = true;
          rulesText.setText("");
          rulesText.setEnabled(false);
        }
      });
    noRulesButton.setSelected(noRules);
    
    final JRadioButton rulesButton = new JRadioButton("Custom Rules");
    rulesButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          noRules = false;
          rulesText.setEnabled(true);
        }
      });
    rulesButton.setSelected(!noRules);
    
    ButtonGroup rulesGroup = new ButtonGroup();
    rulesGroup.add(noRulesButton);
    rulesGroup.add(rulesButton);

    // The Save button and the two radio buttons stack in column 0, rows 0 to 2, at natural size.
    // The scrolled text area in row 3 takes all remaining width and height.
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridx = 0;
    c.gridy = 0;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.insets = new Insets(5,5,5,5);
    p.add(save,c);
    c.gridy = 1;
    p.add(noRulesButton,c);
    c.gridy = 2;
    p.add(rulesButton,c);
    c.gridy = 3;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridheight = GridBagConstraints.REMAINDER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.BOTH;
    p.add(new JScrollPane(rulesText),c);

    add(p);
    
    repos.addChangeListener(new BeanRepository.ChangeListener() {
        public void repositoryChange(BeanRepository.ChangeEvent evt) {
          // For a client rename the payload is a String array of old and new name. Only a match on
          // the old name moves this panel to the new one.
          if(evt.getEventType() == PropertyRepository.CLIENT_PROP_UPDATE) {
            String[] newNameVals = (String[])evt.getObject();
            if(newNameVals[0].equals(thiz.client)) {
              thiz.client = newNameVals[1];
            }
          } else if(evt.getEventType() == PropertyRepository.PROP_ADD) {
            PropertyBean prop = (PropertyBean)evt.getObject();
            // Only an added property matching both this client and rulesPropName changes the
            // panel, switching it to custom rules with the new text.
            if(prop.getClient().equals(thiz.client) && prop.getName().equals(rulesPropName)) {
              noRules = false;
              noRulesButton.setSelected(false);
              rulesButton.setSelected(true);
              rulesText.setText(prop.getValue());
              rulesText.setEnabled(true);
            }
          } else if(evt.getEventType() == PropertyRepository.PROP_DELETE) {
            PropertyBean prop = (PropertyBean)evt.getObject();
            if(prop.getClient().equals(thiz.client) && prop.getName().equals(rulesPropName)) {
              noRules = true;
              noRulesButton.setSelected(true);
              rulesButton.setSelected(false);
              rulesText.setText("");
              rulesText.setEnabled(false);
            }
          } else if(evt.getEventType() == PropertyRepository.PROP_UPDATE) {
            PropertyBean prop = (PropertyBean)evt.getObject();
            if(prop.getClient().equals(thiz.client) && prop.getName().equals(rulesPropName)) {
              // An update refreshes only the text; the radio selection and noRules stay as they
              // were.
              rulesText.setText(prop.getValue());
            }
          }
        }
      });
  }
}
