package welredex.objrepos;

import java.sql.Timestamp;

/**
 *                                                      <br>
 *                                                      <br>
 * The ObjectRepository interface represents a key value store that can be    <br>
 * either local or remote.  The store can contain any object and objects can  <br>
 * have predetermined expiration times, measured in milliseconds.             <br>
 * Objects within the repository are accessed by using a String key           <br>
 *                                                      <br>
 */
public interface ObjectRepository
{
  /**
   * Adds an object to the ObjectRepository              <br>
   *                                                      <br>
   * Example Usage:                                       <br>
   *                                                      <br>
   * repository.add( someBean );
   *                                                      <br>
   * @param bean  bean that is being put in the ObjectRepository
   * @exception ObjectRepositoryException thrown when a problem occurs while adding
   */
  void add( Object bean )
    throws ObjectRepositoryException;

  /**
   * Calls a function using values from the database       <br>
   *                                                      <br>
   * Example Usage:
   *                                                      <br>
   * Object timeToDelete =  repository.callFunction( "checkTime",
   * new Object[] { messageBean.getTimeID(), new Integer( 4 ) } );
   *                                                      <br>
   * @param functionName  name of the function being called
   * @param params  called function params
   * @return Object  called function return value
   *
   * @exception ObjectRepositoryException thrown when a problem occurs while calling a function
   */
  Object callFunction( String functionName, Object[] params )
    throws ObjectRepositoryException;

  /**
   * Calls a procedure using values from a database
   *                                                      <br>
   * Example usage:                                       <br>
   *                                                      <br>
   * repository.callProcedure( "QA_PurgeDelivery",
   * new Object[] { new Integer( 37 ) } );
   *                                                      <br>
   * @param procedureName  name of the procedure being called
   * @param params  called procedure parameters
   * @exception ObjectRepositoryException thrown when a problem occurs while calling a procedure
   */
  void callProcedure( String procedureName, Object[] params )
    throws ObjectRepositoryException;

  /**
   * Adds objects from a specified repository to this repository.
   *                                                      <br>
   * Example Usage:
   *                                                      <br>
   * repository2.addFromRepository( repository1,
   *      new String[] { "msgid", "commands" },
   *      new Object[] { new Long( 123456 ), "update like this" } ); <br>
   *                                                      <br>
   * @param sourceRepos  repository from which data is obtained
   * @param conditionFields the fields that the data needs to match
   * @param conditionValues the values that the data needs to match
   * @exception ObjectRepositoryException thrown when a problem occurs while adding
   */
  void addFromRepository( ObjectRepository sourceRepos,
    String[] conditionFields, Object[] conditionValues )
    throws ObjectRepositoryException;

  /**
   * Adds objects from a specified repository to this repository.
   *                                                      <br>
   * Example Usage:                                       <br>
   *                                                      <br>
   * repository2.addFromRepositoryByCondition( repository1,
   *      new String[] { "msgid", "commands" },
   *      new String[] { "msgid", "commands" },
   *      "msgid is not null", new Object[ 0 ] );         <br>
   *                                                      <br>
   * @param sourceRepos  repository from which data is obtained
   * @param targetMappingFields the fields of the target repository
   * @param sourceMappingFields the fields of the source repository
   * @param predicate the SQL expression being used
   * @param predicateValues the values that the predicate matches
   * @return int number of rows affected
   * @exception ObjectRepositoryException thrown when a problem occurs while
   *  adding from source
   */
  int addFromRepositoryByCondition( ObjectRepository sourceRepos,
    String[] targetMappingFields, String[] sourceMappingFields,
    String predicate, Object[] predicateValues )
    throws ObjectRepositoryException;

  /**
   * Deletes a set of beans from repository that match clause conditions  <br>
   *                                                      <br>
   * Example Usage:                                       <br>
   *                                                      <br>
   * int numDeleted = repository.deleteByCondition(
   *   "retryLeft < ?", new Object[] { new Integer( 1 ) } );
   *                                                      <br>
   * @param clause  SQL statement of the condition that needs to be satisfied
   * @param clauseValues the values that the clause matches
   * @return int                   number of rows affected
   * @exception ObjectRepositoryException thrown when a problem occurs while updating
   */
  int deleteByCondition( String clause, Object[] clauseValues )
    throws ObjectRepositoryException;

  /**
   * Updates a set of beans in the repository that match a clause condition
   * with the given value for the given field                           <br>
   *                                                      <br>
   * Example Usage:                                       <br>
   *                                                      <br>
   * int numUpdated = repository.updateByCondition(
   *   "retryLeft < ?", new Object[] { new Integer( 1 ) },
   *   new Integer( 0 ) );
   *                                                      <br>
   * NOTE: This function sets the value in all fields to be the same value.
   * Values for individual fields cannot be specified.
   *                                                      <br>
   * @param clause  SQL statement of the condition that needs to be satisfied
   * @param objs objects that clause matches
   * @param value value of the field that will be changed
   * @return int                   number of rows affected
   * @exception ObjectRepositoryException thrown when a problem occurs while updating
   */
  int updateByCondition( String clause, Object[] objs, Object value )
    throws ObjectRepositoryException;

