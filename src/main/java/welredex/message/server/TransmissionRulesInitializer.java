/*
 * Builds the rule execution manager from a rules reader, a data source, properties, a logger and a
 * connector repository. The second overload first creates the data source from the properties and
 * then delegates to the first.
 */
package welredex.message.server;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.connector.ConnectorRepository;
import welredex.message.repository.DataSourceHelper;
import welredex.message.rules.ExecutionManager;
import welredex.message.rules.RuleProcessingException;
import welredex.objrepos.ObjectRepositoryException;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

public class TransmissionRulesInitializer implements MessageResources.Keys {
	public static void init(ExecutionEnvironment env,
							Reader rules, 
							DataSource ds, 
							Properties props, 
				   		    Logger logger,
				   		    ConnectorRepository connRepos) 
	throws IOException, ObjectRepositoryException, RuleProcessingException {
		// The new instance is not kept here, so any effect of this call comes from the constructor
		// itself.
		new ExecutionManager(env, props, ds, logger, rules, connRepos);
	}
	
	public static void init(ExecutionEnvironment env,
							Reader rules, 
							Properties props, 
				   		    Logger logger,
				   		    ConnectorRepository connRepos) 
	throws IOException, ObjectRepositoryException, SQLException, RuleProcessingException {
		// Only this overload declares SQLException, which goes with this extra data source step.
		DataSource ds = new DataSourceHelper().createDataSource(props);
		init(env, rules, ds, props, logger, connRepos);
	}

}
