package welredex.message.connector.base;

import welredex.message.MessageResources;
import welredex.message.StatusResult;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;

import java.util.Properties;

/**
 *  This class provides priority calculation functionality for
 *  priority properties.
 * message priority is a  read-only property so they are being set as a custom
 * property
 *
 */
public 
class PriorityHelper implements MessageResources.Keys
{
    private String   priorityMsgPropName;
    private boolean  isRelativePriority;
    private int      relativePriority;
    private Integer  absolutePriority;

    /**
     * Converts priority from the full range of Integer to
     * a number in the range of 0-9.    Priorities higher than 9
     * are set to 9 and priorities lower than 0 are set to 0.
     *
     * @param  priority  the priority to convert
     * @return an integer in the range of 0-9
     */
    public static int narrow( int priority ) {
        // Clamps to 0–9, e.g. 12 becomes 9 and -3 becomes 0.
        return priority > 9 ? 9 : priority < 0 ? 0 : priority;
    }

    /**
     * Constructs a new priority helper based on the specified
     * priority information.
     *
     * @param  props                  the set of properties to examine
     * @param  priorityPropertyName   the property used to determine the fixed
     *                                priority of a particular helper usage (as opposed to a
     *                                dynamic priority)
     * @param  priorityMsgPropertyName the message property used to determine the
     *                                priority for a message with this property. If the message
     *                                does not have the property, the other priority properties
     *                                (either this one or the priorityPropertyName) are used as
     *                                as ruler.
     *
     * @throws GatewayInitializationException If the properties are incorrect.
     */
    public PriorityHelper( Properties props,
                           String     priorityPropertyName,
                           String     priorityMsgPropertyName )
        throws GatewayInitializationException {

        // A leading "+" or "-" makes the setting relative to the message priority; any other value
        // is an absolute priority clamped to 0–9. For example, "+2" on priority 5 gives 7, "-8"
        // gives 0 and "12" gives 9. A null name, or a missing or empty value, sets neither mode,
        // so the message's priority is used.
        priorityMsgPropName = priorityMsgPropertyName;

        if( priorityPropertyName == null )
            return;
        
        String priorityStr = props.getProperty( priorityPropertyName, null );
        int pri;
        
        try {
	        if( priorityStr != null && priorityStr.length() > 0 ) {
	    
	            char firstChar = priorityStr.charAt(0);
	            // A lone "+" or "-" fails the length check and reaches parseInt, so it is rejected
	            // as an invalid property value.
	            if( firstChar == '+' && priorityStr.length() > 1 ) {
	                isRelativePriority = true;
	                relativePriority = Integer.parseInt( priorityStr.substring( 1 ) );
	            } else if( firstChar == '-' && priorityStr.length() > 1 ) {
	                isRelativePriority = true;
	                relativePriority = Integer.parseInt( priorityStr.substring( 1 ) );
	                relativePriority = -relativePriority;
	            } else {
	                pri = narrow( Integer.parseInt( priorityStr ) );
	                absolutePriority = new Integer( pri );
	            }
	        }
        } catch(NumberFormatException nfe) {
            throw new GatewayInitializationException(
            		INVALID_PROPERTY_VALUE.toLocalizable(
						   	priorityPropertyName, priorityStr),
						   	nfe);
    	}
    }

    /**
     *  Returns the calculated priority based on the provided message
     *  priority.
     *
     * @param priority   The priority of a message/event to be relative to or
     *                   segmented relative to
     * @return a new priority based on a message and its attributes
     */
    public Integer getPriority( int priority )
    {
        // Only relative results are clamped. Without any configured setting the input is returned
        // as is, even outside 0–9.
        if( isRelativePriority ) {
            return new Integer( narrow( priority + relativePriority ) );
        }
        else if( absolutePriority != null ) {
            return (absolutePriority);
        }

        return(new Integer( priority ));
    }

    /**
     *  Returns the calculated priority based on the provided message
     *  priority.
     *
     * @param msg the message whose priority is calculated
     * @return a new priority based on a message and its attributes
     * @throws QAMessageException if there is an underlying problem reading the message
     */
    public Integer getPriority( QAMessage msg )
        throws QAMessageException, StatusResult
    {
        int msgPriority;


        // When the message carries its own priority property, that value overrides both relative
        // and absolute settings. The message's base priority is used as its default, and the
        // result is clamped to 0–9.
        if( priorityMsgPropName != null &&
            msg.propertyExists( priorityMsgPropName ) ){
                int pri = msg.getPriority();
                msgPriority = MessagePropertiesHelper.getInt( msg, priorityMsgPropName, pri );
        }
        else {
            // read-only message priority so get current one and maybe relative values from properties
            // passed in on constructor.  if relative we figure out new priority
            msgPriority = msg.getPriority();

            if( isRelativePriority ) {
                msgPriority += relativePriority;  return new Integer( narrow( msgPriority ) );
            }
            else if( absolutePriority != null ) {
                return( absolutePriority );
            }
        }

        return(new Integer(narrow(msgPriority)) );
    }
}
