/*
 * Maps one fixed set of key column names onto the general keyed update, delete and select
 * operations inherited from ObjectRepositoryDB. initialize has to run first: it hands the
 * configuration to the parent, stores case-converted key names and asks the SchemaHelper for the
 * three by-keys SQL statements, which it caches. The statement-lookup overrides then return those
 * cached strings, so every later call reuses them. Single-key methods wrap the key in a
 * one-element array, and the array forms report a zero row count or an empty result as
 * ObjectNotInRepositoryException, with a message built from the key names and values.
 */
package welredex.objrepos.db;

import welredex.common.Logger;
import welredex.objrepos.KeyedObjectRepository;
import welredex.objrepos.ObjReposResources;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;

import java.sql.Connection;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * An implementation of {@link welredex.objrepos.KeyedObjectRepository} backed
 * by a database.
 */
public class KeyedObjectRepositoryDB extends ObjectRepositoryDB
  implements KeyedObjectRepository
{
  /**
   * Does nothing; the object has no keys or statements until initialize is called.
   */
  public KeyedObjectRepositoryDB()
    throws ObjectRepositoryInitializationException
  {
  }
  
  public void initialize(Properties properties, DataSource ds,
      SchemaHelper schemaHelper, ObjectSQLHelper objSQLHelper,
      String[] keys, Logger logger)
    throws ObjectRepositoryInitializationException
  {
    super.initialize(properties, ds, schemaHelper, objSQLHelper, logger);
    // These converted names are the ones later passed to the inherited update, delete and get
    // calls and used in not-found messages.
    this.keys = convertCase(keys);
    // Each statement is built once here from the keys array and kept for the life of the object.
    updateStmt = schemaHelper.getUpdateByKeysStatement(keys);
    deleteStmt = schemaHelper.getDeleteByKeysStatement(keys);
    getStmt = schemaHelper.getSelectByKeysStatement(keys, null);
  }
  
  public void update(Object key, Object value)
    throws ObjectRepositoryException
  {
    update(keys, new Object[] { key }, value);
  }
  
  public void update(Object[] keyValues, Object value)
    throws ObjectRepositoryException
  {
    // The inherited update returns a row count; with keys {"id"} and values {42}, a count of 0
    // means no row has id 42 and the not-found exception is thrown.
    if (update(keys, keyValues, value) == 0)
      throw new ObjectNotInRepositoryException
	(ObjReposResources.Keys.OBJ_KEY_NOT_FOUND.toString(keysToString(keys, keyValues)));
  }
  
  public void update(Object key, String[] colNames, Object[] colValues)
    throws ObjectRepositoryException
  {
    update(keys, new Object[] { key }, colNames, colValues);
  }
  
  public void update(Object[] keyValues, String[] colNames, Object[] colValues)
    throws ObjectRepositoryException
  {
    if (update(keys, keyValues, colNames, colValues) == 0)
      throw new ObjectNotInRepositoryException
	(ObjReposResources.Keys.OBJ_KEY_NOT_FOUND.toString(keysToString(keys, keyValues)));
  }
  
  public void delete(Object key)
    throws ObjectRepositoryException
  {
    delete(keys, new Object[] { key });
  }
  
  public void delete(Object[] keyValues)
    throws ObjectRepositoryException
  {
    if (delete(keys, keyValues) == 0)
      throw new ObjectNotInRepositoryException
	(ObjReposResources.Keys.OBJ_KEY_NOT_FOUND.toString(keysToString(keys, keyValues)));
  }
  
  public Object get(Object key)
    throws ObjectRepositoryException
  {
    // Passes null as the third argument, while the array form below also passes a limit of 1;
    // either way only the first element of the result is returned.
    Object[] ret = get(keys, new Object[] { key }, null);
    if (ret == null || ret.length == 0)
      throw new ObjectNotInRepositoryException
	(ObjReposResources.Keys.OBJ_KEY_NOT_FOUND.toString(keysToString(keys, new Object[] { key }))); 
    return ret[0];
  }
  
  public Object get(Object[] keyValues)
    throws ObjectRepositoryException
  {
    Object[] ret = get(keys, keyValues, null, 1);
    if (ret == null || ret.length == 0)
      throw new ObjectNotInRepositoryException
	(ObjReposResources.Keys.OBJ_KEY_NOT_FOUND.toString(keysToString(keys, keyValues)));
    return ret[0];
  }
  
  /**
   * Ignores both arguments and returns the statement cached by initialize, so before initialize it
   * returns null.
   */
  protected String getSelectByKeysStatement(Connection conn, String[] keys)
  {
    return getStmt;
  }
  
  protected String getDeleteByKeysStatement(Connection conn, String[] keys)
  {
    return deleteStmt;
  }
  
  protected String getUpdateByKeysStatement(Connection conn, String[] keys)
  {
    return updateStmt;
  }
  
  /**
   * Written only by initialize; no other method here changes them.
   */
  private String[] keys;
  private String getStmt;
  private String deleteStmt;
  private String updateStmt;
}
