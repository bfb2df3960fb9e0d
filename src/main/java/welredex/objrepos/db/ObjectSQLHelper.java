package welredex.objrepos.db;

import welredex.objrepos.ObjectRepositoryException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps objects to the parameters of the statements a SchemaHelper builds, and result rows back
 * to objects.
 */
public interface ObjectSQLHelper {

    /**
     * Binds the insert parameters of o from index 1.
     */
    public void objectToInsertStatement(Object o, PreparedStatement ps)
        throws ObjectRepositoryException, SQLException;

    /**
     * Binds the set parameters of o from index 1 and returns how many were bound.
     */
    public int objectToUpdateStatement(Object o, PreparedStatement ps)
        throws ObjectRepositoryException, SQLException;

    /**
     * Fills o, or a new object when o is null, from the current row and returns it.
     */
    public Object resultSetToObject(ResultSet rs, Object o)
        throws ObjectRepositoryException, SQLException;

    /**
     * The columns read by resultSetToObject, in select order.
     */
    public String[] getReadColumnNames();

    /**
     * Converts an identifier to the case of the repository's columns.
     */
    public String convertCase(String s);
}
