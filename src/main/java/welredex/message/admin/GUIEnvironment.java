/*
 * Execution environment for the admin GUI. Logger, data source and properties come from a wrapped
 * environment, and showObject and setActions are passed on to the ObjectContainer. It also keeps a
 * MessageEnvironment built around this object. The display name returned by getName is set once in
 * the constructor and never changes afterwards.
 */
package welredex.message.admin;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.message.admin.client.SynchronizationBean;
import welredex.message.admin.client.SynchronizationRepositoryImpl;
import welredex.message.repository.MessageEnvironment;
import welredex.message.server.ServerConfigProperties;
import welredex.objrepos.ObjectRepositoryException;

import java.util.Properties;

import javax.sql.DataSource;

public class GUIEnvironment implements ExecutionEnvironment, ServerConfigProperties {
	private ExecutionEnvironment env;
	private MessageEnvironment menv;
	private ObjectContainer objShower;
	private String name;

	/**
	 * env and objShower are assigned before the MessageEnvironment receives this, so any call
	 * through this during its construction finds them set. menv is created before the name lookup
	 * because that lookup asks it whether this is a server store; for a client store, this is
	 * passed to the synchronization repository.
	 */
	public GUIEnvironment(ExecutionEnvironment env, ObjectContainer objShower, String serverName, boolean isServerStore) throws ObjectRepositoryException {
		this.env = env;
		this.objShower = objShower;
		menv = new MessageEnvironment(this,isServerStore);
		// The name comes from the first of these that applies: the given serverName; for a server
		// store, the welredex.qa.server.id property, defaulting to "welredex.server"; otherwise
		// the stored synchronization ml_user, or "Unknown".
		if(serverName!=null)
			name = serverName;
		else if(menv.isServerStore()) {
			name = env.getProperties().getProperty("welredex.qa.server.id","welredex.server");
		} else {
			SynchronizationRepositoryImpl syncRepos = new SynchronizationRepositoryImpl();
			syncRepos.initialize(this);
			SynchronizationBean bean = syncRepos.get();
			if(bean==null)
				name="Unknown";
			else
				name=bean.getMl_user();
		}
	}
	public Logger getLogger() {
		return env.getLogger();
	}
	public DataSource getDataSource() {
		return env.getDataSource();
	}
	public Properties getProperties() {
		return env.getProperties();
	}
	public void showObject(Object obj) {
		objShower.setObject(obj);
	}
	public void setActions(ActionsAssociation obj) {
		objShower.setActions(obj);
	}
	public MessageEnvironment getMessageEnvironment() {
		return menv;
	}
	public boolean isServerStore() {
		return menv.isServerStore();
	}
	public String getName() {
		return name;
	}
}
