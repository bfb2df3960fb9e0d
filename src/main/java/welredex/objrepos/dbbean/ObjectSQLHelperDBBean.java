/*
 * Adapts a BeanSQLHelper to ObjectSQLHelper by passing each call through. Insert and update bind
 * the bean with the same call from parameter index 1. A read fills the bean it is given, or a new
 * one when it is given none.
 */
package welredex.objrepos.dbbean;

import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.db.ObjectSQLHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An ObjectSQLHelper for beans, which leaves the mapping to a BeanSQLHelper.
 */
public class ObjectSQLHelperDBBean implements ObjectSQLHelper {

protected BeanSQLHelper helper;

public ObjectSQLHelperDBBean(BeanSQLHelper helper) {
  this.helper = helper;
}

public void objectToInsertStatement(Object o, PreparedStatement ps)
        throws ObjectRepositoryException, SQLException {
  helper.beanToStatement(o, ps, 1);
}

public int objectToUpdateStatement(Object o, PreparedStatement ps)
        throws ObjectRepositoryException, SQLException {
  // Update reuses the insert binding because SchemaHelperDBBean gives the same write columns for
  // both. The count of bound parameters is returned, as the interface asks.
  return helper.beanToStatement(o, ps, 1);
}

public Object resultSetToObject(ResultSet rs, Object o)
        throws ObjectRepositoryException, SQLException {
  // Lets a caller pass null to get a new bean for each row, or pass a bean to have it refilled.
  if (o == null) {
    o = helper.createBean();
  }
  helper.resultSetRowToBean(rs, o);
  return o;
}

public String[] getReadColumnNames() {
  return helper.getReadColumnNames();
}

public String convertCase(String s) {
  return helper.convertCase(s);
}

}
