/*
 * Base for database tasks: it wraps the caller's connection as a data source and binds to the
 * running execution manager.
 */
package welredex.message.rules;

import welredex.common.sql.MADataSource;
import welredex.message.MessageResources;
import welredex.ml.script.DBConnectionContext;

import java.sql.SQLException;

import javax.sql.DataSource;

public class ExecutionManagerTask {
  protected DBConnectionContext dbConnContext;
  protected DataSource ds;
  protected ExecutionManager mgr;

  public ExecutionManagerTask(DBConnectionContext dbConnContext) throws SQLException {
    this.dbConnContext = dbConnContext;
    ds = MADataSource.createDataSource(dbConnContext.getConnection(), 20);
    mgr = ExecutionManager.mgr;
    // mgr is set only when ExecutionManager's constructor finishes, so a task built earlier throws
    // here.
    if (mgr == null)
      throw new SQLException(MessageResources.UNINITIALIZED_RULE_ENGINE.toString());
  }
}
