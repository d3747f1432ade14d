/*
 * Checks DbOperator under a Robolectric application in several ways: how fill turns '%q' clauses
 * into bound SQL, that queries and deletes keep quoted input as literal values, the schema and its
 * message trigger, an upgrade from version 8, transactions, one file per database name, and
 * release. Each test opens its operators through open, which records them so that closeAll can
 * close them after the test. Every check reads back through the same operator's queryCount, exists
 * or rawQuery after its inserts and deletes.
 */
package com.melmetec.tchat.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The per-user database under the DAOs: its '%q' where clauses, its schema, its transactions, and
 * one file per user that keeps its rows across close and open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbOperatorTest {

	/**
	 * Every operator that open returned during the current test, kept so closeAll can close it.
	 * Operators built directly with the constructor, as in the upgrade test, are not listed here.
	 */
	private final List<DbOperator> opened = new ArrayList<DbOperator>();

	private DbOperator open(String name) {
		// Version 9 here is the version the upgrade test opens over a file written at version 8.
		DbOperator db = new DbOperator(RuntimeEnvironment.getApplication(), name, 9, "");
		db.open();
		opened.add(db);
		return db;
	}

	@After
	public void closeAll() {
		for (DbOperator db : opened) {
			db.close();
		}
	}

	/**
	 * Every row built here has company 7 and org 0, so a count on companyId='7' counts all of
	 * them. The tests tell rows apart by uaid and user_name.
	 */
	private static ContentValues contact(long uaid, String name) {
		ContentValues values = new ContentValues();
		values.put("companyId", 7);
		values.put("orgId", 0);
		values.put("uaid", uaid);
		values.put("user_name", name);
		return values;
	}

	@Test
	public void placeholdersBecomeBoundValuesInOrder() {
		// Each '%q' together with its surrounding quotes becomes one ?, and the values stay in
		// order, unchanged. The quote and percent signs inside "%o'k%" are bound, not spliced in.
		// The quoted '/' after ESCAPE is not a placeholder, so it stays in the SQL.
		DbOperator.Statement s = DbOperator.fill("companyId='%q' AND name LIKE '%q' ESCAPE '/'", new String[]{"7", "%o'k%"});
		assertEquals("companyId=? AND name LIKE ? ESCAPE '/'", s.sql);
		assertArrayEquals(new String[]{"7", "%o'k%"}, s.args);

		try {
			// Two placeholders with one value must throw IllegalArgumentException rather than
			// leave a ? unbound.
			DbOperator.fill("a='%q' AND b='%q'", new String[]{"1"});
			fail("a placeholder without a value must be refused");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void quotedValuesMatchLiterallyAndInjectNothing() {
		DbOperator db = open("quotes");
		db.insert("table_contacts", contact(1, "O'Brien"));
		db.insert("table_contacts", contact(2, "Li"));

		// The apostrophe in O'Brien is bound as part of the value, so exactly one row matches.
		assertEquals(1, db.queryCount("table_contacts", null, "user_name='%q'", new String[]{"O'Brien"}));
		// The whole injected string is compared as one name, so the OR never becomes SQL and no
		// row matches.
		assertEquals(0, db.queryCount("table_contacts", null, "user_name='%q'", new String[]{"x' OR '1'='1"}));
		// an INTEGER column compares with the text value as SQLite's '%q' text would
		assertEquals(1, db.delete("table_contacts", "companyId='%q' AND uaid='%q'", new String[]{"7", "2"}));
		// After uaid 2 is deleted, only the O'Brien row is left under company 7.
		assertEquals(1, db.queryCount("table_contacts", null, "companyId='%q'", new String[]{"7"}));
	}

	@Test
	public void schemaHasEveryTableAndTheMessageTrigger() {
		DbOperator db = open("schema");
		// Every name in TableSchema.tableNames must have a row in sqlite_master.
		for (String table : TableSchema.tableNames) {
			Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name='%q'", new String[]{table});
			assertTrue("missing " + table, c.moveToFirst());
			c.close();
		}
		ContentValues msg = new ContentValues();
		msg.put("msgId", "m1");
		db.insert("table_messages", msg);
		ContentValues status = new ContentValues();
		status.put("msgId", "m1");
		status.put("groupId", 3);
		// The status row refers to message m1 by msgId. Deleting m1 from table_messages must also
		// remove this row through the trigger.
		db.insert("table_group_msgstatus", status);

		ContentValues key = new ContentValues();
		key.put("msgId", "m1");
		db.deleteMatching("table_messages", key);
		assertFalse("deleting a message drops its read status", db.exists("table_group_msgstatus", key));
	}

	@Test
	public void upgradeFromAnOlderVersionKeepsRows() {
		// Writes and closes at version 8 without calling open. Opening the same name afterwards at
		// version 9 must still find the row with uaid 5.
		DbOperator old = new DbOperator(RuntimeEnvironment.getApplication(), "upgrade", 8, "");
		old.insert("table_contacts", contact(5, "Wang"));
		old.close();

		DbOperator db = open("upgrade");
		assertEquals(1, db.queryCount("table_contacts", null, "uaid='%q'", new String[]{"5"}));
	}

	@Test
	public void endedTransactionKeepsItsWrites() {
		DbOperator db = open("tx");
		db.beginTransaction();
		db.insert("table_contacts", contact(1, "A"));
		db.insert("table_contacts", contact(2, "B"));
		// Only begin and end are called around the two inserts, and the test expects both rows to
		// stay afterwards.
		db.endTransaction();
		assertEquals(2, db.queryCount("table_contacts", null, null, null));
	}

	@Test
	public void eachUserHasOwnFileThatSurvivesClose() {
		DbOperator alice = open("alice");
		alice.insert("table_contacts", contact(1, "Bob"));
		// Closing alice's database and opening bob's checks that each name has its own file.
		// Reopening alice must find the row again, and the file is alice.db in the application's
		// database directory.
		alice.close();

		DbOperator bob = open("bob");
		assertEquals(0, bob.queryCount("table_contacts", null, null, null));
		bob.close();

		DbOperator again = open("alice");
		assertEquals(1, again.queryCount("table_contacts", null, "user_name='%q'", new String[]{"Bob"}));
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("alice.db").exists());
	}

	@Test
	public void releaseEmptiesCollectedFilesOnly() {
		DbOperator db = open("release");
		ContentValues file = new ContentValues();
		file.put("fileID", "f1");
		db.insert("table_collect", file);
		db.insert("table_contacts", contact(1, "Kept"));

		// release must empty table_collect but leave table_contacts with its one row.
		db.release();

		assertEquals(0, db.queryCount("table_collect", null, null, null));
		assertEquals(1, db.queryCount("table_contacts", null, null, null));
	}
}
