/*
 * Shows one stored message as a tabbed view with Summary, Properties, Content and History tabs,
 * and can also write that message as an XML document. The constructor converts the repository bean
 * into a client QAMessage once and copies its properties into a name-sorted map. It then builds
 * the tabs from the bean, that message and the map, and subscribes to the message and delivery
 * repositories. Repository changes for this message refresh only the status and status-time labels
 * of the Summary tab. The actions offered to the environment combine this view's own Export action
 * with those of the selected tab, when that tab supplies any.
 */
package welredex.message.admin;

import welredex.common.HyperLink;
import welredex.common.StringUtils;
import welredex.common.util.SpringUtilities;
import welredex.message.DeliveryBean;
import welredex.message.MessageBean;
import welredex.message.MessageResources;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QABinaryMessage;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QATextMessage;
import welredex.message.qarepository.QAMessageHelper;
import welredex.message.repository.DeliveryRepository;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.MessagePropertyHelper;
import welredex.message.repository.MessageState;
import welredex.message.repository.MessageStateHelper;
import welredex.objrepos.bean.BeanRepository;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A GUI component to view message details
 */
public class MessageUI extends JTabbedPane implements MessageResources.Keys, MessageState, ActionsAssociation, Exporter
{
	
	/**
	 * Shared GUI environment, used to log, publish actions and open other views; the anonymous
	 * listeners also read it.
	 */
	GUIEnvironment genv;
	
	private MessageEnvironment env;
	
	/**
	 * Repository bean being shown. refreshData re-reads its status fields, so it reflects only
	 * changes made to this same instance.
	 */
	private MessageBean msg;
	
	/**
	 * Client form of msg built in the constructor. It stays null if conversion fails, and the code
	 * that uses it checks for null or uses instanceof.
	 */
	private QAMessage qmsg;
	
	private DeliveryRepository deliveryRepos;
	
	private MessageBeanRepository msgRepos;
	
	/**
	 * Maps property name to value, kept sorted by name so the Properties tab and the exported XML
	 * list properties in the same order.
	 */
	private TreeMap props = new TreeMap();
	
	/**
	 * This view's own actions, which getActions puts before any actions of the selected tab; the
	 * constructor adds only the Export action.
	 */
	private Vector actions = new Vector();
	
	/**
	 * Outer-instance alias for the anonymous listeners, where this would refer to the listener
	 * itself.
	 */
	MessageUI thiz = this;
	
	/**
	 * Kept as fields because refreshData rewrites these labels in place after initSummary creates
	 * them.
	 */
	private JLabel stateField;
	
	private JLabel timeField;
	

