/*
 * Loads sync status records as SynchronizationBean objects through the inherited
 * BaseRepositoryImpl support. initialize must be called first: it passes the base class the table
 * ml_qa_user_group.ml_qaagent_sync_status, the alias sr, the bean class, ml_user as the single key
 * column, and the environment's properties and data source. get then reads through the inherited
 * dr and returns only the first record, or null when none comes back.
 */
package welredex.message.admin.client;

import welredex.common.ExecutionEnvironment;
import welredex.message.repository.BaseRepositoryImpl;
import welredex.message.repository.RepositoryConfigProperties;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.PropertiesDBBean;

public class SynchronizationRepositoryImpl
        extends BaseRepositoryImpl
        implements PropertiesDBBean,
                   SynchronizationRepository,
                   RepositoryConfigProperties {

     /**
      * The static cache is used when already set, so the class lookup normally happens once.
      */
     private Class beanClass = ( synchronizationBeanClass == null ? ( synchronizationBeanClass = loadClass( "welredex.message.admin.client.SynchronizationBean" ) ):synchronizationBeanClass );
     static Class synchronizationBeanClass;
                 
     public void initialize( ExecutionEnvironment environment )
             throws ObjectRepositoryInitializationException {
         super.initialize( "ml_qa_user_group.ml_qaagent_sync_status", "sr",
                           beanClass, emptySet, emptySet,
                           environment.getProperties(), environment.getDataSource(),
                           new String[] { "ml_user" } );
         
     }

    public SynchronizationBean get() throws ObjectRepositoryException {
        Object[] objs = dr.getByCondition( null, null, null, -1 );
        if( objs == null || objs.length == 0 )
            return null;
        else
            return (SynchronizationBean)objs[0];
    }

    static Class loadClass( String className ) {
        try {
            return Class.forName( className );
        } catch( ClassNotFoundException e ) {
            // Turning the checked ClassNotFoundException into an Error lets the field initializer
            // call this without a throws clause.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
 }
