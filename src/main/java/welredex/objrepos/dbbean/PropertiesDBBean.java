package welredex.objrepos.dbbean;

/**
 * Configuration property names of the bean repositories.
 */
public interface PropertiesDBBean {
}
