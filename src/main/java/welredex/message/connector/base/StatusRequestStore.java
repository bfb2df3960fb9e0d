/*
 * Persists status requests as messages in a repository addressed by this connector's ID, and reads
 * them back through a one-pass iterator. initialize must run first, because it builds the
 * repository, message-info store and StatusReportHelper that every other method uses. add turns a
 * request into a message: the body is the last returned status, and properties hold the frequency,
 * priority, TTL, response address and client message ID. extractStatusRequest reverses that
 * mapping into a PersistedStatusRequest, which also carries the stored message's ID. The iterator
 * takes messages off the repository; when it meets one it already returned, it saves it back and
 * ends.
 */
package welredex.message.connector.base;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.StatusResult;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayException;
import welredex.message.connector.GatewayHelper;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.connector.MessageInfo;
import welredex.message.connector.MessageInfoStore;
import welredex.message.connector.StatusRequest;
import welredex.message.connector.StatusStore;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageFactory;
import welredex.message.qa.QAMessageHelper;
import welredex.message.qarepository.QANonTransactionalManagerRepository;

import java.util.HashSet;
import java.util.Properties;

/**
 * StatusRequestStore persists the status request objects through the
 * P2P messaging system.
 */
public class StatusRequestStore
    implements StatusStore,
        MessageResources.Keys,
        GatewayParameterNames
{
    /**
     * Looks up the MessageInfo named by a stored message's in-reply-to ID when requests are read
     * back.
     */
    private MessageInfoStore        msgInfoStore;
    private GatewayComponentFactory gwFactory;
    private QANonTransactionalManagerRepository msgRepos;
    /**
     * Set once in initialize to the connector ID plus the suffix, and null until then.
     */
    private String                  statReqAddr; 
    private QAMessageFactory        msgFactory;
    private Logger                  logger;
    /**
     * Converts between a StatusResult and a message body, both when saving and when reading.
     */
    private StatusReportHelper      statusReportHelper;
    private GatewayHelper            gwHelper;

    /**
     * The repository address is this connector's ID plus "_statreq", so a connector with ID "gw1"
     * keeps its requests at "gw1_statreq\", which its own repository reads.
     */
    public void initialize(GatewayComponentFactory gwFactory, Properties props)
        throws GatewayInitializationException
    {
        this.gwFactory = gwFactory;
        msgInfoStore = gwFactory.createMessageInfoStore();
        gwHelper = gwFactory.createGatewayHelper();
        msgFactory = gwFactory.createMessageFactory();

        // The connector ID must be known before the repository address can be built. A null ID
        // fails with IllegalStateException, and the repository is then never created.
        statReqAddr = gwHelper.getConnectorId();
        if (statReqAddr == null)
        {
            throw new IllegalStateException();
        }
        statReqAddr += "_statreq";
        msgRepos = gwFactory.createMessageRepository(statReqAddr);
        logger = gwFactory.createLogger();

        statusReportHelper = new StatusReportHelper(gwFactory, props);
    }

    public void close() {}

    public void add(StatusRequest statusRequest)
        throws GatewayException
    {
        // Only QAMessageException is wrapped here; a GatewayException thrown from save passes
        // through unchanged.
        try {
            if (statusRequest.getMessageInfo() == null)
            {
                // Without message info the request cannot be persisted.
                return;
            }
            save(statusRequest);
        } catch (QAMessageException ex) {
            throw new GatewayException(ex);
        }
    }

    public StatusRequestIterator iterator()
        throws GatewayException
    {
		// Each call returns a fresh iterator with its own set of seen IDs, so a new pass can
		// return requests that an earlier pass already returned.
		return new StatusRequestIterator()
		{
            // Keeps track of the requests previously returned by *this*
            // iterator (so we don't loop forever).
            HashSet iteratedRequests = new HashSet();

			public StatusRequest next()
				throws GatewayException {
				try {
					// Does not block: an empty repository ends the pass with null at once.
					QAMessage qaMsg = msgRepos.getMessageNoWait();
					if (qaMsg == null) return null;
					PersistedStatusRequest result = extractStatusRequest(qaMsg);
					// The message is acknowledged only after it has parsed, so a message that
					// makes extractStatusRequest throw is not acknowledged here.
					msgRepos.acknowledge(qaMsg);
                    String id = result.getPersistedID();
                    // Seeing an ID a second time means the pass has come round to a request it
                    // already handed out. That request, just acknowledged, is saved back so it
                    // stays stored, and null ends the pass. Because it is a
                    // PersistedStatusRequest, the saved copy carries its ID in ias_MessageID.
                    if (iteratedRequests.contains(id))
                    {
                        add(result);
                        return null;
                    }
                    else 
                    {
                        iteratedRequests.add(id);
                        return result;
                    }
				} catch (QAMessageException e) {
					throw new GatewayException(e);
				}
			}
		};
    }

    private void save(StatusRequest statusRequest)
        throws QAMessageException, GatewayException
    {
        QAMessage msg = createStatusRequestMessage(statusRequest);
        // The store marks a message without originator unstable.
        msg.setStringProperty("ias_Originator", gwHelper.getConnectorId());
        msgRepos.putMessage(statReqAddr + "\\", msg);
    }

    private QAMessage createStatusRequestMessage(
            StatusRequest statusRequest)
        throws QAMessageException, GatewayException
    {
        // When called through add, the MessageInfo is never null here, since add returns early in
        // that case.
        MessageInfo info = statusRequest.getMessageInfo();

        // The body is the last status handed out, so a restored request resumes from that result.
        QAMessage orig = statusReportHelper.resultToMessage(
                statusRequest.getLastReturnedStatus());
        QAMessage msg = orig;

        msg.setIntProperty(
                "ias_StatusReportFrequency",
                statusRequest.getFrequency()
            );
        // extractStatusRequest casts the priority back to Integer and the TTL to Long, so values
        // of other types would fail with ClassCastException on read.
        msg.setObjectProperty(
                "ias_StatusPriority",
                statusRequest.getResponsePriority()
            );
        msg.setObjectProperty(
                "ias_StatusTtl",
                statusRequest.getResponseTtl()
            );

        // Send the status request using the same id we say in the client call
        // even though the message is also containing the report status result
        msg.setInReplyToID(info.getMAID());

        QAAddress respAddr = statusRequest.getResponseAddress();
        // The response address is optional and is written only when it is set.
        if (respAddr != null)
        {
            QAMessageHelper.setAddressing(msg, "ias_StatusAddress", respAddr);
        }

        // Recall from where we came.
        if (statusRequest instanceof PersistedStatusRequest)
        {
            msg.setStringProperty(
                    "ias_MessageID", ((PersistedStatusRequest)statusRequest).getPersistedID());
        }

        return msg;
    }

	/**
	 * A StatusRequest that remembers the ID of the stored message it was read from; that ID stays
	 * null until setPersistedID is called.
	 */
	static class PersistedStatusRequest extends StatusRequest 
	{
        private String id;

		public PersistedStatusRequest(
			QAAddress responseAddress,
			MessageInfo messageInfo,
			int lastReportInterval)
		{
			super(responseAddress, messageInfo, lastReportInterval);
		}

        public String getPersistedID() { return id; }
        public void setPersistedID(String id) { this.id = id; }
	}

	private PersistedStatusRequest extractStatusRequest(QAMessage msg)
        throws QAMessageException, GatewayException
    {
        // Since the body contains a status result, statusReportHelper is ideal.
        StatusResult result = statusReportHelper.messageToResult(msg);
        
        // The use of from properties is a little messy, but it is also internal.
        Integer frequency = (Integer)msg.getObjectProperty("ias_StatusReportFrequency");
        // Frequency and the in-reply-to ID are required. A message lacking either, or whose ID has
        // no MessageInfo, fails with GatewayException and is left unacknowledged by the iterator.
        if (frequency == null)
        {
            throw new GatewayException(UNLOCALIZED.toLocalizable(
                        "Internal status request message missing frequency"));
        }
        // Priority and TTL may be absent, and are then passed on as null.
        Integer priority = (Integer)msg.getObjectProperty("ias_StatusPriority");
        Long ttl = (Long)msg.getObjectProperty("ias_StatusTtl");
        String id = msg.getInReplyToID();
        if (id == null)
        {
            throw new GatewayException(UNLOCALIZED.toLocalizable(
                        "Internal status request message missing message id"));
        }
        MessageInfo info = msgInfoStore.retrieve(id, 1);

        if (info == null)
        {
            throw new GatewayException(UNLOCALIZED.toLocalizable(
                        "Internal status request message unknown message id"));
        }

        QAAddress respAddr = QAMessageHelper.getAddressing(msg, "ias_StatusAddress");

        PersistedStatusRequest statusRequest =
            new PersistedStatusRequest(
                respAddr,
                info,
                frequency.intValue()
            );
        statusRequest.setDeliveryInfo(priority, ttl);
        statusRequest.setLastReturnedStatus(result);

        // The persisted ID comes from the stored message itself, not from the request, and it is
        // what the iterator uses to spot a repeat.
        statusRequest.setPersistedID(QAMessageHelper.getMessageID(msg));

        return statusRequest;
    }
}
