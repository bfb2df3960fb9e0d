/*
 * Parses rule conditions with ConditionParser and turns the tree into SQL with
 * SQLExpressionNodeUnparser, set up for the message, repository property and global property
 * tables and the client "store1". Names starting with ias_ become columns, state codes or
 * current-date expressions, while other plain names become calls to a per-message property
 * function and dotted names become network or object property calls. rejected checks that a bad
 * condition raises Parser.ParserException carrying the exact message text.
 */
package welredex.message.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Conditions of the rule language turned into the SQL the rule engines run, the way
 * MessageFilterRuleEngine prepares a rule of a client's group.
 */
class ConditionSqlTest {
  /**
   * The start of every message property lookup; tests append the quoted property name and the
   * closing bracket.
   */
  private static final String PROP = "dbo.ml_qa_get_message_property( 'store1', msgid, ";

  /**
   * The properties choose the SQL form; an empty set gives function calls and numeric literals.
   */
  private static String sql(String condition, Properties props) throws Exception {
    ExpressionNode node = new ConditionParser().parseCondition(condition);
    return new SQLExpressionNodeUnparser("ml_qa_repository_props", "ml_qa_messages",
                                         "ml_qa_global_props", "store1", props).unparse(node);
  }

  private static String sql(String condition) throws Exception {
    return sql(condition, new Properties());
  }

  private static void rejected(String condition, String message) {
    // The whole of sql runs inside assertThrows, so an error from parsing or from unparsing
    // counts.
    Parser.ParserException e =
      assertThrows(Parser.ParserException.class, () -> sql(condition));
    assertEquals(message, e.getMessage());
  }

  @Test
  void comparisonsAndLogic() throws Exception {
    // An empty condition gives no tree at all.
    assertNull(new ConditionParser().parseCondition(""));
    assertEquals("priority >= 7 and status = 1",
                 sql("ias_Priority >= 7 and ias_Status = ias_PendingState"));
    assertEquals("priority > 5 or contentsize < 1000 or kind <> 2 or priority <= 1",
                 sql("ias_Priority > 5 or ias_ContentSize < 1000 or ias_Kind <> 2 or ias_Priority <= 1"));
    // The in list comes out reversed, ('a2','a1'), ias_Uploaded maps to syncstatus, and the
    // brackets around the or are kept.
    assertEquals("status > 20 and (syncstatus = 1 or originator in ('a2','a1'))",
                 sql("ias_Status > 20 and (ias_Uploaded = 1 or ias_Originator in ('a1','a2'))"));
    // A not before brackets covers the whole bracketed and.
    assertEquals("not (" + PROP + "'color') = 'red' and " + PROP + "'size') > 3)",
                 sql("not (color = 'red' and size > 3)"));
  }

  @Test
  void betweenInLikeIsNull() throws Exception {
    assertEquals("contentsize between 1000 and 100000",
                 sql("ias_ContentSize between 1000 and 100000"));
    assertEquals("not contentsize between 100 and 1000",
                 sql("ias_ContentSize not between 100 and 1000"));
    // Negated forms render as "not" before the positive form, and this in list is reversed as
    // well.
    assertEquals("not originator in ('conn2','conn1')", sql("ias_Originator not in ('conn1', 'conn2')"));
    assertEquals("address like 'x!_%' escape '!'", sql("ias_Address like 'x!_%' escape '!'"));
    assertEquals("not address like 'urgent%'", sql("ias_Address not like 'urgent%'"));
    assertEquals(PROP + "'color') is null", sql("color is null"));
    assertEquals("not " + PROP + "'color') is null", sql("color is not null"));
  }

  @Test
  void arithmeticLiteralsAndCast() throws Exception {
    assertEquals("priority * 2 + 1 > 3", sql("ias_Priority * 2 + 1 > 3"));
    assertEquals("priority / 2 - 1 > 3", sql("ias_Priority / 2 - 1 > 3"));
    // Unary minus prints as "- " with a space before its operand, for a column and a literal
    // alike.
    assertEquals("- priority < - 1", sql("-ias_Priority < -1"));
    // 1.5e-3 prints with an uppercase exponent as 1.5E-3, while 1.5 stays as written.
    assertEquals(PROP + "'x') > 1.5E-3 and " + PROP + "'y') > 1.5",
                 sql("x > 1.5e-3 and y > 1.5"));
    // A doubled quote inside a string literal stays doubled in the SQL.
    assertEquals(PROP + "'x') = 'it''s'", sql("x = 'it''s'"));
    // TRUE and false match in any case and become 1 and 0.
    assertEquals(PROP + "'x') = 1 or " + PROP + "'x') = 0", sql("x = TRUE or x = false"));
    assertEquals("cast(" + PROP + "'batch') as integer) > 0", sql("cast(batch as integer) > 0"));
  }

