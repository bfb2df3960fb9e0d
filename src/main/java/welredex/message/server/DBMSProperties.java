/*
 * Identifies the database product behind a JDBC connection and fills a repository configuration
 * Properties object with defaults for that product, probing and optionally upgrading the messaging
 * schema as it goes. checkSupportedDBMS reads the product name and version from DatabaseMetaData
 * and throws Launcher.LauncherException for products it rejects. setVendorSpecificProperties tests
 * the same name in a fixed order and writes every default through setIfNotSet, so values already
 * in the Properties object are kept. The supportNew... helpers run a probe statement and record
 * the outcome as a supportsNew... flag, changing the schema only when
 * welredex.qa.db.upgradeDeliveryColumns is "true". The upgrade... helpers issue their DDL directly
 * and print any failure instead of throwing it.
 */
package welredex.message.server;

import welredex.message.MessageResources;
import welredex.message.repository.RepositoryConfigProperties;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * This module defines the database vendor-specific properties values.
 */
public class DBMSProperties implements RepositoryConfigProperties, MessageResources.Keys {

    /**
     * Public no-argument constructor; every method in the class is static, so there is no instance
     * state to set up.
     */
    public DBMSProperties() {
    	
    }
    
    /**
     * Returns normally when the product is accepted and throws Launcher.LauncherException
     * otherwise. The rules are substring tests on the product name, applied in order, so the first
     * rule that matches decides the outcome. Message keys such as UNSUPPORTED_DBMS come from the
     * implemented MessageResources.Keys interface.
     */
    public static void checkSupportedDBMS(Connection conn) throws Launcher.LauncherException {

        // Both locals are declared outside the try so the tests below can read them; the compiler
        // accepts this because every path out of the try either assigns both of them or throws.
        String dbmsName, dbmsVersion;
        try {
            DatabaseMetaData dbm = conn.getMetaData();
            dbmsName = dbm.getDatabaseProductName();
            dbmsVersion = dbm.getDatabaseProductVersion();
            // Either metadata value may be null, and the substring tests below need both. A
            // missing value is therefore reported under its own message key instead of failing
            // later with a NullPointerException.
            if (dbmsName == null || dbmsVersion == null) {
				throw new Launcher.LauncherException(UNDETERMINED_DBMS.toString());
            }
        }
        catch (SQLException e) {
            // A driver failure while reading the metadata is wrapped: the SQLException is kept as
            // the cause and its message goes into the text.
            throw new Launcher.LauncherException(
                PROBLEM_DETERMINING_DBMS.toString(e.getMessage()), e);
        }

        //
        // Oracle DBMSes are always supported.
        //
        if (dbmsName.indexOf("Oracle") != -1) {
    	    // A product name containing "Oracle" is accepted here without any look at its version.
    	    return;
        }
        //
        // DB2 Version 7 is not supported.
        //
        if (dbmsName.indexOf("DB2") != -1) {
    	    // The version test is a plain substring search. For example, a version string
    	    // "07.02.0000" contains "07" and is rejected, while "08.01.0000" does not contain it
    	    // and is accepted by the return below.
    	    if (dbmsVersion.indexOf("07") != -1) {
				throw new Launcher.LauncherException(
					UNSUPPORTED_DBMS.toString(dbmsName, dbmsVersion));
    		}
    		return;
    	}
        //
        // Microsoft, SQL Server, and Anywhere DBMSes are supported.
        //
        if (dbmsName.indexOf("Microsoft") != -1 ||
            dbmsName.indexOf("SQL Server") != -1 ||
            dbmsName.indexOf("Anywhere") != -1) {
            return;
        }

        // Don't support any other DBMSes.
        throw new Launcher.LauncherException(
            UNSUPPORTED_DBMS.toString(dbmsName, dbmsVersion));
    }

