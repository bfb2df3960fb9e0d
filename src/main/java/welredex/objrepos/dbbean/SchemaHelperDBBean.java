package welredex.objrepos.dbbean;

import welredex.objrepos.db.TableSchemaHelper;

import java.util.Properties;

/**
 * Table SQL for beans: selects the bean's read columns, and inserts and updates its write columns
 * in the order a BeanSQLHelper binds them.
 */
public class SchemaHelperDBBean extends TableSchemaHelper {

public SchemaHelperDBBean(Properties props,
			  String tabName,
			  String corrName,
			  BeanSQLHelper helper) {

  super(props,
	tabName,
	corrName,
	helper.getReadColumnNames(),
	helper.getWriteColumnNames(),
	helper.getWriteColumnNames());
}

}
