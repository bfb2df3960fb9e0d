/*
 * Holds a destination's name and decodes an encoded name into a concrete queue or topic by its
 * prefix; toString returns the bare name.
 */
package welredex.message.msg;

/*
 * Common class for QueueMA and TopicMA
 *
 */
public abstract class DestinationMA implements Destination
{
    DestinationMA(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }

    /**
     * A leading "$" means temporary, then "T" or "Q" picks topic or queue, and the prefix is
     * stripped: "$Tabc" gives a temporary topic "abc", "$xyz" a temporary queue "xyz", "Tfoo" a
     * topic "foo", and "bar" a queue "bar".
     */
    public static Destination encodedNameToDestination(String encodedName)
    {
        if (encodedName.startsWith("$"))
        {
            // Temporary destination
            if (encodedName.startsWith("$T"))
            {
                return new TemporaryTopicMA(encodedName.substring(2),null);
            }
            else if (encodedName.startsWith("$Q"))
            {
                return new TemporaryQueueMA(encodedName.substring(2),null);
            }
            else
            {
                return new TemporaryQueueMA(encodedName.substring(1),null);
            }
        }
        else
        {
            // Permanent destination
            if (encodedName.startsWith("T"))
            {
                return new TopicMA(encodedName.substring(1));
            }
            else if (encodedName.startsWith("Q"))
            {
                return new QueueMA(encodedName.substring(1));
            }
            else
            {
                return new QueueMA(encodedName);
            }
        }
    }

    protected String name;
}
