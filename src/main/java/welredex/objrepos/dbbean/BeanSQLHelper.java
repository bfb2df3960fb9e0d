/*
 * Maps a JavaBean class onto database columns and moves values between bean properties and JDBC
 * result sets and prepared statements. Construction reads size thresholds and a column-case
 * setting from properties, then introspects the bean once to build ordered read and write column
 * lists plus lookup maps of ColumnInfo. Each ColumnInfo holds a property's type, case-converted
 * column name, getter and setter. Reading walks a result-set row, matches columns to properties
 * regardless of case, converts each value by the property's type and calls the setter. Writing
 * walks the write list in order, calls each getter and binds the converted value to consecutive
 * statement parameters from a caller-given offset. Strings and byte arrays may go through streams
 * or blobs depending on the thresholds, and types with no direct mapping travel as Java-serialized
 * byte arrays.
 */
package welredex.objrepos.dbbean;

import welredex.objrepos.ObjReposResources;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class BeanSQLHelper implements ObjReposResources.Keys, PropertiesDBBean {
    /**
     * The bean type whose instances are created, read and written; fixed at construction.
     */
    private Class beanClass;
    /**
     * Property names to select, in descriptor order except that byte-array properties are placed
     * last; converted to column case only when makeCols builds the names.
     */
    private LinkedList readColNames;
    /**
     * Read ColumnInfo keyed by upper-cased property name, so resultSetRowToBean can match a result
     * column whatever case the database reports it in.
     */
    private HashMap readInfo;
    /**
     * Property names bound to statement parameters, in the order beanToStatement assigns indexes;
     * SQL built from getWriteColumnNames lists them in this same order.
     */
    private LinkedList writeColNames;
    /**
     * Write ColumnInfo keyed by the exact property name, as held in writeColNames.
     */
    private HashMap writeInfo;
    /**
     * String length, in characters, at or above which setLargeString uses a character stream; -1
     * turns the stream path off.
     */
    private int characterStreamThreshold;
    /**
     * String length at or above which setLargeString uses its largest-value handling; -1 turns it
     * off.
     */
    private int clobThreshold;
    /**
     * Byte-array length at or above which setLargeBinary uses a binary stream; -1 turns it off.
     */
    private int binaryStreamThreshold;
    /**
     * Byte-array length at or above which setLargeBinary binds a Blob; -1 turns it off.
     */
    private int blobThreshold;
    /**
     * Case applied to column names: 1 lower, 2 upper, any other value leaves the property name as
     * it is.
     */
    private int columnCase;
    private static final Class SERIALIZABLE;
    private static final int COLUMN_CASE_LOWER;
    private static final int COLUMN_CASE_UPPER;
    private static final int COLUMN_CASE_MIXED;
    private static final byte[] EMPTY_BYTE_ARRAY;
    /**
     * Class caches; all but serializableClass are filled lazily by loadClass the first time a type
     * comparison needs them.
     */
    static Class serializableClass;
    static Class stringClass;
    static Class sqlDateClass;
    static Class sqlTimestampClass;
    static Class sqlTimeClass;
    static Class utilDateClass;
    
    /**
     * Parses each setting with a -1 default (column case defaults to 1, lower) and turns a
     * non-numeric value into an ObjectRepositoryInitializationException naming the property key.
     * readUnused drops properties from the read side and writeExcluded from the write side; both
     * are checked against property names, not column names, and are dereferenced, so they must be
     * non-null.
     */
    public BeanSQLHelper(final Properties props, final Class beanClass, final Set readUnused, final Set writeExcluded) throws ObjectRepositoryInitializationException {
        // The four collections must exist before beanToColumns runs, since it fills them in place.
        this.readColNames = new LinkedList();
        this.readInfo = new HashMap();
        this.writeColNames = new LinkedList();
        this.writeInfo = new HashMap();
        this.beanClass = beanClass;
        try {
            this.characterStreamThreshold = Integer.parseInt(props.getProperty("welredex.qa.db.charStreamThreshold", "-1"));
        }
        catch (NumberFormatException e) {
            throw new ObjectRepositoryInitializationException(ObjReposResources.Keys.PARAM_PROB.toString("welredex.qa.db.charStreamThreshold", e.getMessage()), e);
        }
        try {
            this.clobThreshold = Integer.parseInt(props.getProperty("welredex.qa.db.clobThreshold", "-1"));
        }
        catch (NumberFormatException e) {
            throw new ObjectRepositoryInitializationException(ObjReposResources.Keys.PARAM_PROB.toString("welredex.qa.db.clobThreshold", e.getMessage()), e);
        }
        try {
            this.binaryStreamThreshold = Integer.parseInt(props.getProperty("welredex.qa.db.binStreamThreshold", "-1"));
        }
        catch (NumberFormatException e) {
            throw new ObjectRepositoryInitializationException(ObjReposResources.Keys.PARAM_PROB.toString("welredex.qa.db.binStreamThreshold", e.getMessage()), e);
        }
        try {
            this.blobThreshold = Integer.parseInt(props.getProperty("welredex.qa.db.blobThreshold", "-1"));
        }
        catch (NumberFormatException e) {
            throw new ObjectRepositoryInitializationException(ObjReposResources.Keys.PARAM_PROB.toString("welredex.qa.db.blobThreshold", e.getMessage()), e);
        }
        try {
            this.columnCase = Integer.parseInt(props.getProperty("welredex.qa.db.columnCase", "1"));
        }
        catch (NumberFormatException e) {
            throw new ObjectRepositoryInitializationException(ObjReposResources.Keys.PARAM_PROB.toString("welredex.qa.db.columnCase", e.getMessage()), e);
        }
        // Introspection runs last, after columnCase is parsed, because convertCase is applied to
        // each ColumnInfo name as it is built.
        this.beanToColumns(beanClass, readUnused, writeExcluded, this.readColNames, this.writeColNames, this.readInfo, this.writeInfo);
    }
    
    /**
     * Takes the bean class from the welredex.qa.db.classname property; getVerifyBeanClass raises
     * the failures for a missing or unknown class.
     */
    public BeanSQLHelper(final Properties props, final Set excludedColumns, final Set updateExcludedColumns) throws ObjectRepositoryInitializationException {
        this(props, getVerifyBeanClass(props), excludedColumns, updateExcludedColumns);
    }
    
    Object createBean() throws ObjectRepositoryException {
        return createBean(this.beanClass);
    }
    
    Class getBeanClass() {
        return this.beanClass;
    }
    
    /**
     * Builds a fresh case-converted array on each call, so callers may change it without touching
     * the helper's lists.
     */
    String[] getWriteColumnNames() {
        return this.makeCols(this.writeColNames);
    }
    
    String[] getReadColumnNames() {
        return this.makeCols(this.readColNames);
    }
    
    /**
     * Needs a no-argument constructor the caller can access; instantiation and access failures are
     * rewrapped as ObjectRepositoryException with the cause kept.
     */
    static Object createBean(final Class beanClass) throws ObjectRepositoryException {
        try {
            return beanClass.newInstance();
        }
        catch (InstantiationException e) {
            throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_CREATING_BEAN.toString(e.toString()), e);
        }
        catch (IllegalAccessException e2) {
            throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_CREATING_BEAN.toString(e2.toString()), e2);
        }
    }
    
    /**
     * Reads one column, chosen by ci.convName, and stores it through ci's setter, picking the JDBC
     * getter from the property's declared type. Primitive properties never receive null, since an
     * SQL NULL comes back from the typed getter as zero or false; object properties receive null
     * when the column is NULL. SQL, deserialization and reflection failures become
     * ObjectRepositoryException naming the column.
     */
    public void resultSetColumnToBeanProperty(final ResultSet rs, final ColumnInfo ci, final Object object) throws ObjectRepositoryException {
        final Class rtype = ci.type;
        final String rcname = ci.convName;
        Object val = null;
        // Each primitive value is boxed because Method.invoke takes Object arguments and unboxes
        // them for a primitive setter.
        if (rtype.isPrimitive()) {
            try {
                if (rtype.equals(Boolean.TYPE)) {
                    val = new Boolean(rs.getBoolean(rcname));
                }
                else if (rtype.equals(Byte.TYPE)) {
                    val = new Byte(rs.getByte(rcname));
                }
                else if (rtype.equals(Character.TYPE)) {
                    // A char property takes the first character of the column text, so "xyz"
                    // stores 'x'; NULL or an empty string stores the zero character.
                    final String strval = rs.getString(rcname);
                    if (strval != null && strval.length() > 0) {
                        val = new Character(strval.charAt(0));
                    }
                    else {
                        val = new Character('\0');
                    }
                }
                else if (rtype.equals(Short.TYPE)) {
                    val = new Short(rs.getShort(rcname));
                }
                else if (rtype.equals(Integer.TYPE)) {
                    val = new Integer(rs.getInt(rcname));
                }
                else if (rtype.equals(Long.TYPE)) {
                    val = new Long(rs.getLong(rcname));
                }
                else if (rtype.equals(Float.TYPE)) {
                    val = new Float(rs.getFloat(rcname));
                }
                else {
                    // Double is the last primitive checked; the throw is reached only by a
                    // primitive type none of these branches names.
                    if (!rtype.equals(Double.TYPE)) {
                        throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_READING_BEAN_PROP_DATA.toString(rcname, rtype.toString()));
                    }
                    val = new Double(rs.getDouble(rcname));
                }
            }
            catch (SQLException e) {
                throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_READING_BEAN_PROP_DATA.toString(rcname, e.toString()), e);
            }
        }
        else if (rtype.isArray() && rtype.getComponentType().equals(Byte.TYPE)) {
            try {
                val = this.readLargeBinary(rs, rcname);
            }
            catch (SQLException e) {
                throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_READING_BEAN_PROP_DATA.toString(rcname, e.toString()), e);
            }
        }
        else if (rtype.equals((BeanSQLHelper.stringClass == null) ? (BeanSQLHelper.stringClass = loadClass("java.lang.String")) : BeanSQLHelper.stringClass)) {
            try {
                val = this.readLargeString(rs, rcname);
            }
            catch (SQLException e2) {
                throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_READING_BEAN_PROP_DATA.toString(rcname, e2.toString()), e2);
            }
        }
        else if (!rtype.equals((BeanSQLHelper.sqlDateClass == null) ? (BeanSQLHelper.sqlDateClass = loadClass("java.sql.Date")) : BeanSQLHelper.sqlDateClass) && !rtype.equals((BeanSQLHelper.sqlTimestampClass == null) ? (BeanSQLHelper.sqlTimestampClass = loadClass("java.sql.Timestamp")) : BeanSQLHelper.sqlTimestampClass) && !rtype.equals((BeanSQLHelper.sqlTimeClass == null) ? (BeanSQLHelper.sqlTimeClass = loadClass("java.sql.Time")) : BeanSQLHelper.sqlTimeClass)) {
            // java.util.Date is written as a Timestamp by beanToStatement, so it is read back as
            // one and copied into a plain Date with the same milliseconds; NULL leaves val null.
            if (rtype.equals((BeanSQLHelper.utilDateClass == null) ? (BeanSQLHelper.utilDateClass = loadClass("java.util.Date")) : BeanSQLHelper.utilDateClass)) {
                try {
                    final Timestamp ts = rs.getTimestamp(rcname);
                    if (ts != null) {
                        val = new Date(ts.getTime());
                    }
                }
                catch (SQLException e2) {
                    throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_READING_BEAN_PROP_DATA.toString(rcname, e2.toString()), e2);
                }
            }
            else {
                // Any other type is stored as a serialized object
                Object oval = null;
                try {
                    oval = rs.getObject(rcname);
                }
                catch (SQLException e2) {
                    throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_READING_BEAN_PROP_DATA.toString(rcname, e2.toString()), e2);
                }
                // The column is expected to hold the byte array that beanToStatement produced with
                // ObjectOutputStream; a NULL column leaves the property null.
                try {
                    if (oval != null) {
                        final ByteArrayInputStream bais = new ByteArrayInputStream((byte[])oval);
                        final ObjectInputStream ois = new ObjectInputStream(bais);
                        val = ois.readObject();
                    }
                }
                catch (IOException e3) {
                    throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_SETTING_BEAN_PROP.toString(rcname, e3.toString()), e3);
                }
                catch (ClassNotFoundException e4) {
                    throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_SETTING_BEAN_PROP.toString(rcname, e4.toString()), e4);
                }
            }
        }
        else {
            try {
                val = rs.getObject(rcname);
            }
            catch (SQLException e2) {
                throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_READING_BEAN_PROP_DATA.toString(rcname, e2.toString()), e2);
            }
        }
        // The setter runs for every matched column, including a null value for an object property.
        final Method method = ci.writeMethod;
        try {
            method.invoke(object, val);
        }
        catch (IllegalAccessException e5) {
            throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_SETTING_BEAN_PROP.toString(rcname, e5.toString()), e5);
        }
        catch (IllegalArgumentException e6) {
            throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_SETTING_BEAN_PROP.toString(rcname, e6.toString()), e6);
        }
        catch (InvocationTargetException e7) {
            throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_SETTING_BEAN_PROP.toString(rcname, e7.toString()), e7);
        }
    }
    
    /**
     * Visits each column the query returned, in result order, and ignores columns with no read
     * property, so a query returning only some columns sets just those properties. The result set
     * must already be positioned on a row.
     */
    public void resultSetRowToBean(final ResultSet resultSet, final Object bean) throws ObjectRepositoryException {
        try {
            final ResultSetMetaData rsMetaData = resultSet.getMetaData();
            for (int colCount = rsMetaData.getColumnCount(), i = 1; i <= colCount; ++i) {
                final String colName = rsMetaData.getColumnName(i);
                // Upper-casing both sides makes the match case-insensitive: a column reported as
                // username or USERNAME finds property userName, keyed USERNAME.
                final ColumnInfo ci = (ColumnInfo)this.readInfo.get(colName.toUpperCase());
                if (ci == null) {
                    continue;
                }
                this.resultSetColumnToBeanProperty(resultSet, ci, bean);
            }
        }
        catch (SQLException e) {
            throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_READING_BEAN_PROP_DATA.toString("", e.toString()), e);
        }
    }
    
    /**
     * Calls the getter with no arguments; reflection failures are rewrapped naming the property.
     */
    private static Object readBeanProperty(final Object bean, final ColumnInfo ci) throws ObjectRepositoryException {
        final Method method = ci.readMethod;
        try {
            return method.invoke(bean, null);
        }
        catch (IllegalAccessException e) {
            throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_GETTING_BEAN_PROP.toString(ci.name, e.toString()), e);
        }
        catch (IllegalArgumentException e2) {
            throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_GETTING_BEAN_PROP.toString(ci.name, e2.toString()), e2);
        }
        catch (InvocationTargetException e3) {
            throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_GETTING_BEAN_PROP.toString(ci.name, e3.toString()), e3);
        }
    }
    
    /**
     * Static variant that binds a bean through caller-supplied write columns and info, without the
     * threshold handling: strings and byte arrays go to setObject unchanged. Parameter indexes run
     * from colOffset upward, one per column; with colOffset 1 and three columns it fills
     * parameters 1, 2 and 3 and returns 3, so the caller's next free parameter is colOffset plus
     * the result.
     */
    static int beanToStatement(final Object bean, final PreparedStatement ps, final int colOffset, final List writeColNames, final HashMap writeInfo) throws ObjectRepositoryException {
        final Iterator itr = writeColNames.iterator();
        int i = 0;
        while (itr.hasNext()) {
            final String col = (String)itr.next();
            final ColumnInfo ci = (ColumnInfo)writeInfo.get(col);
            Object value = readBeanProperty(bean, ci);
            final Class t = ci.type;
            // A null needs an explicit SQL type: byte arrays use java.sql.Types.LONGVARBINARY (-4)
            // and all other types VARCHAR (12).
            if (value == null) {
                try {
                    if (t.isArray() && t.getComponentType().equals(Byte.TYPE)) {
                        ps.setNull(colOffset + i, -4);
                    }
                    else {
                        ps.setNull(colOffset + i, 12);
                    }
                }
                catch (SQLException e) {
                    throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_WRITING_BEAN_PROP_DATA.toString(col, e.toString()), e);
                }
            }
            else {
                // Primitives (already boxed by the getter), byte arrays and strings skip
                // conversion and go straight to setObject.
                if (!t.isPrimitive() && (!t.isArray() || !t.getComponentType().equals(Byte.TYPE)) && !t.equals((BeanSQLHelper.stringClass == null) ? (BeanSQLHelper.stringClass = loadClass("java.lang.String")) : BeanSQLHelper.stringClass)) {
                    // java.util.Date is bound as a Timestamp with the same milliseconds so the
                    // time of day is kept.
                    if (t.equals((BeanSQLHelper.utilDateClass == null) ? (BeanSQLHelper.utilDateClass = loadClass("java.util.Date")) : BeanSQLHelper.utilDateClass)) {
                        value = new Timestamp(((Date)value).getTime());
                    }
                    else if (!t.equals((BeanSQLHelper.sqlDateClass == null) ? (BeanSQLHelper.sqlDateClass = loadClass("java.sql.Date")) : BeanSQLHelper.sqlDateClass) && !t.equals((BeanSQLHelper.sqlTimestampClass == null) ? (BeanSQLHelper.sqlTimestampClass = loadClass("java.sql.Timestamp")) : BeanSQLHelper.sqlTimestampClass) && !t.equals((BeanSQLHelper.sqlTimeClass == null) ? (BeanSQLHelper.sqlTimeClass = loadClass("java.sql.Time")) : BeanSQLHelper.sqlTimeClass)) {
                        try {
                            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            final ObjectOutputStream oos = new ObjectOutputStream(baos);
                            oos.writeObject(value);
                            // Flushing pushes the stream's buffered block data into baos; without
                            // it toByteArray could return an incomplete stream.
                            oos.flush();
                            value = baos.toByteArray();
                        }
                        catch (IOException e2) {
                            throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_GETTING_BEAN_PROP.toString(col, e2.toString()), e2);
                        }
                    }
                }
                try {
                    ps.setObject(colOffset + i, value);
                }
                catch (SQLException e) {
                    throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_WRITING_BEAN_PROP_DATA.toString(col, e.toString()), e);
                }
            }
            // i advances for null and non-null values alike, keeping each column on its own
            // parameter.
            ++i;
        }
        return writeColNames.size();
    }
    
    /**
     * Instance variant of the same binding over this helper's write columns, with strings and byte
     * arrays routed through setLargeString and setLargeBinary so the thresholds choose between
     * plain, stream and blob binding. Returns the number of parameters filled, as the static
     * variant does.
     */
    int beanToStatement(final Object bean, final PreparedStatement ps, final int colOffset) throws ObjectRepositoryException {
        final Iterator itr = this.writeColNames.iterator();
        int i = 0;
        while (itr.hasNext()) {
            final String col = (String)itr.next();
            final ColumnInfo ci = (ColumnInfo)writeInfo.get(col);
            Object value = readBeanProperty(bean, ci);
            final Class t = ci.type;
            if (value == null) {
                try {
                    if (t.isArray() && t.getComponentType().equals(Byte.TYPE)) {
                        ps.setNull(colOffset + i, -4);
                    }
                    else {
                        ps.setNull(colOffset + i, 12);
                    }
                }
                catch (SQLException e) {
                    throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_WRITING_BEAN_PROP_DATA.toString(col, e.toString()), e);
                }
            }
            else {
                // Breaking out of this labelled block skips the setObject call below once a
                // large-value setter has already bound the parameter.
                written: {
                    if (!t.isPrimitive()) {
                        if (t.isArray() && t.getComponentType().equals(Byte.TYPE)) {
                            try {
                                this.setLargeBinary(ps, colOffset + i, (byte[])value);
                                break written;
                            }
                            catch (SQLException e) {
                                throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_GETTING_BEAN_PROP.toString(col, e.toString()), e);
                            }
                        }
                        if (t.equals((BeanSQLHelper.stringClass == null) ? (BeanSQLHelper.stringClass = loadClass("java.lang.String")) : BeanSQLHelper.stringClass)) {
                            try {
                                this.setLargeString(ps, colOffset + i, (String)value);
                                break written;
                            }
                            catch (SQLException e) {
                                throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_GETTING_BEAN_PROP.toString(col, e.toString()), e);
                            }
                        }
                        if (t.equals((BeanSQLHelper.utilDateClass == null) ? (BeanSQLHelper.utilDateClass = loadClass("java.util.Date")) : BeanSQLHelper.utilDateClass)) {
                            value = new Timestamp(((Date)value).getTime());
                        }
                        else if (!t.equals((BeanSQLHelper.sqlDateClass == null) ? (BeanSQLHelper.sqlDateClass = loadClass("java.sql.Date")) : BeanSQLHelper.sqlDateClass) && !t.equals((BeanSQLHelper.sqlTimestampClass == null) ? (BeanSQLHelper.sqlTimestampClass = loadClass("java.sql.Timestamp")) : BeanSQLHelper.sqlTimestampClass) && !t.equals((BeanSQLHelper.sqlTimeClass == null) ? (BeanSQLHelper.sqlTimeClass = loadClass("java.sql.Time")) : BeanSQLHelper.sqlTimeClass)) {
                            try {
                                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                final ObjectOutputStream oos = new ObjectOutputStream(baos);
                                oos.writeObject(value);
                                oos.flush();
                                value = baos.toByteArray();
                            }
                            catch (IOException e2) {
                                throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_GETTING_BEAN_PROP.toString(col, e2.toString()), e2);
                            }
                        }
                    }
                    // Reached for primitives, java.sql date types, converted java.util.Date values
                    // and serialized objects.
                    try {
                        ps.setObject(colOffset + i, value);
                    }
                    catch (SQLException e) {
                        throw new ObjectRepositoryException(ObjReposResources.Keys.PROBLEM_WRITING_BEAN_PROP_DATA.toString(col, e.toString()), e);
                    }
                }
            }
            ++i;
        }
        return this.writeColNames.size();
    }
    
    /**
     * Keeps only properties that have both a getter and a setter, so read-only ones such as
     * getClass are skipped. Read columns are collected in two passes so byte-array properties
     * follow all others: with descriptors data (byte[]), id and name, readCols becomes id, name,
     * data while writeCols stays data, id, name. Each pass builds its own ColumnInfo for a
     * property, with the same contents.
     */
    private void beanToColumns(final Class beanClass, final Set readUnused, final Set writeExcluded, final Collection readCols, final Collection writeCols, final HashMap readInfo, final HashMap writeInfo) throws ObjectRepositoryInitializationException {
        BeanInfo beanInfo;
        try {
            // An introspection failure aborts construction with the class name in the message.
            beanInfo = Introspector.getBeanInfo(beanClass);
        }
        catch (IntrospectionException e) {
            throw new ObjectRepositoryInitializationException(ObjReposResources.Keys.BEAN_INFO_PROBLEM.toString(beanClass.getName(), e.toString()), e);
        }
        final PropertyDescriptor[] props = beanInfo.getPropertyDescriptors();
        for (int i = 0; i < props.length; ++i) {
            final PropertyDescriptor pd = props[i];
            final String propName = pd.getName();
            final Method id_read = pd.getReadMethod();
            if (id_read != null) {
                final Method id_write = pd.getWriteMethod();
                if (id_write != null) {
                    final Class propType = pd.getPropertyType();
                    final ColumnInfo ci = new ColumnInfo(propType, propName, this.convertCase(propName), id_read, id_write);
                    // The read-map key is upper-cased to match resultSetRowToBean's lookup, while
                    // readCols keeps the property name for makeCols to convert.
                    if (!readUnused.contains(propName) && (!propType.isArray() || !propType.getComponentType().equals(Byte.TYPE))) {
                        readCols.add(propName);
                        readInfo.put(propName.toUpperCase(), ci);
                    }
                    // Byte-array properties join the write list in this first pass, in descriptor
                    // order, unlike the read list.
                    if (!writeExcluded.contains(propName)) {
                        writeCols.add(propName);
                        writeInfo.put(propName, ci);
                    }
                }
            }
        }
        // Binary properties are appended after all other read columns
        for (int i = 0; i < props.length; ++i) {
            final PropertyDescriptor pd = props[i];
            final String propName = pd.getName();
            final Method id_read = pd.getReadMethod();
            if (id_read != null) {
                final Method id_write = pd.getWriteMethod();
                if (id_write != null) {
                    final Class propType = pd.getPropertyType();
                    final ColumnInfo ci = new ColumnInfo(propType, propName, this.convertCase(propName), id_read, id_write);
                    // Only byte-array properties not in readUnused are added here, completing the
                    // read list.
                    if (!readUnused.contains(propName) && propType.isArray() && propType.getComponentType().equals(Byte.TYPE)) {
                        readCols.add(propName);
                        readInfo.put(propName.toUpperCase(), ci);
                    }
                }
            }
        }
    }
    
    /**
     * Converts each name with convertCase in list order; with column case 2, userName becomes
     * USERNAME.
     */
    String[] makeCols(final List colNames) {
        final String[] cols = new String[colNames.size()];
        int i = 0;
        final Iterator itr = colNames.iterator();
        while (itr.hasNext()) {
            cols[i] = this.convertCase((String)itr.next());
            ++i;
        }
        return cols;
    }
    
    /**
     * Reads the class name from welredex.qa.db.classname and loads it with Class.forName; a
     * missing property or an unknown class becomes ObjectRepositoryInitializationException.
     */
    static Class getVerifyBeanClass(final Properties props) throws ObjectRepositoryInitializationException {
        final String beanClassName = props.getProperty("welredex.qa.db.classname", null);
        if (beanClassName == null) {
            throw new ObjectRepositoryInitializationException(ObjReposResources.Keys.BEAN_CLASS_NOT_SPECIFIED.toString("welredex.qa.db.classname"));
        }
        Class beanClass;
        try {
            beanClass = Class.forName(beanClassName);
        }
        catch (ClassNotFoundException e) {
            throw new ObjectRepositoryInitializationException(ObjReposResources.Keys.BEAN_CLASS_NOT_FOUND.toString(beanClassName, e.toString()), e);
        }
        return beanClass;
    }
    
    /**
     * Returns null for SQL NULL, the whole text of a Clob, or the toString of any other column
     * value; a Clob of length zero yields an empty string.
     */
    private String readLargeString(final ResultSet rs, final String name) throws SQLException {
        String result = null;
        final Object obj = rs.getObject(name);
        if (obj != null) {
            if (obj instanceof Clob) {
                final Clob clob = (Clob)obj;
                final long length = clob.length();
                if (length > 0L) {
                    // Clob positions start at 1, and the length is cast to int, so this path reads
                    // at most Integer.MAX_VALUE characters.
                    result = clob.getSubString(1L, (int)length);
                }
                else {
                    result = "";
                }
            }
            else {
                result = obj.toString();
            }
        }
        return result;
    }
    
    /**
     * Returns null for SQL NULL, the bytes of a Blob, or otherwise the column value cast to
     * byte[], so a non-Blob binary column must come back from the driver as a byte array.
     */
    protected byte[] readLargeBinary(final ResultSet rs, final String name) throws SQLException {
        byte[] result = null;
        final Object obj = rs.getObject(name);
        if (obj != null) {
            if (obj instanceof Blob) {
                final Blob blob = (Blob)obj;
                final long length = blob.length();
                if (length > 0L) {
                    // Reads the whole blob in one call, starting at position 1.
                    result = blob.getBytes(1L, (int)length);
                }
                else if (length < 0L) {
                    // Length unknown: read in segments until a short or empty one is returned
                    final int segLength = 1024;
                    // Example: a 2500-byte blob is read as 1024, 1024 and 452 bytes, stopping on
                    // the short segment; at exactly 2048 bytes the third read returns nothing and
                    // the loop breaks.
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] segArray = null;
                    long totalBytes = 0L;
                    do {
                        segArray = blob.getBytes(1L + totalBytes, segLength);
                        if (segArray == null || segArray.length == 0) {
                            break;
                        }
                        baos.write(segArray, 0, segArray.length);
                        totalBytes += segArray.length;
                    } while (segArray.length >= 1024);
                    result = baos.toByteArray();
                }
                else {
                    // An empty blob returns the shared zero-length array rather than a new one.
                    result = BeanSQLHelper.EMPTY_BYTE_ARRAY;
                }
            }
            else {
                result = (byte[])obj;
            }
        }
        return result;
    }
    
    private String getSizeLimitedString(final String val, final int sizeLimit) {
        if (sizeLimit == 0 || val == null || val.length() <= sizeLimit) {
            return val;
        }
        return val.substring(0, sizeLimit);
    }
    
    private boolean requiresClob(final String val) throws SQLException {
        return val != null && this.clobThreshold != -1 && val.length() >= this.clobThreshold;
    }
    
    private boolean requiresBlob(final byte[] val) throws SQLException {
        return val != null && this.blobThreshold != -1 && val.length >= this.blobThreshold;
    }
    
    /**
     * Chooses the binding by length. With characterStreamThreshold 100 and clobThreshold 1000, 50
     * characters go by setString, 500 by a character stream of length 500, and 2000 by a character
     * stream declared as 999 characters. With only clobThreshold 1000 set, 500 characters use
     * setString and 2000 send their first 1000 by setString. With both at -1, or a null value,
     * setString is used.
     */
    private void setLargeString(final PreparedStatement ps, final int index, final String val) throws SQLException {
        if (val == null || (this.characterStreamThreshold == -1 && this.clobThreshold == -1)) {
            ps.setString(index, val);
        }
        else {
            final int valLen = val.length();
            if (this.characterStreamThreshold != -1) {
                if (valLen < this.characterStreamThreshold) {
                    ps.setString(index, val);
                }
                else if (this.clobThreshold != -1 && valLen >= this.clobThreshold) {
                    ps.setCharacterStream(index, new StringReader(val), this.clobThreshold - 1);
                }
                else {
                    ps.setCharacterStream(index, new StringReader(val), val.length());
                }
            }
            else if (valLen < this.clobThreshold) {
                ps.setString(index, val);
            }
            else {
                ps.setString(index, val.substring(0, this.clobThreshold));
            }
        }
    }
    
    /**
     * Same shape for byte arrays. With binaryStreamThreshold 100 and blobThreshold 1000, 50 bytes
     * use setBytes, 500 a binary stream and 2000 a SimpleBlob. With only blobThreshold 1000 set,
     * shorter arrays use setBytes and longer ones a SimpleBlob; with both at -1, or a null array,
     * setBytes is used.
     */
    private void setLargeBinary(final PreparedStatement ps, final int index, final byte[] val) throws SQLException {
        if (val == null || (this.binaryStreamThreshold == -1 && this.blobThreshold == -1)) {
            ps.setBytes(index, val);
        }
        else {
            final int valLen = val.length;
            if (this.binaryStreamThreshold != -1) {
                if (valLen < this.binaryStreamThreshold) {
                    ps.setBytes(index, val);
                }
                else if (this.blobThreshold != -1 && valLen >= this.blobThreshold) {
                    ps.setBlob(index, new SimpleBlob(val));
                }
                else {
                    ps.setBinaryStream(index, new ByteArrayInputStream(val), val.length);
                }
            }
            else if (valLen < this.blobThreshold) {
                ps.setBytes(index, val);
            }
            else {
                ps.setBlob(index, new SimpleBlob(val));
            }
        }
    }
    
    /**
     * Serves both the column names put into SQL through makeCols and the names passed to ResultSet
     * getters through ColumnInfo.convName, so both sides stay in the same case.
     */
    public String convertCase(final String varName) {
        if (this.columnCase == BeanSQLHelper.COLUMN_CASE_LOWER) {
            return varName.toLowerCase();
        }
        if (this.columnCase == BeanSQLHelper.COLUMN_CASE_UPPER) {
            return varName.toUpperCase();
        }
        return varName;
    }
    
    /**
     * Backs the lazy class caches; a missing class is rethrown as NoClassDefFoundError, an
     * unchecked error, so callers need not declare it.
     */
    static Class loadClass(final String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static {
        // Runs once when the class loads, setting the Serializable class and the column-case
        // constants that convertCase compares against.
        BeanSQLHelper.serializableClass = ((BeanSQLHelper.serializableClass == null) ? loadClass("java.io.Serializable") : BeanSQLHelper.serializableClass);
        SERIALIZABLE = BeanSQLHelper.serializableClass;
        COLUMN_CASE_LOWER = Integer.parseInt("1");
        COLUMN_CASE_UPPER = Integer.parseInt("2");
        COLUMN_CASE_MIXED = Integer.parseInt("3");
        EMPTY_BYTE_ARRAY = new byte[0];
    }
    
    /**
     * In-memory, read-only Blob over a byte array, which setLargeBinary binds for large values;
     * each method that would change or search the data throws UnsupportedOperationException.
     */
    static class SimpleBlob implements Blob
    {
        private byte[] bytes;
        
        SimpleBlob(final byte[] bytes) {
            this.bytes = bytes;
        }
        
        public InputStream getBinaryStream() throws SQLException {
            return new ByteArrayInputStream(this.bytes);
        }
        
        /**
         * Positions are 1-based. With 500 bytes, getBytes(1, 1024) copies 500 bytes and
         * getBytes(501, 1024) returns null, which the segmented reader in readLargeBinary treats
         * as the end of data.
         */
        public byte[] getBytes(final long pos, final int length) throws SQLException {
            final int intPos = (int)(pos - 1L);
            int arrayCopyLength = length;
            if (intPos + length > this.bytes.length) {
                arrayCopyLength = this.bytes.length - intPos;
            }
            if (arrayCopyLength <= 0) {
                return null;
            }
            final byte[] result = new byte[arrayCopyLength];
            System.arraycopy(this.bytes, intPos, result, 0, result.length);
            return result;
        }
        
        public long length() throws SQLException {
            return this.bytes.length;
        }
        
        public long position(final Blob pattern, final long start) throws SQLException {
            throw new UnsupportedOperationException();
        }
        
        public long position(final byte[] pattern, final long start) throws SQLException {
            throw new UnsupportedOperationException();
        }
        
        public OutputStream setBinaryStream(final long pos) throws SQLException {
            throw new UnsupportedOperationException();
        }
        
        public int setBytes(final long pos, final byte[] bytes) throws SQLException {
            throw new UnsupportedOperationException();
        }
        
        public int setBytes(final long pos, final byte[] bytes, final int offset, final int len) throws SQLException {
            throw new UnsupportedOperationException();
        }
        
        public void truncate(final long len) throws SQLException {
            throw new UnsupportedOperationException();
        }
        
        /**
         * Converts the 1-based position to an array offset for the stream.
         */
        public InputStream getBinaryStream(final long pos, final long length) throws SQLException {
            return new ByteArrayInputStream(this.bytes, (int)(pos - 1L), (int)length);
        }
        
        /**
         * Drops the array reference held by this blob.
         */
        public void free() throws SQLException {
            this.bytes = null;
        }
    }
    
    /**
     * Per-property mapping record shared by the read and write paths, built in beanToColumns.
     */
    public static class ColumnInfo
    {
        public Class type;
        public String name;
        /**
         * Property name after convertCase, used as the column label when reading a result set.
         */
        public String convName;
        public Method readMethod;
        public Method writeMethod;
        
        public ColumnInfo(final Class t, final String n, final String cn, final Method rm, final Method wm) {
            this.type = t;
            this.name = n;
            this.convName = cn;
            this.readMethod = rm;
            this.writeMethod = wm;
        }
    }
}