    /**
     * Writes defaults for the first product name that matches, in the order Oracle, DB2,
     * Microsoft, SQL Server, Anywhere; a name that matches none leaves reposConfig untouched.
     * Because every default goes through setIfNotSet, a value the caller already set wins. For
     * example, if pstmtCacheSize is already "50", every branch below leaves it at "50".
     * SQLExceptions are not caught here, so one thrown by a helper skips the rest of its branch.
     */
    public static void setVendorSpecificProperties(Connection conn, Properties
        reposConfig) throws SQLException
    {
        // Any SQLException from reading the metadata propagates unchanged, whereas
        // checkSupportedDBMS wraps it in a LauncherException.
        DatabaseMetaData dbm = conn.getMetaData();
        // This method does not test the name for null, unlike checkSupportedDBMS; a null product
        // name makes the first indexOf call throw NullPointerException.
        String name = dbm.getDatabaseProductName();
        String driver = dbm.getDriverName();

        // The helper calls come before the plain defaults. The order of the two Oracle helpers
        // matters, because the temp-table upgrade replaces the before-insert trigger that the
        // delivery-column upgrade creates and relies on the columns that upgrade adds.
        if (name.indexOf("Oracle") != -1) {
	    // The dboraodbc driver gets a prepared statement cache size of -1
	    if (driver != null && driver.indexOf("dboraodbc") != -1) {
		// Only a driver name containing dboraodbc sets the cache size here. For any other Oracle
		// driver this method leaves pstmtCacheSize unset, while the DB2, Microsoft and SQL Server
		// branches set it to -1 unconditionally.
		setIfNotSet(reposConfig, "welredex.qa.db.pstmtCacheSize", "-1");
	    }
	    supportOracleNewDeliveryColumns(conn, reposConfig );
	    supportOracleNewClientsTempTable(conn, reposConfig );
            setIfNotSet(reposConfig, "welredex.qa.db.blobThreshold", "1000");
            setIfNotSet(reposConfig, "welredex.qa.db.currentTimestampFunction", "sysdate");
            setIfNotSet(reposConfig, "welredex.qa.db.getCurrentTimestampMethod", "ORA");
            setIfNotSet(reposConfig, "welredex.qa.db.deleteCorrNameVariation", "std");
            setIfNotSet(reposConfig, "welredex.qa.db.procNameLengths", "short");
            setIfNotSet(reposConfig, "welredex.qa.db.procNameOwner", "");
            setIfNotSet(reposConfig, "welredex.qa.db.supportsSelectFirst", "ORA" );
            setIfNotSet(reposConfig, "welredex.qa.db.timestampGranularity", "1000");
            setIfNotSet(reposConfig, "welredex.qa.db.supportsUpsert", "false");
            setIfNotSet(reposConfig, "welredex.qa.db.supportsUpsertGlobalProp", "false");
	    }
	else if (name.indexOf("DB2") != -1) {
	    // For DB2 the delivery columns are only detected and never added, whatever
	    // upgradeDeliveryColumns holds.
	    supportDB2NewDeliveryColumns(conn, reposConfig );
            setIfNotSet(reposConfig, "welredex.qa.db.blobThreshold", "1000");
            setIfNotSet(reposConfig, "welredex.qa.db.getCurrentTimestampMethod",
        	"IBM");
            setIfNotSet(reposConfig, "welredex.qa.db.pstmtCacheSize", "-1");
            setIfNotSet(reposConfig, "welredex.qa.db.deleteCorrNameVariation",
        	"SS");
	    setIfNotSet(reposConfig, "welredex.qa.db.columnCase", "2" );
            setIfNotSet(reposConfig, "welredex.qa.db.procNameLengths", "tiny");
            setIfNotSet(reposConfig, "welredex.qa.db.procNameOwner", "");
            setIfNotSet(reposConfig, "welredex.qa.db.stringNumericComparisions", "false");
            setIfNotSet(reposConfig, "welredex.qa.db.supportsFunctions", "false" );
            setIfNotSet(reposConfig, "welredex.qa.db.supportsSelectFirst",
        	"IBM");
            setIfNotSet(reposConfig, "welredex.qa.db.supportsUpsert", "false");
            setIfNotSet(reposConfig, "welredex.qa.db.supportsUpsertGlobalProp", "false");
	}
	else if (name.indexOf("Microsoft") != -1) {
		// A name containing both "Microsoft" and "SQL Server" takes this branch, because this test
		// comes before the SQL Server one.
		supportMicrosoftNewDeliveryColumns(conn, reposConfig );
            setIfNotSet(reposConfig, "welredex.qa.db.pstmtCacheSize", "-1");
            setIfNotSet(reposConfig, "welredex.qa.db.blobThreshold", "1000");
            setIfNotSet(reposConfig, "welredex.qa.db.concatenationOperator",
        	"+");
            setIfNotSet(reposConfig, "welredex.qa.db.currentTimestampFunction",
        	"getdate()");
            setIfNotSet(reposConfig, "welredex.qa.db.getCurrentTimestampMethod",
        	"MSS");
            setIfNotSet(reposConfig, "welredex.qa.db.deleteCorrNameVariation",
        	"SS");
            setIfNotSet(reposConfig, "welredex.qa.db.procNameLengths", "short");
            // dbm.getUserName() is evaluated even when procNameOwner is already set, since Java
            // evaluates arguments before the call. If it returns null while the property is unset,
            // Properties.setProperty throws NullPointerException, because Hashtable rejects null
            // values.
            setIfNotSet(reposConfig, "welredex.qa.db.procNameOwner", dbm.getUserName());
            setIfNotSet(reposConfig, "welredex.qa.db.supportsSelectFirst",
        	"TOP");
            setIfNotSet(reposConfig, "welredex.qa.db.timestampGranularity", "4");
            setIfNotSet(reposConfig, "welredex.qa.db.supportsUpsert", "false");
            setIfNotSet(reposConfig, "welredex.qa.db.supportsUpsertGlobalProp", "false");
	}
	    else if (name.indexOf("SQL Server") != -1) {
            setIfNotSet(reposConfig, "welredex.qa.db.blobThreshold", "1000");
            setIfNotSet(reposConfig, "welredex.qa.db.pstmtCacheSize", "-1");
            setIfNotSet(reposConfig, "welredex.qa.db.castOperator", "convert");
            setIfNotSet(reposConfig, "welredex.qa.db.currentTimestampFunction",
        	"getdate()");
            setIfNotSet(reposConfig, "welredex.qa.db.getCurrentTimestampMethod",
        	"MSS");
            setIfNotSet(reposConfig, "welredex.qa.db.deleteCorrNameVariation",
        	"SS");
            setIfNotSet(reposConfig, "welredex.qa.db.procNameLengths", "short");
		setIfNotSet(reposConfig, "welredex.qa.db.procNameOwner", "");
            setIfNotSet(reposConfig, "welredex.qa.db.supportsFunctions", "false");
            setIfNotSet(reposConfig, "welredex.qa.db.supportsSelectFirst", "false");
            setIfNotSet(reposConfig, "welredex.qa.db.timestampGranularity", "4");
            setIfNotSet(reposConfig, "welredex.qa.db.supportsUpsert", "false");
            // This is the only branch that sets supportsUpsertGlobalProp to something other than
            // "false"; the last upgrade call below tries to create the ml_qa_upsert_global_prop
            // procedure.
            setIfNotSet(reposConfig, "welredex.qa.db.supportsUpsertGlobalProp", "ASE");
            setIfNotSet(reposConfig, "welredex.qa.db.deleteBatchSize", "70");
	    // Each of these three upgrades catches its own SQLException and only prints it, so one
	    // failure neither stops the next upgrade nor reaches the caller.
	    upgradeASEReposTrigger( conn, reposConfig );
	    upgradeASESetDeviceAddress( conn, reposConfig);
	    upgradeASEUpsertGlobalProp( conn, reposConfig);
	    }
        else if (name.indexOf("Anywhere") != -1) {
       // Upgrade metadata if necessary
	    supportASANewDeliveryColumns( conn, reposConfig );
	    // This branch writes no plain defaults of its own; reposConfig gains only the
	    // supportsNewDeliveryColumns flag from the call above, and the two upgrades here print
	    // their failures instead of throwing them.
	    upgradeASAStatusHistoryTable( conn, reposConfig );
	    upgradeASASetDeviceAddress( conn, reposConfig);
		}
	}
    /**
     * Set the named property to the specified default value if it has not
     * already been set.
     */
    private static void setIfNotSet(Properties repositoryConfig, String name,
        String defaultValue)
    {
        // getProperty returns null only when the key is missing, and that includes the Properties
        // object's defaults chain. The first value written therefore wins and later calls for the
        // same name do nothing. The helpers rely on this so that their finally-block "false" acts
        // only as a fallback.
        if (repositoryConfig.getProperty(name) == null) {
            repositoryConfig.setProperty(name, defaultValue);
        }
    }

    /**
     * Runs one SQL statement on its own Statement and closes it afterwards.
     */
    private static void executeStatement(Connection conn, String sql) throws SQLException {
        // Each call creates a fresh Statement, and the finally block closes it whether execute
        // succeeds or throws, so a failing step still passes its SQLException to the caller.
        Statement st = conn.createStatement();
        try {
            st.execute(sql);
        }
        finally {
            st.close();
        }
    }

