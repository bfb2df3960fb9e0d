package welredex.objrepos;

/**
 * An ObjectRepository whose objects are also reached by the values of fixed key columns.
 */
public interface KeyedObjectRepository extends ObjectRepository
{
}
