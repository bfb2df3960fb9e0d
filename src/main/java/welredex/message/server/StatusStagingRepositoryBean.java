package welredex.message.server;

import welredex.common.Logger;
import welredex.message.MessageBean;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessageBeanRepositoryBean;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.DBBeanRepository;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.util.Date;
import java.util.HashSet;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Staging table of message status rows keyed by msgid. The table name comes from
 * welredex.qa.db.repository.statusStaging, with ml_qa_status_staging as the default.
 */
public class StatusStagingRepositoryBean extends DBBeanRepository implements PropertiesDBBean,
																			StatusStagingRepository,
																			RepositoryConfigProperties {

	private static final HashSet readExcept = new HashSet();

	private static final HashSet writeExcept = new HashSet();

	public StatusStagingRepositoryBean(DataSource ds, Properties props, Logger logger)
			throws ObjectRepositoryInitializationException {
		// The bean class is resolved once and then reused from the static field.
		super(props.getProperty("welredex.qa.db.repository.statusStaging", "ml_qa_status_staging"), "ssr",
				statusStagingBeanClass == null ? (statusStagingBeanClass = classForName("welredex.message.server.StatusStagingRepositoryBean$StatusStagingBean"))
						: statusStagingBeanClass, readExcept, writeExcept, props, ds, logger,
				new String[] { "msgid" });
	}
	
	static Class statusStagingBeanClass;

	/**
	 * Adds status information to the status staging repository
	 * @param statusMsg - MessageBean who's status is to be updated
	 */
	public void addStatus(MessageBean statusMsg)
						throws ObjectRepositoryException {
		StatusStagingBean statusInfo = new StatusStagingBean();
		statusInfo.setMluser(statusMsg.getClient());
		// The numeric status is stored as its text name.
		statusInfo.setStatus(MessageStagingRepositoryBean.statusToStringStatus(statusMsg.getStatus()));
		statusInfo.setStatusTime(statusMsg.getStatusTime());
		statusInfo.setMsgId(statusMsg.getMsgId());
		add(statusInfo);
	}

	/**
	 * Moves message details into the status staging repository from 
	 * the message repository.
	 * @param mlUser mlUser field
	 * @param msgRepoArg message repository to get history info from 
	 * @param condition condition to add to the where clause
	 * @param params parameters for the where clause
	 * @return int the number of rows inserted into the status staging repository
	 */
	public int addFromMessageRepositoryByCondition(String mlUser, MessageBeanRepository msgRepoArg, 
          String condition, Object[] params)
			throws ObjectRepositoryException {
		
		// mlUser is embedded as an SQL literal, so its quotes are doubled
		String quotedUser = mlUser == null ? null : mlUser.replace("'", "''");
		// msgRepoArg must be a MessageBeanRepositoryBean, or the cast fails. The CASE maps numeric
		// status to names, and any unlisted code, such as 20, becomes 'pending'. mluser is the
		// same literal for every copied row, so a'b becomes 'a''b'.
		return addFromRepositoryByCondition(((MessageBeanRepositoryBean) msgRepoArg)
				                  .getUnderlyingReadRepository(),											
		          new String[] { "msgid", "status", "statustime", "mluser"}, 
				new String[] { "msgid", 
									 "case status when 1 then 'pending'" +
									 			 " when 10 then 'receiving'" + 
									 			 " when 30 then 'expired'" +
									 			 " when 40 then 'cancelled'" +
									 			 " when 50 then 'unreceivable'" + 
									 			 " when 60 then 'received'" +
									 			 " else 'pending' end", 
						         "statustime", 
						         "'" + quotedUser + "'"},
				condition,
				params);
	}
	
	/**
	 * Removes all status staing records for a user.
	 * @param mlUser name of user to be processed.
	 * @throws ObjectRepositoryException
	 */
	public void clear(String mlUser) throws ObjectRepositoryException{
		// Deletes every staging row for the user, whatever its status.
		deleteByCondition("mluser = ?", new Object[] {mlUser} );
	}
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			// Rethrown as an Error, so constructor arguments and field initializers calling this
			// need no try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * One staging row; status holds the text name, not the numeric code.
	 */
	public static class StatusStagingBean {

		private String status;

		private Date statusTime;

		private String msgId;

		private String mluser;

		public String getMluser() {
			return mluser;
		}

		public void setMluser(String mluser) {
			this.mluser = mluser;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public Date getStatusTime() {
			return statusTime;
		}

		public void setStatusTime(Date statusTime) {
			this.statusTime = statusTime;
		}

		public String getMsgId() {
			return msgId;
		}

		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}

	}
}
