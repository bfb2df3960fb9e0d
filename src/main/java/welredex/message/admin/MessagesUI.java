package welredex.message.admin;

import welredex.common.HyperLink;
import welredex.message.MessageBean;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.MessageStateHelper;
import welredex.message.rules.ConditionParser;
import welredex.message.rules.Parser;
import welredex.message.rules.SQLExpressionNodeUnparser;
import welredex.message.xml.XMLHelper;
import welredex.objrepos.ObjectRepositoryException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Writer;
import java.sql.Timestamp;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A list of the messages meeting a condition, with operations on the selected ones.
 */
public class MessagesUI extends JPanel implements ActionsAssociation, Exporter
{
	GUIEnvironment genv;
	
	/**
	 * Lets the action classes reach this list as an Exporter.
	 */
	MessagesUI thiz = this;
	
	Vector actions = new Vector();
	
	AbstractTableModel tableModel;
	
	private MessageEnvironment env;
	
	private JTable table;
	
	/**
	 * The SQL form of the condition, or null for all messages.
	 */
	private String sqlCondition;
	
	private Object[] params;
	
	/**
	 * The message properties the condition names, upper-cased.
	 */
	private HashSet propRefs = new HashSet();
	
	private MessageBean[] msgs = new MessageBean[0];
	
	private static final String[] COLUMNS = {"Message ID", "Address", "Originating client",
		"Status", "Status time", "Expires", "Priority", "Content size", "Synchronization status"};
	
	/**
	 * @param condition a condition in the rules language (ias_Address, ias_Originator, ...), or
	 * null for all messages
	 * @param params values for the condition's parameters, or null
	 */
	public MessagesUI(GUIEnvironment genv, String condition, Object[] params)
		throws ObjectRepositoryException
	{
		super(new BorderLayout());
		this.genv = genv;
		this.env = genv.getMessageEnvironment();
		this.params = params;
		sqlCondition = toSQL(condition);
		msgs = query();
		
		tableModel = new MessagesTableModel();
		table = new JTable(tableModel);
		table.getTableHeader().setReorderingAllowed(false);
		setLink(0, new OpenMessageEditor(this));
		// Client views work on the server store only.
		if (env.isServerStore())
		{
			setLink(1, new AddressClientEditor(this));
			setLink(2, new OriginatorClientEditor(this));
		}
		table.addMouseListener(new PopupMenuAdapter(this));
		add(new JScrollPane(table), BorderLayout.CENTER);
		
		actions.add(new CancelAction(this, "Cancel"));
		actions.add(new DeleteAction(this, "Delete"));
		actions.add(new ForwardAction(this, "Forward..."));
		actions.add(new PauseAction(this, "Pause"));
		actions.add(new ResumeAction(this, "Resume"));
		actions.add(new JSeparator());
		actions.add(new RefreshAction(this, "Refresh"));
		actions.add(new ExportAction(this, "Export..."));
	}
	
	public Vector getActions()
	{
		return actions;
	}
	
	/**
	 * Translates a rules-language condition into SQL over the message table.
	 */
	private String toSQL(String condition) throws ObjectRepositoryException
	{
		if (condition == null || condition.trim().length() == 0)
			return null;
		Properties props = env.getProperties();
		try
		{
			SQLExpressionNodeUnparser unp = new SQLExpressionNodeUnparser(
				props.getProperty("welredex.qa.db.repository.msgprop", "ml_qa_repository_props"),
				// the correlation name of the message table in the store's queries
				env.isServerStore() ? props.getProperty("welredex.qa.db.repository.message", "ml_qa_messages") : "mrc",
				props.getProperty("welredex.qa.db.repository.globalprop", "ml_qa_global_props"),
				props);
			String sql = unp.unparse(new ConditionParser().parseCondition(condition));
			propRefs = unp.getPropertyReferences();
			return sql;
		}
		catch (Parser.ParserException e)
		{
			throw new ObjectRepositoryException(e);
		}
	}
	
	private MessageBean[] query() throws ObjectRepositoryException
	{
		// The condition reads message properties from the property table, which is filled with
		// the properties it names before each query, as the rules engine does before it evaluates.
		if (propRefs.size() > 0)
		{
			MessageBean[] all = env.getMessageRepository().getByCondition(null, null, null, -1);
			for (int i = 0; all != null && i < all.length; i++)
				env.getMessagePropertyRepository().add(all[i], propRefs, null);
		}
		MessageBean[] res = env.getMessageRepository().getByCondition(sqlCondition, params,
			new String[] {"seqno"}, -1);
		return res == null ? new MessageBean[0] : res;
	}
	
	/**
	 * Runs the query again. The caller tells the table model.
	 */
	void refreshData()
	{
		try
		{
			msgs = query();
		}
		catch (ObjectRepositoryException e)
		{
			genv.getLogger().error(e);
		}
	}
	
	private void reload()
	{
		refreshData();
		tableModel.fireTableDataChanged();
	}
	
	private MessageBean[] selected()
	{
		int[] rows = table.getSelectedRows();
		MessageBean[] sel = new MessageBean[rows.length];
		for (int i = 0; i < rows.length; i++)
			sel[i] = msgs[rows[i]];
		return sel;
	}
	
	/**
	 * Gives each selected message the cancelled state (40).
	 */
	void cancelMessages()
	{
		MessageBean[] sel = selected();
		for (int i = 0; i < sel.length; i++)
		{
			try
			{
				env.getMessageRepository().updateState(sel[i], 40);
			}
			catch (ObjectRepositoryException e)
			{
				genv.getLogger().error(e);
			}
		}
		reload();
	}
	
