/*
 * Accepts outbound messages for a gateway and handles each one by its message type. Status queries
 * attach a status request to a message sent earlier, pings are dropped, and all other messages go
 * out through the sending agent. A regular send produces a MessageInfo and stores it in the
 * message-info store. It also registers any embedded status request with the status store, then
 * waits and resends while the status is a retry code; on an error code it copies the message into
 * the dead-message store. The shutdown flag that close sets stops new adds and any retry loop
 * still running.
 */
package welredex.message.connector.base;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.MessageType;
import welredex.message.StatusCodes;
import welredex.message.StatusFrequency;
import welredex.message.StatusResult;
import welredex.message.connector.AddressHelper;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayException;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.connector.MessageInfo;
import welredex.message.connector.MessageInfoStore;
import welredex.message.connector.MessageStore;
import welredex.message.connector.OutboundMessageStore;
import welredex.message.connector.SendingAgent;
import welredex.message.connector.StatusRequest;
import welredex.message.connector.StatusStore;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactory;
import welredex.message.qa.QAMessageHelper;

import java.util.Properties;

/**
 * An implementation of an <CODE>OutboundMessageStore</CODE>.
 *
 */
public 
class OutboundMessageStoreImpl 
implements OutboundMessageStore, StatusFrequency, StatusCodes, MessageResources.Keys, GatewayParameterNames {

    private  GatewayComponentFactory       gwFactory;
    private  StatusStore                        statusStore;
    private  MessageInfoStore                   msgInfoStore;
    private  QAMessageFactory              msgFactory;
    private  SendingAgent                       sendingAgent;
    /**
     * Set only by close. add and every pass of the retry loop in simpleSend check it.
     */
    private  boolean                            shutdown            = false;
    private  Logger                             logger;

    // private instance variables used for status handling
    private  boolean                            statusReportingDisabled     = false;
    /**
     * Used when a message has no ias_StatusReportFrequency property of its own.
     */
    private  int                                defaultStatusReportFreq     = 0;
    /**
     * Null unless welredex.connector.status.address is configured. It is passed to AddressHelper
     * as the default for the message's ias_StatusAddress.
     */
    private  QAAddress                        defaultStatusReportAddr;
    private  PriorityHelper                     priorityHelper;
    private  MessageStore                       deadMessageStore;
    private static final int ADDRESS_SINGLE   = 0;
    private static final int ADDRESS_MULTIPLE = 1;
    /**
     * The store-wide policy. getAddressingPolicy falls back to it when a message does not name a
     * policy of its own.
     */
    private int addressPolicy = ADDRESS_SINGLE;
    public       OutboundMessageStoreImpl( GatewayComponentFactory factory, Properties props )
        throws GatewayInitializationException
    {
        gwFactory     = factory;
        logger        = gwFactory.createLogger();
        statusStore   = gwFactory.createStatusStore();
        msgInfoStore  = gwFactory.createMessageInfoStore();
        sendingAgent  = gwFactory.createSendingAgent();
        msgFactory      = gwFactory.createMessageFactory();
        // checkForFailure tolerates a null dead-message store and then keeps no copy of failed
        // messages.
        deadMessageStore= gwFactory.createDeadMessageStore();
       // read any relevant properties from properties
        statusReportingDisabled = ConnectorPropertiesHelper.getBoolean( props, "welredex.connector.status.disable", statusReportingDisabled );
        defaultStatusReportAddr = AddressHelper.extractAddressProperty( props, "welredex.connector.status.address", null );
        defaultStatusReportFreq = ConnectorPropertiesHelper.getInt( props, "welredex.connector.status.defaultFrequency", defaultStatusReportFreq );
        priorityHelper = new PriorityHelper( props, "welredex.connector.status.priority", "ias_StatusPriority" );
        // Only the exact value "single" keeps ADDRESS_SINGLE. Any other accepted value selects
        // ADDRESS_MULTIPLE.
        if( ConnectorPropertiesHelper.getRestrictedString( props, "welredex.connector.outgoing.addressingPolicy", "single", new String[] { "single", "multiple" } )
            .equals( "single" ) )
        {
            addressPolicy = ADDRESS_SINGLE;
        }
        else
        {
            addressPolicy = ADDRESS_MULTIPLE;
        }
    }

    public void start() {}

    /**
     * A GatewayException from the status store is logged and swallowed, so the send or query that
     * led here still completes.
     */
    private void addRequest( StatusRequest sr ) throws QAMessageException {
        logger.debug( MessageResources.Keys.ADDING_STATUS_REQUEST,
                      sr.getMessageInfo().getMAID(),
                      sr.getFrequency() + "" );   //$NON-NLS-1$
        try {
            statusStore.add( sr );
        } catch( GatewayException e ) {
            logger.error( e );
        }
    }

    /**
     * The request is built even when its delivery details cannot be read. An error while reading
     * the priority or ias_StatusTtl is logged, setDeliveryInfo is skipped, and the request is
     * returned anyway.
     */
    private StatusRequest createStatusRequest( QAMessage msg,
                                               QAAddress statusAddr,
                                               int frequency,
                                               MessageInfo mi ) {
        StatusRequest sr = new StatusRequest( statusAddr, mi, frequency );
        try {
            // gather delivery info to set on the status request
             Integer priority = null;
            Long ttl      = null;

            // set the priority and TTl on the status request
            priority = priorityHelper.getPriority( msg );
            // The TTL stays null when the message has no ias_StatusTtl, so the request gets a
            // priority but no TTL.
            if( msg.propertyExists( "ias_StatusTtl" ) )
                ttl = new Long( msg.getLongProperty( "ias_StatusTtl" ) );
            sr.setDeliveryInfo( priority, ttl );
        } catch( QAMessageException e ) {
            logger.error( e );
        } catch( StatusResult sr2 ) {
            logger.error( sr2 );
        }
        return( sr );
    }

    /**
     * Looks first at ias_StatusAddress on the message, with the configured default, and then at
     * the message's reply-to address. Only a failure to read the reply-to property becomes a
     * MALFORMED_MESSAGE result.
     */
    private QAAddress getStatusReportAddress( QAMessage msg )
        throws StatusResult
    {
        QAAddress address = AddressHelper.getAddress( msg, "ias_StatusAddress",
                                                    defaultStatusReportAddr );
        if( address != null )
            return( address );

        //
        // try to use replyTo
        //
        try {
            return( QAMessageHelper.getAddressing( msg, "ias_ReplyToAddress" ) );
        } catch( QAMessageException e ) {
            throw new StatusResult( StatusCodes.MALFORMED_MESSAGE, 0L,
                                    SR_MISSING_REPLY_DEST.toLocalizable( "ias_ReplyToAddress" ) );
        }
    }


    // private methods

    private int getMessageType( QAMessage msg ) {
        try {
            // A message whose ias_MessageType is missing or unreadable is treated as REGULAR.
            return( MessagePropertiesHelper.getInt( msg, "ias_MessageType", MessageType.REGULAR ) );
        } catch( StatusResult sr ) {
            logger.error( sr );
        }
        return( MessageType.REGULAR );
    }

    /**
     * A message without ias_AddressPolicy gets the store-wide policy, as does one whose property
     * cannot be read or matches neither value.
     */
    private int getAddressingPolicy( QAMessage msg ) {
        try {
            String addressingPolicy = MessagePropertiesHelper.getRestrictedString( msg,
                                                                                   "ias_AddressPolicy",
                                                                                   addressPolicy == ADDRESS_MULTIPLE ? "multiple" : "single",
                                                                                   new String[] { "single", "multiple" } );
            if( addressingPolicy.equalsIgnoreCase( "single" ) ) {
                return( ADDRESS_SINGLE );
            }
            else if( addressingPolicy.equalsIgnoreCase( "multiple" ) )
            {
                return( ADDRESS_MULTIPLE );
            }
        } catch( StatusResult s ) {
            logger.error( s );
        }
        return( addressPolicy );
    }

    /**
     * On a read error this returns 0, not the configured default frequency.
     */
    private int getStatusQueryFrequency( QAMessage msg ) {
        try {
            return( MessagePropertiesHelper.getInt( msg, "ias_StatusReportFrequency",
                                                 defaultStatusReportFreq ) );
        } catch( StatusResult sr ) {
            logger.error( sr );
        }
        return( 0 );
    }

    /**
     * Accepts only the four frequency constants. Any other value becomes a MALFORMED_MESSAGE
     * result that names the offending value.
     */
    private void verifyFrequency( int frequency )
        throws StatusResult
    {
        switch( frequency ) {

          case NO_STATUS:
          case CURRENT_STATUS:
          case STATUS_CHANGES:
          case FINAL_STATUS:
            break;

          default: {
            throw new StatusResult( StatusCodes.MALFORMED_MESSAGE, 0L,
                                    SR_INVALID_FREQ.toLocalizable( new Integer( frequency ) ) );
          }
        }
    }

    /**
     * Returns null if the ID cannot be read. That null is still used for logging and is set on the
     * clone in addRegular.
     */
    private String getMessageID( QAMessage msg ) {
        String msgID = null;
        try {
            msgID = msg.getMessageID();
        }
        catch( QAMessageException e ) {
            logger.error( e );
        }
        return( msgID );
    }

    private boolean getRedelivered( QAMessage msg ) {
        try {
            return( msg.getRedelivered() );
        }
        catch( QAMessageException e ) {
            logger.error( e );
        }
        return( false );
    }

    private boolean checkAlreadyDelivered( QAMessage msg, String msgID ) {
        return( false );
    }

    private void logSend( QAMessage msg,
                          String    msgID ) {
        String toAddress = "";
        // Try to get a proper log message, but if that fails, don't worry
        try {
            QAAddress to = QAMessageHelper.getAddressing( msg, "ias_ToAddress" );
            // toAddress ends up empty when the message has no to-address or reading it fails, so
            // the debug line is written either way.
            toAddress = ( to == null ) ? null : to.getNativeAddress();
        } catch( QAMessageException e ) {
           logger.error( e );
         } finally {
            if  ( toAddress == null )
                toAddress = "";
        }
        logger.debug(MessageResources.Keys.SENDING_MSG , msgID, toAddress );
    }

    /**
     * Validates the message before sending only if it asks for status. A bad frequency or a
     * missing status address throws StatusResult, and then the message is not sent; a MessageInfo
     * carrying that result is built instead. Every caught error becomes a MessageInfo in the same
     * way, using INTERNAL_SERVER_ERROR for message and gateway errors, so callers record it as an
     * ordinary status. Null comes back only when building that MessageInfo fails too.
     */
    private MessageInfo sendMessage( QAMessage msg,
                                     String    msgID )
        throws GatewayException
    {
      MessageInfo mi = null;
      try {
          int statusQueryFrequency = getStatusQueryFrequency( msg );
          if( statusQueryFrequency != NO_STATUS ) {

              // validate value for the status request frequency
              verifyFrequency( statusQueryFrequency );

              // validate that a status report address is available
              getStatusReportAddress( msg );
          }

          // the sending agent creates a message info for the message
          // that was just sent
          mi = sendingAgent.send( msg );

      } catch( StatusResult sr ) {

          try {
              logger.error( sr );
              mi = gwFactory.createMessageInfo( msg, null, sr );
          } catch( StatusResult sr2 ) {
              logger.error( sr2 );
              return( null );
          }
      } catch( QAMessageException sme ) {

          try {
              mi = gwFactory.createMessageInfo( msg, null,
                                                        new StatusResult( StatusCodes.INTERNAL_SERVER_ERROR, 0L, sme ) );
          } catch( StatusResult sr ) {
              logger.error( sr );
              return( null );
          }
      } catch( GatewayException ge ) {

          // Recorded as the message's status like the errors above, so the outbound thread goes on.
          try {
              logger.error( ge );
              mi = gwFactory.createMessageInfo( msg, null,
                                                        new StatusResult( StatusCodes.INTERNAL_SERVER_ERROR, 0L, ge ) );
          } catch( StatusResult sr ) {
              logger.error( sr );
              return( null );
          }
      }
      return( mi );
    }

    /**
     * Adds the record for a message's first attempt. Store errors are logged so that the send loop
     * carries on.
     */
    private void saveStatus( MessageInfo mi,
                             String      msgID,
                             QAMessage   qMsg ) {
        logger.info( MessageResources.Keys.STORING_STATUS,
                     msgID, mi.getLastKnownStatus() +"" );   //$NON-NLS-1$
        try {
            msgInfoStore.add( mi, 1 );
        } catch( GatewayException e ) {
            logger.error( e );
        }
    }

    /**
     * Used on retries in place of saveStatus, to overwrite the record the first attempt added.
     */
    private void updateStatus( MessageInfo mi,
                               String      msgID,
                               QAMessage   qMsg ) {
        logger.info( MessageResources.Keys.STORING_STATUS,
                     msgID, mi.getLastKnownStatus() +"" );   //$NON-NLS-1$

        try {
            msgInfoStore.update( mi, 1 );
        } catch( GatewayException e ) {
            logger.error( e );
        }
    }

    /**
     * Called once per message, right after the first save. When reporting is disabled it does
     * nothing. An invalid frequency or a missing address is only logged, and NO_STATUS registers
     * no request.
     */
    private void handleStatusReporting( MessageInfo mi,
                                        QAMessage   msg,
                                        String      msgID ) {

        if( statusReportingDisabled )
            return;

        int statusQueryFrequency = getStatusQueryFrequency( msg );
        QAAddress statusAddr  = null;

        // validate
        try {
            verifyFrequency( statusQueryFrequency );
            statusAddr = getStatusReportAddress( msg );
        } catch( StatusResult se ) {
            logger.error( se );
            return;
        }

        // embedded request
        try {
            if ( statusQueryFrequency != NO_STATUS ) {
                logger.debug( SENDING_MSG_SQ );
                StatusRequest sr = createStatusRequest( msg, statusAddr,
                                                        statusQueryFrequency, mi );
                logger.debug( MessageResources.Keys.EMBEDDED_STATUS_REQUEST,
                              msgID, statusQueryFrequency + "" );   //$NON-NLS-1$
                addRequest( sr );
            }
        } catch( QAMessageException e ) {
            logger.error( e );
        }
    }

    /**
     * Called when a send will not be retried. An error status makes a clone of the message with
     * the message factory and adds the clone to the dead-message store; a failure to clone is
     * logged. A null status does nothing.
     */
    private void checkForFailure( MessageInfo mi, QAMessage msg, String msgID )
         throws QAMessageException, GatewayException
    {


        StatusResult statusCode = mi.getLastKnownStatus();

        if (statusCode != null)  {
           if( StatusResult.isError( statusCode.getStatusCode() ) &&
                (deadMessageStore != null) )
                {
                    try {
                         QAMessage msgCopy = welredex.message.qa.QAMessageHelper.cloneMessage(msg,
                                                                                      msgFactory );
                         deadMessageStore.add(msgCopy);
                    } catch( QAMessageException mse )  {
                        logger.error( mse );
                    }
                }
       }
    }

    /**
     * True when the last status is a retry code, which makes simpleSend wait and send again. A
     * null status counts as no retry.
     */
    private boolean checkForRetry( MessageInfo mi, QAMessage msg, String msgID ) {
        StatusResult statusCode = mi.getLastKnownStatus();

        if( (statusCode != null)  && StatusResult.isRetry( statusCode.getStatusCode() ) )   {
                logger.info( MessageResources.Keys.QUEUING_MSG_FOR_RETRY,
                             msgID, statusCode.toString() );   //$NON-NLS-1$
                return( true );
       }
       return( false );
    }

    /**
     * Its InReplyTo ID must name a record in the message-info store. The status request is tied to
     * that original record, not to the query. The query then gets its own stored MessageInfo:
     * MESSAGE_DELIVERED on success, or else the caught error as its status.
     */
    private void addStatusQuery( QAMessage msg ) {
        MessageInfo mi = null;
        StatusResult stat = null;

        // determine message id
        String msgID = getMessageID( msg );

        try {
            // inspect the inreplyto in the status request
            String originMsgID = msg.getInReplyToID();
            if( originMsgID == null) {
                throw new StatusResult( StatusCodes.MALFORMED_MESSAGE, 0L,
                                        SR_MISSING_CORRELATION_ID.toLocalizable() );
            }

            // lookup the message info in the msginfo store
            MessageInfo expectationInfo = msgInfoStore.retrieve( originMsgID,
                                                                 1 );
            if( expectationInfo == null ) {
                throw new StatusResult( StatusCodes.MALFORMED_MESSAGE, 0L,
                                        SR_UNKNOWN_MESSAGE_ID.toLocalizable( originMsgID ) );
            }

            // determine which type of request
            // add the request to the status store

            int statusQueryFrequency = getStatusQueryFrequency( msg );
            // A query with frequency NO_STATUS registers nothing but is still recorded as
            // delivered.
            if( statusQueryFrequency != NO_STATUS ) {

                // validate value for the status request frequency
                verifyFrequency( statusQueryFrequency );
                QAAddress statusAddr = getStatusReportAddress( msg );

                StatusRequest sr = createStatusRequest( msg, statusAddr,
                                                        statusQueryFrequency, expectationInfo );
                logger.debug( MessageResources.Keys.RECEIVED_STATUS_REQUEST,
                              originMsgID, statusQueryFrequency + "" );   //$NON-NLS-1$

                addRequest( sr );
            }

            // did something 'good' happen
            stat = new StatusResult( StatusCodes.MESSAGE_DELIVERED, 0L );
            mi = gwFactory.createMessageInfo( msg, null, stat );

        } catch( StatusResult sr ) {
            try {
                mi = gwFactory.createMessageInfo( msg, null, sr );
            } catch( StatusResult sr2 ) {
                logger.error( sr2 );
                return;
            }
        } catch( QAMessageException sme ) {
            try {
                mi = gwFactory.createMessageInfo( msg, null,
                                                        new StatusResult( StatusCodes.INTERNAL_SERVER_ERROR, 0L, sme ) );
            } catch( StatusResult sr ) {
                logger.error( sr );
                return;
            }
        } catch( GatewayException e ) {
            try {
                mi = gwFactory.createMessageInfo( msg, null,
                                                        new StatusResult( StatusCodes.INTERNAL_SERVER_ERROR, 0L, e ) );
            } catch( StatusResult sr ) {
                logger.error( sr );
                return;
            }
        }

        // mi is never null here, because every path that fails to build it returns above.
        logger.debug( STORING_STATUS, msgID, mi.getLastKnownStatus() );
        try {
            msgInfoStore.add( mi, 1 );
        } catch( GatewayException e ) {
            logger.error( e );
        }
    }

    /**
     * Sends one message until its status is not a retry code. The first pass adds the status
     * record and registers status reporting. Later passes only update that record, so a message
     * keeps a single record however many tries it takes.
     */
    private void simpleSend( String msgID, QAMessage msg )
        throws QAMessageException, GatewayException
    {
        boolean hasMoreRetries = true;
        boolean statusSaved = false;
        int delay = 1;

        while(hasMoreRetries)  {

            // Checked on every pass, so calling close() during a back-off makes the next retry
            // throw instead of sending.
            if( shutdown )
                throw new IllegalStateException( "Outbound message store shut down" );

            beginTransaction();
            MessageInfo msgInfo = sendMessage( msg, msgID );
            // Null means not even an error MessageInfo could be built, so the message is given up
            // without a stored status.
            if( msgInfo == null )
                return;
            if( statusSaved ) {
                updateStatus( msgInfo, msgID, msg );
            } else {
                saveStatus( msgInfo, msgID, msg );
                handleStatusReporting( msgInfo, msg, msgID );
                statusSaved = true;
            }
            hasMoreRetries = false;
            if (checkForRetry( msgInfo, msg, msgID ))
             {
                endTransaction();
                // back off exponentially, waiting at most 300 seconds
                delay <<= 2;
                if (delay > 300) delay = 300;
                // If the sleep is interrupted, hasMoreRetries stays false. The loop then ends
                // without resending, and the thread's interrupt flag is set again.
                try{
                  java.lang.Thread.sleep(delay*1000);
                  hasMoreRetries = true;
                 } catch (java.lang.InterruptedException e) {e.printStackTrace(); java.lang.Thread.currentThread().interrupt();}
            } else {
                checkForFailure( msgInfo, msg, msgID );
                endTransaction();
            }
        }
    }

    /**
     * Under the multiple policy the message is sent once to all its to-addresses. Under single,
     * which is also the fallback, a message with two or more to-addresses is cloned once. That
     * clone is re-addressed and sent for each address in turn, so each recipient gets its own
     * send, status record and retry loop.
     */
    private void addRegular( int msgType, QAMessage msg )
        throws QAMessageException, GatewayException
    {
        String msgID = getMessageID( msg );

        if( checkAlreadyDelivered( msg, msgID ) )
            return;

        logSend( msg, msgID );

        switch( getAddressingPolicy( msg ) ) {

          case ADDRESS_MULTIPLE: {
            simpleSend( msgID, msg );
            break;
          }

          case ADDRESS_SINGLE: 

          default: {
            // if there are multiple addresses, strip any additional addresses
            QAAddress toAddresses[];
            try {
                // An unreadable to-address list drops the message, leaving only a log entry.
                toAddresses = QAMessageHelper.getAddressings(msg, "ias_ToAddress");
            }
            catch( QAMessageException e ) {
               logger.error( e );
                return;
            }
            if (toAddresses.length > 1) {

                QAMessage clonedMessage;
                try {
                    clonedMessage = QAMessageHelper.cloneMessage( msg, msgFactory );
                    // The clone keeps the caller's message ID, so every per-address send logs and
                    // stores its status under that same ID.
                    clonedMessage.setMessageID(msgID);
                }
                catch( QAMessageException e ) {
                    logger.error(e);
                    return;
                }

                for (int i = 0; i < toAddresses.length; i++) {

                    // Entries that are null or have no address string are skipped. An error while
                    // re-addressing stops the remaining addresses, but sends already made stay
                    // done.
                    if (toAddresses[i] == null) continue;
                    String address;
                    try {
                        address = toAddresses[i].getAddress();
                        if (address == null)
                            continue;
                        clonedMessage.setAddress(toAddresses[i].getAddress());
                        QAMessageHelper.setAddressing(clonedMessage,"ias_ToAddress",(toAddresses[i]));
                    }
                    catch( QAMessageException e ) {
                       logger.error( e );
                        return;
                    }

                    simpleSend(msgID, clonedMessage);
                }
            }
            else {
                // No need to clone any more
                simpleSend( msgID, msg );
            }
            break;
          }
        }
    }

    private void beginTransaction() {
    }

    private void endTransaction() {
    }

    /**
     * Rejects calls after close. A status query is ignored rather than rejected while status
     * reporting is disabled.
     */
    public void add( QAMessage msg )
        throws QAMessageException, GatewayException
    {
        if( shutdown )
            throw new IllegalStateException( "Outbound message store shut down" );

        // A message whose type cannot be read falls back to REGULAR and is sent normally.
        int msgType = getMessageType( msg );

        switch( msgType ) {

          case MessageType.STATUS_QUERY: {
             if (!statusReportingDisabled)
                addStatusQuery( msg );
            break;
          }

          case MessageType.PING: {
            break;
          }

          default: {
            addRegular( msgType, msg );
            break;
          }
        }
    }

    /**
     * Sets the flag and closes the status store. Later add() calls and pending retry loops then
     * throw IllegalStateException.
     */
    public void close() {
        shutdown = true;
        statusStore.close();
    }
}
