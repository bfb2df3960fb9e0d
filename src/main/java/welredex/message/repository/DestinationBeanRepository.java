/*
 * Declares add, update, delete and get for DestinationBean objects addressed by destination name,
 * plus close. Every method may throw ObjectRepositoryException.
 */
package welredex.message.repository;

import welredex.objrepos.ObjectRepositoryException;

public interface DestinationBeanRepository
{

    public abstract void add(DestinationBean destinationbean)
        throws ObjectRepositoryException;

    public abstract void update(String destinationName, DestinationBean destinationbean)
        throws ObjectRepositoryException;

    public abstract void delete(String destinationName)
        throws ObjectRepositoryException;

    public abstract DestinationBean get(String destinationName)
        throws ObjectRepositoryException;

    public abstract void close()
        throws ObjectRepositoryException;

    /**
     * Matches the short name DestinationBeanRepositoryImpl passes to initialize.
     */
    public static final String name = "dbr";
}