    /**
     * If a first reference to maxstatus fails then we add performance columns and indices.  
     * These columns were added to speed the time to find the messages to download.
     */
    private static void supportASANewDeliveryColumns( Connection conn, Properties config ) throws SQLException {
    	// The probe reads the dbo.ml_qa_messages view and succeeds only when the view already
    	// exposes maxstatus and clientaddress; its row count is ignored.
    	try {
    	    executeStatement(conn,
                "select count(*) from dbo.ml_qa_messages where maxstatus = 123 and clientaddress = 'abc'" );
    	    setIfNotSet(config, "welredex.qa.db.supportsNewDeliveryColumns", "true");
	    	return;
		}
		catch (SQLException e) {
			// Figure out if we should upgrade this schema.
	    	if (config.getProperty("welredex.qa.db.upgradeDeliveryColumns", "false").equals("true")) {
				try {
				    System.out.println( "Upgrading schema" );
		            // The staging procedure is replaced first. Its inserts list only the original
		            // delivery columns; the new columns of those rows are filled by the computed
		            // column and the before-insert trigger created further down.
		            String stmt = "alter procedure dbo.ml_qa_stage_status_from_client(\n" +
						"	currUser varchar(128), tableName varchar(128) )\n" +
						"begin\n" +
						"	update dbo.ml_qa_status_staging set mluser = currUser where\n" +
						"		mluser is null;\n" +
						"	insert into dbo.ml_qa_delivery ( msgid, address, client, status,statustime,syncstatus )\n" +
						"		select ss.msgid, mm.address, mm.client, 1, ss.statustime, 0\n" +
						"			from dbo.ml_qa_status_staging ss, dbo.ml_qa_messages mm\n" +
						"			where ss.msgid = mm.msgid and ss.status = 'pending'\n" +
						"				and ss.mluser = currUser;\n" +
						"	insert into dbo.ml_qa_delivery ( msgid, address, client, status, statustime,syncstatus )\n" +
						"		select ss.msgid, mm.address, mm.originator, 60, ss.statustime, 0\n" +
						"			from dbo.ml_qa_status_staging ss, dbo.ml_qa_messages mm\n" +
						"			where ss.msgid = mm.msgid and ss.status = 'received'\n" +
						"				and ss.mluser = currUser;\n" +
						"	insert into dbo.ml_qa_delivery ( msgid, address, client, status, statustime,syncstatus )\n" +
						"		select ss.msgid, mm.address, mm.originator, 30, ss.statustime, 0\n" +
						"			from dbo.ml_qa_status_staging ss, dbo.ml_qa_messages mm\n" +
						"			where ss.msgid = mm.msgid and ss.status = 'expired'\n" +
						"				and ss.mluser = currUser;\n" +
						"	insert into dbo.ml_qa_delivery ( msgid, address, client, status, statustime,syncstatus )\n" +
						"		select ss.msgid, mm.address, mm.originator, 50, ss.statustime, 0\n" +
						"			from dbo.ml_qa_status_staging ss, dbo.ml_qa_messages mm\n" +
						"			where ss.msgid = mm.msgid and ss.status = 'unreceivable'\n" +
						"				and ss.mluser = currUser;\n" +
						"	delete dbo.ml_qa_status_staging where mluser = currUser;\n" +
						"end\n";
			    executeStatement(conn, stmt);
			    // Each step below runs through executeStatement, so the first failing statement
			    // throws out of the method and leaves the earlier steps applied.
			    executeStatement(conn,
					"alter table dbo.ml_qa_delivery add priority int" );
			    System.out.println( "Added priority column to ml_qa_delivery" );
			    executeStatement(conn,
					"alter table dbo.ml_qa_delivery add seqno bigint" );
			    System.out.println( "Added seqno column to ml_qa_delivery" );
			    executeStatement(conn,
					"create index ml_qa_delivery_client on dbo.ml_qa_delivery ( client )" );
			    System.out.println( "Added index on ml_qa_delivery(client)" );
			    executeStatement(conn,
                    "alter table dbo.ml_qa_delivery add maxstatus int" );
			    System.out.println( "Added maxstatus column to ml_qa_delivery" );
			    // clientaddress is computed as the text between the first character and the first
			    // backslash. For an address !abc\x, locate returns 5, so substr(address,2,3)
			    // yields abc. The doubled backslash in the Java literal reaches the server as a
			    // single backslash.
			    executeStatement(conn,
                    "alter table dbo.ml_qa_delivery\n" +
					"add clientaddress varchar(255) \n" +
					"compute(substr(address,2,locate(address,'\\')-2))" );
			    System.out.println( "Added clientaddress column to ml_qa_delivery" );
			    // Back-fills the existing rows: maxstatus becomes the highest status among rows
			    // with the same msgid and address, and priority and seqno are copied from
			    // ml_qa_repository. For example, two rows for one msgid and address with statuses
			    // 1 and 60 both get maxstatus 60.
			    executeStatement(conn,
                    "update dbo.ml_qa_delivery set\n" +
                    "maxstatus = (select max(status)\n" +
                    "from dbo.ml_qa_delivery md\n" +
                    "where md.msgid = ml_qa_delivery.msgid\n" +
                    "and md.address = ml_qa_delivery.address),\n" +
                    "priority = (select priority\n" +
                    "from dbo.ml_qa_repository mr\n" +
                    "where mr.msgid = ml_qa_delivery.msgid),\n" +
                    "seqno = (select seqno\n" +
                    "from dbo.ml_qa_repository mr\n" +
                    "where mr.msgid = ml_qa_delivery.msgid)\n" );
			    System.out.println( "Setting ml_qa_delivery column values" );
			    // The not-null constraint on maxstatus comes only after the back-fill; applied
			    // earlier, it would meet existing rows whose maxstatus is still null.
			    executeStatement(conn,
                    "alter table dbo.ml_qa_delivery\n" +
                    "modify maxstatus not null" );
			    System.out.println( "Setting ml_qa_delivery column maxstatus not null" );
			    executeStatement(conn,
                    "alter table dbo.ml_qa_delivery\n" +
                    "modify clientaddress not null" );
			    System.out.println( "Setting ml_qa_delivery column clientaddress not null" );
			    // The before-insert trigger sets the new row's maxstatus to its own status and
			    // looks up its priority and seqno. The after-insert trigger then recomputes
			    // maxstatus on every row with the same msgid and address, so the whole group
			    // carries the group maximum.
			    executeStatement(conn,
                        "create trigger ml_qa_delivery_before_trigger\n" +
                        "before insert on dbo.ml_qa_delivery\n" +
                        "referencing new as newrow\n" +
                        "for each row\n" +
                        "begin\n" +
                        "	set newrow.maxstatus = newrow.status;\n" +
                        "	set newrow.priority = (select priority from ml_qa_repository where msgid = newrow.msgid);\n" +
                        "	set newrow.seqno = (select seqno from ml_qa_repository where msgid = newrow.msgid);\n" +
                        "end");
                System.out.println( "Adding before trigger to ml_qa_delivery to set maxstatus" );
			    executeStatement(conn,
                    "create trigger ml_qa_delivery_after_trigger\n" +
                    "after insert on dbo.ml_qa_delivery\n" +
                    "referencing new as newrow\n" +
                    "for each row\n" +
                    "begin\n" +
                    "	update ml_qa_delivery set maxstatus\n" +
                    "		= (select max(status) from ml_qa_delivery md where md.msgid = newrow.msgid and md.address = newrow.address)" +
                    " where ml_qa_delivery.msgid\n" +
                    "			= newrow.msgid and ml_qa_delivery.address\n" +
                    "			= newrow.address;\n" +
                    "end");
                System.out.println( "Adding after trigger to ml_qa_delivery to update maxstatus" );
                // The drop is wrapped on its own so that a missing old index does not stop the
                // upgrade; any other failing statement still does.
                try {
					executeStatement(conn, "drop index ml_qa_delivery_order");
                    System.out.println( "Dropping index ml_qa_delivery_order" );
                }
                catch (SQLException e1) {
                	// ignore if the index does not exist
				}
			    // The index columns follow the order in which queued rows are picked: maxstatus
			    // and clientaddress first, then priority descending and seqno ascending.
			    executeStatement(conn,
                    "create index ml_qa_repository_order\n" +
                    "on dbo.ml_qa_delivery\n" +
                    "( maxstatus, clientaddress, priority desc, seqno )" );
                System.out.println( "Adding index ml_qa_delivery_order" );
			    // The view keeps only rows whose status equals their group's maxstatus; of rows
			    // with statuses 1 and 60, only the 60 row appears. Because the view now exposes
			    // maxstatus and clientaddress, the probe at the top of this method succeeds on the
			    // next run.
			    executeStatement(conn,
					"alter view dbo.ml_qa_messages as\n" +
					"select md.seqno, mr.msgid, md.address, md.client, mr.originator, md.status,\n" +
					"md.statustime, md.verbiage, mr.expires, md.priority, mr.props, mr.kind,\n" +
					"mr.content, mr.contentsize, md.syncstatus, md.receiverid, md.last_modified, "
					+ "md.clientaddress, md.maxstatus\n" +
					"from dbo.ml_qa_repository mr, dbo.ml_qa_delivery md\n" +
					"where mr.msgid = md.msgid and md.status = md.maxstatus" );
				    System.out.println( "Re-creating view ml_qa_messages" );
			    System.out.println( "Added performance columns and indices on ml_qa_delivery" );
				    // This line is reached only when every step has succeeded, and setIfNotSet
				    // then turns the finally block's "false" into a no-op. An exception thrown
				    // before this line leaves "false" recorded and still propagates.
				    setIfNotSet(config, "welredex.qa.db.supportsNewDeliveryColumns", "true");
				}
				finally {
				    setIfNotSet(config, "welredex.qa.db.supportsNewDeliveryColumns", "false");
				}
			}
	    	else {
	    	    setIfNotSet(config, "welredex.qa.db.supportsNewDeliveryColumns", "false");
	    	}
	    }
	}

