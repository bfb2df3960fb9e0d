/*
 * Bundles the logger, data source and configuration properties that running code is given.
 */
package welredex.common;

import java.util.Properties;

import javax.sql.DataSource;

/**
 * Context of runtime execution.
 *
 */
public
interface ExecutionEnvironment {
    Logger     getLogger();
    DataSource getDataSource();
    Properties getProperties();
}
