/*
 * Holds a logger, data source and properties set at construction and returns the same references,
 * with no null checks or copies.
 */
package welredex.common;

import java.util.Properties;

import javax.sql.DataSource;

/**
 * A simple execution context.
 *
 */
public
class SimpleEnvironment
    implements ExecutionEnvironment {

    public
    SimpleEnvironment(Logger logger, DataSource dsrc, Properties props) {
        this.logger = logger;
        this.dataSource = dsrc;
        this.props = props;
    }

    public
    Logger getLogger() {
        return logger;
    }

    /**
     * The name is ignored; every call returns the constructor's logger.
     */
    public
    Logger getLogger(String name) {
        return logger;
    }

    public
    DataSource getDataSource() {
        return dataSource;
    }

    public
    Properties getProperties() {
        return props;
    }

    private Logger logger;
    private DataSource dataSource;
    private Properties props;
}
