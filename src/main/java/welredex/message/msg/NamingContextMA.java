/*
 * Implements a JNDI Context that stores message destinations in a DestinationBeanRepository and
 * hands back Queue or Topic objects. Binding converts a Destination into a DestinationBean through
 * toBean. Lookup reads the bean back and rebuilds a destination through fromBean, keeping the
 * result per name in namedObjects. Temporary destinations are built with a reference to this
 * context, so their delete unbinds them here. Listing, subcontexts, name parsing and environment
 * access all throw UnsupportedOperationException.
 */
package welredex.message.msg;

import welredex.message.repository.DestinationBean;
import welredex.message.repository.DestinationBeanRepository;
import welredex.message.repository.DestinationBeanRepositoryImpl;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Allows users to bind or name message Destinations. The naming context is
 * backed by a {@link DestinationBeanRepository DestinationBeanRepository}
 * which in turn must be configured or a {@link DataSource DataSource} must 
 * be set.
 *
 */

public class NamingContextMA implements Context {
  
  /**
   * Create a naming context. The properties are passed through to the 
   * {@link DestinationBeanRepository DestinationBeanRepository}
   * initializer.
   */
  public NamingContextMA(Properties props)
    throws NamingException 
  {
    this.props = props; 
    // Any repository setup failure becomes a NamingException that carries only the message text,
    // so the original cause is not attached.
    try { repos = new DestinationBeanRepositoryImpl(props); }
    catch (ObjectRepositoryInitializationException x) { 
      throw new NamingException(x.getMessage());
    }
  }
  
  /**
   * Create a naming context. The properties are passed through to the 
   * {@link DestinationBeanRepository DestinationBeanRepository}
   * initializer.
   */
  public NamingContextMA(DataSource dsDefn, 
                         Properties props)
    throws NamingException 
  {
    this.props = props; 
    // Same as the other constructor, except that the repository is also given the DataSource.
    try { repos = new DestinationBeanRepositoryImpl(dsDefn, props); }
    catch (ObjectRepositoryInitializationException x) { 
      throw new NamingException(x.getMessage());
    }
  }

  public Object lookup(String name) throws NamingException {
    // Looked-up destinations are cached by name; unbind, rebind and rename evict the affected
    // names.
    Object o = namedObjects.get(name);
    if (o != null) return o; // early exit
    DestinationBean b = null;
    // A name absent from the repository maps to NameNotFoundException naming the lookup key; other
    // repository failures become a plain NamingException.
    try { b = repos.get(name); }
    catch (ObjectNotInRepositoryException x) { 
      throw new NameNotFoundException(name);
    }
    catch (ObjectRepositoryException x) {
      throw new NamingException(x.getMessage());
    }
    // Repeated lookups of one name therefore share one Destination object, including a temporary
    // one whose delete unbinds through this context.
    o = fromBean(b);
    namedObjects.put(name, o);
    return o;
  }
  
  public Object lookup(Name name) throws NamingException {
    // Name objects are flattened with toString, so a composite name is treated as a single string
    // key.
    return lookup(name.toString());
  }
  
  public void bind(String name, Object obj) throws NamingException {
    // The repository entry takes its name from the destination's own queue or topic name through
    // toBean, and bind adds nothing to the lookup cache.
    if (obj instanceof Destination) {
      try { 
        DestinationBean b = toBean((Destination) obj);
        repos.add(b); 
      }
      catch (MessageException x) {
        throw new NamingException(x.getMessage());      
      }
      catch (ObjectRepositoryException x) {
        throw new NamingException(x.getMessage());
      }
    }    
    else throw new UnsupportedOperationException("Only destinations can be bound");
  }
  
  public void bind(Name name, Object obj) throws NamingException {
    bind(name.toString(), obj);
  }
  
  public void rebind(String name, Object obj) throws NamingException {
    if (obj instanceof Destination) {
      try {
        DestinationBean b = toBean((Destination) obj);
        // The bean replaces whatever is stored under name. The cache is evicted only after a
        // successful update, so it stays unchanged if the repository throws.
        repos.update(name, b); 
        namedObjects.remove(name);
      }
      catch (MessageException x) {
        throw new NamingException(x.getMessage());      
      }
      catch (ObjectRepositoryException x) {
        throw new NamingException(x.getMessage());
      }
    }    
    else throw new UnsupportedOperationException("Only destinations can be bound");
  }
  
