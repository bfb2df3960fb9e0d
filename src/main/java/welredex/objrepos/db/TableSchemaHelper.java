/*
 * Builds SQL statement strings for one table, whose name, correlation name and select, insert and
 * update column lists are fixed by the constructor. The constructor also reads database-variation
 * properties from the supplied Properties and turns each into a group of boolean flags; the
 * statement getters check these flags to choose a dialect-specific form. Each getter starts a
 * fresh StringBuffer and mostly hands clause building to SQLHelper, so calls do not affect one
 * another and can be made in any order after construction.
 */
package welredex.objrepos.db;

import java.util.Properties;

public class TableSchemaHelper implements SchemaHelper,
			   DBProperties {
  public TableSchemaHelper(Properties props,
			   String tname, String corrname, String[] scols, 
			   String[] icols, String[] ucols) {

    // core SQL information
    this.tabName = tname;
    // Each variation property falls back to "ASA" when absent, and the flags in one group compare
    // the same value, so at most one flag per group is true; an unrecognised value leaves the
    // whole group false and the getters take their final else branch. A null props throws
    // NullPointerException here.
    deleteCorrNameASA = 
      ((props.getProperty("welredex.qa.db.deleteCorrNameVariation", 
			  "ASA") //default to ASA-style
			).equals("ASA"));
    deleteCorrNameSS = 
      ((props.getProperty("welredex.qa.db.deleteCorrNameVariation", 
			  "ASA") //default to ASA-style
			).equals("SS"));
    selectFirstASA =
      ((props.getProperty("welredex.qa.db.supportsSelectFirst",
			  "ASA")
			).equals("ASA"));
    selectFirstORA =
      ((props.getProperty("welredex.qa.db.supportsSelectFirst",
			  "ASA")
			).equals("ORA"));
    selectFirstTop =
      ((props.getProperty("welredex.qa.db.supportsSelectFirst",
			  "ASA")
			).equals("TOP"));
    selectFirstIBM =
      ((props.getProperty("welredex.qa.db.supportsSelectFirst",
			  "ASA")
			).equals("IBM"));
    getCurrentTimestampASA =
      ((props.getProperty("welredex.qa.db.getCurrentTimestampMethod",
			  "ASA")
			).equals("ASA"));
    getCurrentTimestampORA =
      ((props.getProperty("welredex.qa.db.getCurrentTimestampMethod",
			  "ASA")
			).equals("ORA"));
    getCurrentTimestampMSS =
      ((props.getProperty("welredex.qa.db.getCurrentTimestampMethod",
			  "ASA")
			).equals("MSS"));
    getCurrentTimestampIBM =
      ((props.getProperty("welredex.qa.db.getCurrentTimestampMethod",
			  "ASA")
			).equals("IBM"));
    // Used only when neither the ORA nor the IBM timestamp flag is set; with the default the
    // statement becomes "select current timestamp".
    currTsFunc =
      props.getProperty("welredex.qa.db.currentTimestampFunction",
			"current timestamp");
    this.corrName = corrname;
    this.selectCols = scols;
    this.insertCols = icols;
    this.updateCols = ucols;
  }


/**
 * Writes one placeholder per argument, comma-separated: num 3 gives "call name(?, ?, ?)", while
 * num 0 or a negative num gives "call name()".
 */
public String getCallProcedureStatement(String name, int num) {
  StringBuffer sb = new StringBuffer();
  sb.append("call ");
  sb.append(name);
  sb.append("(");
  if (num>0) {
    sb.append('?');
    for (int i = 1; i < num; i++) {
      sb.append(", ?");
    }
  }
  sb.append(')');
  return sb.toString();
}


/**
 * Same placeholder rule as getCallProcedureStatement, but wrapped in a select so the function
 * result comes back as a row, e.g. num 2 gives "select name(?, ?)".
 */
public String getCallFunctionStatement(String name, int num) {
  StringBuffer sb = new StringBuffer();
  sb.append("select ");
  sb.append(name);
  sb.append("(");
  if (num>0) {
    sb.append('?');
    for (int i = 1; i < num; i++) {
      sb.append(", ?");
    }
  }
  sb.append(')');
  return sb.toString();
}


public String getGetCurrentTimestampStatement() {
  StringBuffer sb = new StringBuffer();

  if (getCurrentTimestampORA) {
    sb.append("SELECT TO_CHAR( SYSTIMESTAMP, 'yyyy-mm-dd hh24:mi:ss.ff' ) FROM DUAL");
  } else if (getCurrentTimestampIBM) {
    sb.append("select current timestamp from sysibm.sysdummy1");
  } else {
    sb.append("select ");
    sb.append(currTsFunc);
  }
  return sb.toString();
}


public String getInsertStatement() {
  StringBuffer sb = new StringBuffer();
  welredex.common.sql.SQLHelper.insert(sb, tabName, insertCols);
  return sb.toString();
}


/**
 * The supplied select text is appended after a single space and is not checked, so its column
 * count and order must match cols.
 */
public String getInsertSelectStatement(String[] cols, String select) {
  StringBuffer sb = new StringBuffer();
  welredex.common.sql.SQLHelper.insertNoValues(sb, tabName, cols);
  sb.append(' ');
  sb.append(select);
  return sb.toString();
}


public String getSelectByConditionStatement(String cond, String[] ordcols) {
  StringBuffer sb = new StringBuffer();
  welredex.common.sql.SQLHelper.select(sb, tabName, corrName,
	      selectCols, cond, ordcols);
  return sb.toString();
}

/**
 * Picks the first-row form from the select-first flags; when none is set, as with an unrecognised
 * property value, a plain select without any row limit is returned.
 */
public String getSelectFirstByConditionStatement(String cond, String[] ordcols) {
  StringBuffer sb = new StringBuffer();

  if (selectFirstASA) {
    welredex.common.sql.SQLHelper.selectFirst(sb, tabName, corrName, 
	      selectCols, cond, ordcols);    
  } else if (selectFirstIBM) {
    welredex.common.sql.SQLHelper.select(sb, tabName, corrName, 
          selectCols, cond, ordcols);    
    sb.append(" fetch first 1 rows only" );
  } else if ( selectFirstORA ) {
    // The complete ordered select is built separately and wrapped as a subquery, so the rownum
    // limit is applied to the already ordered inner result rather than before ordering.
    StringBuffer tmpBuf = new StringBuffer();
    welredex.common.sql.SQLHelper.select(tmpBuf, tabName, corrName, 
	      selectCols, cond, ordcols);
    welredex.common.sql.SQLHelper.selectQualifier(sb, "/*+ FIRST_ROWS */", 
	      selectCols);
    welredex.common.sql.SQLHelper.from(sb, "(" + tmpBuf.toString() + ")", 
	      null);
    welredex.common.sql.SQLHelper.where(sb, "rownum <= 1" );
  } else if (selectFirstTop) {
    // Assembled clause by clause so that "TOP 1" sits directly after the select keyword, ahead of
    // the column list.
    welredex.common.sql.SQLHelper.selectQualifier(sb, "TOP 1", selectCols);
    welredex.common.sql.SQLHelper.from(sb, tabName, corrName);
    welredex.common.sql.SQLHelper.where(sb, cond);
    welredex.common.sql.SQLHelper.orderBy(sb, ordcols);
  } else {
    welredex.common.sql.SQLHelper.select(sb, tabName, corrName, 
	       selectCols, cond, ordcols);   
  }
  return sb.toString();
}


public String getSelectColumnsByConditionStatement(String[] cols, 
						   String cond, 
						   String[] ordcols) {
  StringBuffer sb = new StringBuffer();
  welredex.common.sql.SQLHelper.select(sb, tabName, corrName, 
					cols, cond, ordcols);
  return sb.toString();
}


public String getSelectFirstColumnsByConditionStatement(String[] cols, 
							String cond, 
							String[] ordcols) {
  StringBuffer sb = new StringBuffer();
  // Only the ASA setting gets a first-row form here; every other setting, including IBM, ORA and
  // TOP, returns an unlimited select over the given columns.
  if (selectFirstASA) {
    welredex.common.sql.SQLHelper.selectFirst(sb, tabName, corrName, 
	      cols, cond, ordcols);
  } else {
    welredex.common.sql.SQLHelper.select(sb, tabName, corrName, 
	      cols, cond, ordcols);
  }
  return sb.toString();
}


/**
 * Select list reused by both count getters; no ordering columns are passed because a count yields
 * a single row.
 */
private static final String[] CNT_AGG = {"count(*)"};
public String getCountByConditionStatement(String cond) {
  StringBuffer sb = new StringBuffer();
  welredex.common.sql.SQLHelper.select(sb,
	      tabName, corrName,
	      CNT_AGG,
	      cond, null);
  return sb.toString();
}


public String getUpdateByConditionStatement(String cond) {
  StringBuffer sb = new StringBuffer();
  welredex.common.sql.SQLHelper.update(sb, tabName, updateCols, cond);
  return sb.toString();
}


public String getUpdateFieldsByConditionStatement(String cond,
						  String[] fields) {
  StringBuffer sb = new StringBuffer();
  welredex.common.sql.SQLHelper.update(sb, tabName, fields, cond);
  return sb.toString();
}


public String getDeleteByConditionStatement(String cond) {
  StringBuffer sb = new StringBuffer();

  // The correlation-name variations only matter when corrName is non-null; with a null corrName
  // every setting falls through to the plain delete call.
  if (deleteCorrNameASA && corrName!=null) {
    // Written by hand: the delete keyword, then a from clause for the bare table, then a second
    // from clause carrying the correlation name, then the where condition.
    sb.append("delete ");
    welredex.common.sql.SQLHelper.from(sb, tabName, null);
    welredex.common.sql.SQLHelper.from(sb, tabName, corrName);
    welredex.common.sql.SQLHelper.where(sb, cond);
  } else if (deleteCorrNameSS && corrName!=null) {
    // For the SS variation the correlation name is dropped from the delete, even though one is
    // configured.
    welredex.common.sql.SQLHelper.delete(sb, tabName, null, cond);
  } else {
    welredex.common.sql.SQLHelper.delete(sb, tabName, corrName, cond);
  }
  return sb.toString();
}


/**
 * The key-based getters mirror the condition-based ones but pass key column names to an SQLHelper
 * overload instead of a ready-made condition string.
 */
public String getSelectByKeysStatement(String[] keycols, String[] ordcols) {
  StringBuffer sb = new StringBuffer();
  welredex.common.sql.SQLHelper.select(sb, tabName, corrName,
	      selectCols, keycols, ordcols);
  return sb.toString();
}


public String getCountByKeysStatement(String[] keycols) {
  StringBuffer sb = new StringBuffer();
  welredex.common.sql.SQLHelper.select(sb,
	      tabName, corrName,
	      CNT_AGG,
	      keycols, null);
  return sb.toString();
}


public String getDeleteByKeysStatement(String[] keycols) {
  StringBuffer sb = new StringBuffer();
  welredex.common.sql.SQLHelper.delete(sb, tabName, keycols);
  return sb.toString();
}


public String getUpdateByKeysStatement(String[] keycols) {
  StringBuffer sb = new StringBuffer();
  welredex.common.sql.SQLHelper.update(sb, tabName, updateCols, keycols);
  return sb.toString();
}


public String getUpdateFieldsByKeysStatement(String[] keycols,
					     String[] fields) {
  StringBuffer sb = new StringBuffer();
  welredex.common.sql.SQLHelper.update(sb, tabName, fields, keycols);
  return sb.toString();
}


/**
 * Set once by the constructor; corrName may be null, which getDeleteByConditionStatement checks
 * explicitly.
 */
protected String tabName;

protected String corrName;

protected String[] selectCols;

protected String[] insertCols;

protected String[] updateCols;

protected boolean deleteCorrNameASA;

protected boolean deleteCorrNameSS;

protected boolean selectFirstASA;
protected boolean selectFirstIBM;
protected boolean selectFirstORA;
protected boolean selectFirstTop;

protected boolean getCurrentTimestampASA;
protected boolean getCurrentTimestampORA;
protected boolean getCurrentTimestampMSS;
protected boolean getCurrentTimestampIBM;

protected String currTsFunc;

}
