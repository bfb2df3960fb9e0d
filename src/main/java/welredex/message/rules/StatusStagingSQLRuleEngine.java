/*
 * Binds the replication SQL rule engine to a status staging repository. The constructor passes
 * true to the superclass, builds a StatusStagingRepositoryBean from the same data source,
 * properties and logger, and stores it both in its own field and in the inherited stagingRepos.
 * Code that uses stagingRepos therefore works on this repository.
 */
package welredex.message.rules;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.server.StatusStagingRepository;
import welredex.message.server.StatusStagingRepositoryBean;
import welredex.objrepos.ObjectRepositoryException;

import java.util.Properties;

import javax.sql.DataSource;

/**
 * Replication rule engine that stages through a status staging repository.
 */
public class StatusStagingSQLRuleEngine
    extends ReplicationSQLRuleEngine
    implements MessageResources.Keys {
  private StatusStagingRepository statusStagingRepos;

  public StatusStagingSQLRuleEngine(Properties props,
                              DataSource ds,
                              Logger logger) throws ObjectRepositoryException {
    super(props, ds, logger, true);
    statusStagingRepos =
        new StatusStagingRepositoryBean(ds, props, logger);
    // Set only after super returns.
    stagingRepos = statusStagingRepos;
  }
}
