/*
 * Builds SQL statement text by appending pieces to a StringBuffer that the caller supplies. The
 * larger methods (select, update, delete, insert) call the smaller clause builders in SQL order,
 * so each statement grows left to right in one buffer. Names are appended exactly as given, except
 * that createColDefStr and createTableStr wrap them in double quotes. Values are left as ?
 * placeholders for a prepared statement to bind. Several clause builders (set, from with an array,
 * where with a string, orderBy) append nothing when given null or empty input.
 */
package welredex.common.sql;

public class SQLHelper {
    /**
     * The colDef array needs at least five entries: [0] is the column name, quoted; [1] is the
     * type; [2] is a default value placed after the word default; [3] and [4] are extra text, each
     * after a space. Null entries are skipped, so {null,"int","0",null,null} gives " int default
     * 0".
     */
    public static void createColDefStr(StringBuffer sb, String colDef[]) {
		if (colDef[0] != null) {
			sb.append('"');
			sb.append(colDef[0]);
			sb.append('"');
			sb.append(' ');
		}

		if (colDef[1] != null) {
			sb.append(' ');
			sb.append(colDef[1]);
		}

		if (colDef[2] != null) {
			sb.append(" default ");
			sb.append(colDef[2]);
		}

		if (colDef[3] != null) {
			sb.append(' ');
			sb.append(colDef[3]);
		}

		if (colDef[4] != null) {
			sb.append(' ');
			sb.append(colDef[4]);
		}
	}

    /**
     * Definitions are separated by a comma with no space, and an empty array appends nothing.
     */
    public static void createColDefsStr(StringBuffer sb, String colDefs[][]) {
		int len = colDefs.length;

		if (len > 0) {
			createColDefStr(sb, colDefs[0]);

		    for ( int i = 1; i < len; i++) {
		    	sb.append(',');
		    	createColDefStr(sb, colDefs[i]);
			}
		}
    }

    public static String createColDefsStr(String colDefs[][]) {
		StringBuffer sb = new StringBuffer();
		createColDefsStr(sb, colDefs);
		return sb.toString();
    }
    
    /**
     * Quotes the table name and wraps the joined column definitions in parentheses.
     */
    public static String createTableStr(String tableName, String colDefs[][]) {
		StringBuffer sb = new StringBuffer();
		sb.append("create table \"");
		sb.append(tableName);
		sb.append("\" (");
		createColDefsStr(sb, colDefs);
		sb.append(')');
		return sb.toString();
    }

    /**
     * Yields insert into table(c1,c2) values ( ?, ?), with one placeholder per column, so the
     * array order fixes the bind order.
     */
    public static void insert(StringBuffer sb, String table, String cols[]) {
		insertNoValues(sb, table, cols);
		values(sb, cols);
    }

    public static void insertNoValues(StringBuffer sb, String table, String cols[]) {
		insert(sb, table);
		cols(sb, cols);
    }

    /**
     * The where text is appended as written and is left out when null or empty; the array overload
     * instead builds equality placeholders.
     */
    public static void select(StringBuffer sb, String table, String tableAlias, String cols[],
			      		  String whereCols, String[] sort) {
		select(sb, cols);
		from(sb, table, tableAlias);
		where(sb, whereCols);
		orderBy(sb, sort);
    }

    public static void selectFirst(StringBuffer sb, String table, String tableAlias, 
				   				   String cols[], String whereCols, String[] sort) {
		selectFirst(sb, cols);
		from(sb, table, tableAlias);
		where(sb, whereCols);
		orderBy(sb, sort);
    }

    public static void select(StringBuffer sb, String table, String tableAlias, String cols[],
			      		  String[] whereCols, String[] sort) {
		select(sb, cols);
		from( sb, table, tableAlias);
		where( sb, whereCols);
		orderBy( sb, sort);
    }

    /**
     * Placeholders from set come before any in the where text, so set values are bound first.
     */
    public static void update(StringBuffer sb, String table, String[] cols, 
				  			  String whereCols) {
        update(sb, table);
        set(sb, cols);
        where(sb, whereCols);	
    }
                             
	/**
	 * Bind order is the set columns, then the where columns: cols {a} and whereCols {id} give
	 * update t set a = ? where id = ?.
	 */
	public static void update(StringBuffer sb, String table, String[] cols, 
			  				  String[] whereCols) {
		update(sb, table);
		set(sb, cols);
		where(sb, whereCols);
	}

