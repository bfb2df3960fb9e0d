package welredex.message.connector.base;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.StatusResult;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayException;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.connector.StatusRequest;
import welredex.message.connector.StatusStore;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qarepository.QANonTransactionalManagerRepository;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * The <CODE>StatusStore</CODE> of a connector. It keeps the status requests in the
 * status request store and, every <CODE>welredex.connector.status.pollingFrequency</CODE>
 * ms, sends a status report for each request that the last known status of its message
 * satisfies. A request stays until it is complete.
 */
public class StatusReportingAgent implements StatusStore, Runnable,
                                             MessageResources.Keys, GatewayParameterNames
{
    private StatusStore requestStore;
    private QANonTransactionalManagerRepository msgRepos;
    private StatusReportHelper statusReportHelper;
    private Logger logger;
    private String connectorId;
    private long pollingFrequency;
    private long defaultTtl;

    // The number of requests added and not yet complete. The request store is only read
    // while this is positive.
    private int pending = 0;
    private boolean closed = false;

    public void initialize(GatewayComponentFactory gwFactory, Properties props)
        throws GatewayInitializationException
    {
        logger = gwFactory.createLogger();
        requestStore = gwFactory.createStatusRequestStore();
        msgRepos = gwFactory.createMessageRepository();
        statusReportHelper = new StatusReportHelper(gwFactory, props);
        connectorId = gwFactory.createGatewayHelper().getConnectorId();
        pollingFrequency = ConnectorPropertiesHelper.getLong(props, STATUS_POLL_FREQ,
                                            Long.parseLong(STATUS_POLL_FREQ_DEFAULT));
        defaultTtl = ConnectorPropertiesHelper.getLong(props, STATUS_RESP_TTL,
                                            Long.parseLong(STATUS_RESP_TTL_DEFAULT));

        Thread thr = new Thread(this, connectorId + ": Status Reporting Agent");
        thr.setDaemon(true);
        thr.start();
    }

    public synchronized void add(StatusRequest request)
        throws GatewayException
    {
        requestStore.add(request);
        pending++;
    }

    public StatusRequestIterator iterator()
        throws GatewayException
    {
        return requestStore.iterator();
    }

    /**
     * Stops the polling thread.
     */
    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    public void run() {
        logger.info(STARTING_POLLING_AGENT.toLocalizable());
        synchronized (this) {
            while (!closed) {
                try {
                    wait(pollingFrequency);
                } catch (InterruptedException e) {
                    // The loop condition decides whether to go on.
                }
                if (!closed && pending > 0) {
                    try {
                        reportStatus();
                    } catch (GatewayException e) {
                        logger.error(PROBLEM_DETERMINING_STATUS.toLocalizable(), e);
                    }
                }
            }
        }
        logger.info(STOPPING_POLLING_AGENT.toLocalizable());
    }

    /**
     * One pass over the requests. The requests that are not complete are added again after
     * the pass, so that the pass ends.
     */
    private void reportStatus()
        throws GatewayException
    {
        Vector kept = new Vector();
        int count = 0;
        StatusRequestIterator it = requestStore.iterator();

        try {
            StatusRequest request;
            while ((request = it.next()) != null) {
                count++;
                String maid = request.getMessageInfo().getMAID();
                logger.debug(CHECKING_MSG_STATUS, maid);

                StatusResult status = request.getLastKnownStatus();
                if (request.getResponseAddress() == null) {
                    // Nowhere to report to: the request is dropped.
                    logger.error(PROBLEM_SENDING_STATUS_RESULT.toLocalizable(maid));
                    pending--;
                    continue;
                }
                if (status != null && request.isSatisfied(status)) {
                    if (sendReport(request, status, maid)) {
                        request.setLastReturnedStatus(status);
                    }
                } else {
                    logger.debug(STATUS_UNCHANGED, maid);
                }

                if (request.isComplete()) {
                    pending--;
                } else {
                    kept.add(request);
                }
            }
        } finally {
            for (Iterator i = kept.iterator(); i.hasNext(); ) {
                requestStore.add((StatusRequest)i.next());
            }
        }
        logger.debug(TOTAL_STATUS_REQUESTS_QUEUED, String.valueOf(count));
    }

    /**
     * Sends the status report to the request's response address. A failure is logged and
     * returns false, so the request is answered again on the next pass.
     */
    private boolean sendReport(StatusRequest request, StatusResult status, String maid) {
        try {
            QAMessage report = statusReportHelper.resultToMessage(status);
            report.setInReplyToID(maid);
            report.setStringProperty("ias_Originator", connectorId);
            if (request.getResponsePriority() != null) {
                report.setPriority(request.getResponsePriority().intValue());
            }
            long ttl = (request.getResponseTtl() != null
                        ? request.getResponseTtl().longValue() : defaultTtl);
            msgRepos.putMessageTimeout(request.getResponseAddress().toString(), report, ttl);
            return true;
        } catch (QAMessageException e) {
            logger.error(PROBLEM_SENDING_STATUS_RESULT.toLocalizable(maid), e);
            return false;
        }
    }
}
