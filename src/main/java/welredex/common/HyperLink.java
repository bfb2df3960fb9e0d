package welredex.common;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

/**
 * This class implements a JLabel with
 * underlined blue text for use as
 * a hypertext link.  It also behaves
 * like a JButton in that it generates
 * ActionEvents when clicked, which are
 * delivered to the listeners added via
 * addActionListener().
 */

public class HyperLink extends JLabel {
   /**
   * Constructor
   *  @param utext String to display as hypertext
   */
  public HyperLink(String utext) {
    // The label gets the wrapped HTML form. Characters such as '<' or '&' in utext are not
    // escaped, so Swing reads them as markup.
    super(utext);

    // The JLabel constructor's alignment is replaced so the link lines up on the left.
    setHorizontalAlignment(SwingConstants.LEFT);
    setForeground(Color.BLUE);

    // Keeps the plain text. The label itself holds the HTML-wrapped form.
    this.utext = utext;
    addMouseListener(new MouseInputAdapter() {
        public void mousePressed(MouseEvent e) {
            // The press colour shows only while the button is held. Release restores blue wherever
            // the pointer is.
            setForeground(Color.orange);
        }
        public void mouseReleased(MouseEvent e) {
            setForeground(Color.blue);
        }
        public void mouseClicked(MouseEvent e) {
            // The Vector is iterated directly, so listeners must not add or remove listeners while
            // being notified.
            Iterator ali = actionListeners.iterator();
            while (ali.hasNext()) {
                ActionListener l = (ActionListener) ali.next();
                // The source is thiz because "this" here would be the anonymous adapter. Each
                // listener gets its own event with an empty command string.
                l.actionPerformed(new ActionEvent(thiz, ActionEvent.ACTION_PERFORMED, ""));
            }
        }

    });

  }

  /** Add ActionListener to be called back when
    * clicked.
    *  @param l ActionListener to be added
*/ public void addActionListener(ActionListener l)
        {
          actionListeners.add(l);
        }
/** Remove specified listener from list
    *  @param l ActionListener to be removed
*/ public void removeActionListener(ActionListener l)
        {
          actionListeners.remove(l);
        }

  /** Sets the text shown, wrapped so that it
    *  appears as an underlined html link
    *
    *  @param utext desired text
    */

  public void setText(String utext) {
      // Example: "Help" is displayed from "<html><u>Help</u></html>".
      super.setText(hyperLinkText(utext));
      this.utext = utext;
  }


  private static String hyperLinkText(String utext) {
      // A null utext is appended as the text "null".
      return new StringBuffer().append("<html><u>").append(utext).append("</u></html>").toString();
  }



  //  Member variables

  private String utext;
  Vector actionListeners = new Vector();
  /**
   * Lets the anonymous mouse adapter name the label as the event source.
   */
  HyperLink thiz = this;



  }
