package welredex.message.admin;

/**
 * The window area that shows one object at a time, together with that object's actions.
 */
public interface ObjectContainer {
  /**
   * Shows obj in the detail area. An object offering actions also replaces the action menu.
   */
  void setObject(Object obj);

  /**
   * Rebuilds the action menu from a.getActions(); null clears it.
   */
  void setActions(ActionsAssociation a);
}
