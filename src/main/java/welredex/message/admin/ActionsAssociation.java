package welredex.message.admin;

import java.util.Vector;

/**
 * An object offering actions for the main window's menu. The entries are Action objects and
 * JSeparator markers, in menu order.
 */
public interface ActionsAssociation {
  /**
   * Never null for a view. The vector may be the implementer's own list, so callers must not
   * change it.
   */
  Vector getActions();
}