  /**
   * Updates a set of beans in the repository that match a clause condition
   * with the given value for the given field                           <br>
   *                                                      <br>
   * Example Usage:                                       <br>
   *                                                      <br>
   * int numUpdated = repository.updateByCondition(
   *   "msgid = ?", new Object[] { new Long( 123456 ) },
   *   new String[] { "commands" },
   *   new Object[] { "update like this" } );              <br>
   *                                                      <br>
   * @param clause  SQL statement of the condition that needs to be satisfied
   * @param objs objects that clause matches
   * @param fields fields that will be changed
   * @param values value of the fields that will be changed
   * @return int                   number of rows affected
   * @exception ObjectRepositoryException thrown when a problem occurs while updating
   */
  int updateByCondition( String clause, Object[] objs, String[] fields,
    Object[] values )
    throws ObjectRepositoryException;

  /**
   * Retrieves a set of beans from the repository that match the given
   * clause condition
   *                                                      <br>
   * Example Usage:                                       <br>
   *                                                      <br>
   * Results for the following example are of the form:   <br>
   *                                                      <br>
   * Object[ List,     // deliveryStrings                 <br>
   *         List,     // messageIDs                      <br>
   *         Integer ] // newLastMessageIDValue           <br>
   *                                                      <br>
   * results = repository.getByCondition( null, new Object[ 0 ],
   *    new String[] { "beginDelivery", "sequence" } );
   *                                                      <br>
   * @param clause pass null if there is no clause
   * @param values clause values
   * @param fields fields for which values should be retrieved
   * @return Object[] result cursor
   * @exception ObjectRepositoryException thrown when a problem occurs while getting an object
   */
  Object[] getByCondition( String clause, Object[] values, String[] fields )
    throws ObjectRepositoryException;

  /**
   * Retrieves a set of beans from the repository that match the given
   * clause condition
   *                                                      <br>
   * Example Usage:                                       <br>
   *                                                      <br>
   * Results for the following example are of the form:   <br>
   *                                                      <br>
   * Object[ List,     // deliveryStrings                 <br>
   *         List,     // messageIDs                      <br>
   *         Integer ] // newLastMessageIDValue           <br>
   *                                                      <br>
   * results = repository.getByCondition( null, new Object[ 0 ],
   *    new String[] { "beginDelivery", "sequence" }, 100 );
   *                                                      <br>
   * @param clause pass null if there is no clause
   * @param values clause values
   * @param fields fields for which values should be retrieved
   * @param maxRows maximum number of rows returned
   * @return Object[] result cursor
   * @exception ObjectRepositoryException thrown when a problem occurs while getting an object
   */
  Object[] getByCondition( String clause, Object[] values, String[] fields,
                              int maxRows )
    throws ObjectRepositoryException;

  /**
   * Retrieves field values from the given table that match the given
   * clause condition
   *                                                      <br>
   * Example Usage:                                       <br>
   *                                                      <br>
   * Object[] results = repository.getFieldsByCondition( null, null, null,
   *       new String[] { "select", "fields" }, 0 );      <br>
   *                                                      <br>
   * @param tableName name of table <code>select</code> from
   * @param clause pass null if there is no clause        <br>
   * @param values clause values
   * @param selectFields fields for which values should be retrieved
   * @param maxRows maximum number of rows returned
   * @return Object[] result cursor
   * @exception ObjectRepositoryException thrown when a problem occurs while getting an object
   */
  Object[] getFieldsByCondition( String tableName, String clause,
                              Object[] values, String[] selectFields,
                              int maxRows )
    throws ObjectRepositoryException;

  /**
   * Returns the count of beans in the repository that match a condition.  <br>
   *                                                      <br>
   * Example Usage:                                       <br>
   *                                                      <br>
   * int numMatched = repository.countByCondition( "msgid = ?",
   * new Object[] { new Long( 123456 ) } );
   *                                                      <br>
   * @param clause  SQL statement of the condition that needs to be satisfied
   * @param clValues the values that the clause matches
   *                                                      <br>
   * @return int                 number of matching objects
   *                                                      <br>
   * @exception ObjectRepositoryException thrown when a problem occurs while getting an object
   */
  int countByCondition( String clause, Object[] clValues )
    throws ObjectRepositoryException;

  /**
   * Updates one field in a bean in the repository                      <br>
   *                                                      <br>
   * Example Usage:                                                     <br>
   *                                                      <br>
   * int rowsUpdated = repository.update(                               <br>
   *   new String[] { "msgid", "address" },                             <br>
   *   new Object[] { new Long( 123456 ), "tab42" },                    <br>
   *   "update like this" );                                            <br>
   * @param fields fields to match in pred clause
   * @param values values to match in pred clause
   * @param newValues values to set for field
   * @return int                 number of rows affected
   *                                                      <br>
   * @exception ObjectRepositoryException thrown when a problem occurs while getting an object
   */
  int update( String[] fields, Object[] values, Object newValues )
    throws ObjectRepositoryException;

