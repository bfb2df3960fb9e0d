/*
 * Moves messages from a queue repository into the outbound message store on a background thread,
 * then acknowledges each one. initialize must run first to read the polling interval and the
 * acknowledgement retry limit. The gateway starts stopped, so run only idles until start is
 * called. run holds the object's monitor for each loop pass, and the waits inside release it, so
 * start, stop, close and notifySender can change the flags and wake it early with notifyAll.
 */
package welredex.message.connector.base;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.connector.OutboundGateway;
import welredex.message.connector.OutboundMessageStore;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qarepository.QANonTransactionalManagerRepository;
import welredex.message.repository.RepositoryConfigProperties;

import java.util.Properties;

public class OutboundGatewayImpl implements OutboundGateway, Runnable,
    GatewayParameterNames, MessageResources.Keys,
    RepositoryConfigProperties {

  private GatewayComponentFactory gwFactory;
  private String queueName;
  private OutboundMessageStore outboundStore;
  private QANonTransactionalManagerRepository msgRepos;
  private ExecutionEnvironment env;

  private boolean stopped;
  private boolean closed;

  private Logger logger;

  private int backgroundPollingInterval;

  private int backoff;
  private int maxAckRetries;


  public void initialize(GatewayComponentFactory gwFactory, Properties props)
      throws GatewayInitializationException {

    this.gwFactory = gwFactory;

    queueName = props.getProperty("welredex.connector.address");
    if (queueName == null) {
      throw new IllegalStateException("Gateway queue not specified");
    }
    msgRepos = gwFactory.createMessageRepository();
    env = gwFactory.getEnvironment();

    outboundStore = gwFactory.createOutboundMessageStore();
    logger = gwFactory.createLogger();

    stopped = true;
    try {
      // Gives the milliseconds to wait when stopped or when the queue is empty; it is also the
      // ceiling used by backoff.
      backgroundPollingInterval = 
        Integer.parseInt(props.getProperty("welredex.connector.pollingFrequency",
                             "60000"));
    } catch (NumberFormatException e) {
      throw new GatewayInitializationException(INVALID_PROPERTY_VALUE.toLocalizable("welredex.connector.pollingFrequency",
                                                                                    props.getProperty("welredex.connector.pollingFrequency",
                                                                                                      "60000")));
    }
    try {
      // The default of -1 means acknowledgement is retried without limit until it succeeds or the
      // gateway is closed.
      maxAckRetries = 
        Integer.parseInt(props.getProperty("welredex.qa.maxAckRetries",
                                           "-1"));
    } catch (NumberFormatException e) {
      throw new GatewayInitializationException(INVALID_PROPERTY_VALUE.toLocalizable("welredex.qa.maxAckRetries",
                                                                                    props.getProperty("welredex.qa.maxAckRetries",
                                                                                                      "-1")),
                                               e);
    }
  }

  public synchronized void start() {
    stopped = false;
    notifyAll();
  }

  public synchronized void stop() {
    stopped = true;
    notifyAll();

  }

  public void close() {
    if (outboundStore != null) {
      outboundStore.close();
    }
    // The store is closed first. Setting closed and notifying under the monitor then wakes a
    // waiting run so its loop sees the flag and exits.
    synchronized (this) {
      closed = true;
      notifyAll();
    }

  }

  public void run() {
    try { 
      QAMessage msg = null;

      /* We need to catch Exceptions, OutOfMemoryError, and RuntimeException. */
    
      resetBackoff();
      while (!closed) {
        synchronized (this) {
          if (stopped) {
            backgroundPollWait();
          } else {
            msg = null;
            long start = System.currentTimeMillis();
            try {
              // This call does not block. An empty queue leads to a poll wait, which notifySender
              // can cut short.
              msg = msgRepos.getMessageNoWait();
              // wait if there's nothing to do
              if (msg == null) {
                backgroundPollWait();
              } else {
                // A message is acknowledged only after the store accepted it. If add throws, the
                // message stays unacknowledged and the outer handlers back off.
                outboundStore.add(msg);

                resetBackoff();
                int retries = 0;
                // retries counts failed attempts and is bumped only after a failure. With
                // maxAckRetries 3, the attempts at retries 0, 1 and 2 each back off, and the
                // fourth failure logs an error and gives up.
                while (true) {
                  try {
                    msgRepos.acknowledge(msg);
                    break;
                  } catch (QAMessageException qame) {
                    // Closing also ends the retries, so a failing acknowledgement does not hold up
                    // shutdown.
                    if ((closed) || ((maxAckRetries != -1) && (retries >= maxAckRetries))) {
                      logger.error(OUTBOUND_ACK_FAILURE.toString(qame.getMessage()));
                      break;
                    } else {
                      logger.warn(OUTBOUND_ACK_PROBLEM.toString(qame.getMessage()),
                                  qame);
                      backoff();
                    }
                  } catch (OutOfMemoryError oome) {
                    if ((closed) || ((maxAckRetries != -1) && (retries >= maxAckRetries))) {
                      logger.error(OUTBOUND_ACK_FAILURE.toString(oome.getMessage()));
                      break;
                    } else {
                      logger.warn(OUTBOUND_ACK_PROBLEM.toString(oome.getMessage()),
                                  oome);
                      backoff();
                    }
                  } catch (java.lang.RuntimeException jlre) {
                    if ((closed) || ((maxAckRetries != -1) && (retries >= maxAckRetries))) {
                      logger.error(OUTBOUND_ACK_FAILURE.toString(jlre.getMessage()));
                      break;
                    } else {
                      logger.warn(OUTBOUND_ACK_PROBLEM.toString(jlre.getMessage()),
                                  jlre);
                      backoff();
                    }
                  }
                  retries ++;
                }
                // Whether the message was acknowledged or abandoned, the next failure starts again
                // from a one-second wait.
                resetBackoff();
              }

            } catch (QAMessageException e) {
              logger.error(PROBLEM_PROCESSING_OUTBOUND_MESSAGE.toString(e.getMessage()), e);
              backoff();
            } catch (OutOfMemoryError oome) {
              logger.error(JAVA_VM_OUT_OF_MEMORY.toString(),
                           oome);
              backoff();
            } catch (java.lang.RuntimeException jlre) {
              logger.error(CONNECTOR_OUTBOUND_RUNTIME_ERROR.toString(jlre.getMessage()),
                           jlre);
              backoff();
            } finally {
              long end = System.currentTimeMillis();
              logger.debug(CONNECTOR_OUTBOUND_PROCESS_TIME.toString(end - start + ""));
            }
          }

        }

        // This runs after the synchronized block, so the monitor is briefly free between passes.
        Thread.yield();
      }
    } catch (ThreadDeath td) {
      // ThreadDeath is rethrown so the thread stop proceeds. Any other throwable is printed and
      // ends the loop for good.
      throw td;
    } catch (Throwable t1) {
      t1.printStackTrace();
    }
  }

  public synchronized void notifySender() {
    notifyAll();
  }

  private void backgroundPollWait() {
    try {
      wait(backgroundPollingInterval);
    } catch (InterruptedException ee) {
      logger.error(ee);
    }
  }

  private void resetBackoff() {
    backoff = 1;
  }
  private void backoff() {
    try {
      // backoff is held in seconds while wait takes milliseconds.
      wait(backoff * 1000);
    } catch (InterruptedException ee) {
      // Log this message, even though it's rare.
      logger.error(ee);
    }
    // The wait doubles unless the doubled value would pass the polling interval. With the default
    // 60000, the waits go 1, 2, 4, 8, 16 and 32 seconds, then stay at 32 because 64000 exceeds
    // 60000.
    backoff = ((backoff << 1) * 1000 > backgroundPollingInterval) ? backoff : (backoff << 1);
  }

}