    /**
     * Records whether the delivery table already has the maxstatus and clientaddress columns.
     */
    private static void supportDB2NewDeliveryColumns( Connection conn, Properties config ) throws SQLException {
    	// Runs the same probe as the Microsoft helper, but a failure never leads to an upgrade.
    	// The SQLException is swallowed and recorded only as "false", so in practice this method
    	// does not throw.
    	try {
    	    executeStatement(conn,
                "select count(*) from ml_qa_delivery where maxstatus = 123 and clientaddress = 'abc'" );
		    setIfNotSet(config, "welredex.qa.db.supportsNewDeliveryColumns", "true");
    	}
    	catch (SQLException e) {
		    setIfNotSet(config, "welredex.qa.db.supportsNewDeliveryColumns", "false");
    	}
    }
    /**
     * If a first reference to maxstatus fails then we add performance columns and indices.  
     * These columns were added to speed the time to find the messages to download.
     */

    private static void supportMicrosoftNewDeliveryColumns( Connection conn, Properties config ) throws SQLException {
    	// The probe queries the table directly rather than the ml_qa_messages view, so success
    	// shows only that the columns exist.
    	try {
    	    executeStatement(conn,
                "select count(*) from ml_qa_delivery where maxstatus = 123 and clientaddress = 'abc'" );
		    setIfNotSet(config, "welredex.qa.db.supportsNewDeliveryColumns", "true");
	    	return;
		}
		catch (SQLException e) {
			// Figure out if we should upgrade this schema.
	    	if (config.getProperty("welredex.qa.db.upgradeDeliveryColumns", "false").equals("true")) {
				try {
				    System.out.println( "Upgrading schema" );
			    // This upgrade also indexes ml_qa_repository.originator, which the Anywhere
			    // upgrade does not.
			    executeStatement(conn,
					"create index ml_qa_repository_originator on ml_qa_repository ( originator )" );
			    executeStatement(conn,
					"create index ml_qa_delivery_client on ml_qa_delivery ( client )" );
			    System.out.println( "Added index on ml_qa_delivery(client)" );
			    // Each new column is added as not null with a default, so existing rows satisfy
			    // the constraint at once and no later modify step is needed. The back-fill below
			    // then overwrites the defaults.
			    executeStatement(conn,
                        "alter table ml_qa_delivery add maxstatus int not null default 0" );
			    System.out.println( "Added maxstatus column to ml_qa_delivery" );
			    executeStatement(conn,
                        "alter table ml_qa_delivery add clientaddress varchar(255) not null default ' '" );
			    System.out.println( "Added clientaddress column to ml_qa_delivery" );
			    executeStatement(conn,
                        "alter table ml_qa_delivery add seqno numeric(20) not null default -1" );
			    System.out.println( "Added seqno column to ml_qa_delivery" );
			    executeStatement(conn,
                        "alter table ml_qa_delivery add priority integer not null default 4" );
			    System.out.println( "Added priority column to ml_qa_delivery" );
			    // Here clientaddress is a stored column, so the back-fill derives it with
			    // substring and charindex. For !abc\x, charindex returns 5 and
			    // substring(address,2,3) yields abc.
			    executeStatement(conn,
                        "update ml_qa_delivery set\n" +
                        "maxstatus = (select max(status)\n" +
                        "from ml_qa_delivery md\n" +
                        "where md.msgid = ml_qa_delivery.msgid\n" +
                        "and md.address = ml_qa_delivery.address),\n" +
                        "clientaddress = substring(address,2,charindex('\\',address)-2),\n" +
                        "seqno = (select seqno from ml_qa_repository mr\n" +
                        "where mr.msgid = ml_qa_delivery.msgid),\n" +
                        "priority = (select priority from ml_qa_repository mr\n" +
                        "where mr.msgid = ml_qa_delivery.msgid)" );
			    System.out.println( "Set new ml_qa_delivery column values" );
			    // An instead-of trigger replaces the insert itself. The rows from inserted are
			    // written again with maxstatus set to each row's own status, and with
			    // clientaddress, seqno and priority derived as in the back-fill. Any column left
			    // out of this list gets no value from the original insert.
			    executeStatement(conn,
                        "create trigger ml_qa_delivery_before_trigger\n" +
                        "on ml_qa_delivery\n" +
                        "instead of insert\n" +
                        "as\n" +
                        "begin\n" +
                        "	insert into ml_qa_delivery (msgid,address,client,status,statustime,verbiage,syncstatus,receiverid,\n" +
                        "		last_modified,maxstatus,clientaddress,seqno,priority)\n" +
                        "	select msgid,address,client,status,statustime,verbiage,syncstatus,receiverid,\n" +
                        "		last_modified,status,\n" +
                        "		substring(address,2,charindex('\\',address)-2),\n" +
                        "		(select seqno from ml_qa_repository mr where mr.msgid = i.msgid),\n" +
                        "		(select priority from ml_qa_repository mr where mr.msgid = i.msgid)\n" +
                        "	from inserted i\n" +
                        "end" );
			    System.out.println( "Added insert od trigger to ml_qa_delivery to set maxstatus, clientaddress, priority and seqno" );
			    // The after trigger recomputes maxstatus for every row that shares a msgid and
			    // address with an inserted row. An older row with status 1 therefore gains
			    // maxstatus 60 once a 60 row arrives, and the view below stops showing it.
			    executeStatement(conn,
                        "create trigger ml_qa_delivery_after_trigger\n" +
                        "on ml_qa_delivery\n" +
                        "after insert\n" +
                        "as\n" +
                        "begin\n" +
                        "	update ml_qa_delivery set maxstatus\n" +
                        "		= (select max(md.status) from ml_qa_delivery md, inserted i\n" +
                        "			where md.msgid = i.msgid and md.address = i.address)\n" +
                        "		from inserted i\n" +
                        "		where ml_qa_delivery.msgid = i.msgid\n" +
                        "			and ml_qa_delivery.address = i.address;\n" +
                        "end" );
			    System.out.println( "Added after trigger to ml_qa_delivery to update maxstatus" );
			    executeStatement(conn,
                        "create index ml_qa_delivery_queued on ml_qa_delivery\n" +
                        "( maxstatus, status, clientaddress, priority desc, seqno )" );
			    System.out.println( "Added index ml_qa_delivery_queued" );
			    executeStatement(conn,
					"alter view ml_qa_messages as\n" +
					"select md.seqno, md.msgid, md.address, md.client,\n" +
					"mr.originator, md.status, md.statustime, md.verbiage, mr.expires,\n" +
					"md.priority, mr.props, mr.kind, mr.content, mr.contentsize, md.syncstatus,\n" +
					"md.receiverid, md.last_modified, md.maxstatus, md.clientaddress\n" +
					"from ml_qa_delivery md, ml_qa_repository mr\n" +
					"where md.msgid = mr.msgid and md.status = md.maxstatus" );
				    System.out.println( "Re-creating view ml_qa_messages" );
				    // The explicit commit runs only after every statement above has succeeded; a
				    // failure earlier skips it and propagates.
				    conn.commit();
			    System.out.println( "Added performance columns, views and indices on ml_qa_delivery" );
				    setIfNotSet(config, "welredex.qa.db.supportsNewDeliveryColumns", "true");
				}
				finally {
				    setIfNotSet(config, "welredex.qa.db.supportsNewDeliveryColumns", "false");
				}
			}
	    	else {
	    	    setIfNotSet(config, "welredex.qa.db.supportsNewDeliveryColumns", "false");
	    	}
	    }
	}

