/*
 * Stores queued messages across several database-backed bean repositories that share one wrapped
 * data source. Reads go through the message repository, new messages are written to the message
 * body and delivery repositories in one transaction, and a property repository holds the
 * per-originator sequence number. initialize must run before any other call: it wraps the data
 * source, reads feature flags and the delete batch size, and builds every repository. Status
 * changes insert new delivery rows rather than editing old ones, reading their source from the
 * delivery or the message repository depending on a flag. deleteRule removes matching messages in
 * fixed-size batches and is started and stopped through a shared flag.
 */
package welredex.message.repository;

import welredex.common.Logger;
import welredex.common.sql.MADataSource;
import welredex.message.MessageBean;
import welredex.message.MessageResources;
import welredex.message.connector.GatewayParameterNames;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.bean.BeanRepository;
import welredex.objrepos.dbbean.DBBeanRepository;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;

import javax.sql.DataSource;

public abstract class MessageBeanRepositoryBean
    extends BaseRepositoryImpl
    implements PropertiesDBBean,
               MessageBeanRepository,
	       RepositoryConfigProperties,
	       MessageResources.Keys,
	       GatewayParameterNames
{
     /**
      * Single-column name arrays handed to DBBeanRepository calls, either as the columns to update
      * or select or as a repository's primary key.
      */
     private static final String [] SYNC_STATUS_NAME_PARAM =
     {
	  "syncstatus"
     };

     private static final String [] MSGID_NAME_PARAM =
     {
	  "msgid"
     };

     private static final String [] CLIENT_NAME_PARAM =
     {
	  "client"
     };

     private static final String [] RCVR_ID_NAME_PARAM =
     {
	  "receiverid"
     };
     
     /**
      * Built in initRepositories, all on ds; msgRepos serves every read while msgBodyRepos and
      * deliveryRepos receive the writes.
      */
     DBBeanRepository msgRepos;
     PropertyRepository gpropRepos;
     DBBeanRepository msgBodyRepos;
     DBBeanRepository deliveryRepos;
     DBBeanRepository targettedClientsRepos;
     MADataSource ds;
     Logger logger;
     
     private boolean supportsNewDeliveryColumns;
     private boolean supportsNewClientsTempTable;
     /**
      * Checked on every pass of deleteRule's loops; it is true after initialize, so deleteRule
      * does nothing until deleteRuleReset is called.
      */
     private boolean stopDeleteRule;
     /**
      * Placeholder list sized by deleteBatchSize, for example "(?,?,?)" when the batch size is 3.
      */
     private String deleteInList;
     private int deleteBatchSize;

     /**
      * -1 means the counter has not yet been read from gpropRepos; it is read and written only
      * while holding lastSeqNoLock.
      */
     int lastSeqNo = -1;
     Object lastSeqNoLock = new Object();
     String seqNoClient;

     /**
      * Bean property names passed to the DBBeanRepository constructors in initRepositories:
      * msgReposExcept goes in the first set argument, the body and delivery sets go in the second,
      * and emptySet fills the remaining slots.
      */
     protected static final HashSet emptySet = new HashSet( );
     protected static final HashSet msgReposExcept = new HashSet( );
     protected static final HashSet msgBodyReposExcept = new HashSet( );
     protected static final HashSet deliveryReposExcept = new HashSet( );

     /**
      * Loaded lazily by initRepositories through loadClass and reused by later initializations.
      */
     static Class messageBeanClass;
     static Class targettedClientClass;

     static
     {
	msgReposExcept.add( "totalChunks" );
	msgReposExcept.add( "target" );
	msgReposExcept.add( "receiverid" );

	msgBodyReposExcept.add( "target" );
	msgBodyReposExcept.add( "address" );
	msgBodyReposExcept.add( "status" );
	msgBodyReposExcept.add( "statusTime" );
	msgBodyReposExcept.add( "verbiage" );
	msgBodyReposExcept.add( "client" );
	msgBodyReposExcept.add( "totalChunks" );
	msgBodyReposExcept.add( "syncStatus" );
	msgBodyReposExcept.add( "receiverId" );

	deliveryReposExcept.add( "target" );
	deliveryReposExcept.add( "seqNo" );
	deliveryReposExcept.add( "statusTime" );
	deliveryReposExcept.add( "originator" );
	deliveryReposExcept.add( "priority" );
	deliveryReposExcept.add( "expires" );
	deliveryReposExcept.add( "props" );
	deliveryReposExcept.add( "kind" );
	deliveryReposExcept.add( "content" );
	deliveryReposExcept.add( "contentSize" );
	deliveryReposExcept.add( "totalChunks" );
     }
    
     public void initialize( DataSource baseDs, Properties props, Logger logger )
       throws ObjectRepositoryInitializationException
     {
	  this.logger = logger;

	  try
	  {
	       // Every repository built below receives this ds, so it must be set before
	       // initRepositories; an SQLException here becomes an initialization failure.
	       ds = ( MADataSource )
		    MADataSource.createDataSource( baseDs, 0, -1, null );
	  }
	  catch ( SQLException ex )
	  {
		throw new ObjectRepositoryInitializationException( ex );
	  }

	  // The following properties enable or disable the use of
	  // the newer columns of the delivery table and of the
	  // clients temp table.
	  this.supportsNewDeliveryColumns =
	    props.getProperty(
	      "welredex.qa.db.supportsNewDeliveryColumns", "false" )
	      .equals( "true" );
	  // Only the exact string "true" enables a flag; "TRUE", "yes" or a missing property all leave
	  // it false.
	  this.supportsNewClientsTempTable =
	    props.getProperty(
	      "welredex.qa.db.supportsNewClientsTempTable", "false" )
	      .equals( "true" );
  
	  try
	  {
	       // Use deleteBatchSize to set the number of messages that a
	       // delete rule deletes in one step.
	       deleteBatchSize =
		 Integer.parseInt(
		   props.getProperty( "welredex.qa.db.deleteBatchSize", "100" ) );
	  }
	  catch( NumberFormatException ex )
	  {
		// A non-numeric batch size aborts initialization, and no repository is built.
		throw new ObjectRepositoryInitializationException( ex );
	  }

	  // Runs after ds and the flags are set, and before the delete list is built.
	  initRepositories( props );
	  
	  // The sequence number client identifier
	  seqNoClient =
	      props.getProperty( "welredex.connector.address", "##" );

	  // Prepare the delete "in" sql clause once, since the
	  // deleteBatchSize does not change afterwards.
	  this.deleteInList = makeInList( this.deleteBatchSize );
	  this.stopDeleteRule = true; // set to false by deleteRuleReset
     }

     /**
      * Runs in order: veto check, sequence number, transactional insert, then change notification;
      * a veto stops the add before anything is written.
      */
     public void add( MessageBean bean )
       throws ObjectRepositoryException
     {
	BeanRepository.ChangeEvent evt;

	evt = new BeanRepository.ChangeEvent( this, MSG_ADD, bean );
	
	try
	{
	     fireVetoableChange( evt );
	}
	catch ( BeanRepository.ChangeVetoException ex )
	{
		throw new ObjectRepositoryException( ex );
	}
	
	// The counter is stored through gpropRepos before the insert transaction starts, so an insert
	// that later rolls back still leaves the counter advanced.
	setSeqNo( bean );

	try
	{
	     Object context;

	     // The body and delivery inserts share this context and are committed together; an
	     // ObjectRepositoryException from either rolls both back and is rethrown, and
	     // SQLExceptions from opening or closing the context are wrapped.
	     context = ds.createTransactionContext( );

	     try
	     {
		  // First insert the message body
		  msgBodyRepos.add( context, bean );

		  // Then insert the delivery info
		  deliveryRepos.add( context, bean );

		  ds.closeTransactionContext( context, true );
	     }
	     catch ( ObjectRepositoryException ex )
	     {
	          ds.closeTransactionContext( context, false );
		  throw ex;
	     }
	}
	catch ( SQLException ex )
	{
		throw new ObjectRepositoryException( ex );
	}
	
	// Listeners hear of the add only after the commit succeeded.
	fireChange( evt );
     }

     public void updateStateByCondition(
       String condition, Object [] params, int newStatus )
       throws ObjectRepositoryException
     {
	// Copies each message-repository row matching the condition into the delivery repository; each
	// target column in the first array takes the source expression at the same position, so client
	// comes from originator, status becomes newStatus and syncstatus becomes 0.
	deliveryRepos.addFromRepositoryByCondition(
	  msgRepos,
	  new String []{ "msgid", "address", "client", "status", "syncstatus" },
	  new String []{ "msgid", "address", "originator", String.valueOf( newStatus ), "0" },
	  condition,
	  params );
     }

     /**
      * Quotes a value as an SQL string literal, doubling embedded quotes.
      */
     private static String quoteSql( String value )
     {
	// Example: it's becomes 'it''s'; callers test for null themselves and insert a bare null
	// instead.
	return "'" + String.valueOf( value ).replace( "'", "''" ) + "'";
     }

     public void updateState( MessageBean bean, int newStatus )
       throws ObjectRepositoryException
     {
	BeanRepository.ChangeEvent evt;
	String savedClient;

	evt = new BeanRepository.ChangeEvent( this, MSG_UPDATE, bean );
	
	try
	{
	     fireVetoableChange( evt );
	}
	catch ( BeanRepository.ChangeVetoException ex )
	{
		throw new ObjectRepositoryException( ex );
	}
	
	// The bean's client is set to its originator for the insert and restored in the finally block,
	// so callers see the original client whether the update succeeds or fails.
	savedClient = bean.getClient( );
	bean.setClient( bean.getOriginator( ) );

	try
	{
	     // Either branch inserts a delivery row for the bean's msgid and address with status
	     // newStatus, syncstatus 0, and client and receiverid taken from the bean; the new-columns
	     // branch copies only the delivery row whose status equals maxstatus and the bean's
	     // current status, for example the row with status and maxstatus 10 when moving to 20.
	     int cnt;

	     // Copy the matching row with the new state into the delivery
	     // table. With the new delivery columns the source is the
	     // delivery table itself, otherwise the message repository.

	     if ( this.supportsNewDeliveryColumns )
	     {
		 // Only the most recent record for this message that is not
		 // sync'd yet is used.
		 cnt = deliveryRepos.addFromRepositoryByCondition(
		     deliveryRepos,
		     new String[]{ "msgid", "address", "client", "status", "syncstatus", "receiverid" },
		     new String[]{ "msgid", "address",
	                     ( bean.getOriginator() == null ? "null" : quoteSql( bean.getOriginator() ) ),
		                   String.valueOf( newStatus ), "0",
			           ( bean.getReceiverId() == null ? "null" : quoteSql( bean.getReceiverId() ) ) },
		     "status = maxstatus and msgid = ? and maxstatus = ? and address = ? and syncstatus = 0",
		     new Object[]{ bean.getMsgId(), new Integer( bean.getStatus() ),
			           bean.getAddress() } );
	     }
	     else
	     {
		 // Without the new columns, the source row is looked up in the message repository by
		 // msgid, current status and address, and only while it is still unsynced (syncstatus 0).
		 cnt = deliveryRepos.addFromRepositoryByCondition(
		    msgRepos,
		    new String []{ "msgid", "address", "client", "status", "syncstatus", "receiverid" },
		    new String []{ "msgid", "address",
	 	                   ( bean.getOriginator() == null ? "null" : quoteSql( bean.getOriginator() ) ),
				   String.valueOf( newStatus ), "0",
			           ( bean.getReceiverId() == null ? "null" : quoteSql( bean.getReceiverId() ) ) },
		    "msgid = ? and status = ? and address = ? and syncstatus = 0",
		    new Object []{ bean.getMsgId( ),
		                   new Integer( bean.getStatus() ),
				   bean.getAddress( ) } );
	     }
	     
	     // No source row matched, because the bean's status, address or sync state no longer agree
	     // with the stored rows; this is reported as a receive conflict, and the bean's status is
	     // left unchanged.
	     if ( cnt < 1 )
	     {
		  throw new ObjectNotInRepositoryException(
		    MessageResources.Keys.MSG_RECEIVE_CONFLICT.toString(
		      bean.getMsgId( ) ) );
	     }

	     // The in-memory status changes only after a row was inserted.
	     bean.setStatus( newStatus );
	}
	finally
	{
	     bean.setClient( savedClient );
	}
	
	fireChange( evt );
     }
    
    /**
     * Sets the receiver id in a message bean.
     */
     public void updateReceiverId(
		    MessageBean bean, String newReceiverId )
		    throws ObjectRepositoryException
     {
	// SQL "receiverid = ?" never matches a NULL column, so a bean without a receiver id needs the
	// "is null" form and one fewer parameter.
	StringBuffer condStrBuf = new StringBuffer( );
	Object [] programmaticParams;
	
	if ( bean.getReceiverId() == null )
	{
	     condStrBuf.append( "msgid = ? and status = ? and receiverid is null" );
	
	     programmaticParams = new Object[]
			  {
			    bean.getMsgId(),
			    new Integer( bean.getStatus() )
		          };
	}
	else
	{
	     condStrBuf.append( "msgid = ? and status = ? and receiverid = ?" );
	
	     programmaticParams = new Object[]
			  {
			    bean.getMsgId(),
			    new Integer( bean.getStatus() ),
			    bean.getReceiverId()
		          };
	}

	// Only receiverid is changed, on the delivery rows still matching the bean's msgid, status and
	// current receiver id; zero updated rows is a receive conflict and leaves the bean as it was.
	if ( deliveryRepos.updateByCondition(
		condStrBuf.toString(),
	        programmaticParams,
	        RCVR_ID_NAME_PARAM,
	        new Object []
                  {
			newReceiverId
		  } )
	      < 1 )
	{
	     throw new ObjectNotInRepositoryException(
		 MessageResources.Keys.MSG_RECEIVE_CONFLICT.toString(
		     bean.getMsgId( ) ) );
        }

	bean.setReceiverId( newReceiverId );
     }
    
     /**
      * Sets syncstatus to newSyncStatus on the client's rows that currently have oldSyncStatus.
      */
     public void updateSyncStatus(int newSyncStatus, String client, int oldSyncStatus )
      throws ObjectRepositoryException{
          Object [] conditionParms = new Object [] { client, new Integer(oldSyncStatus) };
          Object [] updateParams = new Object[] { new Integer(newSyncStatus) };
        
          // With the new columns, only each message's latest delivery row (status equal to
          // maxstatus) is touched, and only in the ranges 20 and above or below 10, each in its
          // own statement; rows in 10 to 19 keep their sync status.
          if ( this.supportsNewDeliveryColumns )
          {
	      // The two status ranges are updated by separate statements
	      // rather than one condition joined by OR.
              deliveryRepos.updateByCondition(
                  "client = ? and syncstatus = ? and maxstatus = status and maxstatus >= 20",
	          conditionParms,
	          SYNC_STATUS_NAME_PARAM, updateParams );
               deliveryRepos.updateByCondition(
                  "client = ? and syncstatus = ? and maxstatus = status and maxstatus < 10",
	          conditionParms,
	          SYNC_STATUS_NAME_PARAM, updateParams );
          }
          else
          {
              // Without the new columns, the selection is made through the message repository by
              // the general overload below.
              updateSyncStatus(newSyncStatus, "client = ? and syncstatus = ?", conditionParms );
          }
     }
    
     public void updateSyncStatus(
       int newSyncStatus, String condition, Object [] params )
       throws ObjectRepositoryException
     {
       // The caller's condition and params apply to the message repository subselect; delivery
       // rows are matched by msgid and must also fall in the same status range, so statuses 10 to
       // 19 are never updated.
       Object [] progParams = new Object[]{new Integer(newSyncStatus)};
       StringBuffer str = new StringBuffer();

       // Prepare condition for the rows with status 20 or more in the
       // delivery table that correlate to the rows selected by the condition.
       str.append( "msgid" )
	  .append( " in (" )
	  .append(
	    msgRepos.getSchemaHelper( ).getSelectColumnsByConditionStatement(
	      MSGID_NAME_PARAM, condition+" and status >= "+20, null) )
	  .append( ") and status >= 20" );
     
       // params is bound into the subselect's placeholders, so it must match the condition
       // exactly, once per statement.
       deliveryRepos.updateByCondition(
	       str.toString( ), params, SYNC_STATUS_NAME_PARAM, progParams );
       
       // Prepare condition for the rows with status below 10 in the
       // delivery table that correlate to the rows selected by the condition.
       str = new StringBuffer( );
       str.append( "msgid" )
	  .append( " in (" )
	  .append(
	    msgRepos.getSchemaHelper( ).getSelectColumnsByConditionStatement(
	      MSGID_NAME_PARAM, condition+" and status < "+10, null) )
	  .append( ") and status < 10" );
     
       deliveryRepos.updateByCondition(
	       str.toString( ), params, SYNC_STATUS_NAME_PARAM, progParams );
     }
    
     /**
      * Callers always get UnsupportedOperationException from this repository.
      */
     public void addFromRepository( MessageBeanRepository repos, String condition )
       throws ObjectRepositoryException
     {
          throw new UnsupportedOperationException( );
     }

     public void updateByCondition(
       String condition, Object [] params, String [] names,
       Object [] progParams )
       throws ObjectRepositoryException
     {
          throw new UnsupportedOperationException( );
     }
    
     public void delete( String msgId )
       throws ObjectRepositoryException
     {
	// Addresses only the message body repository by msgid; deleteRule, by contrast, deletes
	// delivery rows first.
	msgBodyRepos.delete( msgId );
     }

     public void remove( MessageBean bean )
       throws ObjectRepositoryException
     {
	BeanRepository.ChangeEvent evt;
	
	evt = new BeanRepository.ChangeEvent( this, MSG_DELETE, bean );
	
	try
	{
	     fireVetoableChange( evt );
	}
	catch ( BeanRepository.ChangeVetoException ex )
	{
		throw new ObjectRepositoryException( ex );
	}
	
	// Deletes by the bean's msgid only, after the veto check and before listeners are notified.
	msgBodyRepos.delete( bean.getMsgId( ) );
	
	fireChange( evt );
     }

     public MessageBean get( String msgId )
       throws ObjectRepositoryException
     {
	return ( MessageBean )msgRepos.get( msgId );
     }

     public MessageBean [] getByCondition(
       String condition, Object [] params, String [] names, int limit )
       throws ObjectRepositoryException
     {
          Object [] res;
	  MessageBean [] retarr;
        
          // A null result from the message repository is passed on as null; otherwise the elements
          // are copied into a typed array.
          if ( ( res = msgRepos.getByCondition(
		   condition, params, names, limit ) ) == null )
	  {
	       return null;
	  }
        
          retarr = new MessageBean[res.length];
        
          System.arraycopy( res, 0, retarr, 0, res.length );
        
          return retarr;
     }
    
     public Object [] getDistinctPropertyValuesByCondition(
       String property, String condition, Object [] params, String [] names )
       throws ObjectRepositoryException
     {
	  // The property name is placed after "distinct " as the selected expression, so it must be a
	  // valid column expression; -1 is passed as the limit argument.
	  return msgRepos.getFieldsByCondition(
			 "distinct " + property, condition,
			 params, names, -1 );
     }

     public void resetTargettedClients( )
      throws ObjectRepositoryException
     {
       if ( this.supportsNewClientsTempTable )
       {
	  // A null condition with null params is passed for the whole clients repository; without the
	  // flag this call does nothing.
	  targettedClientsRepos.deleteByCondition( null, null );
       }
     }

     /**
      * Returns Object[] of Strings of target client names.
      */
     public Object [] getTargettedClients( String client )
      throws ObjectRepositoryException
     {
       if ( this.supportsNewClientsTempTable )
       {
	  // With the clients table, the client argument is ignored and every distinct client stored
	  // there is returned.
	  return targettedClientsRepos.getFieldsByCondition(
			     "distinct client", null, null, null, -1 );
       }
       else
       {
	  return getDistinctPropertyValuesByCondition(
	      "client", "originator = ?",
	      new Object[]{ client }, null );
       }
     }

     public MessageBean getFirstByCondition(
       String condition, Object [] params, String [] names )
       throws ObjectRepositoryException
     {
          Object [] beans;
        
          // Asks for at most one bean; a null or empty result gives null.
          if ( ( beans = msgRepos.getByCondition( condition, params, names, 1 ) ) == null
	       || beans.length == 0 )
	  {
	       return null;
	  }
          else
	  {
	       return ( MessageBean )beans[0];
	  }
     }

     public int countByCondition( String condition, Object [] params )
       throws ObjectRepositoryException
     {
	return msgRepos.countByCondition( condition, params );
     }

     public boolean existsByCondition( String condition, Object [] params )
       throws ObjectRepositoryException
     {
          Object [] res;
	  
	  try
	  {
	       // Selects the constant 1 with a limit of one row, so only existence is fetched, never a
	       // bean; ObjectNotInRepositoryException is treated as no match.
	       res = msgRepos.getFieldsByCondition(
		"1", condition, params, null, 1 );
	       
	       return res != null && res.length == 1;
	  }
          catch ( ObjectNotInRepositoryException ex )
	  {
	       return false;
	  }
     }

    /**
     * Deletes from the message body repository all messages whose
     * message ids are selected by the condition.
     *
     * @param condition the condition for which messages should be deleted
     * @param params an Object array with values to put into the condition string
     */
     public void deleteByCondition( String condition, Object [] params )
       throws ObjectRepositoryException
     {
          // Prepare condition for the queued messages that correlate 
	  // to the message status criteria
          StringBuffer str = new StringBuffer( );
          // params binds into the subselect built from condition on the message repository, so its
          // placeholders must match condition.
          str.append( "msgid" )
	     .append( " in (" )
	     .append(
	       msgRepos.getSchemaHelper( ).getSelectColumnsByConditionStatement(
		 MSGID_NAME_PARAM, condition, null) )
	     .append( ")" );
        
          // Delete matching messages from msgbody repos.
          msgBodyRepos.deleteByCondition( str.toString( ), params);
     }

     Object[] getDeleteCandidates( String conditionString )
       throws ObjectRepositoryException
     {
         // Returns at most deleteBatchSize msgids, passing "seqno" as the names argument; no
         // parameters are bound, so conditionString must contain no placeholders.
         return( msgRepos.getFieldsByCondition(
	     "msgid", conditionString, null,
	     new String [] { "seqno" }, this.deleteBatchSize ) ); 
     }

    /** 
     * Create a SQL "in" clause for use later.
     */
    public static String makeInList( int numElements ) 
    {
	// Example: 3 gives "(?,?,?)", and 0 or a negative count gives an empty string.
	StringBuffer buf = new StringBuffer();
	for ( int i = 0; i < numElements; i++ ) 
	{
	    if(i==0)
		buf.append('(');
	    else
		buf.append(',');
	    buf.append('?');
	}

	if (numElements>0)
	    buf.append(')');
	return buf.toString();
    }

    /**
     * Copy candidate msgIds into a String array. Use null
     * for unused slots.
     */
    public static String[] makeParams( Object[] ids, int numSlots )
    {
	// Example: two ids and four slots give [id1, id2, null, null]; the null slots match no row in
	// an "in" list, so a short batch still fits the fixed deleteInList. More ids than slots throws
	// ArrayIndexOutOfBoundsException.
	String[] params = new String[numSlots];
	for ( int i = 0; i < ids.length; i++ ) {
	    params[i] = (String)ids[i];
	}
	for ( int i = ids.length; i < numSlots; i++ ) {
	    params[i] = null;
	}
	return params;
    }

    /**
     * Deletes the messages selected by the condition in batches,
     * retrying a batch on SQL states of class 40.
     */
    public void deleteRule( String condition )
      throws ObjectRepositoryException
    {
	// Each outer pass fetches one batch of candidates and deletes it, retrying the same batch
	// until it succeeds, fails with a non-retryable error or stopDeleteRule is set.
	int totalMessagesDeleted = 0;
	
	for ( boolean stop = false ; ! stop && ! stopDeleteRule ; )
	{
	    Object[] ids = getDeleteCandidates( condition );

	    if ( ids != null && ids.length != 0 ) 
	    {
		String[] params = makeParams( ids, this.deleteBatchSize );
		boolean reset = false;
		while ( !reset /* for delete */ && !stopDeleteRule )
		{
		    try
		    {
			// Delivery rows go first, then the message bodies; only the body count is added to the
			// total.
			deliveryRepos.deleteByCondition(
			  "msgid in "+deleteInList, params );
			int messagesDeleted =
			  msgBodyRepos.deleteByCondition(
			    "msgid in "+deleteInList, params );
			
			// Ends the retry loop for this batch once both deletes returned.
			reset= true;
			
			totalMessagesDeleted += messagesDeleted;
			logger.debug( "Number of messages deleted: " + messagesDeleted );
		    }
		    catch ( ObjectRepositoryException e )
		    {
			logger.debug( e );

			// SQL states of class 40 (transaction rollback in the SQL standard, such as a
			// serialization failure or deadlock) retry the same batch; a missing or shorter-than-5
			// state, any other class, or a non-SQL cause is rethrown.
			if ( e.getWrappedException( ) instanceof SQLException )
			{
			    SQLException sqlex = ( SQLException ) e.getWrappedException( );
			    String sqlState = sqlex.getSQLState();
			    
			    if ( sqlState == null || sqlState.length( ) < 5 || !sqlState.startsWith("40") )
			    {
				throw e;
			    }
			}
			else
			{
			    throw e;
			}
		    }
		}
		
		// A short batch means the condition had no further candidates; a full batch loops again
		// after yielding. With a batch size of 100, 100 ids continue and 37 ids stop.
		if ( ids.length < this.deleteBatchSize)
		{
		    stop = true;
		}
		else
		{
		    Thread.yield( );
		}
	    } 
	    else 
	    {
		stop = true;
	    }
	}
	
	logger.debug( "Number of messages deleted in this execution: " +
		      totalMessagesDeleted );
    }
    
    public void deleteRuleCancel( )
    {
       // Stops deleteRule at its next loop check; a running delete statement is not interrupted.
       stopDeleteRule = true;
    }
    
    public void deleteRuleReset( )
    {
       // Must be called before deleteRule can do any work, since initialize leaves the rule
       // stopped.
       stopDeleteRule = false;
    }
    

     public void close( )
       throws ObjectRepositoryException
     {
	msgRepos.close( );
	msgBodyRepos.close( );
	deliveryRepos.close( );
	targettedClientsRepos.close( );
     }

     public DBBeanRepository getUnderlyingReadRepository( )
     {
	 // Exposes the repository used for every read in this class.
	 return this.msgRepos;
     }

     protected void initRepositories( Properties props )
       throws ObjectRepositoryInitializationException
     {
	String [] primaryKey = MSGID_NAME_PARAM;
        String msgReposTableName;

	// The message repository uses its table name for both of the first two constructor arguments,
	// while the body, delivery and clients repositories pass "mbr", "dr" and "tc" as the second
	// argument.
	msgReposTableName = props.getProperty(
			"welredex.qa.db.repository.message",
			"ml_qa_messages" );
	
	// All three message-related repositories share the msgid key and the MessageBean class; they
	// differ in table and in which property-name set they receive.
	msgRepos = new DBBeanRepository(
		   msgReposTableName,
		   msgReposTableName,
		   ( messageBeanClass != null 
		     ? messageBeanClass 
		     : ( messageBeanClass = loadClass( "welredex.message.MessageBean" ) ) ), 
		   msgReposExcept, emptySet, props, ds, logger, primaryKey );
	
	msgBodyRepos = new DBBeanRepository(
		       props.getProperty( "welredex.qa.db.repository.messagebody", "ml_qa_repository" ),
		       "mbr",
		       ( messageBeanClass != null 
		         ? messageBeanClass
			 : ( messageBeanClass = loadClass( "welredex.message.MessageBean" ) ) ), 
		       emptySet, msgBodyReposExcept, props, ds, logger, primaryKey );
	
	deliveryRepos = new DBBeanRepository(
			props.getProperty( "welredex.qa.db.repository.delivery", "ml_qa_delivery" ),
			"dr",
			( messageBeanClass != null 
			  ? messageBeanClass 
			  : ( messageBeanClass = loadClass( "welredex.message.MessageBean" ) ) ),
			emptySet, deliveryReposExcept, props, ds, logger, primaryKey );

	// The clients repository uses a fixed table name and is keyed by client instead of msgid.
	targettedClientsRepos = new DBBeanRepository(
	  "ml_qa_clients",
	  "tc",
	  ( targettedClientClass != null ?
	    targettedClientClass :
	    ( targettedClientClass = loadClass( "welredex.message.repository.TargettedClient" ) ) ),
	  emptySet, emptySet, props, ds, logger, CLIENT_NAME_PARAM );

	// The property repository receives the wrapped ds, so it works on the same data source as the
	// bean repositories.
	gpropRepos = new PropertyRepositoryBean( );
	( ( PropertyRepositoryBean )gpropRepos ).initialize( ds, props );
     }

     /**
      * Gives each added message the next originator sequence number, stored under
      * "welredex.qa.originatorSeqNo" for seqNoClient. The lock makes the read, increment and
      * store one step for concurrent adds.
      */
     protected void setSeqNo( MessageBean bean )
       throws ObjectRepositoryException
     {
	// Create and update the originator sequence number
	
	PropertyBean prop;

	// Returns without numbering only when seqNoClient is unset, which happens only before
	// initialize.
	if ( seqNoClient == null )
	{
	     return;
	}

        synchronized ( lastSeqNoLock )
	{
	     // The first call reads the stored value. Example: stored "41" becomes 42, then 43 is
	     // written and given to the bean; a missing or unparseable value gives 1. Later calls only
	     // increment and update.
	     if ( lastSeqNo == -1 )
	     {
		  prop = gpropRepos.getByName(
		         seqNoClient, "welredex.qa.originatorSeqNo" );
		  
		  if ( prop != null && prop.getValue( ) != null )
		  {
		       try
		       {
			    lastSeqNo = Integer.parseInt( prop.getValue( ) );
			    
			    ++lastSeqNo;
		       }
		       catch ( NumberFormatException ex )
		       {
			    logger.warn( ex );
			    
			    lastSeqNo = 0;
		       }
		  }
		  else
		  {
		       lastSeqNo = 0;
		  }
		  
		  gpropRepos.set( seqNoClient,
				  "welredex.qa.originatorSeqNo",
				  "" + ++lastSeqNo );
	     }
	     else
	     {
		  gpropRepos.update( seqNoClient,
				  "welredex.qa.originatorSeqNo",
				  "" + ++lastSeqNo );
	     }
	     
	     // The bean gets the same value that was just stored, still under the lock.
	     bean.setSeqNo( lastSeqNo );
	}
     }

     public Timestamp getCurrentTimestamp( )
       throws ObjectRepositoryException
     {
	// The timestamp comes from the database through the message repository, not from the local
	// clock.
	return msgRepos.getCurrentTimestamp( );
     }
    
    public HashMap getLastDownloadTimes()
	throws ObjectRepositoryException
    {
	  // The publication name is a fixed literal, so no parameters are bound; the map is built from
	  // the user name and last download time columns.
	  return msgRepos.getStringObjectMap(
			"select s2.name, s1.last_download_time"+
			" from ml_subscription s1, ml_user s2"+
			" where s1.user_id = s2.user_id and s1.publication_name = '"+
			"ml_qa_repository_pub"+"'" );
    }

    public HashMap getLastUploadTimes()
	throws ObjectRepositoryException
    {
	  // Same query as getLastDownloadTimes except that it selects the upload time column.
	  return msgRepos.getStringObjectMap(
			"select s2.name, s1.last_upload_time"+
			" from ml_subscription s1, ml_user s2"+
			" where s1.user_id = s2.user_id and s1.publication_name = '"+
			"ml_qa_repository_pub"+"'" );
    }
    
    static Class loadClass( String className )
    {
        try
        {
	    return Class.forName( className );
        }
        catch ( ClassNotFoundException ex )
        {
	    // Turns the checked exception into an Error, so initRepositories need not declare it.
	    throw new NoClassDefFoundError( ex.getMessage( ) );
        }
    }
}
