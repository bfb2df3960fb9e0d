package welredex.message.qa;

/**
 * A queue manager whose receives are acknowledged one message at a time, outside any transaction.
 */
public interface QANonTransactionalManager extends QAManager {
}