    /**
     * If a first reference to maxstatus fails then we add performance columns and indices.  
     * These columns were added to speed the time to find the messages to download.
     */
    private static void supportOracleNewDeliveryColumns( Connection conn, Properties config ) throws SQLException {
    	try {
	        PreparedStatement s;
	    System.out.println( "Checking for new delivery columns" );
    	    // The probe names all four new columns in a bound, ordered query limited by rownum, so
    	    // preparing or running it fails unless maxstatus, clientaddress, seqno and priority
    	    // all exist.
    	    s = conn.prepareStatement( "select /*+ FIRST_ROWS */ maxstatus, clientaddress, seqno, priority from (" +
        	"select maxstatus, clientaddress, seqno, priority from ml_qa_delivery where clientaddress = ? and maxstatus = ? and status = maxstatus order by priority desc,seqno" +
				") where rownum <= 1" );
		  // Must set these before executing
		  s.setString( 1, "abc" );
		  s.setInt( 2, 123 );
    	  // The ResultSet is closed unread, because only the absence of an SQLException matters.
    	  // The inner finally closes the statement even when the query throws, and that exception
    	  // still reaches the catch below.
    	  try { s.executeQuery().close(); } finally { s.close(); }
		    setIfNotSet(config, "welredex.qa.db.supportsNewDeliveryColumns", "true");
	    System.out.println( "New delivery columns supported" );
	    return;
		}
		catch (SQLException e) {
		System.out.println( "New delivery columns not supported" );
			// Figure out if we should upgrade this schema.
	    	if (config.getProperty("welredex.qa.db.upgradeDeliveryColumns", "false").equals("true")) {
				try {
				    System.out.println( "Upgrading schema" );
			    // The two index creations are not wrapped, so if either index already exists the
			    // upgrade stops here with an exception.
			    executeStatement(conn,
					"create index ml_qa_repository_originator on ml_qa_repository ( originator ) compute statistics" );
				    executeStatement(conn, "create index ml_qa_delivery_client on ml_qa_delivery ( client ) compute statistics");
			    System.out.println( "Added index on ml_qa_delivery(client)" );
            	// Adding maxstatus, and later making it not null, are each wrapped separately: if
            	// that column or constraint is already present, the error is printed with a stack
            	// trace and skipped. The other column steps are not wrapped and throw when their
            	// change is already applied.
            	try {
				    executeStatement(conn, "alter table ml_qa_delivery add maxstatus int" );
			    System.out.println( "Added maxstatus column to ml_qa_delivery" );
            	}
            	catch (SQLException e1) {
            		e1.printStackTrace();
			    System.out.println( "Already added maxstatus column to ml_qa_delivery" );
            	}
			    executeStatement(conn, "alter table ml_qa_delivery add clientaddress varchar(255)" );
			    System.out.println( "Added clientaddress column to ml_qa_delivery" );
			    executeStatement(conn, "alter table ml_qa_delivery add seqno numeric(20)" );
			    System.out.println( "Added seqno column to ml_qa_delivery" );
			    executeStatement(conn, "alter table ml_qa_delivery add priority integer" );
			    System.out.println( "Added priority column to ml_qa_delivery" );
			    // Oracle derives clientaddress with substr and instr. For !abc\x, instr returns 5,
			    // so substr(address,2,3) yields abc.
			    executeStatement(conn,
                    "update ml_qa_delivery set\n" +
                    "maxstatus = (select max(status)\n" +
                    "from ml_qa_delivery md\n" +
                    "where md.msgid = ml_qa_delivery.msgid\n" +
                    "and md.address = ml_qa_delivery.address),\n" +
                    "clientaddress = substr(address,2,instr(address,'\\')-2),\n" +
                    "seqno = (select seqno from ml_qa_repository mr\n" +
                    "where mr.msgid = ml_qa_delivery.msgid),\n" +
                    "priority = (select priority from ml_qa_repository mr\n" +
                    "where mr.msgid = ml_qa_delivery.msgid)" );
			    System.out.println( "Set new ml_qa_delivery column values" );
            	// The not-null steps follow the back-fill. A delivery row with no matching
            	// ml_qa_repository row still has null seqno and priority, and the modify steps for
            	// those columns would then fail.
            	try {
				    executeStatement(conn, "alter table ml_qa_delivery modify maxstatus not null" );
			    System.out.println( "Set ml_qa_delivery column maxstatus not null" );
            	}
            	catch (SQLException e1) {
            		e1.printStackTrace();
			    System.out.println( "Already set ml_qa_delivery column maxstatus not null" );
            	}
			    executeStatement(conn, "alter table ml_qa_delivery modify clientaddress not null" );
			    System.out.println( "Set ml_qa_delivery column clientaddress not null" );
			    executeStatement(conn, "alter table ml_qa_delivery modify seqno not null" );
			    System.out.println( "Set ml_qa_delivery column seqno not null" );
			    executeStatement(conn, "alter table ml_qa_delivery modify priority not null" );
			    System.out.println( "Set ml_qa_delivery column priority not null" );
			    // create or replace lets this trigger be issued again on a repeated run.
			    // supportOracleNewClientsTempTable later replaces it with a version that also
			    // records the client.
			    executeStatement(conn,
					"create or replace trigger ml_qa_delivery_before_trigger " +
                		"before insert on ml_qa_delivery for each row " +
	                		"begin " +
	                		// Set the clientaddress column from the given address
					"select substr(:new.address,2,instr(:new.address,'\\')-2) into :new.clientaddress from dual; " +
					// Set the maxstatus column from the status
					"select :new.status into :new.maxstatus from dual; " +
					// Set the seqno and priority columns from the repository table based on the message id
					"begin " +
					"select seqno, priority into :new.seqno, :new.priority from ml_qa_repository where msgid = :new.msgid; " +
               			// If we can't find the message then set the priority to 4 and seqno to 0
					"exception when NO_DATA_FOUND then select 0, 4 into :new.seqno, :new.priority from dual; " +
					"end; " +
					"end;" );
			    System.out.println( "Added before trigger to ml_qa_delivery to set maxstatus, clientaddress, priority and seqno" );

				// Runs as an autonomous transaction and commits its own update
			    executeStatement(conn,
					"create or replace trigger ml_qa_delivery_after_trigger " +
                		"after insert on ml_qa_delivery for each row " +
                		"declare pragma autonomous_transaction; " +
	                		"begin update ml_qa_delivery set maxstatus = :new.maxstatus where " +
	                			"ml_qa_delivery.msgid = :new.msgid and ml_qa_delivery.address = :new.address; " +
	                			"commit; "+
	                			"end;" );
			    System.out.println( "Added after trigger to ml_qa_delivery to update maxstatus" );
			    // compute statistics gathers optimizer statistics while the index is being built.
			    executeStatement(conn,
                    "create index ml_qa_delivery_queued on ml_qa_delivery\n" +
                        "( maxstatus, status, clientaddress, priority desc, seqno )\n" +
                        "compute statistics" );
			    System.out.println( "Added index ml_qa_delivery_queued" );
			    // create or replace view builds the view whether or not it already exists, whereas
			    // the other products use alter view.
			    executeStatement(conn,
					"create or replace view ml_qa_messages as\n" +
					"select md.seqno, md.msgid, md.address, md.client,\n" +
					"mr.originator, md.status, md.statustime, md.verbiage, mr.expires,\n" +
					"md.priority, mr.props, mr.kind, mr.content, mr.contentsize, md.syncstatus,\n" +
					"md.receiverid, md.last_modified, md.maxstatus, md.clientaddress\n" +
					"from ml_qa_delivery md, ml_qa_repository mr\n" +
					"where md.msgid = mr.msgid and md.status = md.maxstatus" );
				    System.out.println( "Re-creating view ml_qa_messages" );
			    System.out.println( "Added performance columns, views and indices on ml_qa_delivery" );
				    // If an exception occurs before this line, the finally block records "false"
				    // and the exception propagates to setVendorSpecificProperties. That method
				    // then skips the temp-table step and the remaining Oracle defaults.
				    setIfNotSet(config, "welredex.qa.db.supportsNewDeliveryColumns", "true");
				}
				finally {
				    setIfNotSet(config, "welredex.qa.db.supportsNewDeliveryColumns", "false");
				}
			}
	    	else {
	    	    setIfNotSet(config, "welredex.qa.db.supportsNewDeliveryColumns", "false");
	    	}
	    }
    }
   