  @Test
  void iasNamesAndReferences() throws Exception {
    // ias_ names match without regard to case, so IAS_ORIGINATOR gives the same column as
    // ias_Originator.
    assertEquals("client = 'c' and address = 'a' and originator = 'o' and content like 'a%'",
                 sql("ias_Client = 'c' and ias_Address = 'a' and IAS_ORIGINATOR = 'o' and ias_Content like 'a%'"));
    // ias_CurrentTimestamp and ias_CurrentDate both become current timestamp.
    assertEquals("statustime < current timestamp and expires > current timestamp",
                 sql("ias_StatusTime < ias_CurrentTimestamp and ias_Expires > ias_CurrentDate"));
    // Day of week, day of month, month and year become dayname and datepart calls on current date.
    assertEquals("dayname( current date ) = 'Monday' and datepart( day, current date ) = 1"
                 + " and datepart( month, current date ) = 2 and datepart( year, current date ) = 2030",
                 sql("ias_CurrentDayOfWeek = 'Monday' and ias_CurrentDayOfMonth = 1"
                     + " and ias_CurrentMonth = 2 and ias_CurrentYear = 2030"));
    // Traced back through the reversed list: pending 1, receiving 10, final 20, expired 30,
    // cancelled 40, unreceivable 50, received 60.
    assertEquals("status in (60,50,40,30,20,10,1)",
                 sql("ias_Status in (ias_PendingState, ias_ReceivingState, ias_FinalState, ias_ExpiredState,"
                     + " ias_CancelledState, ias_UnreceivableState, ias_ReceivedState)"));
    // A name under ias_Network becomes a network property call with the client and the property
    // name.
    assertEquals("dbo.ml_qa_get_agent_network_property( 'store1','cost') is null",
                 sql("ias_Network.cost is null"));
    // Any other dotted name is an object property call with client, object and property names.
    assertEquals("dbo.ml_qa_get_agent_object_property( 'store1','myobj','speed') > 10",
                 sql("myobj.speed > 10"));
  }

  @Test
  void propertiesWithoutFunctions() throws Exception {
    // Without functions, a lookup becomes a case expression: the message's own property if
    // present, else the global property of store1, else the global one stored without a client
    // name; with string-numeric comparison off, true is compared as the text '1'.
    Properties props = new Properties();
    props.setProperty("welredex.qa.db.supportsFunctions", "false");
    props.setProperty("welredex.qa.db.stringNumericComparisions", "false");
    assertEquals("case when exists(select * from ml_qa_repository_props t100 where ml_qa_messages.msgid = t100.msgid"
                 + " and t100.name = 'x') then (select t100.value from ml_qa_repository_props t100"
                 + " where ml_qa_messages.msgid = t100.msgid and t100.name = 'x')"
                 + " when exists(select * from ml_qa_global_props t100 where client = 'store1' and t100.name = 'x')"
                 + " then (select t100.value from ml_qa_global_props t100 where client = 'store1' and t100.name = 'x')"
                 + " else (select t100.value from ml_qa_global_props t100 where client = '' and t100.name = 'x') end = '1'",
                 sql("x = true", props));
  }

  @Test
  void rejectedForms() {
    // An unbracketed not may not be followed by and; the bracketed form above is accepted.
    rejected("not a = 1 and b = 2", "Unexpected token AND in expression not a = 1 and b = 2");
    // Network properties are not allowed with like.
    rejected("ias_Network.ip like '192.%'", "Unexpected token LIKE in expression ias_Network.ip like '192.%'");
    // An in list takes plain items only, so a bracketed item is refused.
    rejected("ias_Priority in (1, (2))", "Unexpected token ( in expression ias_Priority in (1, (2))");
    // A cast type given with a length is refused at its bracket.
    rejected("CAST(x AS varchar(10)) = 'a'", "Unexpected token ( in expression CAST(x AS varchar(10)) = 'a'");
    // Only <> is inequality; != stops at the "!".
    rejected("a != 1", "Unexpected token ! in expression a != 1");
    // A numeric column compared with a string fails the type check.
    rejected("ias_Priority > 'x'", "Type of expression cannot be used in an arithmetic operation");
    rejected("a = 1 and 5", "Type of expression cannot be used in a boolean operation");
    rejected("a = 'x", "Unterminated string in expression a = 'x");
    // The missing bracket is reported as an empty token, hence the two spaces in the message.
    rejected("(a = 1", "Unexpected token  in expression (a = 1");
  }
}