	/**
	 * The condition is optional, and with null or empty text no where clause is added, so every
	 * row of the table is targeted.
	 */
	public static void delete(StringBuffer sb, String table, String alias, String cond) {
		sb.append("delete ");
		from(sb, table, alias);
		where(sb, cond);
	}

	/**
	 * No alias is used, and each cond entry becomes a col = ? test joined with and.
	 */
	public static void delete(StringBuffer sb, String table, String[] cond) {
		sb.append("delete ");
		from(sb, table, null);
		where(sb, cond);
	}

    public static void insert(StringBuffer sb, String table) {
		sb.append("insert into ");
		sb.append(table);
    }

	public static void cols(StringBuffer sb, String[] cols) {
		sb.append('(');
		flattenStrings(sb, cols, ',');
		sb.append(')');
    }

    /**
     * Always emits a first placeholder, then one more for each further column, so three columns
     * give " values ( ?, ?, ?)".
     */
    public static void values(StringBuffer sb, String[] cols) {
    	sb.append(" values ( ?");
		for( int i = 1; i < cols.length; i++)
	    	sb.append(", ?");

		sb.append(')');
    }

    public static void update(StringBuffer sb, String table) {
		sb.append("update ");
		sb.append(table);
    }

    /**
     * The separator carries the placeholder for every column but the last, and the final append
     * supplies it, so {"a","b"} gives " set a = ?,b = ?".
     */
    public static void set(StringBuffer sb, String[] cols) {
		if (cols != null && cols.length != 0) {
	    	sb.append(" set ");
	    	flattenStrings(sb, cols, " = ?,");
	    	sb.append(" = ?");
		}
    }

    public static void selectFirst(StringBuffer sb, String[] cols) {
		sb.append("select first ");

		// With no columns, the select list becomes *.
		if (cols == null || cols.length == 0) {
	   		sb.append(" * ");
		} else {
	    	flattenStrings(sb, cols, ',');
		}
    }

    public static void select(StringBuffer sb, String cols[]) {
		selectQualifier(sb, null, cols);
    }

    /**
     * When sql is present, it is placed between select and the column list.
     */
    public static void selectQualifier(StringBuffer sb, String sql, String cols[]) {
		sb.append("select ");

		if (sql != null) {
	    	sb.append(sql);
	    	sb.append(' ');
		}

		if (cols == null || cols.length == 0) {
	    	sb.append(" * ");
		} else {
	    	flattenStrings(sb, cols, ',');
		}
    }

    public static void from(StringBuffer sb, String tables[]) {
		if (tables != null && tables.length != 0) {
	    	sb.append(" from ");
	    	flattenStrings(sb, tables, ',');
		}
    }

    public static void from(StringBuffer sb, String table, String tableAlias) {
		sb.append(" from ");
		sb.append(table);

		if (tableAlias != null) {
	    	sb.append(' ');
	    	sb.append(tableAlias);
		}
    }

    public static void where(StringBuffer sb, String cond) {
		if (cond != null && cond.length() != 0) {
	    	sb.append(" where ");
	    	sb.append(cond);
		}
    }

    /**
     * Unlike where(String), this always appends where, and {"a","b"} gives " where a = ? and b =
     * ?".
     */
    public static void where(StringBuffer sb, String cols[]) {
    	sb.append(" where ");
    	flattenStrings(sb, cols, " = ? and ");
		sb.append(" = ?");
    }

    public static void orderBy(StringBuffer sb, String cols[]) {
		if (cols != null && cols.length != 0) {
	    	sb.append(" order by ");
	    	flattenStrings(sb, cols, ',');
		}
    }

    /**
     * Joins items with the separator and adds nothing at either end; null or empty input appends
     * nothing.
     */
    public static void flattenStrings(StringBuffer sb, String items[], char separator) {
		if (items == null || items.length == 0) {
	    	return;
		}

		sb.append(items[0]);

		for (int i = 1; i < items.length; i++) {
	    	sb.append(separator);
	    	sb.append(items[i]);
		}
    }

    /**
     * This String-separator form serves set and where, whose separators carry placeholder text.
     */
    public static void flattenStrings(StringBuffer sb, String items[], String seperator) {
		if (items == null || items.length == 0) {
	    	return;
		}

		sb.append(items[0]);

		for (int i = 1; i < items.length; i++) {
	    	sb.append(seperator);
	    	sb.append(items[i]);
		}
    }

}