    /**
     * If a first reference to the ml_qa_clients temporary table fails then we add it,
     * together with its indices and the updated before-insert trigger.
     */
    private static void supportOracleNewClientsTempTable( Connection conn, Properties config ) throws SQLException {
	System.out.println( "Checking for new temp table" );
	try {
	    // The probe only needs the table to exist; the count is ignored.
	    executeStatement(conn, "select count(*) from ml_qa_clients" );
	    System.out.println( "New temp table supported" );
	    setIfNotSet(config, "welredex.qa.db.supportsNewClientsTempTable", "true");
	}
	catch (SQLException e1) {
	    System.out.println( "New temp table not supported" );
	    // Figure out if we should upgrade this schema.
	    if (config.getProperty("welredex.qa.db.upgradeDeliveryColumns", "false").equals("true")) {
		try {
		    System.out.println( "Upgrading schema" );
		    // With on commit preserve rows, the rows a session inserts stay through its commits
		    // until the session ends, and each session sees only its own rows of the global
		    // temporary table.
		    executeStatement(conn,
			"create global temporary table ml_qa_clients ( client varchar(255) not null ) on commit preserve rows" );
		    System.out.println( "Added global temporary table ml_qa_clients" );
		    executeStatement(conn,
			"create index ml_qa_clients_index on ml_qa_clients( client )" );
		    System.out.println( "Added index on ml_qa_clients(client)" );
		    // The existing ml_qa_delivery_client index must be dropped before an index of the same
		    // name is created with the wider column list. If the drop fails, the upgrade stops,
		    // "false" is recorded and the exception propagates.
		    executeStatement(conn,
			"drop index ml_qa_delivery_client" );
		    executeStatement(conn,
			"create index ml_qa_delivery_client on ml_qa_delivery(client,syncstatus,maxstatus,status)" );
		    System.out.println( "Added index on ml_qa_clients(client)" );
		    // The replacement trigger repeats the delivery-column logic and first inserts the new
		    // row's client into ml_qa_clients. It writes columns added by
		    // supportOracleNewDeliveryColumns, which is why setVendorSpecificProperties calls this
		    // helper second.
		    executeStatement(conn,
			"create or replace trigger ml_qa_delivery_before_trigger " +
		    "before insert on ml_qa_delivery for each row " +
		    "begin " +
		    	"insert into ml_qa_clients (client) values( :new.client ); " +
		    	"select substr(:new.address,2,instr(:new.address,'\\')-2) into :new.clientaddress from dual; " +
		    	"select :new.status into :new.maxstatus from dual; " +
		    	"begin " +
		    		"select seqno, priority into :new.seqno, :new.priority from ml_qa_repository where msgid = :new.msgid; " +
		    	"exception when NO_DATA_FOUND then select 0, 4 into :new.seqno, :new.priority from dual; " +
		    	"end; " +
		    "end;" );
		    System.out.println( "Modified before trigger to ml_qa_delivery to track the target clients" );
		    System.out.println( "Added performance temporary table ml_qa_delivery" );
		    setIfNotSet(config, "welredex.qa.db.supportsNewClientsTempTable", "true" );
		}
		finally {
		    setIfNotSet(config, "welredex.qa.db.supportsNewClientsTempTable", "false" );
		}
	    }
	    else {
		setIfNotSet(config, "welredex.qa.db.supportsNewClientsTempTable", "false" );
	    }
	}
    }
   