  public void rebind(Name name, Object obj) throws NamingException {
    rebind(name.toString(), obj);
  }
  
  public void unbind(String name) throws NamingException {
    // Eviction runs only after delete succeeds, so a failed delete leaves any cached object in
    // place.
    try { repos.delete(name); namedObjects.remove(name); }
    catch (ObjectNotInRepositoryException x) { 
      throw new NameNotFoundException(x.getMessage());
    }
    catch (ObjectRepositoryException x) {
      throw new NamingException(x.getMessage());
    }
  }
  
  public void unbind(Name name) throws NamingException {
    unbind(name.toString());
  }
  
  public void rename(String oldName, String newName) throws NamingException {
    try {
      // The bean is renamed in memory and written back under its old key. Both names are then
      // evicted, so neither returns a destination cached before the rename.
      DestinationBean b = repos.get(oldName);
      b.setName(newName);
      repos.update(oldName, b);
      namedObjects.remove(oldName);
      namedObjects.remove(newName);
    }
    catch (ObjectNotInRepositoryException x) { 
      throw new NameNotFoundException(x.getMessage());
    }
    catch (ObjectRepositoryException x) {
      throw new NamingException(x.getMessage());
    }
  }
  
  public void rename(Name oldName, Name newName) throws NamingException {
    rename(oldName.toString(), newName.toString());
  }
  
  /**
   * This and the other unsupported operations throw an unchecked exception rather than a
   * NamingException.
   */
  public NamingEnumeration list(String s) throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public NamingEnumeration list(Name name) throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public NamingEnumeration listBindings(String s) throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public NamingEnumeration listBindings(Name name) throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public void destroySubcontext(String s) throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public void destroySubcontext(Name name) throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public Context createSubcontext(String s) throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public Context createSubcontext(Name name) throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public Object lookupLink(String s) throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public Object lookupLink(Name name) throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public NameParser getNameParser(String s) throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public NameParser getNameParser(Name name) throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public String composeName(String s, String s1) throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public Name composeName(Name name, Name name1) throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public Object addToEnvironment(String s, Object o) throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public Object removeFromEnvironment(String s) throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public Hashtable getEnvironment() throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  public void close() throws NamingException {
    // Closes the repository only; cached destinations in namedObjects stay in memory.
    try { repos.close(); }
    catch (ObjectRepositoryException x) {
      throw new NamingException(x.getMessage());
    }
  }
  
  public String getNameInNamespace() throws NamingException {
    throw new UnsupportedOperationException();
  }
  
  private Destination fromBean(DestinationBean b) {
    // There are four cases, queue or topic, each either temporary or not. Temporary ones receive
    // this context so their delete can unbind the name here.
    if (b.isQueue()) {
      if (b.isTemp()) return new TemporaryQueueMA(b.getName(), this);
      else return new QueueMA(b.getName());
    }
    if (b.isTemp()) return new TemporaryTopicMA(b.getName(), this);
    else return new TopicMA(b.getName());
  }
  
  private DestinationBean toBean(Destination destination) 
    throws MessageException 
  {
    DestinationBean b = new DestinationBean();
    // Queue is tested first, and any Destination that is not a Queue is cast to Topic, so a type
    // implementing neither throws ClassCastException. For topics the queue flag is not set here.
    if (destination instanceof Queue) {
      if (destination instanceof TemporaryQueue) b.setTemp(true);
      b.setQueue(true);
      b.setName(((Queue) destination).getQueueName());
    }
    else {
      if (destination instanceof TemporaryTopic) b.setTemp(true);
      b.setName(((Topic) destination).getTopicName());
    }
    return b;
  }
  
  private Properties props;
  /**
   * A per-context cache from name to built Destination, filled by lookup.
   */
  private HashMap namedObjects = new HashMap();
  private DestinationBeanRepository repos;
}
