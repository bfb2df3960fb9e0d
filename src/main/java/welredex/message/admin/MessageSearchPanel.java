/*
 * Panel for starting a message search: a Search button, two radio buttons choosing between all
 * messages and a written condition, and a text area holding that condition. The radio buttons
 * enable or disable the text area. The Search button reads that enabled state to decide whether to
 * pass the condition text or null to a new MessagesUI, which the GUI environment then shows. A
 * static table pairs display labels with message column names.
 */
package welredex.message.admin;

import welredex.message.MessageResources;
import welredex.message.repository.MessageEnvironment;
import welredex.objrepos.ObjectRepositoryException;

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

public class MessageSearchPanel extends JPanel implements MessageResources.Keys {

	private boolean srchAll;

	private GUIEnvironment genv;
	private MessageEnvironment env;
	private JTextArea conditionText;


	/**
	 * Takes the message environment from genv and builds all controls during construction.
	 */
	MessageSearchPanel(GUIEnvironment genv) throws InitializationException {
		this.genv = genv;
		env = genv.getMessageEnvironment();
		init();
	}

	private void init() {

		setLayout(new FlowLayout(FlowLayout.LEFT));

		JPanel panel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		panel.setLayout(gridbag);

		// Search button

		JButton searchButton = new JButton("Search");
		// conditionText is assigned later in init, but this listener reads it only on a click,
		// after init has finished.
		searchButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ev) {
				try {
					// With All messages selected the area is disabled and null is passed;
					// otherwise the raw text is passed as typed, even when empty.
					genv.showObject(new MessagesUI(genv,
						(conditionText.isEnabled()) ? conditionText.getText() :
						null, null));
				}
				catch (ObjectRepositoryException ore) {
					genv.getLogger().error(ore);
				}
			}
		});

		// all messages radio button

		srchAll = true;

		JRadioButton allBtn = new JRadioButton("All messages");
		allBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ev) {
				srchAll = true;
				conditionText.setEnabled(false);
			} 
		});
		// All messages starts selected, matching the text area being created disabled.
		allBtn.setSelected(true);

		// search criteria radio button

		JRadioButton conditionBtn = new JRadioButton("Search criteria");
		conditionBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ev) {
				srchAll = false;
				conditionText.setEnabled(true);
			}
		});

		// group the 2 radio buttons

		ButtonGroup btnGroup = new ButtonGroup();
		// The ButtonGroup makes the two choices exclusive, so selecting one clears the other.
		btnGroup.add(allBtn);
		btnGroup.add(conditionBtn);

		// lay out the controls, text area for entering conditions last

		gc.anchor = GridBagConstraints.NORTHWEST;
		// One constraints object is reused for every cell, so a setting changed for one row
		// carries to later rows; this is why the stretching settings are applied only for the last
		// row.
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.insets = new Insets(5, 5, 5, 5);
		panel.add(searchButton, gc);

		gc.gridy = 1;
		panel.add(allBtn, gc);

		gc.gridy = 2;
		panel.add(conditionBtn, gc);

		// The text area row takes all remaining rows and columns and grows both ways with the
		// panel.
		gc.gridy = 3;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.gridheight = GridBagConstraints.REMAINDER;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.BOTH;
		// Six rows by forty columns sets the area's preferred size inside its scroll pane.
		conditionText = new JTextArea(null, 6, 40);
		conditionText.setEnabled(false);
		JScrollPane sp = new JScrollPane(conditionText);
                panel.add(sp, gc);

		// The outer FlowLayout gives the grid panel its preferred size, aligned left, rather than
		// stretching it to fill.
		add(panel);
	}

	/**
	 * Each entry pairs a user-facing label with a message column name.
	 */
	private static ColumnSearch [] colSrchs = {
		new ColumnSearch("Message ID", "msgid"),
		new ColumnSearch("Address", "address"),
		new ColumnSearch("Originating client", "originator"),
		new ColumnSearch("Status", "status"),
		new ColumnSearch("Created", "statustime"),
		new ColumnSearch("Expires", "expires"),
		new ColumnSearch("Priority", "priority"),
		new ColumnSearch("Text content", "content"),
		new ColumnSearch("Content size", "contentsize"),
		new ColumnSearch("Synchronization status", "syncstatus"),
	};

        static class ColumnSearch  {
		String descName, column;

		ColumnSearch(String descName, String column) {
			this.descName = descName;
			this.column = column;
		}

		/**
		 * Returning the label makes a Swing list or combo box that holds these entries display the
		 * label.
		 */
		public String toString() {
			return descName;
		}
	}
}