    /**
     * Adds a cascading foreign key from ml_qa_status_history.msgid to ml_qa_repository unless the
     * system catalog already shows one. hasFKey stays 0 when the catalog query fails or returns no
     * row, so any doubt leads to an upgrade attempt. Failures of the upgrade itself are printed,
     * never thrown.
     */
    private static void upgradeASAStatusHistoryTable( Connection conn, Properties config ) throws SQLException {
        PreparedStatement s = null;
        ResultSet r = null;
        int hasFKey = 0;
		try {
			// The catalog query returns one row holding 1 or 0 through if exists(...) then 1 else
			// 0 endif.
			s = conn.prepareStatement( "select if exists( select 1 from sysforeignkey where primary_table_id in " +
					"(select table_id from systable where table_name='ml_qa_repository') and "+
					"foreign_table_id in (select table_id from systable where table_name='ml_qa_status_history'))"
                	+" then 1 else 0 endif" );
            r = s.executeQuery();
            if (r.next()) {
            	hasFKey = r.getInt( 1 );
            }
		} catch (SQLException e) {
			// ignore - fall through and attempt the upgrade
		}
		finally {
			// Closing runs in its own try so that a close failure cannot change the decision
			// below; the result set is closed before its statement.
			try {
				if (r != null) {
					r.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException e) {
				// ignore
			}
		}
		if (hasFKey == 1) { // foreign key already present
			return;
		}
		try {
            System.out.println( "Upgrading ml_qa_status_history" );
		        // Orphan history rows are deleted and committed first, because adding the foreign
		        // key while some rows point at missing messages would fail.
		        executeStatement(conn,
                    "delete from ml_qa_status_history where msgid not in (select msgid from dbo.ml_qa_repository)" );
		        conn.commit();
		        // With on delete cascade, deleting a repository message afterwards also removes
		        // its history rows.
		        executeStatement(conn,
                    "alter table ml_qa_status_history add " +
                        "foreign key(msgid) references dbo.ml_qa_repository(msgid) on delete cascade");
		        conn.commit();
            System.out.println( "ml_qa_status_history upgraded" );
		}
		catch (SQLException e1) {
            System.out.println( "ml_qa_status_history upgrade failed: " + e1.getMessage() );
		}
    }
   
    /**
     * Replaces the body of ml_set_device_address with alter procedure, then creates
     * ml_qa_delete_user if it is missing. Both steps share one try, so when the alter fails the
     * second step is skipped and only a message is printed.
     */
    private static void upgradeASASetDeviceAddress( Connection conn, Properties config ) throws SQLException {
		// try to upgrade the ml_set_device_address procedure
		try {
            System.out.println( "Upgrading ml_set_device_address" );
            // When @active is 'y', other devices with the same address and medium are deactivated
            // first. A missing device and medium row is then inserted; otherwise a 'tracking'
            // source updates the row only where ignore_tracking is 'n', and any other source
            // updates it unconditionally.
            String stmt = "alter procedure ml_set_device_address(\n" +
            	"    in @device		varchar( 255 ),\n" +
            	"    in @medium		varchar( 255 ),\n" +
            	"    in @address		varchar( 255 ),\n" +
            	"    in @active		varchar( 1 ),\n" +
            	"    in @ignore_tracking	varchar( 1 ),\n" +
            	"    in @source		varchar( 255 ) )\n" +
            	"begin\n" +
            	"    if @active = 'y' then\n" +
            	"        update ml_device_address\n" +
            	"            set active = 'n' \n" +
            	"                where address = @address\n" +
            	"                    and medium = @medium\n" +
            	"                    and active = 'y'\n" +
            	"                    and device_name <> @device\n" +
            	"    end if;\n" +
            	"    if not exists( select * from ml_device_address where device_name = @device and medium = @medium ) then\n" +
            	"        insert into ml_device_address( device_name, medium, address, active, ignore_tracking, source )\n" +
            	"        values( @device, @medium, @address, @active, @ignore_tracking, @source )\n" +
            	"    elseif @source = 'tracking' then\n" +
            	"        update ml_device_address \n" +
            	"        set address = @address,\n" +
            	"		active = @active,\n" +
            	"		ignore_tracking = @ignore_tracking,\n" +
            	"		source = @source\n" +
            	"        where device_name = @device and medium = @medium and ignore_tracking = 'n'\n" +
            	"    else\n" +
            	"        update ml_device_address \n" +
            	"        set address = @address,\n" +
            	"		active = @active,\n" +
            	"		ignore_tracking = @ignore_tracking,\n" +
            	"		source = @source\n" +
            	"        where device_name = @device and medium = @medium\n" +
            	"    end if;\n" +
            	"end";
		        executeStatement(conn, stmt );
		        conn.commit();
                System.out.println( "Adding ml_qa_delete_user if necessary" );
                // The if not exists test on SYS.SYSPROCEDURE lets this run on every start without
                // failing on an existing procedure. The procedure calls ml_delete_device for the
                // user, deletes the user's subscriptions and ml_user row, and then deletes a
                // second user row whose name is ias_<user>_lsn.
                stmt =
                    "if not exists (select * from SYS.SYSPROCEDURE\n" +
                    "	       where proc_name = 'ml_qa_delete_user') then\n" +
                    "    create procedure dbo.ml_qa_delete_user( in @user varchar( 128 ) )\n" +
                    "    begin\n" +
                    "        declare @uid integer;\n" +
                    "        select user_id into @uid from ml_user where name = @user;\n" +
                    "        if @uid is not null then\n" +
                    "            call ml_delete_device( @user );\n" +
                    "            delete from ml_subscription where user_id = @uid;\n" +
                    "            delete from ml_user where user_id = @uid;\n" +
                    "        end if;\n" +
                    "        select user_id into @uid from ml_user where name = 'ias_' || @user || '_lsn';\n" +
                    "        if @uid is not null then\n" +
                    "            delete from ml_user where user_id = @uid;\n" +
                    "        end if;\n" +
                    "    end\n" +
                    "end if";
		        executeStatement(conn, stmt );
		        conn.commit();
		}
		catch (SQLException e1) {
	            System.out.println( "upgradeASASetDeviceAddress failed: " + e1.getMessage() );
		}
   	}
   
    /**
     * Unlike the Anywhere version, this drops the procedure and creates it again, committing
     * around each step. Everything shares one try, so if the drop fails, for example because the
     * procedure is absent, the create is skipped and only a message is printed.
     */
    private static void upgradeASESetDeviceAddress( Connection conn, Properties config ) throws SQLException {
		// try to upgrade the ml_set_device_address procedure
		try {
	            System.out.println( "Upgrading ml_set_device_address" );
	            conn.commit();
			executeStatement(conn, "drop procedure " +
				"ml_set_device_address");
	            conn.commit();
	            // Applies the same rules as the Anywhere procedure, but tests for an existing row
	            // by selecting device_name into @d and checking it for null.
	            String stmt = "create procedure ml_set_device_address\n" +
	            	"    @device		varchar(255),\n" +
	            	"    @medium		varchar(255),\n" +
	            	"    @address		varchar(255),\n" +
	            	"    @active		char(1),\n" +
	            	"    @ignore_tracking	char(1),\n" +
	            	"    @source		varchar(255)\n" +
	            	"as\n" +
	            	"    declare @d		varchar( 255 )\n" +
	            	"    if @active = 'y' begin\n" +
	            	"        update ml_device_address\n" +
	            	"            set active = 'n' \n" +
	            	"                where address = @address\n" +
	            	"                    and medium = @medium\n" +
	            	"                    and active = 'y'\n" +
	            	"                    and device_name <> @device\n" +
	            	"    end\n" +
	            	"    select @d=device_name from ml_device_address\n" +
		    		"		where device_name = @device and medium = @medium\n" +
	            	"    if @d is null begin\n" +
	            	"        insert into ml_device_address( device_name, medium, address, active, ignore_tracking, source )\n" +
		    		"		values( @device, @medium, @address, @active, @ignore_tracking, @source )\n" +
	            	"        end\n" +
	            	"    else begin\n" +
	            	"        if @source = 'tracking' begin\n" +
	            	"	         update ml_device_address \n" +
	            	"		    set address = @address,\n" +
	            	"		        active = @active,\n" +
	            	"		        ignore_tracking = @ignore_tracking,\n" +
	            	"		        source = @source\n" +
	            	"		    where device_name = @device and medium = @medium and ignore_tracking = 'n'\n" +
	            	"	         end\n" +
	            	"        else begin\n" +
	            	"	         update ml_device_address \n" +
	            	"		     set address = @address,\n" +
	            	"		         active = @active,\n" +
	            	"		         ignore_tracking = @ignore_tracking,\n" +
	            	"		         source = @source\n" +
	            	"		     where device_name = @device and medium = @medium\n" +
	            	"        end\n" +
	            	"    end";
	            executeStatement(conn, stmt);
	            conn.commit();
	            // sp_procxmode sets the new procedure's transaction mode to 'anymode'; it has to
	            // come after the create because it names an existing procedure.
	            executeStatement(conn,
	                "exec sp_procxmode 'ml_set_device_address'," +
                "		   'anymode'");
	            conn.commit();
		}
		catch (SQLException e1) {
	            System.out.println( "upgradeASESetDeviceAddress failed: " + e1.getMessage() );
		}
   	}
   
    /**
     * Drops the delete trigger on ml_qa_repository and creates it again, committing around each
     * step. A failed drop skips the create, since both share one try, and the failure is only
     * printed.
     */
    private static void upgradeASEReposTrigger( Connection conn, Properties config ) throws SQLException {
		// try to upgrade the ml_qa_repository_trigger 
		try {
	            System.out.println( "Upgrading ml_qa_repository_trigger" );
	            conn.commit();
			executeStatement(conn, "drop trigger " +
				"ml_qa_repository_trigger");
	            conn.commit();
	        	// For each deleted repository row, the trigger deletes the rows with the same
	        	// msgid from ml_qa_repository_props, ml_qa_delivery and ml_qa_status_history. This
	        	// gives this product the cascade that the Anywhere branch adds through a foreign
	        	// key.
	        	String stmt = "create trigger ml_qa_repository_trigger on ml_qa_repository for delete\n" +
	        		"as\n" +
	            	"    delete from ml_qa_repository_props from deleted d, ml_qa_repository_props p where d.msgid = p.msgid\n" +
	            	"    delete from ml_qa_delivery from deleted d, ml_qa_delivery p where d.msgid = p.msgid\n" +
	            	"    delete from ml_qa_status_history from deleted d, ml_qa_status_history p where d.msgid = p.msgid";
	           executeStatement(conn, stmt);
	           conn.commit();
		}
		catch (SQLException e1) {
	            System.out.println( "upgradeASEReposTrigger failed: " + e1.getMessage() );
		}
   	}
   
    /**
     * Creates ml_qa_upsert_global_prop without dropping it first. On a database that already has
     * it the create fails, and the catch below decides whether the failure is printed; nothing is
     * thrown to the caller.
     */
    private static void upgradeASEUpsertGlobalProp( Connection conn, Properties config ) throws SQLException {
		// try to add the ml_qa_upsert_global_prop procedure
		try {
            System.out.println( "Adding ml_qa_upsert_global_prop if necessary" );
            conn.commit();
            // The procedure updates the row for a client and name pair when one exists and inserts
            // it otherwise, so a second call for the same pair updates the row the first call
            // wrote.
            String stmt =
                "create procedure ml_qa_upsert_global_prop\n" +
                "	@client		varchar(128),\n" +
                "	@name		varchar(128),\n" +
                "	@modifiers	integer,\n" +
                "	@value		varchar(16384)\n" +
                "as\n" +
                "begin\n" +
                "	if exists( select 1 from ml_qa_global_props gp\n" +
                "		where gp.client = @client and gp.name = @name )\n" +
                "	    update ml_qa_global_props\n" +
                "		set modifiers = @modifiers, value = @value\n" +
                "		where client = @client and name = @name\n" +
                "	else\n" +
                "	    insert into ml_qa_global_props (client,name,modifiers,value)\n" +
                "		values( @client, @name, @modifiers, @value )\n" +
                "end";
            executeStatement(conn, stmt );
            executeStatement(conn,
                "exec sp_procxmode 'ml_qa_upsert_global_prop'," +
            "		   'anymode'");
            // The single commit follows both the create and the mode change, so a failure in
            // either skips it.
            conn.commit();
            }
        catch (SQLException e) {
            // error code 2004 is not reported
            if (e.getErrorCode() != 2004) {
                System.out.println( "upgradeASEUpsertGlobalProp failed: " + e.getMessage() );
            }
        }
    }
}
