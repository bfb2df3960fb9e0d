package welredex.message.admin;

import welredex.common.Logger;
import welredex.common.SimpleEnvironment;
import welredex.common.util.PropertyFileFilter;
import welredex.message.repository.DataSourceHelper;
import welredex.message.server.DBMSProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.sql.DataSource;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The main window of the administration tool: the tree of connected stores on the left, the
 * selected object on the right, its actions in the Actions menu and the log below.
 * <p>
 * Usage: <code>AdminFrame [server|client] [properties file]</code>. It connects to the store that
 * the file describes (by default a server store and config/server.properties); the File menu
 * connects to more.
 */
public class AdminFrame extends JFrame implements ObjectContainer {
  static final String DEFAULT_PROPERTIES = "config/server.properties";

  DefaultTreeModel treeModel;
  private DefaultMutableTreeNode root = new DefaultMutableTreeNode("Stores");
  private JTree tree;
  private JPanel detail = new JPanel(new BorderLayout());
  private JMenu actionsMenu = new JMenu("Actions");
  private JTextArea logText = new JTextArea(6,80);
  /**
   * What the shown actions belong to. Actions published by anything else are not shown.
   */
  private Object shown;
  private Logger logger;

  public AdminFrame() {
    super("Message Administration");
    treeModel = new DefaultTreeModel(root);
    tree = new JTree(treeModel);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.addTreeSelectionListener(new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent e) {
          TreePath path = tree.getSelectionPath();
          nodeSelected(path == null ? null : path.getLastPathComponent());
        }
      });
    logText.setEditable(false);
    logger = Logger.logger("QA");
    logger.addAppender(new WindowAppender());

    JMenu file = new JMenu("File");
    file.add(new AbstractAction("Connect to server store...") {
        public void actionPerformed(ActionEvent e) {
          connectFromFile(true);
        }
      });
    file.add(new AbstractAction("Connect to client store...") {
        public void actionPerformed(ActionEvent e) {
          connectFromFile(false);
        }
      });
    file.addSeparator();
    file.add(new AbstractAction("Exit") {
        public void actionPerformed(ActionEvent e) {
          System.exit(0);
        }
      });
    JMenuBar bar = new JMenuBar();
    bar.add(file);
    bar.add(actionsMenu);
    setJMenuBar(bar);

    JScrollPane treeScroll = new JScrollPane(tree);
    treeScroll.setPreferredSize(new Dimension(220,400));
    JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,treeScroll,detail);
    JSplitPane all = new JSplitPane(JSplitPane.VERTICAL_SPLIT,top,new JScrollPane(logText));
    all.setResizeWeight(1.0);
    getContentPane().add(all);
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    setSize(900,650);
  }

  /**
   * Connects to the store the given properties describe and adds it to the tree, selected.
   * Errors are shown in a dialog.
   */
  void connectReporting(Properties props, boolean serverStore) {
    try {
      StoreNode store = connect(props,serverStore,this,treeModel,root,logger);
      TreePath path = new TreePath(store.getPath());
      tree.expandPath(path);
      tree.setSelectionPath(path);
    } catch(Exception e) {
      logger.error("Cannot connect",e);
      JOptionPane.showMessageDialog(this,"Cannot connect: " + e,"Connect",JOptionPane.ERROR_MESSAGE);
    }
  }

  private void connectFromFile(boolean serverStore) {
    JFileChooser fc = new JFileChooser(new File(DEFAULT_PROPERTIES).getAbsoluteFile().getParentFile());
    fc.setFileFilter(new PropertyFileFilter());
    if(fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) {
      return;
    }
    try {
      connectReporting(loadProperties(fc.getSelectedFile()),serverStore);
    } catch(IOException e) {
      logger.error(e);
    }
  }

  /**
   * Opens the store's database and builds its tree node under parent. A server store gets the
   * Connectors, Groups, Clients and Messages branches, a client store Messages only.
   *
   * @param props the connection settings; a copy is used, since a client store rewrites the
   * table names in it
   */
  static StoreNode connect(Properties props, boolean serverStore, ObjectContainer shower, DefaultTreeModel treeModel,
                           DefaultMutableTreeNode parent, Logger logger) throws Exception {
    Properties p = new Properties();
    p.putAll(props);
    DataSource ds = DataSourceHelper.create(p);
    Connection c = ds.getConnection();
    try {
      DBMSProperties.setVendorSpecificProperties(c,p);
    } finally {
      c.close();
    }
    GUIEnvironment genv = new GUIEnvironment(new SimpleEnvironment(logger,ds,p),shower,null,serverStore);
    StoreNode store = serverStore ? new ServerStoreNode(genv,treeModel) : new StoreNode(genv,treeModel);
    treeModel.insertNodeInto(store,parent,parent.getChildCount());
    int i = 0;
    if(serverStore) {
      treeModel.insertNodeInto(new ConnectorsNode(genv,treeModel),store,i++);
      treeModel.insertNodeInto(new GroupsNode(genv,treeModel),store,i++);
      treeModel.insertNodeInto(new RemoteClientsNode(genv,treeModel),store,i++);
    }
    treeModel.insertNodeInto(new DefaultMutableTreeNode(new MessagesPanel(genv)),store,i);
    return store;
  }

  /**
   * The "welredex." system properties, then the file, whose entries win.
   */
  static Properties loadProperties(File f) throws IOException {
    Properties props = new Properties();
    for(Iterator i = System.getProperties().entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry)i.next();
      if(e.getKey().toString().startsWith("welredex.")) {
        props.setProperty(e.getKey().toString(),e.getValue().toString());
      }
    }
    InputStream in = new FileInputStream(f);
    try {
      props.load(in);
    } finally {
      in.close();
    }
    return props;
  }

  /**
   * A node that holds a component shows it; a node with actions offers them, otherwise the shown
   * component's actions are offered.
   */
  private void nodeSelected(Object node) {
    Component c = null;
    if(node instanceof ComponentHolder) {
      c = ((ComponentHolder)node).getComponent();
    } else if(node instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode)node).getUserObject() instanceof Component) {
      c = (Component)((DefaultMutableTreeNode)node).getUserObject();
    }
    showComponent(c);
    shown = node instanceof ActionsAssociation ? node : c;
    setActions(shown instanceof ActionsAssociation ? (ActionsAssociation)shown : null);
  }

  private void showComponent(Component c) {
    detail.removeAll();
    if(c != null) {
      detail.add(c,BorderLayout.CENTER);
    }
    detail.revalidate();
    detail.repaint();
  }

  public void setObject(Object obj) {
    showComponent(obj instanceof Component ? (Component)obj : null);
    shown = obj;
    setActions(obj instanceof ActionsAssociation ? (ActionsAssociation)obj : null);
  }

  /**
   * Actions of an object that is not shown (e.g. one still being built) are ignored.
   */
  public void setActions(ActionsAssociation a) {
    if(a != null && a != shown) {
      return;
    }
    actionsMenu.removeAll();
    Vector v = a == null ? null : a.getActions();
    if(v != null) {
      for(Iterator i = v.iterator(); i.hasNext();) {
        Object o = i.next();
        if(o instanceof Action) {
          actionsMenu.add((Action)o);
        } else if(o instanceof JSeparator) {
          actionsMenu.addSeparator();
        }
      }
    }
    actionsMenu.setEnabled(actionsMenu.getMenuComponentCount() > 0);
  }

  /**
   * Shows warnings and errors in the window's log.
   */
  class WindowAppender extends AppenderSkeleton {
    WindowAppender() {
      setThreshold(Level.WARN);
    }

    protected void append(LoggingEvent event) {
      final StringBuffer sb = new StringBuffer();
      sb.append(event.getLevel()).append(": ").append(event.getRenderedMessage()).append('\n');
      if(event.getThrowableInformation() != null) {
        sb.append("    ").append(event.getThrowableInformation().getThrowable()).append('\n');
      }
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            logText.append(sb.toString());
            logText.setCaretPosition(logText.getDocument().getLength());
          }
        });
    }

    public boolean requiresLayout() {
      return false;
    }

    public void close() {
    }
  }

  /**
   * @param args [server|client] [properties file]; by default a server store and
   * config/server.properties
   */
  public static void main(String[] args) throws IOException {
    final boolean serverStore = args.length < 1 || !"client".equals(args[0]);
    final Properties props = loadProperties(new File(args.length > 1 ? args[1] : DEFAULT_PROPERTIES));
    SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          AdminFrame frame = new AdminFrame();
          frame.setVisible(true);
          frame.connectReporting(props,serverStore);
        }
      });
  }
}
