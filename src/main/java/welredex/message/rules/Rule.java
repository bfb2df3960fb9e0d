package welredex.message.rules;

/**
 * A rule held by a rule execution group. The SQL rule engines work on MessagePropertySQLRule,
 * the only kind of rule there is.
 */
public interface Rule {
}
