package welredex.message.admin;

import java.awt.Component;

/**
 * A tree node owning the component shown in the main window's detail area.
 */
public interface ComponentHolder {
  Component getComponent();
}