	void deleteMessages()
	{
		MessageBean[] sel = selected();
		for (int i = 0; i < sel.length; i++)
		{
			try
			{
				env.getMessageRepository().remove(sel[i]);
			}
			catch (ObjectRepositoryException e)
			{
				genv.getLogger().error(e);
			}
		}
		reload();
	}
	
	/**
	 * Opens a new message dialog filled from each selected message.
	 */
	void forwardMessages()
	{
		MessageBean[] sel = selected();
		for (int i = 0; i < sel.length; i++)
		{
			try
			{
				NewMessageDialog nm = new NewMessageDialog(null, genv, genv.getName(), sel[i]);
				nm.setSize(450, 300);
				nm.setLocationRelativeTo(null);
				nm.setVisible(true);
			}
			catch (ObjectRepositoryException e)
			{
				genv.getLogger().error(e);
			}
		}
	}
	
	/**
	 * Holds the selected messages back from synchronization.
	 */
	void pauseMessages()
	{
		MessageBean[] sel = selected();
		for (int i = 0; i < sel.length; i++)
		{
			try
			{
				env.getDeliveryRepository().pause(sel[i].getMsgId());
			}
			catch (ObjectRepositoryException e)
			{
				genv.getLogger().error(e);
			}
		}
		reload();
	}
	
	void resumeMessages()
	{
		MessageBean[] sel = selected();
		for (int i = 0; i < sel.length; i++)
		{
			try
			{
				env.getDeliveryRepository().resume(sel[i].getMsgId());
			}
			catch (ObjectRepositoryException e)
			{
				genv.getLogger().error(e);
			}
		}
		reload();
	}
	
	/**
	 * Writes the listed messages as a messages element, one message element each, with the
	 * element names of the single message export.
	 */
	public void export(Writer out) throws IOException
	{
		try
		{
			TransformerHandler h = XMLHelper.createTransformerHandler(out);
			AttributesImpl atts = new AttributesImpl();
			h.startDocument();
			h.startElement("", "", "messages", atts);
			for (int i = 0; i < msgs.length; i++)
			{
				MessageBean msg = msgs[i];
				h.startElement("", "", "message", atts);
				XMLHelper.tagData(h, "sequence", atts, "" + msg.getSeqNo());
				XMLHelper.tagData(h, "id", atts, text(msg.getMsgId()));
				XMLHelper.tagData(h, "address", atts, text(msg.getAddress()));
				XMLHelper.tagData(h, "originator", atts, text(msg.getOriginator()));
				XMLHelper.tagData(h, "status", atts, MessageStateHelper.stateToString(msg.getStatus()));
				XMLHelper.tagData(h, "statustime", atts, time(msg.getStatusTime()));
				XMLHelper.tagData(h, "priority", atts, "" + msg.getPriority());
				XMLHelper.tagData(h, "expires", atts, time(msg.getExpires()));
				XMLHelper.tagData(h, "contentsize", atts, "" + msg.getContentSize());
				h.endElement("", "", "message");
			}
			h.endElement("", "", "messages");
			h.endDocument();
		}
		catch (SAXException e)
		{
			throw new IOException(e.getMessage());
		}
	}
	
	private static String text(String s)
	{
		return s == null ? "" : s;
	}
	
	private static String time(Date d)
	{
		return d == null ? "" : new Timestamp(d.getTime()).toString();
	}
	
	private void setLink(int column, HyperLinkCellEditor editor)
	{
		TableColumn col = table.getColumnModel().getColumn(column);
		col.setCellEditor(editor);
		col.setCellRenderer(editor);
	}
	
	class MessagesTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return msgs.length;
		}
		
		public int getColumnCount()
		{
			return COLUMNS.length;
		}
		
		public String getColumnName(int column)
		{
			return COLUMNS[column];
		}
		
		public Object getValueAt(int row, int column)
		{
			MessageBean msg = msgs[row];
			switch (column)
			{
			case 0: return msg.getMsgId();
			case 1: return msg.getAddress();
			case 2: return msg.getOriginator();
			case 3: return MessageStateHelper.stateToString(msg.getStatus());
			case 4: return time(msg.getStatusTime());
			case 5: return time(msg.getExpires());
			case 6: return new Integer(msg.getPriority());
			case 7: return new Integer(msg.getContentSize());
			default: return new Integer(msg.getSyncStatus());
			}
		}
		
		/**
		 * Only link columns take clicks.
		 */
		public boolean isCellEditable(int row, int column)
		{
			return table.getColumnModel().getColumn(column).getCellEditor() instanceof HyperLinkCellEditor;
		}
	}
	
	/**
	 * Shows a cell as a link. A left click on it shows the view built from the row's message.
	 */
	abstract class HyperLinkCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer
	{
		private HyperLink label = new HyperLink("");
		
		protected abstract Component getGUIComponent(MessageBean msg);
		
		public Object getCellEditorValue()
		{
			return null;
		}
		
		public boolean isCellEditable(EventObject e)
		{
			return !(e instanceof MouseEvent) || SwingUtilities.isLeftMouseButton((MouseEvent)e);
		}
		
		public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			label.setText(value == null ? "" : value.toString());
			return label;
		}
		
		/**
		 * Editing ends at once; the view is shown after the click has been handled.
		 */
		public Component getTableCellEditorComponent(JTable t, Object value, boolean isSelected, int row, int column)
		{
			final MessageBean msg = msgs[row];
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					cancelCellEditing();
					genv.showObject(getGUIComponent(msg));
				}
			});
			return new HyperLink(value == null ? "" : value.toString());
		}
	}
}
