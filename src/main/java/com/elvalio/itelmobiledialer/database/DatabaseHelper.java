/*
 * Opens the app's SQLite database under the given name and, when the file is first created, builds
 * its eight tables for call, SMS, direct and group message, group, subscriber, top-up and
 * mobile-money records.
 */
package com.elvalio.itelmobiledialer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Creates the tables that DataHelper reads and writes. */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Passes a null cursor factory, so default cursors are used, and schema version 1.
	 */
	public DatabaseHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate only when no database file exists yet, so edits to these
		// statements reach only newly created databases.
		db.execSQL("CREATE TABLE log (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, date INTEGER, duration INTEGER, mininsec INTEGER)");
		db.execSQL("CREATE TABLE sms_log (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, type INTEGER, content TEXT)");
		// _id holds the contact id, which several rows may share (0 when no contact matches).
		db.execSQL("CREATE TABLE subscriber (_id INTEGER, number TEXT, name TEXT, lookup_key TEXT, presencestate INTEGER DEFAULT 4, presencenote TEXT, subscriberimagehash TEXT)");
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, notification INTEGER, messagecontent TEXT, messagetype INTEGER, callerid TEXT, deliverystatus INTEGER, received INTEGER)");
		db.execSQL("CREATE TABLE group_messages (_id INTEGER PRIMARY KEY, groupid TEXT, number TEXT, date INTEGER, notification INTEGER, messagecontent TEXT, messagetype INTEGER, callerid TEXT, deliverystatus INTEGER, received INTEGER)");
		// groupid is UNIQUE, so inserting a second row with the same groupid fails with a
		// constraint error.
		db.execSQL("CREATE TABLE group_table (groupid TEXT UNIQUE, groupname TEXT, number TEXT, creator INTEGER, member INTEGER)");
		db.execSQL("CREATE TABLE topuplog (_id INTEGER PRIMARY KEY, topupid INTEGER, number TEXT, amount TEXT, status INTEGER, date INTEGER)");
		db.execSQL("CREATE TABLE mobilemoneylog (_id INTEGER PRIMARY KEY, transactionid INTEGER, number TEXT, amount TEXT, status INTEGER, date INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
