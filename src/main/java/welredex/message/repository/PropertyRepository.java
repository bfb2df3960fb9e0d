package welredex.message.repository;

import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.bean.BeanRepository;

/**
 * The mobile sync global properties repository
 *
 */
public interface PropertyRepository extends BeanRepository
{
  /**
   * Repository name handed to the base initializer by the implementing bean.
   */
  public static final String name = "pr";

  /**
   * Event codes carried by the ChangeEvent that listeners receive, first through the vetoable
   * notification and then the plain one.
   */
  public static final int PROP_ADD = 1;          // fired by add
  public static final int PROP_UPDATE = 2;       // fired by update
  public static final int PROP_DELETE = 3;       // fired by remove
  public static final int CLIENT_PROP_DELETE = 4;// fired by removeByClient()
  public static final int CLIENT_PROP_UPDATE = 5;// fired by updateClient()


  /**
   * Writes the value for this client and name, adding the property when none exists yet.
   */
  public abstract void set(String client, String propName, String propValue)
                        throws ObjectRepositoryException;

  // same as set, but tries the update first and adds the property if it doesn't exist
  public abstract void update(String client, String propName, String propValue)
                        throws ObjectRepositoryException;

  public abstract void add(PropertyBean propBean)
                        throws ObjectRepositoryException;

  /**
   * A null client returns properties for all clients. Callers must handle a null result.
   */
  public abstract PropertyBean[] getByClient(String client)
                        throws ObjectRepositoryException;

  /**
   * Returns null when no property has this client and name.
   */
  public abstract PropertyBean getByName(String client, String propName)
                        throws ObjectRepositoryException;

  // gets all properties for client where propName starts with the prefix string
  public abstract PropertyBean[] getByNamesBeginningWith(String client, String prefix)
                        throws ObjectRepositoryException;

  // gets all properties with this name value where the value is the passed in value
  public abstract PropertyBean[] getByValue(String propName, String propVal)
                        throws ObjectRepositoryException;

  // gets all properties with this name
  public abstract PropertyBean[] getByValue(String propName)
                        throws ObjectRepositoryException;

  public abstract void update(PropertyBean propBean)
                        throws ObjectRepositoryException;

  /**
   * Moves every property of oldClient over to newClient.
   */
  public abstract void updateClient(String oldClient, String newClient)
                        throws ObjectRepositoryException;

  public abstract void remove(PropertyBean bean)
                        throws ObjectRepositoryException;

  public abstract void removeByClient(String client)
                        throws ObjectRepositoryException;

  public abstract void close() throws ObjectRepositoryException;
}