	MessageUI(GUIEnvironment genv, MessageBean msg)
	{
		this.genv = genv;
		// Both repositories are taken from the environment once; the same instances receive the
		// change listener at the end of construction.
		env = genv.getMessageEnvironment();
		this.msg = msg;
		this.deliveryRepos = env.getDeliveryRepository();
		this.msgRepos = env.getMessageRepository();
		
		//
		// obtaining the client (QAMessage) representation of the message to read its properties
		try
		{
			// If conversion or reading a property throws, the error is logged and construction
			// goes on with qmsg possibly null and props holding only the entries copied so far.
			this.qmsg = QAMessageHelper.toMessage(msg, true);
			
			//
			// initializing properties.
			
			Enumeration namesEnum = qmsg.getPropertyNames();
			while (namesEnum.hasMoreElements())
			{
				String name = (String)namesEnum.nextElement();
				props.put(name, qmsg.getObjectProperty(name));
			}
		}
		catch (QAMessageException e)
		{
			thiz.genv.getLogger().error(e);
		}
		//
		// GUI initialization.
		init();
		// The actions depend on the selected tab, so each tab switch republishes them.
		addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				genv.setActions(thiz);
			}
		});
		
		// Writes this single message through StandardExporter; an IOException is logged, not
		// rethrown.
		AbstractAction exportAction = new AbstractAction("Export")
		{
			public void actionPerformed(ActionEvent e) {
				try
				{
					StandardExporter.export(thiz);
				}
				catch (IOException ioe)
				{
					thiz.genv.getLogger().error(ioe);
				}
			};
		};
		this.actions.add(exportAction);
		
		
		// Events for other messages are ignored by comparing message ids. When qmsg is null, the
		// object is of another type, or reading the id throws, the view refreshes anyway.
		BeanRepository.ChangeListener changeListener = new BeanRepository.ChangeListener()
			{
				public void repositoryChange(BeanRepository.ChangeEvent event)
				{
					Object changedObj = event.getObject();
					try
					{
						if (thiz.qmsg != null && changedObj instanceof MessageBean)
						{
							if (!((MessageBean)changedObj).getMsgId().equals(thiz.qmsg.getMessageID()))
								return;
						}
						else if (thiz.qmsg != null && changedObj instanceof DeliveryBean)
						{
							if (!((DeliveryBean)changedObj).getMsgId().equals(thiz.qmsg.getMessageID()))
								return;
						}
					}
					catch (QAMessageException e)
					{
						thiz.genv.getLogger().error(e);
					}
					
					refreshData();
				}
			};

		// Registration happens after init, so the labels that refreshData writes already exist
		// when the first event arrives; one listener serves both repositories.
		msgRepos.addChangeListener(changeListener);
		deliveryRepos.addChangeListener(changeListener);
		
	}


	/**
	 * When the selected tab has its own actions, a new Vector is returned with this view's actions
	 * first. For example, Export followed by the tab's two actions gives three entries. Otherwise
	 * the actions field itself is returned, not a copy.
	 */
	public Vector getActions() {
		Component curComp = getSelectedComponent();
		if (curComp instanceof ActionsAssociation)
		{
			 Vector curActions = ((ActionsAssociation)curComp).getActions();
			 Vector allActions = new Vector();
			 allActions.addAll(actions);
			 allActions.addAll(curActions);
			 return allActions;
		}
		
		return actions;
	}


	/**
	 * Export method for utilities to save UI representation to some file or stream in XML and binary (hex string)
	 * formats 
	 * @param out Exported stream
	 * @throws IOException when building or writing the document fails.
	 */
	public void export(Writer out) throws IOException
	{
		try
		{
			StreamResult streamResult = new StreamResult(out);
			// The identity transformer behind this SAX handler serializes the events below to out
			// with indentation; one empty attribute set is passed to every element.
			SAXTransformerFactory tf = (SAXTransformerFactory)SAXTransformerFactory.newInstance();
			TransformerHandler handler = tf.newTransformerHandler();
			handler.getTransformer().setOutputProperty(OutputKeys.INDENT, "yes");
			handler.setResult(streamResult);
			handler.startDocument();
			
			AttributesImpl atts = new AttributesImpl();
			
			handler.startElement("", "", "message", atts);
			handler.startElement("", "", "sequence", atts);
				char[] seqChars = ("" + msg.getSeqNo()).toCharArray();
				handler.characters(seqChars, 0, seqChars.length);
			handler.endElement("", "", "sequence");
			handler.startElement("", "", "id", atts);
				char[] msgIDChars = msg.getMsgId().toCharArray();
				handler.characters(msgIDChars, 0, msgIDChars.length);
			handler.endElement("", "", "id");
			handler.startElement("", "", "address", atts);
				char[] addressChars = msg.getAddress().toCharArray();
				handler.characters(addressChars, 0, addressChars.length);
			handler.endElement("", "", "address");
			// A null originator or expiry yields an empty element rather than none, so each
			// exported message has the same leading elements.
			handler.startElement("", "", "originator", atts);
				if (msg.getOriginator() != null)
				{
					char[] originChars = msg.getOriginator().toCharArray();
					handler.characters(originChars, 0, originChars.length);
				}
			handler.endElement("", "", "originator");
			handler.startElement("", "", "priority", atts);
				char[] priorityChars = ("" + msg.getPriority()).toCharArray();
				handler.characters(priorityChars, 0, priorityChars.length);
			handler.endElement("", "", "priority");
			handler.startElement("", "", "expires", atts);
				if (msg.getExpires() != null)
				{
					char[] expiresChars = msg.getExpires().toString().toCharArray();
					handler.characters(expiresChars, 0, expiresChars.length);
				}
			handler.endElement("", "", "expires");
			handler.startElement("", "", "properties", atts);
				// Each property becomes name, type and value children in name order. A null value
				// leaves type and value empty, and the type text comes from MessagePropertyHelper.
				for (Iterator itr = props.entrySet().iterator(); itr.hasNext(); )
				{
					Map.Entry propEntry = (Map.Entry)itr.next();
					String propName = (String)propEntry.getKey();
					Object propValue = propEntry.getValue();
	
					handler.startElement("", "", "property", atts);
						handler.startElement("", "", "name", atts);
							char[] propNameChars = propName.toCharArray();
							handler.characters(propNameChars, 0, propNameChars.length);
						handler.endElement("", "", "name");
						handler.startElement("", "", "type", atts);
							if (propValue !=  null)
							{
								char[] propTypeChars = MessagePropertyHelper.propertyValueType(propValue).toString().toCharArray();
								handler.characters(propTypeChars, 0, propTypeChars.length);
							}
						handler.endElement("", "", "type");
						handler.startElement("", "", "value", atts);
							if (propValue !=  null)
							{
								char[] propValueChars = propValue.toString().toCharArray();
								handler.characters(propValueChars, 0, propValueChars.length);
							}
						handler.endElement("", "", "value");
					handler.endElement("", "", "property");
				}
			handler.endElement("", "", "properties");
			// No content (size 0, or -1 for a null body), or a message that is neither text nor
			// binary, writes no content element.
			if (msg.getContentSize() > 0)
			{
				if (qmsg instanceof QATextMessage)
				{
					handler.startElement("", "", "textContent", atts);
						char[] textChars = ((QATextMessage)qmsg).getText().toCharArray();
						handler.characters(textChars, 0, textChars.length);
					handler.endElement("", "", "textContent");
				}
				else if (qmsg instanceof QABinaryMessage)
				{
					QABinaryMessage binMsg = (QABinaryMessage)qmsg;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buf = new byte[256];
					// Rewinding first lets the body be read from its start even when initContent
					// has already read the stream while building the Content tab.
					binMsg.reset();
					// Reads in 256-byte chunks until readBytes returns -1; for example, 600 bytes
					// may arrive as 256, 256 and 88.
					for (int len=binMsg.readBytes(buf); len!=-1; len=binMsg.readBytes(buf))
					baos.write(buf, 0, len);
					handler.startElement("", "", "binaryContent", atts);
						StringBuffer hexSb = new StringBuffer();
						byte[] contentBytes = baos.toByteArray(); 
						StringUtils.bytesToHexString(hexSb, contentBytes, 0, contentBytes.length, 16);
						char[] binChars = hexSb.toString().toCharArray();
						handler.characters(binChars, 0, binChars.length);
					handler.endElement("", "", "binaryContent");
				}
			}
			handler.endElement("", "", "message");
			handler.endDocument();
		}
		catch (TransformerConfigurationException e)
		{
			// All three checked failures are rethrown as IOException carrying only the original
			// message text, so callers handle a single exception type.
			throw new IOException(e.getMessage());
		}
		catch (SAXException e)
		{
			throw new IOException(e.getMessage());
		}
		catch (QAMessageException e)
		{
			throw new IOException(e.getMessage());
		}
	}
	
	
	/**
	 * Tabs are added in call order, so Summary is the first tab. Content is left out if reading
	 * the body throws.
	 */
	private void init()
	{
		initSummary();
		initProperties();
		initContent();
		initHistory();
	}
	
	/**
	 * Updates only the two status labels from msg, with the same formatting initSummary uses; all
	 * other summary fields and tabs stay as built.
	 */
	private void refreshData()
	{
		//
		// state_field
		stateField.setText(MessageStateHelper.stateToString(msg.getStatus()));
		
		//
		// time_field
		Date stateTime = msg.getStatusTime();
		// A null status time shows as empty text; otherwise it is written in Timestamp's JDBC
		// escape format with fractional seconds.
		timeField.setText(stateTime == null ? "" : new Timestamp(stateTime.getTime()).toString());
		
	}
	
	private void initSummary()
	{
		JPanel summaryPanel = new JPanel();
		summaryPanel.setLayout(new SpringLayout());

		// unflatten can give null, which the Address and Client rows check before use.
		final QAAddress addr = QAAddress.unflatten(msg.getAddress());
		
		// Labels are added in pairs, name then value, to fill the 11-row, 2-column grid laid out
		// below. Adding or removing a pair means changing that row count.
		summaryPanel.add(new JLabel("Sequence #"));
		summaryPanel.add(new JLabel((new Integer(msg.getSeqNo())).toString()));
		summaryPanel.add(new JLabel("Message ID"));
		summaryPanel.add(new JLabel(msg.getMsgId()));
		summaryPanel.add(new JLabel("Address"));
		summaryPanel.add(new JLabel(addr == null ? "" : addr.getNativeAddress()));
		summaryPanel.add(new JLabel("Client"));
		// A message stored without an address has no client.
		if (addr == null)
			summaryPanel.add(new JLabel(""));
		else if (env.isServerStore())
		{
			// The link text and the ClientUI it opens both use the address without its first
			// character.
			HyperLink link = new HyperLink(addr.getAddress().substring(1));
			link.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					//
					// exclude agent prefix
					genv.showObject(new ClientUI(genv, addr.getAddress().substring(1)));
				}
			});
			summaryPanel.add(link);
		}
		else
		{
			summaryPanel.add(new JLabel(addr.getAddress().substring(1))); // excluding agent prefix
		}
		summaryPanel.add(new JLabel("Originator"));
		// On a server store the originator becomes a link that opens its ClientUI; otherwise it is
		// plain text.
		if (env.isServerStore())
		{
			HyperLink link = new HyperLink(msg.getOriginator());
			link.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					genv.showObject(new ClientUI(genv, msg.getOriginator()));
				}
			});
			summaryPanel.add(link);
		}
		else
		{
			summaryPanel.add(new JLabel(msg.getOriginator()));
		}
		summaryPanel.add(new JLabel("Status"));
		stateField = new JLabel(MessageStateHelper.stateToString(msg.getStatus()));
		summaryPanel.add(stateField);
		summaryPanel.add(new JLabel("Status time"));
		Date stateTime = msg.getStatusTime();
		timeField = new JLabel(stateTime == null ? "" : new Timestamp(stateTime.getTime()).toString());
		summaryPanel.add(timeField);
		summaryPanel.add(new JLabel("Priority"));
		summaryPanel.add(new JLabel((new Integer(msg.getPriority())).toString()));
		summaryPanel.add(new JLabel("Expires"));
		Date expires = msg.getExpires();
		summaryPanel.add(new JLabel(expires == null ? "" : new Timestamp(expires.getTime()).toString()));
		summaryPanel.add(new JLabel("Content"));
		// Kind 2 is shown as Text; every other kind value is reported as Binary.
		summaryPanel.add(new JLabel(msg.getKind() == 2 ? "Text" : "Binary"));
		summaryPanel.add(new JLabel("Content size"));
		summaryPanel.add(new JLabel((new Integer(msg.getContentSize())).toString()));
		
		// Lay out the panel.
		SpringUtilities.makeCompactGrid(summaryPanel,
				11, 2,//rows, cols
				5, 5,//initX, initY					        
				5, 5);//xPad, yPad

		
        this.add("Summary", summaryPanel);
	}
	
	// @TODO table should update itself
	private void initProperties()
	{
		// Rows come from a snapshot of the map's entries taken here, in name order.
		JTable propertiesTable = new JTable(new PropertiesTableModel(props.entrySet().toArray()));
        this.add("Properties", new JScrollPane(propertiesTable));
	}
	
	private void initContent()
	{
		try
		{
			JTextArea contentCmp = new JTextArea();
			contentCmp.setEditable(false);
			byte[] contentArr = msg.getContent(); 
			// An empty or missing body, or a message that failed conversion, leaves the read-only
			// area blank.
			if (contentArr != null && contentArr.length != 0 && qmsg != null)
			{
				// Kind 2 is read as text with line wrapping. Any other kind is cast to
				// QABinaryMessage and shown as a hex dump in a fixed-width font.
				if (msg.getKind() == 2)
				{
					contentCmp.setLineWrap(true);
					contentCmp.setText(((QATextMessage)qmsg).getText());
				}
				else
				{
					QABinaryMessage binMsg = (QABinaryMessage)qmsg;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buf = new byte[256];
					for (int len=binMsg.readBytes(buf); len!=-1; len=binMsg.readBytes(buf))
					baos.write(buf, 0, len);
					StringBuffer sb = new StringBuffer();
					StringUtils.bytesToHexString(sb, baos.toByteArray(), 0, baos.size(), 16);
					contentCmp.setFont(new Font("Courier", Font.PLAIN, 12));
					contentCmp.setText(sb.toString());
				}
			}
			// The tab is added only after the body is read, so a QAMessageException leaves the
			// view without a Content tab.
			this.add("Content", new JScrollPane(contentCmp));
		}
		catch (QAMessageException e)
		{
			env.getLogger().error(e);
		}
	}
	
	private void initHistory()
	{
		// Deliveries are looked up by message id, the same key the repository listener filters on.
		this.add("History", new DeliveriesUI(genv, msg.getMsgId()));
	}
	
	
	/**
	 * Read-only table over Map.Entry objects: column 0 is the key, column 1 the value, and any
	 * other column yields empty text.
	 */
	static class PropertiesTableModel extends AbstractTableModel
	{
		final String[] colNames = {"Name", "Value"};
		private Object[] props;
		
		public PropertiesTableModel(Object props[])
		{
			this.props = props;
		}

		public String getColumnName(int col)
		{
			return colNames[col];
		}

		/**
		 * Both columns report String as their class, loaded once and cached in stringClass; any
		 * other index returns null.
		 */
		public Class getColumnClass(int columnIndex)
		{
			if (columnIndex == 0)
				return stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass;
			else if (columnIndex == 1)
				return stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass;
			else
				return null;
		}

		public int getRowCount()
		{
			// A null array counts as zero rows.
			return props == null ? 0 : props.length;
		}

		public int getColumnCount()
		{
			return colNames.length;
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Map.Entry entry = (Map.Entry)props[rowIndex];
			if (columnIndex == 0)
				return entry.getKey();
			else if (columnIndex == 1)
				return entry.getValue();
			else
				return "";
		}
	};
	
	
	/**
	 * Lazily filled cache shared by every PropertiesTableModel; it is null until the first
	 * getColumnClass call.
	 */
	static Class stringClass;
   
	/**
	 * Turns a ClassNotFoundException into NoClassDefFoundError, an unchecked error, so callers
	 * need no catch clause.
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
