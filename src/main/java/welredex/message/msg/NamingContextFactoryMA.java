package welredex.message.msg;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * Factory class for the destination JNDI naming context, see 
 * {@link welredex.message.msg.NamingContextMA NamingContextMA}.
 *
 */

public class NamingContextFactoryMA implements InitialContextFactory {
  
  public NamingContextFactoryMA() {}
  
  /**
   * Properties is a Hashtable, so every environment entry is copied. The context passes them on to
   * its repository.
   */
  public Context getInitialContext(Hashtable env) throws NamingException {
    Properties envProps = new Properties();
    envProps.putAll(env);
    return new NamingContextMA(envProps);
  }
  
}
