package welredex.message.connector;

import welredex.message.qa.QAMessage;

/**
 * A message received from the native system, with its native id and the native id
 * of the message it replies to. Either id may be null.
 */

public class ReceivedMessage
{
    private QAMessage msg;
    private IDInfo nativeID;
    private IDInfo inReplyToNativeID;

    public ReceivedMessage(QAMessage msg, IDInfo nativeID, IDInfo inReplyToNativeID) {
        this.msg = msg;
        this.nativeID = nativeID;
        this.inReplyToNativeID = inReplyToNativeID;
    }

    public final QAMessage getMessage() { return msg; }

    public final IDInfo getNativeID() { return nativeID; }

    public final IDInfo getInReplyToNativeID() { return inReplyToNativeID; }
}
