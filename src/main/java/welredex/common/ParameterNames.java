/*
 * Holds string constants: names of environment variables, and keys of properties grouped by server
 * root directories, a global cache, a temp directory, a properties file and admin options.
 */
package welredex.common;

/**
 * Common environment and system parameter names.
 *
 */
public
interface ParameterNames {
    // environment variables
    public static final String ENV_EASERVER  = "JAGUAR";
    /**
     * ENV_ constants name environment variables. The PARAM_ constants below are property keys
     * under the "welredex." prefix.
     */
    public static final String ENV_TOMCAT    = "CATALINA_HOME";
    public static final String ENV_WEBLOGIC  = "WEBLOGIC";
    public static final String ENV_IAWS      = "IAWS30";
    public static final String ENV_MA        = "MA30";
    public static final String ENV_INSTALL   = "INSTALLDIR";
    // parameter names
    public static final String PARAM_EASERVER_ROOTDIR           = "welredex.easerver.rootdir";
    public static final String PARAM_TOMCAT_ROOTDIR             = "welredex.tomcat.rootdir";
    public static final String PARAM_WEBLOGIC_ROOTDIR           = "welredex.weblogic.rootdir";
    /**
     * The three global cache keys share the welredex.iaws.globalcache. prefix.
     */
    public static final String PARAM_IAWS_GLOBALCACHE_CACHESIZE = "welredex.iaws.globalcache.cachesize";
    public static final String PARAM_IAWS_GLOBALCACHE_EXPIRYINTERVAL = "welredex.iaws.globalcache.expiryinterval";
    public static final String PARAM_IAWS_GLOBALCACHE_EXPIRYTHRESHOLD = "welredex.iaws.globalcache.expirythreshold";
    public static final String PARAM_IAWS_ROOTDIR               = "welredex.iaws.rootdir";
    public static final String PARAM_MA_ROOTDIR                 = "welredex.ma.rootdir";
    public static final String PARAM_IAWS_TMPDIR                = "welredex.iaws.tmpdir";
    public static final String PARAM_COCOON_PROPS               = "welredex.cocoon.properties";
    // iaws.admin parameters
    public static final String PARAM_ADMIN_OBJECTS              = "welredex.iaws.admin.objects";
    public static final String PARAM_ADMIN_ENABLEJMS            = "welredex.iaws.admin.enablejms";
}
