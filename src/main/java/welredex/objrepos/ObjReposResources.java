/*
 * Defines the user-facing message templates of the object repository package as constants. Each
 * constant is a OneArg or TwoArg instance that pairs a text containing {0} or {1} placeholders
 * with a lookup key spelled like the constant's name. The nested Keys interface repeats every
 * constant under the same name and points at the same instance, so a class that implements Keys
 * can refer to the messages without qualification.
 */
package welredex.objrepos;

import welredex.common.DefaultResourceBundle;

/**
 * This class stores strings used as messages and user-readable descriptions for problems, exceptions and warnings
 */

public class ObjReposResources extends DefaultResourceBundle
{
  /**
   * {0} takes the single argument, and the second constructor argument is the key, written the
   * same as the field name.
   */
  public static final OneArgMessage DB_CONN_PROB = new OneArg(
      "Problem connecting to object repository database: {0}",
      "DB_CONN_PROB" );

  public static final OneArgMessage SQLSTATE = new OneArg(
      "Statement SQLState is {0}",
      "SQLSTATE" );

  /**
   * {0} is the operation and {1} is the key, and the text quotes both.
   */
  public static final TwoArgMessage OBJ_REPOS_OP = new TwoArg(
      "Operation \"{0}\" on object repository with key \"{1}\"",
      "OBJ_REPOS_OP" );

  public static final OneArgMessage OBJ_ADD_PROB = new OneArg(
      "Problem adding object to repository: {0}",
      "OBJ_ADD_PROB" );

  /**
   * The concatenated literals form one template with a single {0}, which is the key.
   */
  public static final OneArgMessage OBJ_KEY_NOT_FOUND = new OneArg(
      "No object corresponding to key \"{0}\" found. Either the key is " +
      "invalid or the object has expired",
      "OBJ_KEY_NOT_FOUND" );

  /**
   * {0} is the key and {1} the failure detail, the same order OBJ_DEL_PROB uses.
   */
  public static final TwoArgMessage OBJ_UPD_PROB = new TwoArg(
      "Problem updating object in repository using key \"{0}\": {1}",
      "OBJ_UPD_PROB" );

  public static final TwoArgMessage OBJ_DEL_PROB = new TwoArg(
      "Problem deleting object in repository using key \"{0}\": {1}",
      "OBJ_DEL_PROB" );

  /**
   * Here {0} is a condition text rather than a key.
   */
  public static final TwoArgMessage OBJ_GET_BY_COND_PROB = new TwoArg(
      "Problem getting objects from repository using condition \"{0}\": {1}",
      "OBJ_GET_BY_COND_PROB" );

  public static final TwoArgMessage PARAM_PROB = new TwoArg (
      "Problem with the parameter {0}: {1}",
      "PARAM_PROB" );

  /**
   * {0} names the environment entry that must be set.
   */
  public static final OneArgMessage BEAN_CLASS_NOT_SPECIFIED = new OneArg (
      "The class of bean that the repository contains has not been " +
          "specified. You must set the environment entry {0}.",
      "BEAN_CLASS_NOT_SPECIFIED" );

  public static final TwoArgMessage BEAN_CLASS_NOT_FOUND = new TwoArg (
      "The class {0} cannot be found: {1}",
      "BEAN_CLASS_NOT_FOUND" );

  public static final TwoArgMessage BEAN_INFO_PROBLEM = new TwoArg (
      "The bean info for the class {0} cannot be found: {1}",
      "BEAN_INFO_PROBLEM" );

  public static final OneArgMessage PROBLEM_CREATING_BEAN = new OneArg (
      "There was a problem creating the bean: {0}",
      "PROBLEM_CREATING_BEAN" );

  /**
   * The four bean-property messages share one shape: {0} is the property and {1} the detail.
   */
  public static final TwoArgMessage PROBLEM_READING_BEAN_PROP_DATA = 
    new TwoArg(
      "There was a problem reading the data for the bean property {0}: {1}",
      "PROBLEM_READING_BEAN_PROP_DATA" );

