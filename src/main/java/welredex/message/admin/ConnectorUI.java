/*
 * Administration panel for one connector client. Its control actions send connector messages to
 * the server, then poll the welredex.connector.state property until it reaches the expected code
 * and show the result in the read-only stateField. stateField is created in initSummary, so
 * initSummary has to have run before any control action or refreshState. The cached state field is
 * shared by these methods: 0 means not yet known and makes getStateStr read the repository.
 */
package welredex.message.admin;

import welredex.message.connector.ConnectorStartupType;
import welredex.message.connector.ConnectorState;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.message.server.ServerActionTags;
import welredex.message.xml.XMLHelper;
import welredex.objrepos.ObjectRepositoryException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ConnectorUI extends ClientUI 
	implements GatewayParameterNames, ServerActionTags, ConnectorState, ConnectorStartupType  
{
	private Action renameAction;
	private Action changeAddrAction;
	/**
	 * Connector-specific menu entries in display order; the JSeparator sits among the Actions as a
	 * divider.
	 */
	private Vector actions = new Vector();
	/**
	 * Reference to this panel, used as the dialog parent inside the anonymous actions, where plain
	 * this would name the action.
	 */
	ConnectorUI thiz = this;
	/**
	 * Cached state code. 0 means unknown and triggers a repository read; getStateStr shows 1 as
	 * Running, 2 as Not running and 3 as Paused.
	 */
	private int state;
	private JTextField stateField;

	ConnectorUI(GUIEnvironment env, String name, String clientId) {
		super(env, name, clientId);
		Action refreshState = new AbstractAction("Refresh state") {
			public void actionPerformed(ActionEvent ev) {
				refreshState();
			}
		};
		Action start = new AbstractAction("Start") {
			public void actionPerformed(ActionEvent ev) {
				startConnector();
			}
		};
		Action stop = new AbstractAction("Stop") {
			public void actionPerformed(ActionEvent ev) {
				stopConnector();
			}
		};
		Action pause = new AbstractAction("Pause") {
			public void actionPerformed(ActionEvent ev) {
				pauseConnector();
			}
		};
		Action resume = new AbstractAction("Resume") {
			public void actionPerformed(ActionEvent ev) {
				resumeConnector();
			}
		};
		Action restart = new AbstractAction("Restart") {
			public void actionPerformed(ActionEvent ev) {
				restartConnector();
			}
		};
		renameAction = new AbstractAction("Rename Connector") {
			public void actionPerformed(ActionEvent ev) {
				String newName = JOptionPane.showInputDialog(thiz,
					"Enter the new Connector name", "Rename Connector",
					JOptionPane.QUESTION_MESSAGE);
				if(newName!=null)
					renameConnector(newName);
			}
		};
		changeAddrAction = new AbstractAction("Change Address") {
			public void actionPerformed(ActionEvent ev) {
				String newAddr = JOptionPane.showInputDialog(thiz,
					"Enter the new Connector address", "Change Connector address",
					JOptionPane.QUESTION_MESSAGE);
				if(newAddr!=null)
					changeConnectorAddress(newAddr);
			}
		};
		actions.add(start);
		actions.add(stop);
		actions.add(pause);
		actions.add(resume);
		actions.add(restart);
		actions.add(refreshState);
		actions.add(new JSeparator());
		actions.add(renameAction);
		actions.add(changeAddrAction);
	}
	/**
	 * Builds a new Vector on each call. The connector actions come first; only when the superclass
	 * returns a list are a separator and the inherited actions appended.
	 */
	public Vector getActions() {
		Vector ret = super.getActions();
		Vector myActions = new Vector();
		myActions.addAll(actions);
		if(ret!=null) {
			myActions.add(new JSeparator());
			myActions.addAll(ret);
		}
		return myActions;
	}
	/**
	 * Replaces the inherited delete action with one that calls deleteClient only after the user
	 * answers Yes to a confirmation.
	 */
	protected Action createDeleteAction() {
		return new AbstractAction("Delete Connector") {
			public void actionPerformed(ActionEvent ev) {
				if(JOptionPane.showConfirmDialog(thiz,"Do you want to delete this connector?","Delete Connector",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION) {
					deleteClient();
				}
			}
		};
	}
	/**
	 * A missing startupType property selects Automatic (1). An unparseable value, a repository
	 * error or any code outside 1 to 3 matches no case, so the combo keeps its first item,
	 * Automatic, and nothing is written back.
	 */
	static JComboBox getStartupTypeCombo(final MessageEnvironment env, String clientName) {
		final String connectorName = clientName;
		JComboBox combo = new JComboBox(new Object[] {"Automatic","Manual","Disabled"});
		int startupType=0;
		try {
			PropertyBean prop = env.getPropertyRepository().getByName(clientName,"welredex.connector.startupType");
			if(prop!=null)
				startupType = Integer.parseInt(prop.getValue());
			else
				startupType = 1;
		} catch(NumberFormatException e) {
			env.getLogger().error(e);
		} catch(ObjectRepositoryException e) {
			env.getLogger().error(e);
		}
		switch(startupType) {
		case 1:
			combo.setSelectedItem("Automatic");
			break;
		case 2:
			combo.setSelectedItem("Manual");
			break;
		case 3:
			combo.setSelectedItem("Disabled");
			break;
		}
		// The listener is attached after the initial selection, so loading the combo does not
		// rewrite the property; later choices store 1, 2 or 3.
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				JComboBox source = (JComboBox)ev.getSource();
				String s = (String)source.getSelectedItem();
				if(s==null)
					return;
				if(s.equals("Automatic"))
					setProperty(env,connectorName,"welredex.connector.startupType","1");
				else if(s.equals("Manual"))
					setProperty(env,connectorName,"welredex.connector.startupType","2");
				else if(s.equals("Disabled"))
					setProperty(env,connectorName,"welredex.connector.startupType","3");
			}
		});
		return combo;
	}
	/**
	 * Lays out three label/value rows in two columns, then an empty filler label with weighty 1
	 * that takes the spare height and keeps the rows at the top. The startup combo uses RELATIVE
	 * width and no fill, so it keeps its preferred size.
	 */
	protected void initSummary() {
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel(gb);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(5,5,5,5);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.fill = GridBagConstraints.NONE;
		panel.add(new JLabel("<html><b>Connector name</b></html>",JLabel.LEFT),c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel(clientName),c);

		// state
		c.gridy = 1;
		c.gridx = 0;
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.fill = GridBagConstraints.NONE;
		panel.add(new JLabel("<html><b>State</b></html>",JLabel.LEFT),c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		stateField = new JTextField(20);
		stateField.setEditable(false);
		stateField.setText(getStateStr());
		panel.add(stateField,c);

		// startup type
		c.gridy = 2;
		c.gridx = 0;
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.fill = GridBagConstraints.NONE;
		panel.add(new JLabel("<html><b>Startup Type</b></html>",JLabel.LEFT),c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.fill = GridBagConstraints.NONE;
		panel.add(getStartupTypeCombo(env,clientName),c);

		c.gridy = 3;
		c.gridx = 0;
		c.weightx = 0;
		c.weighty = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		panel.add(new JLabel(" "),c);
		add("Summary",panel);
	}
	/**
	 * Only a zero cache triggers a read. A missing or unparseable value returns 0 again, shows
	 * Unknown and is read again on the next call. Any other unrecognised code stays cached.
	 */
	private String getStateStr() {
		if(state==0)
			state = getConnectorStateFromRepository();
		switch(state) {
		case 1: return "Running";
		case 3: return "Paused";
		case 2: return "Not running";
		default: return "Unknown";
		}
	}
	/**
	 * Returns the stored code, or 0 when the property is missing, its value is not an integer or
	 * the repository throws; errors are logged.
	 */
	private int getConnectorStateFromRepository() {
		int ret;
		try {
			PropertyBean prop = env.getPropertyRepository().getByName(clientName,"welredex.connector.state");
			if(prop!=null)
				ret = Integer.parseInt(prop.getValue());
			else
				ret = 0;
		} catch(NumberFormatException e) {
			env.getLogger().error(e);
			ret=0;
		} catch(ObjectRepositoryException e) {
			env.getLogger().error(e);
			ret=0;
		}
		return ret;
	}
	/**
	 * Each control method sends one system message for this client, then waits in
	 * waitForStateChange: Open and Resume expect 1, Close expects 2, Pause expects 3.
	 */
	final void startConnector() {
		env.sendServerSystemMessage("OpenConnector",clientName);
		waitForStateChange(1);
	}
	final void stopConnector() {
		env.sendServerSystemMessage("CloseConnector",clientName);
		waitForStateChange(2);
	}
	final void pauseConnector() {
		env.sendServerSystemMessage("PauseConnector",clientName);
		waitForStateChange(3);
	}
	final void resumeConnector() {
		env.sendServerSystemMessage("ResumeConnector",clientName);
		waitForStateChange(1);
	}
	/**
	 * Sends Close and Open together in one XML message: an actions element holding CloseConnector
	 * and then OpenConnector, each with a client child set to clientName. It then waits for state
	 * 1; if building the XML fails, the error is logged and there is no wait.
	 */
	final void restartConnector() {
		try {
			StringWriter out = new StringWriter();
			TransformerHandler h = XMLHelper.createTransformerHandler(out);
			h.startDocument();
			AttributesImpl atts = new AttributesImpl();
			h.startElement("","","actions",atts);
			h.startElement("","","CloseConnector",atts);
			XMLHelper.tagData(h,"client",atts,clientName);
			h.endElement("","","CloseConnector");
			h.startElement("","","OpenConnector",atts);
			XMLHelper.tagData(h,"client",atts,clientName);
			h.endElement("","","OpenConnector");
			h.endElement("","","actions");
			h.endDocument();
			env.sendServerXMLMessage(out.toString());
		} catch(SAXException e) {
			env.getLogger().error(e);
			return;
		} catch(IOException e) {
			env.getLogger().error(e);
			return;
		}
		waitForStateChange(1);
	}
	/**
	 * Does nothing when there is no welredex.connector.id property. id is set before the update,
	 * so a repository failure restores the previous value.
	 */
	final void renameConnector(String newName) {
		String otherName = this.id;
		try {
			PropertyRepository props = env.getPropertyRepository();
			PropertyBean prop = props.getByName(clientName,"welredex.connector.id");
			if(prop==null)
				return;
			prop.setValue(newName);
			this.id = newName;
			props.update(prop);
		} catch(ObjectRepositoryException e) {
			env.getLogger().error(e);
			this.id = otherName;
		}
	}
	/**
	 * Makes two repository writes: the address property, then updateClient, which moves the client
	 * to the new address. restoreAddr is true only between them, so only a failure in updateClient
	 * writes oldAddr back. setClient runs last, and clientName is reset to its earlier value on
	 * any failure.
	 */
	final void changeConnectorAddress(String newAddr) {
		String otherName = this.clientName;
		PropertyBean prop = null;
		String oldAddr = null;
		boolean restoreAddr = false;
		try {
			PropertyRepository props = env.getPropertyRepository();
			prop = props.getByName(this.clientName,"welredex.connector.address");
			if(prop==null)
				return;
			oldAddr = prop.getValue();
			prop.setValue(newAddr);
			props.update(prop);
			restoreAddr = true;
			props.updateClient(otherName,newAddr);
			restoreAddr = false;
			setClient(newAddr);
		} catch(ObjectRepositoryException e) {
			env.getLogger().error(e);
			this.clientName = otherName;
			if(restoreAddr) {
				prop.setValue(oldAddr);
				try {
					env.getPropertyRepository().update(prop);
				} catch(ObjectRepositoryException e2) {
					env.getLogger().error(e2);
				}
			}
		}
	}
	// polls the repository up to 12 times, 5 seconds apart, for the expected state
	private void waitForStateChange(int state) {
		// The parameter hides the state field. Each failed check sleeps 5 s and then counts, so a
		// state that never arrives ends with tries at 12 and leaves the cache unchanged. Example:
		// expecting 1 while the repository shows 2, 2 and then 1 gives two sleeps, tries ends at
		// 2, and the field shows Running.
		int tries = 0;

		while(tries<12 && getConnectorStateFromRepository()!=state) {
			try {
				Thread.sleep(5*1000);
				tries++;
			} catch(InterruptedException e) {
				env.getLogger().error(e);
				return;
			}
		}
		if(tries<12)
			this.state = state;
		stateField.setText(getStateStr());
	}
	/**
	 * Clearing the cache forces getStateStr to read the repository again.
	 */
	final void refreshState() {
		state = 0;
		stateField.setText(getStateStr());
	}
}
