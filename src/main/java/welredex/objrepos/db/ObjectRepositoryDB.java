package welredex.objrepos.db;

import welredex.common.Logger;
import welredex.common.sql.MADataSource;
import welredex.objrepos.ObjReposResources;
import welredex.objrepos.ObjectLockedException;
import welredex.objrepos.ObjectRepository;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.RepositoryConnectionException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.sql.DataSource;

/**
 * Implements ObjectRepository over JDBC. SQL text comes from the SchemaHelper, and
 * object-to-parameter mapping comes from the ObjectSQLHelper. Every public operation gets a
 * connection, runs one statement and closes the connection. On SQLException the connection is
 * closed and, for an MADataSource, the pool is reset.
 */
public class ObjectRepositoryDB implements ObjectRepository,
    ObjReposResources.Keys, DBProperties
{
    protected Logger logger;
    protected DataSource dataSource;
    protected SchemaHelper schemaHelper;
    protected ObjectSQLHelper helper;
    protected Connection connContext;

    /**
     * This should be called once, to initialize the configuration
     * context for the ObjectRepository instance.
     */
    public void initialize(Properties props, DataSource ds,
        SchemaHelper sh, ObjectSQLHelper oh, Logger logger)
        throws ObjectRepositoryInitializationException
    {
        // Only stores references and opens no connection, so a bad data source first shows up on
        // the first operation.
        this.dataSource = ds;
        this.schemaHelper = sh;
        this.helper = oh;
        this.logger = logger;

        // This causes getConnection to use 'dataSource' to return a
        // Connection.
        connContext = null;
    }


    public SchemaHelper getSchemaHelper() {
        return schemaHelper;
    }


    /**
     *  Add an Object to the DB directly.
     */
    public void add(Object o) throws ObjectRepositoryException {

        // This connection is closed by operationCleanup on success, or by resetDataSource when a
        // SQLException is caught.
        Connection conn = getConnection();
        ResultSet rs = null;

        try {

            String sql = getInsertStatement();

            PreparedStatement ps = getPreparedStatement(conn, sql);

            ps.clearParameters();

            objectToInsertStatement(o, ps);     // map object to sql args

            ps.executeUpdate();

            // Cleanup.
            operationCleanup(rs, ps, conn);

        } catch (SQLException se) {
            resetDataSource(conn);
            throw new ObjectRepositoryException(
                    OBJ_ADD_PROB.toString(se.toString()), se);

        }
    }


    /**
     *  Add an Object to the DB using the given connection.  The
     *  connection is closed afterwards.
     */
    public void add(Object conn, Object o)
        throws ObjectRepositoryException
    {
        // conn must be a java.sql.Connection, or a ClassCastException is thrown. It is closed on
        // both success and failure, so the caller must not use it afterwards.
        Connection l_conn = (Connection) conn;
        ResultSet rs = null;

        try {

            String sql = getInsertStatement();

            PreparedStatement ps = getPreparedStatement(l_conn, sql);

            ps.clearParameters();

            objectToInsertStatement(o, ps);     // map object to sql args

            ps.executeUpdate();

            // Cleanup.
            operationCleanup(rs, ps, l_conn);

        } catch (SQLException se) {
            resetDataSource(l_conn);
            throw new ObjectRepositoryException(
                    OBJ_ADD_PROB.toString(se.toString()), se);

        }
    }


    /**
     *  Given a repository procedure name, call the procedure on the
     *  repository with given array of args, return nothing.
     */
    public void callProcedure(String procedureName, Object args[])
        throws ObjectRepositoryException
    {
        Connection conn = getConnection();
        ResultSet rs = null;

        try {


            // A null args array gives a statement with zero parameters, and bindParameters then
            // binds nothing.
            String callString = getCallProcedureStatement(procedureName,
                    (args == null) ? 0 : args.length);
            PreparedStatement ps = getPreparedStatement(conn, callString);

            ps.clearParameters();

            bindParameters(ps, args);

            // Execute the update.
            ps.executeUpdate();

            // Cleanup.
            operationCleanup(rs, ps, conn);

        } catch (SQLException se) {
            // operation cleanup not appropriate here, since exception
            // will be thrown, which may have nothing to do with db
            // state.  Simply ensure connection is closed.
            resetDataSource(conn);
            throw new ObjectRepositoryException(
                    OBJ_ADD_PROB.toString(se.toString()), se);
        }
    }


    /**
     *  Given a repository function name, call the function on the
     *  repository with given array of args, and return the first
     *  column of the first result row (or null if there is none).
     */
    public Object callFunction(String procedureName, Object args[])
        throws ObjectRepositoryException
    {
        Connection conn = getConnection();
        ResultSet rs = null;
        Object o = null;

        try {

            String callString = getCallFunctionStatement(procedureName,
                    (args == null) ? 0 : args.length);
            PreparedStatement ps = getPreparedStatement(conn, callString);

            ps.clearParameters();

            bindParameters(ps, args);

            // Execute the query.
            rs = ps.executeQuery();

            // Only the first column of the first row is read and any further rows are ignored.
            // With no rows the result stays null.
            if (rs.next()) {
                o = rs.getObject(1);
            }

            // Cleanup.
            operationCleanup(rs, ps, conn);

        } catch (SQLException se) {
            // operation cleanup not appropriate here, since exception
            // will be thrown, which may have nothing to do with db
            // state.  Simply ensure connection is closed.
            resetDataSource(conn);
            throw new ObjectRepositoryException(
                    OBJ_ADD_PROB.toString(se.toString()), se);
        }

        return o;
    }


    /**
     *  Return repository current timestamp.
     */
    public Timestamp getCurrentTimestamp()
        throws ObjectRepositoryException
    {
        String sql = null;
        Connection conn = getConnection();
        ResultSet rs = null;
        Object timestampValue = null;

        try {

            sql = schemaHelper.getGetCurrentTimestampStatement();

            PreparedStatement ps = getPreparedStatement(conn, sql);

            rs = ps.executeQuery();

            if (rs.next()) {
                timestampValue = rs.getObject(1);
            }

            // Cleanup.
            operationCleanup(rs, ps, conn);

        } catch (SQLException se) {
            // operation cleanup not appropriate here, since exception
            // will be thrown, which may have nothing to do with db
            // state.  Simply ensure connection is closed.
            resetDataSource(conn);
            throw new ObjectRepositoryException(
                OBJ_GET_BY_COND_PROB.toString(sql, se.toString()), se);
        }

        // A driver may hand back the timestamp as a String, which must be in Timestamp.valueOf
        // format. With no row the result is null. Any other type fails the cast with
        // ClassCastException.
        if (timestampValue instanceof String) {
            return Timestamp.valueOf((String) timestampValue);
        } else {
            return (Timestamp) timestampValue;
        }
    }


    /**
     *  Given a (string-based) query that returns a column of strings
     *  and a column of objects, return a map of these columns for
     *  all rows.  If there are duplicate entries, the one encountered
     *  last will be kept.
     */
    public HashMap getStringObjectMap(String sql)
        throws ObjectRepositoryException
    {
        Connection conn = getConnection();
        ResultSet rs = null;
        HashMap map = new HashMap();

        try {

            PreparedStatement ps = getPreparedStatement(conn, sql);

            rs = ps.executeQuery();

            while (rs.next()) {
                map.put(rs.getString(1), rs.getObject(2));
            }

            // Cleanup.
            operationCleanup(rs, ps, conn);

        } catch (SQLException se) {
            // operation cleanup not appropriate here, since exception
            // will be thrown, which may have nothing to do with db
            // state.  Simply ensure connection is closed.
            resetDataSource(conn);
            throw new ObjectRepositoryException(
                OBJ_GET_BY_COND_PROB.toString(sql, se.toString()), se);
        }

        return map;
    }



    /**
     * Add an Object to the DB using key lookup on source..
     */
    public void addFromRepository(ObjectRepository source,
        String[] keys, Object[] values) throws ObjectRepositoryException {

        // The SQL is built from the source's own helpers, so the source must be database-backed.
        if (!(source instanceof ObjectRepositoryDB)) {
            throw new IllegalArgumentException();
        }

        ObjectRepositoryDB srcdb = (ObjectRepositoryDB) source;

        // Perform case-conversion if necessary.
        String[] dKeys = convertCase(keys);
        Connection conn = getConnection();
        ResultSet rs = null;

        try {

            // The select is built by the source but executed on this repository's connection, so
            // the source's tables must be reachable through it.
            String select =
                srcdb.getSelectByKeysStatement(dKeys,null);

            // The source's read column names become the insert column list, so the destination
            // table needs columns with those names.
            String[] writeColNames = srcdb.helper.getReadColumnNames();

            String sql = getInsertSelectStatement(writeColNames,select);

            PreparedStatement ps = getPreparedStatement(conn, sql);

            ps.clearParameters();

            // Only set the unique key.
            for (int i = 0; values != null && i < values.length; ++i) {
                // Values are bound 1-based to the select's key placeholders, in the same order as
                // keys.
                ps.setObject(i + 1, values[i]);
            }

            ps.executeUpdate();

            // Cleanup.
            operationCleanup(rs, ps, conn);

        } catch (SQLException se) {
            resetDataSource(conn);
            throw new ObjectRepositoryException(
                    OBJ_ADD_PROB.toString(se.toString()), se);
        }

    }


    /**
     * Inserts the rows selected from the source by cond into destCols. cond and values go to the
     * source's statement builder and are bound here. Returns the affected row count from
     * executeUpdate.
     */
    public int addFromRepositoryByCondition(
        ObjectRepository source,
        String[] destCols,
        String[] selCols,
        String cond,
        Object[] values
    ) throws ObjectRepositoryException {

        if (!(source instanceof ObjectRepositoryDB)) {
            throw new IllegalArgumentException();
        }

        ObjectRepositoryDB srcdb = (ObjectRepositoryDB) source;

        Connection conn = getConnection();
        ResultSet rs = null;
        int res;    // return number of affected rows

        try {

            String select =
                srcdb.getSelectColumnsByConditionStatement(selCols, cond,null);
            String sql = getInsertSelectStatement(destCols,select);

            PreparedStatement ps = getPreparedStatement(conn, sql);

            ps.clearParameters();

            // Load values into return statement.
            for (int i = 0; values != null && i < values.length; ++i) {
                ps.setObject(i + 1, values[i]);
            }

            res = ps.executeUpdate();

            // Cleanup.
            operationCleanup(rs, ps, conn);

        } catch (SQLException se) {
            resetDataSource(conn);
            throw new ObjectRepositoryException(
                    OBJ_ADD_PROB.toString(se.toString()), se);
        }

        return res;
    }


    /**
     * Only the key names are case-converted. keyValues are bound after the columns the helper sets
     * from o.
     */
    public int update(String[] keys, Object[] keyValues, Object o)
        throws ObjectRepositoryException
    {
        // Perform case-conversion if necessary.
        String[] dKeys = convertCase(keys);

        return
            updateByParams(
                getUpdateByKeysStatement(dKeys),
                keyValues, o);
    }


    /**
     * fldNames are passed through unconverted; only keys go through convertCase. fldValues are
     * bound first and keyValues after them.
     */
    public int update(
        String[] keys,
        Object[] keyValues,
        String[] fldNames,
        Object[] fldValues)
        throws ObjectRepositoryException
    {
        // Perform case-conversion if necessary.
        String[] dKeys = convertCase(keys);

        return
            updateFieldsByParams(
                getUpdateFieldsByKeysStatement(dKeys, fldNames),
                keyValues, fldValues);
    }


    public int updateByCondition(String cond, Object[] condValues, Object o)
        throws ObjectRepositoryException
    {
        // A null condition is replaced by "" before the statement is built, so the helper never
        // receives null.
        if (cond == null) {
            cond = "";
        }
        return
            updateByParams(
                getUpdateByConditionStatement(cond),
                condValues, o);
    }


    public int updateByCondition(
        String cond,
        Object[] condValues,
        String[] fldNames,
        Object[] fldValues
    ) throws ObjectRepositoryException {

        if (cond == null) {
            cond = "";
        }
        return
            updateFieldsByParams(
                getUpdateFieldsByConditionStatement(cond, fldNames),
                condValues, fldValues);
    }


    /**
     * Returns the number of rows deleted, as reported by executeUpdate.
     */
    public int delete(String[] keys, Object[] values)
        throws ObjectRepositoryException
    {
        // Perform case-conversion if necessary.
        String[] dKeys = convertCase(keys);

        return
            deleteByParams(
                getDeleteByKeysStatement(dKeys),
                values);
    }


    public int deleteByCondition(String cond, Object[] condValues)
        throws ObjectRepositoryException
    {
        if (cond == null) {
            cond = "";
        }
        return deleteByParams(
                getDeleteByConditionStatement(cond), condValues);
    }


    /**
     * limit is applied only while reading rows; -1 means no limit. Unlike getByCondition, a limit
     * of 1 does not switch to a different statement.
     */
    public Object[] get(String[] keys, Object[] values, String[] orderBy,
        int limit)
        throws ObjectRepositoryException
    {
        // Perform case-conversion if necessary.
        String[] dKeys = convertCase(keys);

        return getByParams(
           getSelectByKeysStatement(dKeys,orderBy), values, limit);
    }


    /**
     * Returns the first column of the first row as an int, or 0 if the query returns no row.
     */
    public int count(String[] keys, Object[] values)
        throws ObjectRepositoryException
    {
        // Perform case-conversion if necessary.
        String[] dKeys = convertCase(keys);

        return countByParams(getCountByKeysStatement(dKeys),values);
    }


    public Object[] get(String[] keys, Object[] values, String[] orderBy)
        throws ObjectRepositoryException
    {
        return get(convertCase(keys), values, orderBy, -1);
    }


    public Object[] getByCondition(String cond, Object condValues[],
        String[] orderBy)
        throws ObjectRepositoryException
    {
        // -1 means no limit on the number of returned objects.
        return getByCondition(cond, condValues, orderBy, -1);
    }


    public Object[] getByCondition(String cond, Object condValues[],
        String[] orderBy, int limit)
        throws ObjectRepositoryException
    {
        if (cond == null) {
            cond = "";
        }
        // limit is used twice: it picks the statement (1 selects the "first" variant) and it caps
        // the rows read.
        return getByParams(
            getSelectByConditionStatement(cond,orderBy,limit), condValues, limit);
    }



    public Object[] getFieldsByCondition(String fldName,
        String cond, Object condValues[],
        String[] orderBy, int limit)
        throws ObjectRepositoryException
    {
        if (cond == null) {
            cond = "";
        }
        // A limit of 1 uses the first-columns statement. Every other value, including -1, uses the
        // general one and relies on the loop cap.
        if (limit == 1) {
            return getFieldsByParams(
                schemaHelper.getSelectFirstColumnsByConditionStatement(
                    new String[] {fldName},cond,orderBy),
                condValues, limit);
        } else {
            return getFieldsByParams(
                schemaHelper.getSelectColumnsByConditionStatement(
                    new String[] {fldName},cond,orderBy),
                condValues, limit);
        }
    }


    public int countByCondition(String cond, Object condValues[])
        throws ObjectRepositoryException
    {
        if (cond == null) {
            cond = "";
        }
        return countByParams(getCountByConditionStatement(cond), condValues);
    }


    /**
     * Connections are opened and closed per operation, so no state is held here.
     */
    public void close()
        throws ObjectRepositoryException
    {
        // Nothing to do here.
    }


    // Special error handling method.
    // This removes the the underlying driver's pooled connections, thus
    // throwing away any current connection objects being used by
    // MADataSource clients.
    protected boolean resetDataSource()
    {
        // Only an MADataSource pool can be reset. Any other DataSource is left alone and false is
        // returned.
        if (dataSource instanceof MADataSource) {
            ((MADataSource) dataSource).reset();
            return true;
        }

        return false;
    }


    // Special error handling method.
    // Closes the given connection, then removes the underlying driver's
    // pooled connections, thus throwing away any current connection
    // objects being used by MADataSource clients.
    protected boolean resetDataSource(Connection conn)
    {
        // conn must not be null. A close failure is only logged, and the pool reset still happens
        // afterwards.
        try {
            // Close conn to avoid illegal client-state, if
            // we are using pooledConnection.
            conn.close();
        } catch (SQLException se) {
            logSQLException(se);
            // Continue - and still reset the source.
        }

        return resetDataSource();
    }


    /**
     * The SQLSTATE line is logged before the full exception.
     */
    protected void logSQLException(SQLException se) {
        logger.error(SQLSTATE.toString(se.getSQLState()));
        logger.error(se);
    }


    // Make sure result set, statement, and connection are
    // closed.
    protected void operationCleanup(
        ResultSet rs,
        Statement s,
        Connection co)
    {
        // Each close has its own try so that one failure does not leave the later resources open.
        // The order is result set, statement, connection, and any null argument is skipped. Any
        // close failure also resets the pool.
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException se) {
            logSQLException(se);
            resetDataSource();
        }

        try {
            if (s != null) {
                s.close();
            }
        } catch (SQLException se) {
            logSQLException(se);
            resetDataSource();
        }

        try {
            if (co != null) {
                co.close();
            }
        } catch (SQLException se) {
            logSQLException(se);
            resetDataSource();
        }
    }


    /**
     *  Flatten key/col values.
     */
    protected String keysToString(String[] keys, Object[] values)
    {
        // Example: keys {"a","b"} and values {1,2} give "a=1;b=2", and empty keys give "". values
        // must be at least as long as keys.
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < keys.length; ++i) {
            // Separator only between entries, no trailing one.
            if (i > 0) sb.append(';');
            sb.append(keys[i]);
            sb.append('=');
            sb.append(values[i]);
        }
        return sb.toString();
    }



    /**
     * Get a repository Connection.
     * Returns the connection context if one is set; otherwise obtains a
     * physical connection via DataSource.getConnection() for each
     * operation, which is closed as soon as possible thereafter.
     * @Exceptions RepositoryConnectionException
     */
    public Connection getConnection() throws RepositoryConnectionException {

        // initialize sets connContext to null, so normally each call gets a fresh connection that
        // the calling operation closes.
        if (connContext != null) {
            return connContext;
        }

        // Physical connection via DataSource.
        try {
            return dataSource.getConnection();
        } catch (SQLException se) {
            // Only the message text is kept; the SQLException is not attached as the cause.
            throw new RepositoryConnectionException(
                DB_CONN_PROB.toString(se.toString()));
        }
    }


    // The following methods are wrappers around the SchemaHelper and
    // ObjectSQLHelper.


    protected void objectToInsertStatement(Object o, PreparedStatement ps)
        throws ObjectRepositoryException, SQLException
    {
        helper.objectToInsertStatement(o, ps);
    }


    protected int objectToUpdateStatement(Object o, PreparedStatement ps)
        throws ObjectRepositoryException, SQLException
    {
        return helper.objectToUpdateStatement(o, ps);
    }


    protected Object resultSetToObject(ResultSet rs, Object o)
        throws ObjectRepositoryException, SQLException
    {
         return helper.resultSetToObject(rs, o);
    }


    protected String getCallProcedureStatement(
        String procedureName, int numArgs) {
            return schemaHelper.getCallProcedureStatement(procedureName, numArgs);
    }


    protected String getCallFunctionStatement(
        String functionName, int numArgs) {
            return schemaHelper.getCallFunctionStatement(functionName, numArgs);
    }


    protected String getInsertStatement() {
        return schemaHelper.getInsertStatement();
    }


    protected String getInsertSelectStatement(
        String[] cols, String sel)
    {
        return schemaHelper.getInsertSelectStatement(cols,sel);
    }


    protected String getCountByConditionStatement(String cond) {
        return schemaHelper.getCountByConditionStatement(cond);
    }


    protected String getSelectColumnsByConditionStatement(
        String[] selectColNames,
        String cond,
        String[] orderby)
    {
        return
            schemaHelper.getSelectColumnsByConditionStatement(
                selectColNames,cond,orderby);
    }


    protected String getSelectByConditionStatement(
        String cond, String[] orderby, int limit)
    {
        // Only a limit of exactly 1 selects the "first" statement. -1, 0 and larger limits all use
        // the general one.
        if (limit != 1) {
            return schemaHelper.getSelectByConditionStatement(cond,orderby);
        } else {
            return schemaHelper.getSelectFirstByConditionStatement(cond,orderby);
        }
    }



    protected String getUpdateByConditionStatement(String cond) {
        return schemaHelper.getUpdateByConditionStatement(cond);
    }


    protected String getUpdateFieldsByConditionStatement(
        String cond, String[] fldNames) {
        return schemaHelper.getUpdateFieldsByConditionStatement(cond,fldNames);
    }


    protected String getDeleteByConditionStatement(String cond) {
        return schemaHelper.getDeleteByConditionStatement(cond);
    }


    protected String getSelectByKeysStatement(
        String[] keys, String[] orderby) {
        return schemaHelper.getSelectByKeysStatement(keys,orderby);
    }

    protected String getCountByKeysStatement(String[] keys) {
        return schemaHelper.getCountByKeysStatement(keys);
    }


    protected String getDeleteByKeysStatement(String[] keys) {
        return schemaHelper.getDeleteByKeysStatement(keys);
    }


    protected String getUpdateByKeysStatement(String[] keys) {
        return schemaHelper.getUpdateByKeysStatement(keys);
    }


    protected String getUpdateFieldsByKeysStatement(
        String[] keys, String[] fldNames) {
        return schemaHelper.getUpdateFieldsByKeysStatement(keys, fldNames);
    }


    protected PreparedStatement getPreparedStatement(
        Connection c, String sql) throws SQLException
    {
        // Uses the driver's default result set type and concurrency.
        return c.prepareStatement(sql);
    }

    protected PreparedStatement getPreparedStatement(
        Connection c, String sql, int rsType, int rsConc) throws SQLException
    {
        return c.prepareStatement(sql, rsType, rsConc);
    }


    private int updateByParams(
        String statement,
        Object[] params,
        Object o)
        throws ObjectRepositoryException
    {
        Connection conn = getConnection();
        ResultSet rs = null;
        int res;

        try {

            PreparedStatement ps = getPreparedStatement(conn, statement);

            ps.clearParameters();

            // Set return statement values.
            int col = objectToUpdateStatement(o, ps);

            // Load keys into return statement.
            for (int i = 0; params != null && i < params.length; ++i) {
                // Key parameters follow the columns the helper already set. For example, col = 4
                // and two keys bind indices 5 and 6.
                ps.setObject(col + i + 1, params[i]);
            }

            // Execute the update.
            res = ps.executeUpdate();

            // Cleanup.
            operationCleanup(rs, ps, conn);

        } catch (SQLException se) {
            // operation cleanup not appropriate here, since exception
            // will be thrown, which may have nothing to do with db
            // state.  Simply ensure connection is closed.
            resetDataSource(conn);
            throw new ObjectRepositoryException(
                OBJ_UPD_PROB.toString(statement, se.toString()), se);
        }

        return res;
    }


    private int updateFieldsByParams(
        String statement,
        Object[] params,
        Object[] values)
        throws ObjectRepositoryException
    {
        Connection conn = getConnection();
        ResultSet rs = null;
        int res;

        try {

            PreparedStatement ps = getPreparedStatement(conn, statement);

            ps.clearParameters();

            // Set return statement values.
            for (int i = 0; values != null && i < values.length; ++i) {
                ps.setObject(i + 1, values[i]);
            }

            // Load keys into return statement.
            for (int i = 0; params != null && i < params.length; ++i) {
                // Keys follow the field values. For example, 3 field values and 2 keys bind fields
                // at 1-3 and keys at 4-5.
                ps.setObject(values.length + i + 1, params[i]);
            }

            // Execute the update.
            res = ps.executeUpdate();

            // Cleanup.
            operationCleanup(rs, ps, conn);

        } catch (SQLException se) {
            // operation cleanup not appropriate here, since exception
            // will be thrown, which may have nothing to do with db
            // state.  Simply ensure connection is closed.
            resetDataSource(conn);
            throw new ObjectRepositoryException(
                OBJ_UPD_PROB.toString(statement, se.toString()), se);
        }

        return res;
    }


    private int deleteByParams(String statement, Object[] params)
        throws ObjectRepositoryException
    {
        Connection conn = getConnection();
        ResultSet rs = null;
        int res;

        try {

            PreparedStatement ps = getPreparedStatement(conn, statement);

            ps.clearParameters();

            // Null entries are bound as SQL NULL; see bindParameters.
            bindParameters(ps, params);

            // Execute the update.
            res = ps.executeUpdate();

            // Cleanup.
            operationCleanup(rs, ps, conn);

        } catch (SQLException se) {
            // operation cleanup not appropriate here, since exception
            // will be thrown, which may have nothing to do with db
            // state.  Simply ensure connection is closed.
            resetDataSource(conn);
            throw new ObjectRepositoryException(
                OBJ_DEL_PROB.toString(statement, se.toString()), se);
        }

        return res;
    }


    private Object[] getByParams(
        String statement,
        Object[] params,
        int limit)
        throws ObjectRepositoryException
    {
        Connection conn = getConnection();
        ResultSet rs = null;
        PreparedStatement ps = null;
        Object o;
        Vector results = null;

        try {

            ps =
                getPreparedStatement(
                    conn,
                    statement,
                    -100,
                    -100);

            // Load specified keys into select statement, if necessary.
            bindParameters(ps, params);

            // Execute query.
            rs = ps.executeQuery();

            // Construct Object[] of result objects.
            results = new Vector();
            // rs.next() is checked first, then the cap. Example: limit 2 reads at most 2 rows.
            // Limit 0, or any negative other than -1, reads none.
            while (rs.next() && (limit == -1 || limit-- > 0)) {
                // An ObjectRepositoryException from the helper is rethrown as is, after the same
                // connection reset used for SQL errors.
                o = resultSetToObject(rs, null);
                // Rows mapped to null are dropped but still use up the limit. With limit 2, a null
                // first row yields one object.
                if (o != null) {
                    results.add(o);
                }
            }

            // Cleanup
            operationCleanup(rs, ps, conn);

        } catch (ObjectRepositoryException ore) {
            // operation cleanup not appropriate here, since exception
            // will be thrown, which may have nothing to do with db
            // state.  Simply ensure connection is closed.
            resetDataSource(conn);
            throw ore;

        } catch (SQLException se) {

            // Check whether object is locked.
            if (se.getSQLState() != null && se.getSQLState().equals("42W18")) {
                // A lock conflict becomes ObjectLockedException without the data source reset used
                // for other SQL errors, and with no cause attached.
                operationCleanup(rs, ps, conn);
                throw new ObjectLockedException(
                    OBJ_GET_BY_COND_PROB.toString(statement, se.toString()));
            } else {
                // operation cleanup not appropriate here, since exception
                // will be thrown, which may have nothing to do with db
                // state.  Simply ensure connection is closed.
                resetDataSource(conn);
                throw new ObjectRepositoryException(
                    OBJ_GET_BY_COND_PROB.toString(statement, se.toString()),
                    se);
            }
        }

        return results.toArray();
    }


    private Object[] getFieldsByParams(
        String statement,
        Object[] params,
        int limit)
        throws ObjectRepositoryException
    {
        Connection conn = getConnection();
        ResultSet rs = null;
        PreparedStatement ps = null;
        Object o;
        Vector results;

        try {

            ps =
                getPreparedStatement(
                    conn,
                    statement,
                    -100,
                    -100);

            // Load specified keys into select statement, if necessary.
            bindParameters(ps, params);

            // Execute query.
            rs = ps.executeQuery();

            // Construct Object[] of result objects.
            results = new Vector();
            // Same limit rule as getByParams. Null column values are dropped but still count
            // toward the limit.
            while (rs.next() && (limit == -1 || limit-- > 0)) {
                o = rs.getObject(1);
                if (o != null) {
                    results.add(o);
                }
            }

            // Cleanup
            operationCleanup(rs, ps, conn);

        } catch (SQLException se) {

            // Check whether object is locked.
            if (se.getSQLState() != null && se.getSQLState().equals("42W18")) {
                operationCleanup(rs, ps, conn);
                throw new ObjectLockedException(
                    OBJ_GET_BY_COND_PROB.toString(statement, se.toString()));
            } else {
                // operation cleanup not appropriate here, since exception
                // will be thrown, which may have nothing to do with db
                // state.  Simply ensure connection is closed.
                resetDataSource(conn);
                throw new ObjectRepositoryException(
                    OBJ_GET_BY_COND_PROB.toString(statement, se.toString()),
                    se);
            }

        }

        return results.toArray();
    }


    private int countByParams(
        String statement,
        Object[] params)
        throws ObjectRepositoryException
    {
        Connection conn = getConnection();
        ResultSet rs = null;
        PreparedStatement ps = null;
        Object o;
        int val = 0;


        try {

            ps =
                getPreparedStatement(
                    conn,
                    statement,
                    -100,
                    -100);

            // Load specified keys into select statement, if necessary.
            bindParameters(ps, params);

            // Execute query.
            rs = ps.executeQuery();

            if (rs.next()) {
                // If the query returns no row, the count stays 0.
                val = rs.getInt(1);
            }

            // Cleanup
            operationCleanup(rs, ps, conn);

        } catch (SQLException se) {
            // Check whether object is locked.
            if (se.getSQLState() != null && se.getSQLState().equals("42W18")) {
                operationCleanup(rs, ps, conn);
                throw new ObjectLockedException(
                    OBJ_GET_BY_COND_PROB.toString(statement, se.toString()));
            } else {
                // operation cleanup not appropriate here, since exception
                // will be thrown, which may have nothing to do with db
                // state.  Simply ensure connection is closed.
                resetDataSource(conn);
                throw new ObjectRepositoryException(
                    OBJ_GET_BY_COND_PROB.toString(statement, se.toString()),
                    se);
            }
        }

        return val;
    }


    // Helper for variable condition/param queries.
    private void bindParameters(PreparedStatement ps, Object[] params)
        throws SQLException
    {
        // Load specified keys into select statement, if necessary.
        Object val;

        for (int i = 0; params != null && i < params.length; ++i) {
            val = params[i];
            if (val == null) {
                // setNull needs a SQL type, so VARCHAR is used for every null. For example, {"a",
                // null} binds index 1 with setObject and index 2 with setNull.
                ps.setNull(i + 1, java.sql.Types.VARCHAR);
            } else {
                ps.setObject(i + 1, val);
            }
        }
    }


    /**
     * For convenience, the ObjectRepositoryDB will convert String keys
     * to a consistent case, based on the repository's native rule for
     * identifier case.  The ObjectSQLHelper for the repository tells us
     * what the desired conversion is.
     */
    protected String[] convertCase(String s[]) {

        // s must not be null. The result has the same length and order, and the input array is not
        // modified.
        String[] converted = new String[s.length];

        for(int i=0; i<s.length; ++i) {
            converted[i] = helper.convertCase(s[i]);
        }

        return converted;
    }

}
