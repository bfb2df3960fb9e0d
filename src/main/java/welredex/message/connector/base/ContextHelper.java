package welredex.message.connector.base;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Builds the JNDI initial context a connector uses to look up its native resources.
 */
public class ContextHelper
{
    /**
     * Returns a new initial context. Each of the settings may be null, in which case it is left
     * out of the environment and the JNDI defaults apply.
     *
     * @param factory the initial context factory class name
     * @param providerUrl the provider URL
     * @param principal the security principal
     * @param credentials the security credentials
     * @param props the connector properties
     */
    public static Context getContext(String factory, String providerUrl, String principal,
                                     String credentials, Properties props)
        throws NamingException
    {
        Hashtable env = new Hashtable();

        // Hashtable takes no null values, so only the given settings are put.
        if (factory != null) {
            env.put(Context.INITIAL_CONTEXT_FACTORY, factory);
        }
        if (providerUrl != null) {
            env.put(Context.PROVIDER_URL, providerUrl);
        }
        if (principal != null) {
            env.put(Context.SECURITY_PRINCIPAL, principal);
        }
        if (credentials != null) {
            env.put(Context.SECURITY_CREDENTIALS, credentials);
        }

        return new InitialContext(env);
    }
}
