/*
 * Holds a destination's name plus queue and temporary flags, and toString builds a readable label
 * from them.
 */
package welredex.message.repository;

public class DestinationBean
{

    public DestinationBean()
    {
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setQueue(boolean queue)
    {
        this.queue = queue;
    }

    public boolean isQueue()
    {
        return queue;
    }

    public void setTemp(boolean temp)
    {
        this.temp = temp;
    }

    public boolean isTemp()
    {
        return temp;
    }

    public String toString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        // Example: name "orders" with temp true and queue false gives "orders temporary topic"; a
        // null name prints as "null".
        stringbuffer.append(name);
        if(temp)
            stringbuffer.append(" temporary");
        // A false queue flag, the field default, labels the destination a topic.
        stringbuffer.append(queue ? " queue" : " topic");
        return stringbuffer.toString();
    }

    private String name;
    private boolean queue;
    private boolean temp;
}
