package welredex.message.repository;

/**
 * The server's message store: message bodies, their deliveries and the messages view, with server
 * sequence numbers.
 */
public class MainMessageRepository extends MessageBeanRepositoryBean
{
}
