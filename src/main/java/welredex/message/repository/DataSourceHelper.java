/*
 * Supplies database settings to the inherited common DataSource builder through overridden
 * getters, and create builds a DataSource from a Properties object using one shared helper
 * instance. The URL, user and password each try a welredex.qa.db key first, then the standard JNDI
 * naming key, then a built-in default. Pool size and return policy ignore the properties.
 */
package welredex.message.repository;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Supplies the connection settings the common base helper asks for, read from properties under the
 * welredex.qa.db prefix.
 */
public class DataSourceHelper extends welredex.common.sql.DataSourceHelper
    implements RepositoryConfigProperties
{

    public DataSourceHelper()
    {
    }

    public static DataSource create(Properties properties)
        throws SQLException
    {
        return helper.createDataSource(properties);
    }

    protected String getDriverClassName(Properties properties)
    {
        return properties.getProperty("welredex.qa.db.driver", "com.sybase.jdbc2.jdbc.SybDriver");
    }

    protected String getDBUrl(Properties properties)
    {
        String s = properties.getProperty("welredex.qa.db.url");
        // Example: with no welredex.qa.db.url but java.naming.provider.url set, that value is
        // returned; with neither, the local default is used.
        if(s == null)
            if((s = properties.getProperty("java.naming.provider.url")) == null)
                s = "jdbc:sybase:Tds:localhost:2638";
        return s;
    }

    protected String getUid(Properties properties)
    {
        String s = properties.getProperty("welredex.qa.db.uid");
        if(s == null)
            if((s = properties.getProperty("java.naming.security.principal")) == null)
                s = "dba";
        return s;
    }

    protected String getPwd(Properties properties)
    {
        String s = properties.getProperty("welredex.qa.db.password.e");
        if(s == null)
            if((s = properties.getProperty("java.naming.security.credentials")) == null)
                s = "sql";
        return s;
    }

    protected String getOnConnScript(Properties properties)
    {
        return properties.getProperty("welredex.qa.db.onConnectScript", "set option AUTOMATIC_TIMESTAMP = 'OFF'");
    }

    protected int getMaxConnPoolSize(Properties properties)
    {
        return 5;
    }

    protected int getConnReturnPolicy(Properties properties)
    {
        return 0;
    }

    protected int getMaxCachedPStmts(Properties properties)
    {
        int i;
        try
        {
            // A missing key parses the default of 20.
            i = Integer.parseInt(properties.getProperty("welredex.qa.db.pstmtCacheSize", "20"));
        }
        catch(NumberFormatException numberformatexception)
        {
            numberformatexception.printStackTrace();
            // A non-numeric value yields -1 after the stack trace is printed, rather than an
            // exception reaching the caller.
            i = -1;
        }
        return i;
    }

    /**
     * It is static, so it exists once class loading finishes, before create can run.
     */
    private static final DataSourceHelper helper = new DataSourceHelper();

}
