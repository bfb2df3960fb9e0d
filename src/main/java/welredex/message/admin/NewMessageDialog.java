/*
 * Swing dialog for composing a message and sending it through the MessageEnvironment. Three tabs
 * collect headers (address, reply address, priority, time-to-live), typed properties and a text or
 * binary body. The properties sit in a sorted map shown by an inner table model. The body can be
 * typed, converted or imported from a file, and it lives in shared fields whose meaning depends on
 * the text/binary and Show Content toggles, which the listeners keep consistent. Send validates
 * the inputs, builds a text or bytes message and passes it on; the dialog closes only when that
 * succeeds.
 */
package welredex.message.admin;

import welredex.common.StringUtils;
import welredex.common.util.SpringUtilities;
import welredex.message.MessageBean;
import welredex.message.msg.BytesMessageMA;
import welredex.message.msg.MessageException;
import welredex.message.msg.MessageMA;
import welredex.message.msg.TextMessageMA;
import welredex.message.qa.QABinaryMessage;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QATextMessage;
import welredex.message.qarepository.QAMessageHelper;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.MessagePropertyHelper;
import welredex.message.server.ServerConfigProperties;
import welredex.objrepos.ObjectRepositoryException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class NewMessageDialog extends JDialog implements ServerConfigProperties {
    private GUIEnvironment genv;
    private MessageEnvironment env;

    /**
     * True while the body is text; then textContent or the visible field holds it, otherwise
     * bytesContent does.
     */
    private boolean isTextContent;
    /**
     * Text body saved while the content field is hidden or after an import; while the field is
     * shown, the field's text is the current value and this may be stale.
     */
    private String textContent;
    /**
     * Binary body; null when the body is text. The content field only ever shows a hex rendering
     * of it.
     */
    private byte[] bytesContent;

    /**
     * Mirrors the Show Content check box; when false the content field is kept empty and
     * setContentField writes nothing.
     */
    private boolean showContent;

    /**
     * Read from the spinner (0 to 9) at send time and passed to the environment along with the
     * message.
     */
    private int compressionLevel;

    private JTabbedPane tabs;

    private JTextField importFileField;

    private JTextField addressField;
    private JTextField replyField;
    private JComboBox priorityField;
    private JTextField ttlField;

    private JTextArea contentField;

    private JSpinner compressionLevelSpinner;
    private JRadioButton binaryButton;

    JTable propsTable;
    MessagePropertiesTableModel propsTableModel;
    /**
     * Property name to value, sorted by name. keys is a snapshot of its key set that gives the
     * table row order, so every change to props must be followed by rebuilding keys and firing a
     * data change.
     */
    TreeMap props = new TreeMap();
    Object[] keys = new Object[0];

    /**
     * Column indexes used by the table model and by the type editor setup.
     */
    private static final int NAME_COL = 0;
    private static final int TYPE_COL = 1;
    private static final int VALUE_COL = 2;

    /**
     * Passed unchanged to MessageEnvironment.sendMessage with each message sent.
     */
    private String originator;

    /**
     * init builds every widget before anything else touches them, which the pre-filling
     * constructor relies on.
     */
    public NewMessageDialog(Frame parent, GUIEnvironment genv, String originator) throws ObjectRepositoryException {
        super(parent, "New Message");
        this.genv = genv;
        this.env = genv.getMessageEnvironment();
        this.originator = originator;

        init();
    }

    /**
     * Runs the basic constructor first so the widgets exist, then copies the given message's
     * headers, properties and body into them.
     */
    public NewMessageDialog(Frame parent, GUIEnvironment genv, String originator, MessageBean message) throws ObjectRepositoryException {
        this(parent, genv, originator);
        initFromMessage(message);
    }

    private void initFromMessage(MessageBean message) {
        try {
            QAMessage msg = QAMessageHelper.toMessage(message);

            if (msg.getAddress() != null) {
                addressField.setText(msg.getAddress());
            }

            if (msg.getReplyToAddress() != null) {
                replyField.setText(msg.getReplyToAddress());
            }

            priorityField.setSelectedItem(new Integer(msg.getPriority()));

            long expiration = msg.getExpiration();
            if (expiration > 0) {
                // The field holds a relative time, so the stored absolute expiry is turned back
                // into milliseconds from now; e.g. an expiry 30000 ms ahead shows about 30000. An
                // expiration of 0 or less leaves the field empty.
                long time = expiration - System.currentTimeMillis();
                ttlField.setText("" + time);
            }

            for (Enumeration pnames = msg.getPropertyNames(); pnames.hasMoreElements();) {
                String name = (String)pnames.nextElement();
                Object value = msg.getObjectProperty(name);
                props.put(name, value);
            }
            // Rebuild the row snapshot so the table shows the copied properties.
            keys = props.keySet().toArray();
            propsTableModel.fireTableDataChanged();

            if (msg instanceof QATextMessage) {
                isTextContent = true;
                contentField.setText(((QATextMessage)msg).getText());
            } else {
                // Any message that is not text is treated as binary.
                final QABinaryMessage bmsg = (QABinaryMessage)msg;
                // The body is binary: the hex view is for display only, as after Binary content.
                isTextContent = false;
                binaryButton.setSelected(true);
                contentField.setEnabled(false);
                // Adapts the message's byte reads to an InputStream so the same loader used for
                // file import can copy the body and build its hex view; message errors surface as
                // IOException and are logged there.
                setBinaryContentFromStream(new InputStream() {
                    public int read() throws IOException {
                        try {
                            return bmsg.readByte();
                        } catch (QAMessageException e) {
                            throw new IOException(e.getMessage());
                        }
                    }

                    public int read(byte b[]) throws IOException {
                        try {
                            return bmsg.readBytes(b);
                        } catch (QAMessageException e) {
                            throw new IOException(e.getMessage());
                        }
                    }
                });
            }
        } catch (MessageException e) {
            // Errors are only logged; fields filled before the failure keep their values.
            genv.getLogger().error(e);
        } catch (QAMessageException e) {
            genv.getLogger().error(e);
        }
    }

    private void init() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        initMessage(mainPanel);
        initButtons(mainPanel);

        getContentPane().add(mainPanel);
    }

    private void initButtons(JPanel mainPanel) {
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NewMessageDialog.this.setVisible(false);
            }
        });
        buttonsPanel.add(cancelButton);

        JButton sendButton = new JButton("Send");
        sendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog stays open when sendMessage returns false, so the user can correct
                // the input.
                if (NewMessageDialog.this.sendMessage())
                    NewMessageDialog.this.setVisible(false);
            }
        });
        buttonsPanel.add(sendButton);

        mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
    }

    /**
     * Builds the message from the current widget state and hands it to the environment. Returns
     * false, after logging the reason, on a missing address, a non-numeric time-to-live, an
     * invalid property name or a message error; returns true once the message has been passed on.
     */
    private boolean sendMessage() {
        MessageMA msg;

        try {
            if (isTextContent) {
                String text;
                // When the field is shown it holds the current text; when hidden, textContent
                // does.
                if (showContent)
                    text = contentField.getText();
                else
                    text = textContent;
                msg = new TextMessageMA();
                ((TextMessageMA)msg).setText(text);
            } else {
                msg = new BytesMessageMA();
                // A binary body with no bytes yet is sent empty.
                if (bytesContent != null)
                    ((BytesMessageMA)msg).writeBytes(bytesContent);
            }

            String tmp;

            tmp = addressField.getText();
            if (tmp.length() == 0) {
                genv.getLogger().error("An address must be specified");
                return false;
            }
            msg.setAddress(tmp);

            tmp = replyField.getText();
            if (tmp.length() > 0)
                msg.setReplyToAddress(tmp);

            // The combo box holds Integers 0 to 9; 4 is used when nothing is selected.
            Integer priority = (Integer)priorityField.getSelectedItem();
            if (priority != null)
                msg.setPriority(priority.intValue());
            else
                msg.setPriority(4);

            tmp = ttlField.getText();
            // A positive time-to-live becomes an absolute expiry, e.g. "5000" gives now plus 5000
            // ms. 0 or a negative number sets no expiration, while text that is not a long aborts
            // the send.
            if (tmp.length() > 0) {
                try {
                    long time = Long.parseLong(tmp);
                    if (time > 0)
                        msg.setExpiration(System.currentTimeMillis() + time);
                } catch (NumberFormatException e) {
                    genv.getLogger().error("The time-to-live is not a valid number", e);
                    return false;
                }
            }

            // Properties are checked in name order and the first invalid name aborts the send, so
            // the "...new property" placeholder must be renamed before sending.
            for (Iterator pnames = props.entrySet().iterator(); pnames.hasNext();) {
                Map.Entry entry = (Map.Entry)pnames.next();
                String name = (String)entry.getKey();
                if (!validatePropertyName(name))
                    return false;
                msg.setObjectProperty(name, entry.getValue());
            }

            try {
                compressionLevel = ((Integer)compressionLevelSpinner.getValue()).intValue();
            } catch (NumberFormatException e) {
                genv.getLogger().error("The compression level is not a valid number", e);
                return false;
            }

        } catch (MessageException e) {
            genv.getLogger().error(e);
            return false;
        }

        // now, go ahead and send the message
        env.sendMessage(msg, null, originator, compressionLevel);
        return true;
    }

    private void initMessage(JPanel mainPanel) {
        tabs = new JTabbedPane();
        mainPanel.add(tabs, BorderLayout.CENTER);

        initHeaders();

        initProps();

        initContent();
    }

    /**
     * Four label/field rows laid out as a compact two-column grid; priority offers 0 to 9 and
     * defaults to 4.
     */
    private void initHeaders() {
        JPanel header = new JPanel();
        header.setLayout(new SpringLayout());
        header.add(new JLabel("Address"));
        addressField = new JTextField(20);
        header.add(addressField);
        header.add(new JLabel("Reply Address"));
        replyField = new JTextField(20);
        header.add(replyField);
        header.add(new JLabel("Priority"));
        Integer items[] = new Integer[10];
        for (int i = 0; i < items.length; i++)
            items[i] = new Integer(i);
        priorityField = new JComboBox(items);
        priorityField.setSelectedItem(new Integer(4));
        header.add(priorityField);
        header.add(new JLabel("Time-to-live (milliseconds)"));
        ttlField = new JTextField(20);
        header.add(ttlField);
        SpringUtilities.makeCompactGrid(header, 4, 2, 5, 5, 5, 5);

        JPanel headersPanel = new JPanel();
        headersPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        headersPanel.add(header);

        tabs.add("Headers", headersPanel);
    }

    private void initProps() {
        JPanel propsPanel = new JPanel();
        propsPanel.setLayout(new BorderLayout());

        // Selected row indexes are mapped to names through the current keys snapshot, so all
        // removals happen before keys is rebuilt; rebuilding inside the loop would shift later
        // indexes.
        Action deleteProperty = new AbstractAction("Delete") {
            public void actionPerformed(ActionEvent e) {
                int cols[] = propsTable.getSelectedRows();
                if (cols.length == 0)
                    return;
                // delete from the property map, then refresh the model
                for (int i = 0; i < cols.length; i++) {
                    Object key = keys[cols[i]];
                    props.remove(key);
                }

                keys = props.keySet().toArray();
                propsTableModel.fireTableDataChanged();
            }
        };
        deleteProperty.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

        Action newProperty = new AbstractAction("New Property") {
            public void actionPerformed(ActionEvent e) {
                // Adds a placeholder with an empty string value. Pressing again while it exists
                // overwrites the same entry, so at most one placeholder row appears.
                props.put("...new property", "");
                keys = props.keySet().toArray();
                propsTableModel.fireTableDataChanged();
            }
        };
        newProperty.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));

        JButton deleteButton = new JButton(deleteProperty);
        JButton newButton = new JButton(newProperty);
        JPanel buttonsPanel1 = new JPanel();
        buttonsPanel1.setLayout(new GridLayout(1, 2));
        buttonsPanel1.add(newButton);
        buttonsPanel1.add(deleteButton);
        JPanel buttonsPanel2 = new JPanel();
        buttonsPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonsPanel2.add(buttonsPanel1);
        propsPanel.add(buttonsPanel2, BorderLayout.NORTH);

        // now, create the property table
        propsTableModel = new MessagePropertiesTableModel(this);
        propsTable = new JTable(propsTableModel);
        propsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The type column is edited through a combo box of the choices from MessagePropertyHelper;
        // the picked item reaches the model's setValueAt.
        TableColumn typeColumn = propsTable.getColumnModel().getColumn(TYPE_COL);
        JComboBox types = new JComboBox(MessagePropertyHelper.getPropertyTypes());
        typeColumn.setCellEditor(new DefaultCellEditor(types) );
        propsPanel.add(new JScrollPane(propsTable), BorderLayout.CENTER);

        tabs.add("Properties", propsPanel);
    }

    /**
     * Builds the body tab and wires the listeners that move the body between textContent,
     * bytesContent and the visible field as the text/binary and Show Content choices change.
     */
    private void initContent() {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());

        JRadioButton textButton = new JRadioButton("Text content");
        binaryButton = new JRadioButton("Binary content");

        textButton.setSelected(true);

        ButtonGroup contentTypeGroup = new ButtonGroup();
        contentTypeGroup.add(textButton);
        contentTypeGroup.add(binaryButton);

        showContent = true;
        final JCheckBox showContentButton = new JCheckBox("Show Content", showContent);

        compressionLevel = 0;
        // Spinner limited to 0 to 9 in steps of 1, starting at 0.
        compressionLevelSpinner = new JSpinner(new SpinnerNumberModel(compressionLevel, 0, 9, 1));

        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JPanel radioPanel = new JPanel(new GridLayout(2, 1));
        radioPanel.add(textButton);
        radioPanel.add(binaryButton);
        topPanel.add(radioPanel);

        topPanel.add(showContentButton);
        topPanel.add(new JLabel("Compression level"));
        topPanel.add(compressionLevelSpinner);

        contentPanel.add(topPanel, BorderLayout.NORTH);

        contentField = new JTextArea(10, 40);
        // Hiding saves the visible text into textContent (text mode) and then clears the field;
        // showing restores either the saved text or a hex view of the bytes.
        showContentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showContent = showContentButton.isSelected();
                if (!showContent && isTextContent)
                    textContent = contentField.getText();
                if (!showContent)
                    contentField.setText("");
                else if (isTextContent)
                    setContentField(textContent);
                else
                    setContentField(convertToHex(bytesContent));
            }
        });
        // The body starts as text, matching the preselected radio button.
        isTextContent = true;

        textButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                contentField.setEnabled(true);
                isTextContent = true;

                // Switching back to text decodes any bytes with the platform default charset and
                // drops them; with no bytes the field keeps its text.
                if (bytesContent != null) {
                    textContent = new String(bytesContent);
                    bytesContent = null;
                    setContentField(textContent);
                }
            }
        });

        binaryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ignored when already binary, so the bytes are not rebuilt from the hex view.
                if (!isTextContent)
                    return;
                contentField.setEnabled(false);
                String tmp;

                // Uses the visible text when shown, else the saved text; it is encoded with the
                // platform default charset and the field then shows the hex dump of those bytes.
                if (showContent)
                    tmp = contentField.getText();
                else
                    tmp = textContent;

                // Empty or missing text gives an empty body, and the field is then not rewritten.
                if (tmp == null || tmp.length() == 0) {
                    bytesContent = new byte[0];
                } else {
                    bytesContent = tmp.getBytes();
                    StringBuffer buffer = new StringBuffer();
                    StringUtils.bytesToHexString(buffer, bytesContent, 0, bytesContent.length, 16);
                    setContentField(buffer.toString());
                }
                textContent = null;
                isTextContent = false;
            }
        });

        contentPanel.add(new JScrollPane(contentField), BorderLayout.CENTER);

        GridBagLayout gbLayout = new GridBagLayout();
        GridBagConstraints consts = new GridBagConstraints();
        JPanel bottomPanel = new JPanel(gbLayout);

        // The import button keeps its natural size at the left while the read-only path field
        // takes the remaining width.
        consts.anchor = GridBagConstraints.WEST;
        consts.fill = GridBagConstraints.NONE;
        consts.weightx = 0;
        consts.gridwidth = GridBagConstraints.RELATIVE;
        JButton importContentButton = new JButton("Import content");
        importFileField = new JTextField();
        importFileField.setEditable(false);

        bottomPanel.add(importContentButton, consts);
        consts.weightx = 1;
        consts.fill = GridBagConstraints.HORIZONTAL;
        consts.gridwidth = GridBagConstraints.REMAINDER;
        bottomPanel.add(importFileField, consts);

        contentPanel.add(bottomPanel, BorderLayout.SOUTH);

        importContentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                importContent();
            }
        });

        tabs.add("Content", contentPanel);
    }

    /**
     * Writes to the content field go through here so nothing appears while Show Content is off.
     */
    private void setContentField(String text) {
        if (showContent)
            contentField.setText(text);
    }

    /**
     * Needs a non-null array; used to redisplay a binary body when Show Content is turned back on.
     */
    private String convertToHex(byte bytes[]) {
        StringBuffer buffer = new StringBuffer();
        StringUtils.bytesToHexString(buffer, bytes, 0, bytes.length, 16);
        return buffer.toString();
    }

    /**
     * Loads a chosen file into the body in the current mode. Text mode reads characters and
     * replaces the text; binary mode reads bytes through setBinaryContentFromStream. Read errors
     * are logged, and the path is shown in the field afterwards either way.
     */
    private void importContent() {
        JFileChooser chooser = new JFileChooser();
        int returnVal = chooser.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if (file == null)
                return;

            try {
                if (isTextContent) {
                    FileReader r = new FileReader(file);
                    try {
                        char buf[] = new char[1024];
                        // Reads 1024 chars at a time and stops at the first chunk shorter than the
                        // buffer or at end of stream; e.g. a 2500-char file reads 1024, 1024, then
                        // 452 and stops.
                        int amt = r.read(buf, 0, buf.length);
                        StringBuffer tmp = new StringBuffer();
                        while (amt != -1) {
                            tmp.append(buf, 0, amt);
                            if (amt < buf.length)
                                break;
                            amt = r.read(buf, 0, buf.length);
                        }
                        textContent = tmp.toString();
                    } finally {
                        r.close();
                    }
                    // Text replaces any earlier binary body.
                    bytesContent = null;
                    setContentField(textContent);
                } else {
                    FileInputStream in = new FileInputStream(file);
                    try {
                        setBinaryContentFromStream(in);
                    } finally {
                        in.close();
                    }
                }
            } catch (FileNotFoundException e) {
                genv.getLogger().error(e);
            } catch (IOException e) {
                genv.getLogger().error(e);
            }

            importFileField.setText(file.toString());
        }
    }

    /**
     * Reads the stream into 1024-byte buffers, appending each chunk's hex to the display text,
     * then copies them into one array of exactly the total size. Reading stops at a short chunk or
     * end of stream. Sets bytesContent, clears textContent and shows the hex if Show Content is
     * on. An IO error during reading is logged and leaves the earlier body as it was.
     */
    private void setBinaryContentFromStream(InputStream input) {
        try {
            Vector buffers = new Vector();
            int size = 0;
            byte buf[] = new byte[1024];

            int amt = input.read(buf);
            StringBuffer tmp = new StringBuffer();
            while (amt != -1) {
                buffers.add(buf);
                size += amt;
                StringUtils.bytesToHexString(tmp, buf, 0, amt, 16);
                // e.g. a 1500-byte stream reads 1024 then 476, so size becomes 1500 and the last
                // stored buffer holds 476 valid bytes.
                if (amt < buf.length)
                    break;
                buf = new byte[1024];
                amt = input.read(buf);
            }
            // If the stream ended right after a full buffer, the last stored buffer is full (the
            // final buffer that hit end of stream was never added), so all 1024 of its bytes are
            // copied.
            if (amt == -1)
                amt = buf.length;

            bytesContent = new byte[size];
            textContent = null;

            // Every buffer but the last is full; the last one uses amt as its valid length.
            int offset = 0;
            for (Iterator i = buffers.iterator(); i.hasNext();) {
                buf = (byte[])i.next();
                if (i.hasNext()) {
                    System.arraycopy(buf, 0, bytesContent, offset, buf.length);
                    offset += buf.length;
                } else  // this is the last one - it may not be full
                    System.arraycopy(buf, 0, bytesContent, offset, amt);
            }

            setContentField(tmp.toString());
        } catch (IOException e) {
            genv.getLogger().error(e);
        }
    }

    /**
     * Accepts names that are Java identifiers: the first char must start an identifier and the
     * rest must be identifier parts. For example, "priority2" passes, "2priority" fails at the
     * start and "my-prop" fails at the dash. Logs the reason on failure and expects a non-empty
     * name.
     */
    private boolean validatePropertyName(String name) {
        if (!Character.isJavaIdentifierStart(name.charAt(0))) {
            genv.getLogger().error("The property name \"" + name + "\" begins with an invalid character");
            return false;
        }

        for (int i = 1; i < name.length(); i++) {
            if (!Character.isJavaIdentifierPart(name.charAt(i))) {
                genv.getLogger().error("The property name \"" + name + "\" contains an invalid character");
                return false;
            }
        }
        return true;
    }

    /**
     * Table view of the dialog's props map. Rows follow the dialog's keys snapshot, columns are
     * name, type and value, and edits write back to the map.
     */
    static class MessagePropertiesTableModel extends AbstractTableModel {
        private final String colNames[];
        private final NewMessageDialog dialog;

        MessagePropertiesTableModel(NewMessageDialog dialog) {
            this.dialog = dialog;
            colNames = new String[] {"Name", "Type", "Value"};
        }

        public String getColumnName(int column) {
            return colNames[column];
        }

        /**
         * Row count follows the keys snapshot, not props directly.
         */
        public int getRowCount() {
            return dialog.keys.length;
        }

        public boolean isCellEditable(int row, int column) {
            return true;
        }

        public int getColumnCount() {
            return colNames.length;
        }

        /**
         * The type column reports primitive class objects for boxed numbers and booleans, "string"
         * for strings and "Unknown" for anything else, including null.
         */
        public Object getValueAt(int row, int column) {
            Object key = dialog.keys[row];
            if (column == NAME_COL) {
                return key.toString();
            } else if (column == TYPE_COL) {
                Object tmp = dialog.props.get(key);
                if (tmp instanceof Boolean)
                    return boolean.class;
                else if (tmp instanceof Byte)
                    return byte.class;
                else if (tmp instanceof Short)
                    return short.class;
                else if (tmp instanceof Integer)
                    return int.class;
                else if (tmp instanceof Long)
                    return long.class;
                else if (tmp instanceof Float)
                    return float.class;
                else if (tmp instanceof Double)
                    return double.class;
                else if (tmp instanceof String)
                    return "string";
                return "Unknown";
            } else if (column == VALUE_COL) {
                return dialog.props.get(key);
            }
            return null;
        }

        public void setValueAt(Object value, int row, int column) {
            Object key = dialog.keys[row];
            // Renaming: an unchanged name does nothing, and an empty or invalid name is refused
            // with a refresh that shows the old name again. Otherwise the value moves to the new
            // key, which may change its sorted row, and replaces any existing property of that
            // name.
            if (column == NAME_COL) {
                if (key.equals(value)) {
                    return;
                }

                String newKey = (String)value;
                if (newKey.length() == 0 || !dialog.validatePropertyName(newKey)) {
                    fireTableDataChanged();
                    return;
                }

                Object oldValue = dialog.props.get(key);
                dialog.props.remove(key);
                dialog.props.put(newKey, oldValue);
                dialog.keys = dialog.props.keySet().toArray();
                fireTableDataChanged();
            } else if (column == TYPE_COL) {
                // Converts the current value to the chosen type via MessagePropertyHelper; a value
                // that cannot be converted is logged and the old value kept.
                Object oldValue = dialog.props.get(key);
                try {
                    dialog.props.put(key, MessagePropertyHelper.changePropertyType(value, oldValue));
                } catch (NumberFormatException e) {
                    dialog.genv.getLogger().error("Invalid value \"" + value + "\" for type \"" + key + "\"");
                }
                fireTableDataChanged();
            } else if (column == VALUE_COL) {
                Object oldValue = dialog.props.get(key);
                // A string or missing value takes the edit as-is. Any other value is converted to
                // its current type, so a non-numeric edit of a number is logged and the old value
                // kept.
                if (oldValue == null || oldValue instanceof String)
                    dialog.props.put(key, value);
                else {
                    try {
                        dialog.props.put(key, MessagePropertyHelper.changePropertyType(MessagePropertyHelper.propertyValueType(oldValue), value));
                    } catch (NumberFormatException e) {
                        dialog.genv.getLogger().error(e);
                    }
                }
            }
        }
    }
}
