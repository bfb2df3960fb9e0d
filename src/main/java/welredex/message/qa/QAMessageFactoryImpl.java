package welredex.message.qa;

/**
 * Base class of the message factories; subclasses supply the message implementations.
 */
public abstract class QAMessageFactoryImpl implements QAMessageFactory {
}