  /**
   * Updates fields in a bean in the repository                         <br>
   *                                                      <br>
   * Example Usage:                                                     <br>
   *                                                      <br>
   * int rowsUpdated = repository.update(                               <br>
   *   new String[] { "msgid", "address" },                             <br>
   *   new Object[] { new Long( 123456 ), "tab42" },                    <br>
   *   new String[] { "commands" },
   *   new Object[] { "update like this" } );              <br>
   *                                                      <br>
   * @param fields fields to match in pred clause
   * @param values values to match in pred clause
   * @param valueFields fields to set for new values
   * @param newValues values to set for fields
   * @return int                 number of rows affected
   *                                                      <br>
   * @exception ObjectRepositoryException thrown when a problem occurs while getting an object
   */
  int update( String[] fields, Object[] values, String[] valueFields,
    Object[] newValues )
    throws ObjectRepositoryException;

  /**
   * Deletes a bean from the repository                                <br>
   *                                                      <br>
   * Example Usage:
   *                                                      <br>
   * The result of the following example is the number of rows affected:<br>
   *                                                      <br>
   * int rowsdeleted = repository.delete(
   *   new String[] { "msgid", "address" },
   *   new Object[] { new Long( 123456 ), "tab42" } );    <br>
   *                                                      <br>
   * @param fields fields to match in pred clause
   * @param values values to match in pred clause
   * @return int                 number of rows affected
   *                                                      <br>
   * @exception ObjectRepositoryException thrown when a problem occurs while getting an object
   */
  int delete( String[] fields, Object[] values )
    throws ObjectRepositoryException;

  /**
   * Gets objects from the repository                                   <br>
   *                                                      <br>
   * Example Usage:                                                     <br>
   *                                                                    <br>
   * Object[ List,      // commands                                     <br>
   *         Integer ]  // retryLeft                                    <br>
   * results = repository.get( new String[] { "msgid", "address" },     <br>
   *   new Object[] { new Long( 123456 ), "tab42" },                    <br>
   *   new String[] { "commands", "retryLeft" } );
   *                                                      <br>
   * @param fields fields to match in pred clause
   * @param values values to match in pred clause
   * @param selectFields fields for which values should be retrieved
   * @return Object[]            result cursor
   *                                                      <br>
   * @exception ObjectRepositoryException thrown when a problem occurs while getting an object
   */
  Object[] get( String[] fields, Object[] values, String[] selectFields )
    throws ObjectRepositoryException;

  /**
   * Gets objects from the repository                                   <br>
   *                                                      <br>
   * Example Usage:                                                     <br>
   *                                                                    <br>
   * Object[ List,      // commands                                     <br>
   *         Integer ]  // retryLeft                                    <br>
   * results = repository.get( new String[] { "msgid", "address" },     <br>
   *   new Object[] { new Long( 123456 ), "tab42" },                    <br>
   *   new String[] { "commands", "retryLeft" }, 100 );
   *                                                      <br>
   * @param fields fields to match in pred clause
   * @param values values to match in pred clause
   * @param selectFields fields for which values should be retrieved
   * @param maxRows maximum number of rows returned
   * @return Object[]            result cursor
   *                                                      <br>
   * @exception ObjectRepositoryException thrown when a problem occurs while getting an object
   */
  Object[] get( String[] fields, Object[] values, String[] selectFields,
                   int maxRows )
    throws ObjectRepositoryException;

  /**
   * Gets the number of objects from the repository that match the conditions
   *                                                      <br>
   * Example Usage:                                                     <br>
   *                                                                    <br>
   * count = repository.count( new String[] { "msgid", "address" },     <br>
   *       new Object[] { new Long( 123456 ), "tab42" } );
   *                                                                    <br>
   * @param fields field to match in pred clause
   * @param values values to match in pred clause
   * @return int                 count of number of matching objects
   * @exception ObjectRepositoryException thrown when a problem occurs while counting objects
   */
  int count( String[] fields, Object[] values )
    throws ObjectRepositoryException;

  /**
   * Frees any resources that the repository is using    <br>
   *                                                      <br>
   * @exception ObjectRepositoryException thrown when a problem occurs while closing
   */
  void close()
    throws ObjectRepositoryException;

  /**
   * Gets the current timestamp from the repository      <br>
   *                                                      <br>
   * Example Usage:                                                     <br>
   *                                                                    <br>
   * Timestamp timestamp = repository.getCurrentTimestamp();
   * @return Timestamp           a Timestamp
   * @exception ObjectRepositoryException thrown when a problem occurs while getting the timestamp
   */
  Timestamp getCurrentTimestamp()
    throws ObjectRepositoryException;
}