  public static final TwoArgMessage PROBLEM_WRITING_BEAN_PROP_DATA =
    new TwoArg(
      "There was a problem writing the data for the bean property {0}: {1}",
      "PROBLEM_WRITING_BEAN_PROP_DATA" );

  public static final TwoArgMessage PROBLEM_SETTING_BEAN_PROP =
    new TwoArg(
      "There was a problem setting the bean property {0}: {1}",
      "PROBLEM_SETTING_BEAN_PROP" );

  public static final TwoArgMessage PROBLEM_GETTING_BEAN_PROP =
    new TwoArg(
      "There was a problem getting the bean property {0}: {1}",
      "PROBLEM_GETTING_BEAN_PROP" );

  /**
   * These constructors are package-private, so messages can be created only inside
   * welredex.objrepos. ManyArgs extends Message directly rather than a fixed-count message type.
   */
  public static class ManyArgs extends Message
  {
    ManyArgs( String txt, String key ) { super( txt, key); }
  }

  public static class NoArg extends NoArgMessage
  {
    NoArg( String txt, String key ) { super( txt, key ); }
  }

  public static class OneArg extends OneArgMessage
  {
    OneArg( String txt, String key ) { super( txt, key ); }
  }

  public static class TwoArg extends TwoArgMessage
  {
    TwoArg( String txt, String key ) { super( txt, key ); }
  }

  public static class ThreeArg extends ThreeArgMessage
  {
    ThreeArg( String txt, String key ) { super( txt, key ); }
  }

  /**
   * Interface fields are implicitly public static final. Each entry refers to the object defined
   * above rather than creating a new message, so a reference comparison matches through either
   * name.
   */
  public interface Keys
  {
    OneArgMessage DB_CONN_PROB = ObjReposResources.DB_CONN_PROB;
    OneArgMessage SQLSTATE = ObjReposResources.SQLSTATE;
    TwoArgMessage OBJ_REPOS_OP = ObjReposResources.OBJ_REPOS_OP;
    OneArgMessage OBJ_ADD_PROB = ObjReposResources.OBJ_ADD_PROB;
    OneArgMessage OBJ_KEY_NOT_FOUND = ObjReposResources.OBJ_KEY_NOT_FOUND;
    TwoArgMessage OBJ_UPD_PROB = ObjReposResources.OBJ_UPD_PROB;
    TwoArgMessage OBJ_DEL_PROB = ObjReposResources.OBJ_DEL_PROB;
    TwoArgMessage OBJ_GET_BY_COND_PROB = ObjReposResources.OBJ_GET_BY_COND_PROB;
    TwoArgMessage PARAM_PROB = ObjReposResources.PARAM_PROB;
    OneArgMessage BEAN_CLASS_NOT_SPECIFIED =
      ObjReposResources.BEAN_CLASS_NOT_SPECIFIED;
    TwoArgMessage BEAN_CLASS_NOT_FOUND =
      ObjReposResources.BEAN_CLASS_NOT_FOUND;
    TwoArgMessage BEAN_INFO_PROBLEM =
      ObjReposResources.BEAN_INFO_PROBLEM;
    OneArgMessage PROBLEM_CREATING_BEAN =
      ObjReposResources.PROBLEM_CREATING_BEAN;
    TwoArgMessage PROBLEM_READING_BEAN_PROP_DATA =
      ObjReposResources.PROBLEM_READING_BEAN_PROP_DATA;
    TwoArgMessage PROBLEM_WRITING_BEAN_PROP_DATA =
      ObjReposResources.PROBLEM_WRITING_BEAN_PROP_DATA;
    TwoArgMessage PROBLEM_SETTING_BEAN_PROP =
      ObjReposResources.PROBLEM_SETTING_BEAN_PROP;
    TwoArgMessage PROBLEM_GETTING_BEAN_PROP =
      ObjReposResources.PROBLEM_GETTING_BEAN_PROP;
  }
}
