package welredex.objrepos.db;

/**
 * Supplies the SQL text that ObjectRepositoryDB binds by position. Update statements must place
 * the set columns' placeholders before the condition or key placeholders. By-keys statements need
 * one placeholder per key, in the given order. Call statements need numArgs placeholders, and
 * numArgs is 0 for a null args array. Count and timestamp statements are read from the first
 * column of the first row; the timestamp may come back as a Timestamp or as a String in
 * Timestamp.valueOf format. The "first" select variants are used when the caller's limit is 1.
 * ObjectRepositoryDB passes its order-by list as the second argument of getSelectByKeysStatement.
 */
public interface SchemaHelper {

    /**
     * Get statement required to call a procedure.
     */
    public String getCallProcedureStatement(
            String procedureName, int numArgs);

    /**
     * Get statement required to call a function.
     */
    public String getCallFunctionStatement(
            String functionName, int numArgs);

   /**
     * Get statement required to insert an object into the db.
     */
    public String getInsertStatement();


   /**
     * Get statement for the insertSelect method: insert into the given
     * columns the rows returned by the given select statement.
     */
    public String getInsertSelectStatement(String[] cols, String sel);


    /**
     * Return a statement to select objects from the database by condition.
     */
    public String getSelectByConditionStatement(String cond, String[] orderByFields);


    /**
     * Return a statement to select the first object from the database
     * by condition.
     */
    public String getSelectFirstByConditionStatement(String cond, String[] orderByFields);

    /**
     * Return a statement to select columns of data from objects on
     * the database by condition.  If using this method, you should be
     * sure to provide a corresponding ResultSet-to-object method.
     */
    public String getSelectColumnsByConditionStatement(
        String[] selectColNames, String cond,
        String orderByFields[]);


    /**
     * Return a statement to select columns of data from the first object on
     * the database by condition.
     */
    public String getSelectFirstColumnsByConditionStatement(
        String[] selectColNames, String cond,
        String orderByFields[]);

    /**
     * Return a statement to count objects on the database by condition.
     */
    public String getCountByConditionStatement(String cond);


    /**
     * Return a statement to update objects on the database by condition.
     * Beware when using this method to update columns whose values are
     * referenced by the given condition, since data corruption is possible.
     */
    public String getUpdateByConditionStatement(String cond);

    /**
     * Return a statement to update fields on matching objects on
     * the database by condition.
     */
    public String getUpdateFieldsByConditionStatement(String cond, String[] fields);

    /**
     * Return a statement to delete objects on the database referenced
     * by a condition.
     */
    public String getDeleteByConditionStatement(String cond);


    /**
     * Return a statement to select objects from the database using the primary key
     * (composed of the given columns).
     */
    public String getSelectByKeysStatement(
        String[] keys, String selectColNames[]);


    /**
     * Return a statement to count objects on the database using the primary key
     * (composed of the given columns).  
     */
    public String getCountByKeysStatement(String[] keys);


    /**
     * Return a statement to delete an object from the database using the primary key
     * (composed of the given columns).  
     */
    public String getDeleteByKeysStatement(String[] keys);


    /**
     * Return an update statement for the object to fill in the specified
     * columns using a WHERE which satisfies the primary key described
     * by the given columns.
     */
    public String getUpdateByKeysStatement(String[] keys);


    /**
     * Return a statement to update (non-key) column values on objects 
     * on the database using the primary key
     * (composed of the given columns).
     */
    public String getUpdateFieldsByKeysStatement(String[] keys, String[] fields);


    /**
     * Get a statement required to obtain the current repository timestamp
     */
    public String getGetCurrentTimestampStatement();
   
}
