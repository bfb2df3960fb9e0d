/*
 * Builds the Connectors branch of the admin tree. Its children are connector nodes made from
 * connector-id beans in the property repository. A client-to-node map keeps each node reachable,
 * so repository change events can remove, re-key or reload the matching node. Connectors are added
 * either from a properties file picked in a file dialog or through NewConnectorDialog, a wizard
 * whose pages each collect some properties. Both paths end in addConnector, which writes every
 * property under the connector's address as client and, if the children already exist, inserts a
 * tree node at once.
 */
package welredex.message.admin;

import welredex.common.util.PropertyFileFilter;
import welredex.common.util.SpringUtilities;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.connector.jms.JMSProperties;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.bean.BeanRepository;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 *
 * Connectors
 */
public class ConnectorsNode extends ClientsNode
    implements ActionGroups, GatewayParameterNames, JMSProperties {

    //used to simplify naming by providing a label for ActionListeners to reference 'this'
    ConnectorsNode thiz = this;

    private MessageEnvironment menv;
    /**
     * Repository that holds connector properties per client. makeChildren reads it, addConnector
     * writes it, and the listener registered in the constructor watches it.
     */
    private PropertyRepository repos;

    // client -> tree node of the connector
    private HashMap connectorNodes = new HashMap();

    /**
     * Hooks this node to the property repository first, so the tree nodes follow later deletes,
     * renames and id changes. It then appends a separator and the create and import actions to the
     * actions list inherited from ClientsNode.
     */
    ConnectorsNode(GUIEnvironment genv, DefaultTreeModel tm) {
        super(genv, tm);

        menv = genv.getMessageEnvironment();
        repos = menv.getPropertyRepository();

        repos.addChangeListener(new BeanRepository.ChangeListener() {
            public void repositoryChange(BeanRepository.ChangeEvent ce) {
                // A client delete carries the client name as a String. The node is removed through
                // the tree model, which notifies the tree, and then dropped from the map. A client
                // with no node, for example before the children are built, is ignored.
                if (ce.getEventType() == PropertyRepository.CLIENT_PROP_DELETE) {
                    String client = (String)ce.getObject();
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)connectorNodes.get(client);
                    if (node == null) {
                        return;
                    }
                    treeModel.removeNodeFromParent(node);
                    connectorNodes.remove(client);
                } else if (ce.getEventType() == PropertyRepository.CLIENT_PROP_UPDATE) {
                    // A client update carries the old name at index 0 and the new name at index 1.
                    // Only the map key changes and the node stays where it is. For example, old a
                    // and new b moves the entry from key a to key b.
                    String sa[] = (String[])ce.getObject();
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)connectorNodes.get(sa[0]);
                    if (node == null) {
                        return;
                    }
                    connectorNodes.put(sa[1], node);
                    connectorNodes.remove(sa[0]);
                } else if (ce.getEventType() == PropertyRepository.PROP_UPDATE) {
                    PropertyBean pb = (PropertyBean)ce.getObject();
                    // Only a change to the connector id matters here, because that value is the
                    // node's label. reload makes the tree redraw that node and its subtree.
                    if (pb.getName().equals("welredex.connector.id")) {
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode)connectorNodes.get(pb.getClient());
                        if (node == null) {
                            return;
                        }
                        treeModel.reload(node);
                    }
                }
            }
        });

        actions.add(new JSeparator());

        actions.add(new AbstractAction("Create Connector...") {
            public void actionPerformed(ActionEvent ae) {
                // A new dialog is made on every click, so no stack or page state from an earlier
                // run carries over. The null parent leaves it unowned, and
                // setLocationRelativeTo(null) centers it on the screen.
                NewConnectorDialog nrd = new NewConnectorDialog(thiz, null);
                nrd.setSize(450, 300);
                nrd.setLocationRelativeTo(null);
                nrd.show();
            }
        });

        actions.add(new AbstractAction("Import Connector...") {
            public void actionPerformed(ActionEvent ae) {
                importConnector();
            }
        });
    }

    public String toString() {
        return "Connectors";
    }

    protected void refreshChildren() {
        // Replaces the map before delegating, so no entry survives that points at a node from the
        // previous set of children.
        connectorNodes = new HashMap();
        super.refreshChildren();
    }
    /**
     * Adds a tree node for every connector and records it in the map
     *   (key(client), value(tree node))
     */
    protected void makeChildren() {
        // Children are built only once. The flag is set in the finally block, so a null result, an
        // empty result or a repository error also counts as built until refreshChildren runs.
        if (childrenExpanded) {
            return;
        }
        try {
            // Each returned bean supplies the node label through its value and the map key through
            // its client.
            PropertyBean[] beans = repos.getByValue("welredex.connector.id");
            if (beans == null) {
                return;
            }
            for (int i = 0; i < beans.length; i++) {
                String value = beans[i].getValue();
                final String client = beans[i].getClient();
                // The lazy node holds only the label. Its ConnectorUI is built when
                // createComponent is called, using the captured client and value.
                LazyMutableTreeNode node =
                    new LazyMutableTreeNode(value, false) {
                        public Component createComponent() {
                            return new ConnectorUI(genv, client, value);
                        }
                    };
                connectorNodes.put(client, node);
                // Inserted directly at position i instead of through the tree model, so nodes
                // appear in the order the repository returned the beans.
                this.insert(node, i);
            }
        } catch (ObjectRepositoryException e) {
            genv.getLogger().error(e);
        } finally {
            childrenExpanded = true;
        }        
    }
    
    /**
     * Writes each entry of p as a property of the given client, reusing one bean to hold the
     * current name and value. A tree node is added only if the children already exist; otherwise
     * makeChildren finds the connector in the repository when the branch is first built. A
     * repository error is logged and ends the loop, so entries written before it stay stored.
     */
    final void addConnector(String client, Properties p) {
        try {
            PropertyBean pb = new PropertyBean();
            pb.setClient(client);

            for (Iterator iter = p.keySet().iterator(); iter.hasNext();) {
                // keySet covers only keys set directly on p, not any defaults p might have.
                String key = (String)iter.next();
                pb.setName(key);
                pb.setValue(p.getProperty(key));
                repos.set(pb.getClient(), pb.getName(), pb.getValue());
            }
            // The node label falls back to the client when p has no connector id. insertNodeInto
            // appends the node at the end and fires the event the tree needs to show it.
            if (childrenExpanded) {
                DefaultMutableTreeNode node =
                    new DefaultMutableTreeNode(
                        new ConnectorUI(genv, client,
                                        p.getProperty("welredex.connector.id",
                                                      client)));
                connectorNodes.put(client, node);
                treeModel.insertNodeInto(node, this, getChildCount());
            }
        } catch (ObjectRepositoryException e) {
            genv.getLogger().error(e);            
        }
    }
    
    final void importConnector() {
        // Lets the user pick a properties file. Cancelling, or a null selection, does nothing.
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new PropertyFileFilter());
        int i = fc.showOpenDialog(null);
        if (i == JFileChooser.APPROVE_OPTION) {
            File f = fc.getSelectedFile();
            if (f == null)
                return;
            try {
                FileInputStream fis = new FileInputStream(f);
                Properties p = new Properties();
                // The stream is closed in the finally block whether or not load succeeds. A
                // failing load or close is caught by the IOException handler below.
                try {
                    p.load(fis);
                } finally {
                    fis.close();
                }
                // The address is required because it becomes the client key for every stored
                // property. For example, a file with welredex.connector.address=q1 stores all its
                // entries for client q1, while a file without that key is only logged.
                String client = p.getProperty("welredex.connector.address");
                if (client != null) {
                    addConnector(client, p);
                }
                else {
                    genv.getLogger().error("Connection missing value for welredex.connector.address");
                }
            }
            catch (FileNotFoundException fnfe) {
                genv.getLogger().error(fnfe);
            }
            catch (IOException ioe) {
                genv.getLogger().error(ioe);
            }
        }
    }
    
    /**
     * A wizard that builds a connector one page at a time. The content pane, a 1x1 grid, holds
     * exactly one page panel at index 0. Next pushes the current panel and the properties it
     * collected onto two parallel stacks and swaps in the next page. Previous pops both stacks.
     * Finish merges every stacked Properties set into one and passes it to addConnector.
     */
    static class NewConnectorDialog extends JDialog {
        
        private boolean firstPage;
        private boolean lastPage;
        /**
         * These are parallel stacks: entry k of prevPanels is the panel whose inputs produced
         * entry k of prevProps, so the two must always be pushed and popped together.
         */
        Stack prevPanels, prevProps;
        final ConnectorsNode connectorsNode;
        
        NewConnectorDialog(ConnectorsNode cn, Frame parent) {
            super(parent, "New Connector");

            connectorsNode = cn;
            
            prevPanels = new Stack();
            prevProps = new Stack();
            
            // A 1x1 grid makes the single page panel fill the dialog. The page methods rely on the
            // pane holding one child at index 0.
            getContentPane().setLayout(new GridLayout(1, 1));
            
            initFirstPage();
            
        }
        
        /**
         * Builds the name, address and type page. It is added without removing anything because
         * the content pane is still empty. Previous stays disabled because the stacks are empty on
         * this page.
         */
        private void initFirstPage() {
            
            JButton cancelButton  = new JButton("Cancel");
            JButton previousButton = new JButton("Previous");
            JButton nextButton     = new JButton("Next");
            
            JPanel  mainDialog  = new JPanel();
            JPanel  subPanel = new JPanel();
            JPanel  buttonPanel = new JPanel();
            
            subPanel.setLayout(new BorderLayout());
            subPanel.setLayout(new SpringLayout());
            
            subPanel.add(new JLabel("Connector name"));
            JTextField nameField = new JTextField(20);
            subPanel.add(nameField);
            
            subPanel.add(new JLabel("Connector address"));
            JTextField addressField = new JTextField(20);
            subPanel.add(addressField);
            
            subPanel.add(new JLabel("Connector type"));
            JComboBox typeCB = new JComboBox(new Object[] { "JMS", "Custom" });
            subPanel.add(typeCB);
            
            // Three rows by two columns, matching the three label and field pairs added above,
            // with 5-pixel initial offsets and padding.
            SpringUtilities.makeCompactGrid(subPanel, 3, 2, 5, 5, 5, 5);
            
            mainDialog.add(subPanel, BorderLayout.CENTER);
            
            cancelButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        // Cancel only hides the dialog. Nothing collected so far is stored,
                        // because addConnector runs only on Finish.
                        NewConnectorDialog.this.setVisible(false);
                    }
                });

            previousButton.setEnabled(false);
            
            nextButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        Properties p = new Properties();
                        // Name and address are checked in that order. The first empty one is
                        // logged, nothing is pushed, and the page stays in place.
                        if (nameField.getText().length() == 0) {
                            connectorsNode.genv.getLogger().error("A Connector name must be specified");
                            return;
                        }
                        p.setProperty("welredex.connector.id", nameField.getText());
                        if (addressField.getText().length() == 0) {
                            connectorsNode.genv.getLogger().error("A Connector address must be specified");
                            return;
                        }
                        p.setProperty("welredex.connector.address", addressField.getText());

                        // Both branches push the same panel and properties and differ only in the
                        // next page. The panel object itself is pushed, so Previous can show it
                        // again with the entered text intact.
                        if (typeCB.getSelectedItem().equals("JMS")) {
                            prevPanels.push(mainDialog);
                            prevProps.push(p);
                            
                            initJMSPage1();
                        }
                        else if (typeCB.getSelectedItem().equals("Custom")) {
                            prevPanels.push(mainDialog);
                            prevProps.push(p);
                            
                            initCustomPage();
                        }
                        else {
                            connectorsNode.genv.getLogger().error("A Connector type must be chosen");
                            return;
                        }
                    }
                });
            
            buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            buttonPanel.add(cancelButton);
            buttonPanel.add(previousButton);
            buttonPanel.add(nextButton);
            
            mainDialog.add(buttonPanel, BorderLayout.SOUTH);
            
            getContentPane().add(mainDialog);
            
        }
        
        /**
         * Last page of the custom path; it asks for the connector class. At this point the stacks
         * hold one entry each, from the first page.
         */
        final void initCustomPage() {
            JButton cancelButton  = new JButton("Cancel");
            JButton previousButton = new JButton("Previous");
            JButton finishButton     = new JButton("Finish");
            
            JPanel  mainDialog  = new JPanel();
            JPanel  subPanel = new JPanel();
            JPanel  buttonPanel = new JPanel();
            
            subPanel.setLayout(new BorderLayout());
            subPanel.setLayout(new SpringLayout());
            
            subPanel.add(new JLabel("Connector class"));
            JTextField classField = new JTextField(20);
            subPanel.add(classField);
            
            SpringUtilities.makeCompactGrid(subPanel, 1, 2, 5, 5, 5, 5);
            
            mainDialog.add(subPanel, BorderLayout.CENTER);
            
            cancelButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        NewConnectorDialog.this.setVisible(false);                        
                    }
                });
            
            previousButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        
                        // The top of prevProps belongs to the page being returned to. It is
                        // discarded because that page's Next builds and pushes a new set from its
                        // fields.
                        prevProps.pop();
                        
                        // Swaps the only child of the content pane for the stored page, then
                        // repaints and shows the dialog again so the swap becomes visible.
                        getContentPane().remove(0);
                        Component c = (Component)prevPanels.pop();
                        getContentPane().add(c);
                        
                        getContentPane().update( c.getGraphics() );

                        show();
                    }
                });
        
            finishButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        Properties p = new Properties();
                        
                        if (classField.getText().length() == 0) {
                            connectorsNode.genv.getLogger().error("A Connector class must be specified");
                            return;
                        }
                        
                        p.setProperty("welredex.connector.nativeConnection", classField.getText());

                        // Pops every stacked set into p. On the custom path that is only the first
                        // page's id and address, so p ends with three keys. The address passed
                        // below comes from the first page, which already checked that it is not
                        // empty.
                        while (!prevProps.empty()) {
                            p.putAll((Properties)prevProps.pop());
                        }
                        
                        connectorsNode.addConnector(p.getProperty("welredex.connector.address"), p);
                        
                        setVisible(false);
                    }
                });
            
            buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            buttonPanel.add(cancelButton);
            buttonPanel.add(previousButton);
            buttonPanel.add(finishButton);
            
            mainDialog.add(buttonPanel, BorderLayout.SOUTH);
             
            // Replaces the first page at index 0 with this one. The removed panel stays reachable
            // through prevPanels.
            getContentPane().remove(0);
            getContentPane().add(mainDialog, 0);
             
            getContentPane().update( mainDialog.getGraphics() );
            show();
         }
        
        /**
         * First JMS page: the JNDI factory and URL are required, and the authentication name and
         * password are stored only when filled in.
         */
        final void initJMSPage1() {

            JButton cancelButton  = new JButton("Cancel");
            JButton previousButton = new JButton("Previous");
            JButton nextButton     = new JButton("Next");
            
            JPanel  mainDialog  = new JPanel();
            JPanel  subPanel = new JPanel();
            JPanel  buttonPanel = new JPanel();
            
            subPanel.setLayout(new BorderLayout());
            subPanel.setLayout(new SpringLayout());
             
            // this is specific to jndi
            subPanel.add(new JLabel("JNDI Factory"));
            JTextField jndiFactoryField = new JTextField(20);
            subPanel.add(jndiFactoryField);
             
            subPanel.add(new JLabel("JNDI URL"));
            JTextField jndiURLField = new JTextField(20);
            subPanel.add(jndiURLField);
             
            subPanel.add(new JLabel("JNDI Authentication name"));
            JTextField jndiUidField = new JTextField(20);
            subPanel.add(jndiUidField);
             
            subPanel.add(new JLabel("JNDI Authentication password"));
            JPasswordField jndiPwdField = new JPasswordField(20);
            subPanel.add(jndiPwdField);
             
            SpringUtilities.makeCompactGrid(subPanel, 4, 2, 5, 5, 5, 5);
             
            mainDialog.add(subPanel, BorderLayout.CENTER);
             
            cancelButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        NewConnectorDialog.this.setVisible(false);
                    }
                });
             
            previousButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {

                        // This is the same back step used on the other pages: drop the properties
                        // of the page being revisited and restore its panel.
                        prevProps.pop();

                        getContentPane().remove(0);
                        Component c = (Component)prevPanels.pop();                                                                        
                        getContentPane().add(c);
                        
                        getContentPane().update( c.getGraphics() );

                        show();
                    }
                });
             
            nextButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        Properties p = new Properties();
                         
                        if (jndiFactoryField.getText().length() == 0) {
                            connectorsNode.genv.getLogger().error("A JNDI Factory must be specified");
                            return;
                        }
                        p.setProperty("xjms.jndi.factory", jndiFactoryField.getText());
                         
                        if (jndiURLField.getText().length() == 0) {
                            connectorsNode.genv.getLogger().error("A JNDI URL must be specified");
                            return;
                        }
                        p.setProperty("xjms.jndi.url", jndiURLField.getText());
                         
                        // Optional fields: an empty value adds no key, so a missing key later
                        // means the field was left blank.
                        if (jndiUidField.getText().length() > 0) {
                            p.setProperty("xjms.jndi.authName", jndiUidField.getText());
                        }
                         
                        if (jndiPwdField.getText().length() > 0) {
                            p.setProperty("xjms.jndi.password.e", jndiPwdField.getText());
                        }
                         
                        // The push happens only after both required fields pass, so a failed check
                        // leaves the stacks unchanged and the page in place.
                        prevPanels.push(mainDialog);
                        prevProps.push(p);
                        
                        initJMSPage2();
                    }
                });
             
            buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            buttonPanel.add(cancelButton);
            buttonPanel.add(previousButton);
            buttonPanel.add(nextButton);
             
            mainDialog.add(buttonPanel, BorderLayout.SOUTH);
             
            getContentPane().remove(0);
            getContentPane().add(mainDialog);

            getContentPane().update( mainDialog.getGraphics() );
            show();
        }
         
        /**
         * Second JMS page: the queue factory is required, and the queue connection name and
         * password are optional.
         */
        final void initJMSPage2() {
            JButton cancelButton  = new JButton("Cancel");
            JButton previousButton = new JButton("Previous");
            JButton nextButton     = new JButton("Next");

            JPanel  mainDialog  = new JPanel();
            JPanel  subPanel = new JPanel();
            JPanel  buttonPanel = new JPanel();

            subPanel.setLayout(new BorderLayout());
            subPanel.setLayout(new SpringLayout());

            subPanel.add(new JLabel("Queue Factory"));
            JTextField queueFactoryField = new JTextField(20);
            subPanel.add(queueFactoryField);

            subPanel.add(new JLabel("Queue Connection user name"));
            JTextField queueConnUidField = new JTextField(20);
            subPanel.add(queueConnUidField);

            subPanel.add(new JLabel("Queue Connection password"));
            JPasswordField queueConnPwdField = new JPasswordField(20);
            subPanel.add(queueConnPwdField);

            SpringUtilities.makeCompactGrid(subPanel, 3, 2, 5, 5, 5, 5);

            mainDialog.add(subPanel, BorderLayout.CENTER);

            cancelButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        NewConnectorDialog.this.setVisible(false);
                    }
                });

            previousButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {

                        prevProps.pop();

                        getContentPane().remove(0);
                        Component c = (Component)prevPanels.pop();                                                                        
                        getContentPane().add(c);
                        
                        getContentPane().update( c.getGraphics() );

                        show();
                    }
                });

            nextButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        Properties p = new Properties();

                        if (queueFactoryField.getText().length() == 0) {
                            connectorsNode.genv.getLogger().error("A Queue Connection Factory must be specified");
                            return;
                        }
                        p.setProperty("xjms.queueFactory", queueFactoryField.getText());

                        if (queueConnUidField.getText().length() > 0) {
                            p.setProperty("xjms.queueConnectionAuthName", queueConnUidField.getText());
                        }

                        if (queueConnPwdField.getText().length() > 0) {
                            p.setProperty("xjms.queueConnectionPassword.e", queueConnPwdField.getText());
                        }

                        // After this push each stack holds three entries: the first page, the JNDI
                        // page and this page.
                        prevPanels.push(mainDialog);
                        prevProps.push(p);

                        initJMSPage3();
                    }
                });

            buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            buttonPanel.add(cancelButton);
            buttonPanel.add(previousButton);
            buttonPanel.add(nextButton);

            mainDialog.add(buttonPanel, BorderLayout.SOUTH);

            getContentPane().remove(0);
            getContentPane().add(mainDialog);

            getContentPane().update( mainDialog.getGraphics() );
            show();
        }

        /**
         * Third JMS page: every field is optional, so Next always moves on. It may push an empty
         * Properties set, which still keeps both stacks the same depth.
         */
        final void initJMSPage3() {
            JButton cancelButton  = new JButton("Cancel");
            JButton previousButton = new JButton("Previous");
            JButton nextButton     = new JButton("Next");

            JPanel  mainDialog  = new JPanel();
            JPanel  subPanel = new JPanel();
            JPanel  buttonPanel = new JPanel();

            subPanel.setLayout(new BorderLayout());
            subPanel.setLayout(new SpringLayout());

            subPanel.add(new JLabel("Topic Factory"));
            JTextField topicFactoryField = new JTextField(20);
            subPanel.add(topicFactoryField);

            subPanel.add(new JLabel("Topic Connection user name"));
            JTextField topicConnUidField = new JTextField(20);
            subPanel.add(topicConnUidField);

            subPanel.add(new JLabel("Topic Connection password"));
            JPasswordField topicConnPwdField = new JPasswordField(20);
            subPanel.add(topicConnPwdField);

            SpringUtilities.makeCompactGrid(subPanel, 3, 2, 5, 5, 5, 5);

            mainDialog.add(subPanel, BorderLayout.CENTER);

            cancelButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        NewConnectorDialog.this.setVisible(false);
                    }
                });

            previousButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {

                        prevProps.pop();

                        getContentPane().remove(0);
                        Component c = (Component)prevPanels.pop();                                                                        
                        getContentPane().add(c);
                        
                        getContentPane().update( c.getGraphics() );

                        show();
                    }
                });

            nextButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        Properties p = new Properties();

                        if (topicFactoryField.getText().length() > 0) {
                            p.setProperty("xjms.topicFactory", topicFactoryField.getText());
                        }

                        if (topicConnUidField.getText().length() > 0) {
                            p.setProperty("xjms.topicConnectionAuthName", topicConnUidField.getText());
                        }

                        if (topicConnPwdField.getText().length() > 0) {
                            p.setProperty("xjms.topicConnectionPassword.e", topicConnPwdField.getText());
                        }

                        prevPanels.push(mainDialog);
                        prevProps.push(p);

                        initJMSPage4();
                    }
                });

            buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            buttonPanel.add(cancelButton);
            buttonPanel.add(previousButton);
            buttonPanel.add(nextButton);

            mainDialog.add(buttonPanel, BorderLayout.SOUTH);

            getContentPane().remove(0);
            getContentPane().add(mainDialog);

            getContentPane().update( mainDialog.getGraphics() );
            show();
        }      

        /**
         * Last JMS page: takes an optional receiver destination and sets the native connection
         * class to the JMS one before saving.
         */
        final void initJMSPage4() {

            JButton cancelButton  = new JButton("Cancel");
            JButton previousButton = new JButton("Previous");
            JButton finishButton     = new JButton("Finish");
         
            JPanel  mainDialog  = new JPanel();
            JPanel  subPanel = new JPanel();
            JPanel  buttonPanel = new JPanel();
         
            subPanel.setLayout(new BorderLayout());
            subPanel.setLayout(new SpringLayout());
         
            subPanel.add(new JLabel("Receiver Destination"));
            JTextField receiverField = new JTextField(20);
            subPanel.add(receiverField);
         
            SpringUtilities.makeCompactGrid(subPanel, 1, 2, 5, 5, 5, 5);
         
            mainDialog.add(subPanel, BorderLayout.CENTER);
         
            cancelButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        NewConnectorDialog.this.setVisible(false);
                    }
                });
         
            previousButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
         
                        prevProps.pop();
         
                        getContentPane().remove(0);
                        Component c = (Component)prevPanels.pop();                                                        
                        getContentPane().add(c);
                        
                        getContentPane().update( c.getGraphics() );
                        show();
                    }
                });

            finishButton.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        Properties p = new Properties();
         
                        if (receiverField.getText().length() > 0) {
                            p.setProperty("xjms.receiveDestination", receiverField.getText());
                        }

                        // The class is not asked for on this path. Choosing the JMS type on the
                        // first page leads here, and this line fixes the class.
                        p.setProperty("welredex.connector.nativeConnection", "welredex.message.connector.jms.NativeConnectionJMS");

                        // Here the stack holds four sets: the first page, the JNDI page, the queue
                        // page and the topic page. putAll copies each into p, and because each
                        // page uses its own keys, no value overwrites another.
                        while (!prevProps.empty()) {
                            p.putAll((Properties)prevProps.pop());
                        }
                                                 
                        // The address key comes from the first page's set merged above. After the
                        // connector is added, the dialog is hidden.
                        connectorsNode.addConnector(p.getProperty("welredex.connector.address"), p);
         
                        setVisible(false);
                    }
                });

            buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            buttonPanel.add(cancelButton);
            buttonPanel.add(previousButton);
            buttonPanel.add(finishButton);
         
            mainDialog.add(buttonPanel, BorderLayout.SOUTH);
         
            getContentPane().remove(0);
            getContentPane().add(mainDialog);
         
            getContentPane().update( mainDialog.getGraphics() );
            show();
        }
    }
}
