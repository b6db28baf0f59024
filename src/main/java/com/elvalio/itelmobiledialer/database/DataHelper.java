/*
 * Keeps one shared access object for the app's SQLite file "mobiledialer.db", opened through
 * DatabaseHelper, and reads and writes the call log, SMS log, subscribers, one-to-one and group
 * messages, groups, top-up log and mobile money log. Writes use ContentValues and then call
 * notifyChange on the Uri for the affected table, so content observers reload. Most methods catch
 * exceptions, print them and fall back to null, 0, false or an empty result. Building the instance
 * refreshes subscriber contact data and resets every presence state. Callers must close the
 * cursors they are given.
 */
package com.elvalio.itelmobiledialer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.elvalio.itelmobiledialer.util.AppInfo;
import com.elvalio.itelmobiledialer.util.ContactNameLookup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DataHelper
{
	/*
	 * These Uris are used to notify content observers when the matching
	 * table changes.
	 */
	public static final Uri logUri = Uri.parse("sqlite://"
			+ AppInfo.getAuthority() + "/log");
	public static final Uri smsLogUri = Uri.parse("sqlite://"
			+ AppInfo.getAuthority() + "/sms_log");
	public static final Uri subscriberUri = Uri.parse("sqlite://"
			+ AppInfo.getAuthority() + "/subscriber");
	public static final Uri messagesUri = Uri.parse("sqlite://"
			+ AppInfo.getAuthority() + "/messages");
	public static final Uri topupLogUri = Uri.parse("sqlite://"
			+ AppInfo.getAuthority() + "/topuplog");
	public static final Uri mobileMoneyLogUri = Uri.parse("sqlite://"
			+ AppInfo.getAuthority() + "/mobilemoneylog");

	/**
	 * Package-private so other classes in the package can reach the helper; searchCallLogs
	 * replaces it with a new helper on the same file.
	 */
	DatabaseHelper dbHelper;

	private Context context;

	private DataHelper(Context context)
	{
		// The application context is kept instead of the caller's, so the singleton does not hold
		// on to an Activity that created it first.
		this.context = context.getApplicationContext();
		this.dbHelper = new DatabaseHelper(context, "mobiledialer.db");
		// Runs on every construction, including after close(), so each new instance starts with
		// subscriber names synced from contacts and all presence states set to 4.
		resetPresence();
	}

	private static DataHelper instance = null;

	public final void close()
	{
		this.dbHelper.close();
		// Clearing the static reference makes the next getInstance call build a new helper and run
		// resetPresence again.
		instance = null;
	}


	/**
	 * Lazily creates the single instance on first use; the context passed on later calls is
	 * ignored while an instance exists.
	 */
	public static DataHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new DataHelper(context);
		}
		return instance;
	}

	/**
	 * Writes one call record and notifies logUri; on failure the stack trace is printed and
	 * nothing is notified.
	 */
	public final void insertCallLog(CallLogEntry log)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("number", log.number);
			cv.put("type", log.type);
			cv.put("date", log.date);
			cv.put("duration", log.duration);
			cv.put("mininsec", log.minInSec);
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			db.insert("log", null, cv);
			context.getContentResolver().notifyChange(logUri, null);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Grouping by number yields one row per number, so limit caps how many numbers are returned,
	 * not how many messages; for example limit 10 over 40 messages from 3 numbers returns 3 rows.
	 */
	public final Cursor getRecentSmsLogs(int limit)
	{
		try{
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			Cursor c = db.query("sms_log", new String[]{"_id", "number", "date", "type", "content"}, null, null,  "number", null, "date desc",  Integer.toString(limit));
			if(c !=null) {
				// getCount makes the lazy cursor run its query now, inside the try, so SQL errors
				// are caught here instead of when the caller first reads a row. The same call
				// appears in the other cursor-returning methods.
				c.getCount();
			}
			return c;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return null;
	}


	public final void insertSms(SmsEntry smsEntry)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("number", smsEntry.number);
			cv.put("date", smsEntry.date);
			cv.put("type", smsEntry.type);
			cv.put("content", smsEntry.content);
			this.dbHelper.getWritableDatabase().insert("sms_log", null, cv);
			context.getContentResolver().notifyChange(smsLogUri, null);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Rows come back ordered by presencestate ascending, so the reset value 4 sorts after lower
	 * states, then by name ignoring case. Returns null if the query throws.
	 */
	public final Cursor getSubscribers()
	{
		Cursor c = null;
		try
		{
			c = this.dbHelper.getReadableDatabase().rawQuery("SELECT _id,  number, name, lookup_key,  presencestate, presencenote, subscriberimagehash from subscriber ORDER BY presencestate ASC, name COLLATE NOCASE ASC", null);
			if (c != null) {
				c.getCount();
			}
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return c;
	}


	/**
	 * Re-resolves _id, name and lookup_key from the device contacts for every stored subscriber
	 * number, updating each row by number. The per-row try means one failed lookup does not stop
	 * the rest.
	 */
	public final void updateSubscriberContacts()
	{
		Cursor c = getSubscribers();
		if ((c == null) || (!c.moveToFirst()))
		{
			if (c != null) {
				c.close();
			}
			return;
		}
		do
		{
			String number = c.getString(c.getColumnIndex("number"));

			try {
				ContentValues cv = new ContentValues();
				cv.put("_id", Long.valueOf(ContactNameLookup.getContactId(context, number)));
				String subscriberName = ContactNameLookup.getContactName(context, number);
				// A contact with no name is stored as an empty string, not null, which keeps the
				// name ordering in getSubscribers simple.
				if (subscriberName == null){subscriberName="";}
				cv.put("name", subscriberName);
				cv.put("lookup_key", ContactNameLookup.getLookupKey(context, number));
				this.dbHelper.getWritableDatabase().update("subscriber", cv, "number=?", new String[]{number});
				// Notifications are sent once per subscriber row, so a list of 50 subscribers
				// fires 50 pairs of change events.
				context.getContentResolver().notifyChange(subscriberUri, null);
				context.getContentResolver().notifyChange(messagesUri, null);
			}
			catch (Exception e) {
	            e.printStackTrace();
			}


		} while (c.moveToNext());
		// Closed only after the loop finishes; the early-return branch above already closes the
		// empty cursor.
		c.close();
	}





	/**
	 * Returns an empty list when the table is empty or the query fails, never null.
	 */
	public final ArrayList<String> getSubscriberNumbers()
	{
		ArrayList<String> results = new ArrayList();
		Cursor c = null;
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			c = db.rawQuery("SELECT _id, number from subscriber", null);
			if ((c.getCount() > 0) && (c.moveToFirst()))
			{
				do
				{
					// Column 1 is number, because the query selects _id first.
					String number = c.getString(1);
					results.add(number);
				} while (c.moveToNext());
				return results;}
		}
		catch (Exception e){
            e.printStackTrace();
		}
		finally{
			if (c != null){
				c.close();
			}
		}
		return results;
	}


	/**
	 * Skips numbers already stored, matched exactly on number, so adding the same number twice
	 * leaves one row.
	 */
	public final void addSubscriber(String number)
	{
		if (subscriberExists(number))
		{
			return;
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put("number", number);
			// The subscriber's _id is set to the contact id from ContactNameLookup rather than an
			// auto-assigned key.
			cv.put("_id", Long.valueOf(ContactNameLookup.getContactId(context, number)));
			String subscriberName = ContactNameLookup.getContactName(context, number);
			if (subscriberName == null){subscriberName="";}
			cv.put("name", subscriberName);
			// A single space as the initial note; updatePresence later overwrites it.
			cv.put("presencenote", " ");
			cv.put("lookup_key", ContactNameLookup.getLookupKey(context, number));
			this.dbHelper.getWritableDatabase().insert("subscriber", null, cv);
			context.getContentResolver().notifyChange(subscriberUri, null);
			Log.i("datahelper", "subsciber added "+number);
		}
		catch (Exception e) {
            e.printStackTrace();
		}
	}

	/**
	 * mGroupName must not be null: its length check runs before the try, so a null name throws to
	 * the caller. An empty name becomes "Group".
	 */
	public final void addGroup(String mGroupId, String mGroupName, String mnumber, int groupcreator) {
		if(mGroupName.length() == 0) {
			mGroupName = "Group";
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put("number", mnumber);
			cv.put("groupid", mGroupId);
			cv.put("groupname", mGroupName);
			cv.put("creator", groupcreator);
			// A new group starts with member set to 1; resetGroupMemberCount sets it to 0 and
			// getGroupMemberCount reads it back.
			cv.put("member", 1);
			// replace inserts, or overwrites a row that conflicts with a unique constraint of
			// group_table.
			this.dbHelper.getWritableDatabase().replace("group_table", null, cv);
			context.getContentResolver().notifyChange(messagesUri, null);
			Log.i("datahelper", "group added "+mGroupName);
		}
		catch (Exception e)  {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rewrites every column of all rows with this group id; like addGroup, an empty name falls
	 * back to "Group" and a null name throws before the try.
	 */
	public final void updateGroup(String mGroupId, String mGroupName, String mnumber, int groupcreator, int member) {
		if(mGroupName.length() == 0) {
			mGroupName = "Group";
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put("number", mnumber);
			cv.put("groupid", mGroupId);
			cv.put("groupname", mGroupName);
			cv.put("creator", groupcreator);
			cv.put("member", member);
			this.dbHelper.getWritableDatabase().update("group_table", cv, "groupid=?", new String[]{mGroupId});
			context.getContentResolver().notifyChange(messagesUri, null);
			Log.i("datahelper", "group added "+mGroupName);
		}
		catch (Exception e)  {
			e.printStackTrace();
		}
	}


	/**
	 * Stores an in-app notice in the group's message list under the sender "system". Type 2 is
	 * counted by countUnreadGroupMessages, which accepts any non-zero type, but notification 1
	 * marks it as already read, so it does not raise the unread count.
	 */
	public final void addSystemMessage(String msgId, String groupId, String msg) {
		MessageEntry messageEntry = new MessageEntry();
		messageEntry.number = "system";
		messageEntry.groupId = groupId;
		messageEntry.messageType = 2;
		messageEntry.notification = 1;
		messageEntry.date = System.currentTimeMillis();
		messageEntry.content = msg;
		// The message id goes into callerId, so messageExists drops a repeat of the same id,
		// sender and text.
		messageEntry.callerId = msgId;
		insertGroupMessage(messageEntry);
	}

	public final void resetGroupMemberCount(String mGroupId) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("groupid", mGroupId);
			cv.put("member", 0);
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			db.update("group_table", cv, "groupid = ?", new String[]{mGroupId});
			context.getContentResolver().notifyChange(messagesUri, null);			
		}
		catch (Exception e)  {
			e.printStackTrace();
		}
	}

	public final void updateGroupName(String mGroupId, String mGroupName) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("groupid", mGroupId);
			cv.put("groupname", mGroupName);
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			db.update("group_table", cv, "groupid = ?", new String[]{mGroupId});
			context.getContentResolver().notifyChange(messagesUri, null);			
		}
		catch (Exception e)  {
			e.printStackTrace();
		}
	}

	/**
	 * Stores mGroupMembers in the number column, which getGroupNumbers splits on ';'. Returns the
	 * number of updated rows, 0 when the group is missing or the update fails.
	 */
	public final int updateGroupMember(String mGroupId,String mGroupMembers) {
		int rowsAffected=0;
		try {
			ContentValues cv = new ContentValues();
			cv.put("groupid", mGroupId);
			cv.put("number", mGroupMembers);
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			rowsAffected=db.update("group_table", cv, "groupid = ?", new String[]{mGroupId});
			context.getContentResolver().notifyChange(messagesUri, null);			
		}
		catch (Exception e)  {
			e.printStackTrace();
		}
		return rowsAffected;
	}
	/**
	 * Returns the name from the first matching row, or null when no row matches or the query
	 * fails.
	 */
	public final String getGroupName(String GroupId){
		String groupName=null;
		Cursor cursor=null;
		try {
			cursor = this.dbHelper.getReadableDatabase().rawQuery("SELECT groupname FROM group_table where groupid = ?", new String[]{GroupId});
			int cnt = cursor != null ? cursor.getCount() :0;
			if (cnt >0 ) {
				cursor.moveToFirst();
				groupName=cursor.getString(0);
			}
		}	
		catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.moveToFirst();
				cursor.close();
			}
		}
		return groupName;
	}
	/**
	 * Defaults to 1 when the group is missing or the query fails, so callers get the same value as
	 * a stored creator flag of 1.
	 */
	public final int getGroupCreator(String GroupId){
		int creator=1;
		Cursor cursor=null;
		try {
			cursor = this.dbHelper.getReadableDatabase().rawQuery("SELECT creator FROM group_table where groupid = ?", new String[]{GroupId});
			int cnt = cursor != null ? cursor.getCount() :0;
			if (cnt >0 ) {
				cursor.moveToFirst();
				creator=cursor.getInt(0);
			}
		}	
		catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return creator;
	}
	public final int getGroupMemberCount(String GroupId){
		int memberCount=0;
		Cursor cursor=null;
		try {
			cursor = this.dbHelper.getReadableDatabase().rawQuery("SELECT member FROM group_table where groupid = ?", new String[]{GroupId});
			int cnt = cursor != null ? cursor.getCount() :0;
			if (cnt >0 ) {
				cursor.moveToFirst();
				memberCount=cursor.getInt(0);
			}
		}	
		catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return memberCount;
	}
	
	/**
	 * Splits the stored member string on ';'; for example "111;222;333" gives three entries.
	 * Returns null when the group has no row or the query fails.
	 */
	public final String[] getGroupNumbers(String GroupId){
		Cursor cursor=null;
		try {
			cursor = this.dbHelper.getReadableDatabase().rawQuery("SELECT number FROM group_table where groupid = ?", new String[]{GroupId});
			if(cursor!=null){
				if(cursor.getCount()>0){
					cursor.moveToFirst();
					String numbers=cursor.getString(0);
					String[] gnumbers=numbers.split(";");
					return gnumbers;
				}
			}
		}	
		catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	

	/**
	 * Drops a message already stored with the same callerid, number and content, then writes the
	 * row with replace.
	 */
	public final void insertMessage(MessageEntry messageEntry)
	{
		if (messageExists("messages", messageEntry))
		{
			return;
		}
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("number", messageEntry.number);
			cv.put("date", messageEntry.date);
			cv.put("notification", messageEntry.notification);
			cv.put("messagecontent", messageEntry.content);
			cv.put("messagetype", messageEntry.messageType);
			cv.put("callerid", messageEntry.callerId);
			cv.put("deliverystatus", messageEntry.deliveryStatus);
			// received is the local time of storage, separate from the message's own date;
			// getMessages uses it for display order.
			cv.put("received", Long.valueOf(System.currentTimeMillis()));
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			long retVal = db.replace("messages", null, cv);
			Log.d("message inserted", String.valueOf(retVal));
			context.getContentResolver().notifyChange(messagesUri, null);
			// subscriberUri is also notified, so lists that show unread counts per subscriber
			// refresh too.
			context.getContentResolver().notifyChange(subscriberUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}



	/**
	 * Same flow as insertMessage, but checks for duplicates and writes in group_messages and also
	 * stores groupid.
	 */
	public final void insertGroupMessage(MessageEntry messageEntry)
	{
		if (messageExists("group_messages", messageEntry))
		{
			return;
		}
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("number", messageEntry.number);
			cv.put("date", messageEntry.date);
			cv.put("notification", messageEntry.notification);
			cv.put("messagecontent", messageEntry.content);
			cv.put("messagetype", messageEntry.messageType);
			cv.put("groupid", messageEntry.groupId);
			cv.put("callerid", messageEntry.callerId);
			cv.put("deliverystatus", messageEntry.deliveryStatus);
			cv.put("received", Long.valueOf(System.currentTimeMillis()));
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			long retVal = db.replace("group_messages", null, cv);
			Log.d("message inserted", String.valueOf(retVal));
			context.getContentResolver().notifyChange(messagesUri, null);
			context.getContentResolver().notifyChange(subscriberUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}



	/**
	 * Builds one conversation list from both tables: one row per number from messages, with
	 * groupid as null, and one row per groupid from group_messages. SQLite takes the bare columns
	 * of each group from the row holding max(date), so each row carries the latest message. The
	 * final ORDER BY sorts the whole union, newest first.
	 */
	public final Cursor getConversations()
	{
		Cursor c = null;
		try
		{
			c = this.dbHelper.getReadableDatabase().rawQuery("SELECT Max(_id) as _id, null as groupid, number, messagecontent, messagetype, deliverystatus,  Max(date) as date FROM messages GROUP BY number HAVING messages.date = max(messages.date)"
					+ " UNION SELECT Max(_id) as _id, groupid, number, messagecontent, messagetype, deliverystatus, Max(date) as date FROM group_messages GROUP BY groupid HAVING group_messages.date = max(group_messages.date) ORDER BY date DESC", null);
			if (c != null) {
				c.getCount();
			}
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return c;
	}
	/**
	 * The group half of getConversations on its own, without deliverystatus.
	 */
	public final Cursor getGroupConversations()
	{
		Cursor c = null;
		try
		{
			c = this.dbHelper.getReadableDatabase().rawQuery("SELECT Max(_id) as _id, groupid, number, messagecontent, messagetype, Max(date) as date FROM group_messages GROUP BY groupid HAVING group_messages.date = max(group_messages.date) ORDER BY date DESC", null);
			if (c != null) {
				c.getCount();
			}
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return c;
	}


	/**
	 * The filter is wrapped in % on both sides and matched against number or content; for example
	 * "55" becomes "%55%". Results are grouped per number, with the date column set to the
	 * earliest date in each group.
	 */
	public final Cursor searchMessages(String filter)
	{
		try
		{
			Cursor c = this.dbHelper.getReadableDatabase().rawQuery("SELECT Max(_id) as _id, number, messagecontent, messagetype, Min(date) as date FROM messages where messages.number like ? OR messages.messagecontent like ? GROUP BY number ORDER BY date DESC", new String[]{"%" + filter + "%", "%" + filter + "%"});
			if (c != null) {
				c.getCount();
			}
			return c;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return null;
	}


	/**
	 * The inner query keeps the newest limit messages by date, and the outer query shows them in
	 * the order they were stored; for example limit 20 over 50 stored rows returns the latest 20,
	 * oldest received first. limit is joined into the SQL as an integer, and only number is bound.
	 */
	public final Cursor getMessages(String number, int limit)
	{
		try
		{	
			Cursor c = this.dbHelper.getReadableDatabase().rawQuery("select * from (select * from messages where number=? order by date desc limit "+limit+") as t order by received asc", new String[]{number});
			if (c != null) {
				c.getCount();
			}
			return c;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return null;
	}
	/**
	 * Same windowing as getMessages, applied to one group's messages.
	 */
	public final Cursor getGroupMessages(String mgroupid, int limit)
	{
		try
		{	
			Cursor c = this.dbHelper.getReadableDatabase().rawQuery("select * from (select * from group_messages where groupid=? order by date desc limit "+limit+") as t order by received asc", new String[]{mgroupid});
			if (c != null) {
				c.getCount();
			}
			return c;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return null;
	}


	/**
	 * The limit is appended to the order-by text so query returns only the newest row. Returns an
	 * empty string when the log is empty. There is no catch block, so query errors reach the
	 * caller.
	 */
	public final String getLastCallNumber()
	{
		Cursor c = null;
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			c = db.query("log", new String[] { "number" }, null, null, null, null, "date desc limit 1");
			if ((c != null) && (c.getCount() > 0)){
				if (c.moveToFirst()){
					return c.getString(0);
				}
			}
			return "";
		}
		finally{
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Checks only the given table, where the message would go. Returns false when the query
	 * fails, so on error the caller goes ahead with the insert.
	 */
	private boolean messageExists(String table, MessageEntry messageEntry)
	{
		Cursor c = null;
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			c = db.query(table, new String[] { "_id" }, "callerid = ? and number = ? and messagecontent = ?", new String[] { messageEntry.callerId, messageEntry.number, messageEntry.content }, null, null, null);
			int cnt = 0;
			if (c != null) {
				cnt = c.getCount();
			}
			return cnt > 0;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

	/**
	 * An empty number returns false without querying. Otherwise a row must share the contact
	 * lookup key and its stored number must end with the given digits; for example "5551234"
	 * matches a stored "+15551234".
	 */
	public final boolean isSubscriber(String subscriberNumber)
	{
		Cursor c = null;
		if (subscriberNumber.length() == 0) {
			return false;
		}
		String lookupKey = ContactNameLookup.getLookupKey(context, subscriberNumber);
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			c = db.query("subscriber", new String[] { "_id" }, "lookup_key = ? and (number like ? OR ? like '%number')", 
					new String[] { lookupKey, "%" + subscriberNumber, subscriberNumber }, null, null, null);
			int cnt = 0;
			if (c != null) {
				cnt = c.getCount();
			}
			return cnt > 0;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}



	/**
	 * Uses the same match as isSubscriber and returns the stored form of the number, or the input
	 * unchanged when nothing matches or the query fails.
	 */
	public final String resolveSubscriberNumber(String subscriberNumber)
	{
		String number = null;

		Cursor c = null;
		String lookupKey = ContactNameLookup.getLookupKey(context, subscriberNumber);
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			c = db.query("subscriber", new String[] { "_id", "number" }, "lookup_key = ? and (number like ? OR ? like '%number')", 
					new String[] { lookupKey, "%" + subscriberNumber, subscriberNumber }, null, null, null);
			if ((c != null) && (c.moveToFirst()))
			{
				number = c.getString(c.getColumnIndex("number"));
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		if (number != null) {
			return number;
		}
		return subscriberNumber;
	}
	
	
	
	/**
	 * Returns false both when the group is absent and when the query fails.
	 */
	public final boolean groupExists(String groupId)
	{
		Cursor c = null;
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			c = db.query("group_table", new String[] { "groupid" }, "groupid = ?", 
					new String[] { groupId }, null, null, null);
			int cnt = 0;
			if (c != null) {
				cnt = c.getCount();
			}
			return cnt > 0;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}



	/**
	 * An exact match on number, unlike the suffix match in isSubscriber.
	 */
	public final boolean subscriberExists(String subscriberNumber)
	{
		Cursor c = null;
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();

			c = db.query("subscriber", new String[] { "_id" }, "number = ?", new String[] { subscriberNumber }, null, null, null);
			int cnt = 0;
			if (c != null) {
				cnt = c.getCount();
			}
			return cnt > 0;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}


	/**
	 * Updates by exact number; when no row matches, nothing is written, but observers are still
	 * notified.
	 */
	public final void updatePresence(String subscriberNumber, int presenceState, String presenceNote)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("number", subscriberNumber);
			cv.put("presencestate", Integer.valueOf(presenceState));
			cv.put("presencenote", presenceNote);
			this.dbHelper.getWritableDatabase().update("subscriber", cv, "number=?", new String[]{subscriberNumber});
			context.getContentResolver().notifyChange(subscriberUri, null);
		}
		catch (Exception e)
		{
            e.printStackTrace();
		}
	}

	/**
	 * Also refreshes the contact id and lookup key while storing the hash, so a subscriber whose
	 * contact changed is re-linked at the same time.
	 */
	public final void updateSubscriberImage(String number, String imageHash) {
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("number", number);
			cv.put("_id", Long.valueOf(ContactNameLookup.getContactId(context, number)));
			cv.put("lookup_key", ContactNameLookup.getLookupKey(context, number));
			cv.put("subscriberimagehash", imageHash);
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			int rows = db.update("subscriber", cv, "number = ?", new String[]{number});
			context.getContentResolver().notifyChange(subscriberUri, null);
			Log.i("Mkhan", "subsciber "+"updated "+number+ " rows affected "+rows);
		}
		catch (Exception e)
		{
            e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns null when no row matches or the query fails.
	 */
	public final String getSubscriberImageHash(String number) {
		Cursor cursor = null;
		try
		{
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			cursor = db.query("subscriber", new String[]{"subscriberimagehash"}, "number=?", new String[]{number}, null, null, null);
			if(cursor != null){
				if(cursor.getCount()>0){
					if(cursor.moveToFirst()){
						String imageHash=cursor.getString(cursor.getColumnIndex("subscriberimagehash"));
						return imageHash;
					}
				}
			}
		}
		catch (Exception e)
		{
            e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}


	/**
	 * Syncs contacts first, then sets presencestate to 4 on every row; the "1=1" clause matches
	 * all rows. The logged text includes the number of rows updated.
	 */
	public final void resetPresence()
	{
        Log.i("database","hello there");
		try
		{
			updateSubscriberContacts();
			ContentValues cv = new ContentValues();
			cv.put("presencestate", Integer.valueOf(4));
            
            Log.i("database", "hello there"+this.dbHelper.getWritableDatabase().update("subscriber", cv, "1=1", null));
			context.getContentResolver().notifyChange(subscriberUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}


	/**
	 * Returns 1 whenever a subscriber row exists for the number, whatever its presence value is,
	 * and 0 otherwise or on error.
	 */
	public final int hasPresence(String subscriberNumber)
	{
		Cursor c = null;
		try
		{
			c = this.dbHelper.getReadableDatabase().rawQuery("select presencestate from subscriber where number=?", new String[]{subscriberNumber});
			int hasPresence = 0;
			if ((c.getCount() > 0) && 
					(c.moveToFirst())) {
				hasPresence = 1;
			}
			return hasPresence;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return 0;
	}


	/**
	 * Returns 0 both for a missing subscriber and on error, so 0 cannot tell those cases apart
	 * from a stored state of 0.
	 */
	public final int getPresenceState(String subscriberNumber)
	{
		Cursor c = null;
		try
		{
			c = this.dbHelper.getReadableDatabase().rawQuery("select presencestate from subscriber where number=?", new String[]{subscriberNumber});
			int pState = 0;
			if ((c.getCount() > 0) && 
					(c.moveToFirst())) {
				pState = c.getInt(c.getColumnIndex("presencestate"));
			}
			return pState;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return 0;
	}



	public final void deleteSubscriber(String subscriberNumber)
	{
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			// The queries before and after the delete only run and are closed; their results are
			// not used.
			getSubscribers().close();
			db.delete("subscriber", "number = ?", new String[]{subscriberNumber});
			getSubscribers().close();
			context.getContentResolver().notifyChange(subscriberUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}


	/**
	 * Sets notification to 1 on every message with this number, sent or received; the unread
	 * counts only look for notification 0.
	 */
	public final void markMessagesRead(String number)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("notification", Short.valueOf((short) 1));
			this.dbHelper.getWritableDatabase().update("messages", cv, "number=?", new String[]{number});
			context.getContentResolver().notifyChange(subscriberUri, null);
			context.getContentResolver().notifyChange(messagesUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}
	public final void markGroupMessagesRead(String groupId)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("notification", Short.valueOf((short) 1));
			this.dbHelper.getWritableDatabase().update("group_messages", cv, "groupid=?", new String[]{groupId});
			context.getContentResolver().notifyChange(subscriberUri, null);
			context.getContentResolver().notifyChange(messagesUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}


	/**
	 * Counts only messages with type 1 that still have notification 0; markMessagesRead clears
	 * them.
	 */
	public final int countUnreadMessages(String number)
	{
		Cursor c = null;
		try
		{
			c = this.dbHelper.getReadableDatabase().rawQuery("select count(notification) as cnt from messages where number=? and messagetype =1 and notification =0", new String[]{number});
			int count = 0;
			if ((c.getCount() > 0) && 
					(c.moveToFirst())) {
				count = c.getInt(c.getColumnIndex("cnt"));
			}
			return count;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return 0;
	}
	
	/**
	 * Counts any non-zero type, so type 1 and system type 2 messages both count while unread.
	 */
	public final int countUnreadGroupMessages(String groupId)
	{
		Cursor c = null;
		try
		{
			c = this.dbHelper.getReadableDatabase().rawQuery("select count(notification) as cnt from group_messages where groupid=? and messagetype <>0 and notification =0", new String[]{groupId});
			int count = 0;
			if ((c.getCount() > 0) && 
					(c.moveToFirst())) {
				count = c.getInt(c.getColumnIndex("cnt"));
			}
			return count;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return 0;
	}


	/**
	 * Reads the first row, the direct-message count, then the second, the group count, and adds
	 * them; for example 3 unread direct and 2 unread group messages give 5. Returns 0 on error.
	 */
	public final int getUnreadCount()
	{
		int count = 0;
		Cursor c = null;
		try
		{
			// UNION ALL keeps both counts even when they are equal
			c = this.dbHelper.getReadableDatabase().rawQuery("select count(notification) as cnt from messages where messagetype =1 and notification =0 UNION ALL select count(notification) as cnt from group_messages where messagetype <>0 and notification =0", null);
			if ((c.getCount() > 0) && 
					(c.moveToFirst())){
				count = c.getInt(c.getColumnIndex("cnt"));
				c.moveToNext();
				count += c.getInt(c.getColumnIndex("cnt"));
			}
		}
		catch (Exception e){
            e.printStackTrace();
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return count;
	}


	//Methods related to Saving Topup Log
	public final Cursor getTopupLogs()
	{
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			Cursor c = db.query("topuplog", new String[] { "_id", "topupid", "number", "amount", "status", "date"}, null, null, null, null, "date desc");
			if (c != null) {
				c.getCount();
			}
			return c;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return null;
	}

	public final void insertTopup(TopupEntry topupEntry)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("topupid", Integer.valueOf(topupEntry.topupId));
			cv.put("number", topupEntry.number);
			cv.put("amount", topupEntry.amount);
			cv.put("date", topupEntry.date);
			cv.put("status", Integer.valueOf(topupEntry.status));
			this.dbHelper.getWritableDatabase().insert("topuplog", null, cv);
			context.getContentResolver().notifyChange(topupLogUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}


	/**
	 * Collects ids with status 2 or 3 into an array sized by the row count. Returns an empty array
	 * when nothing is pending, and null if the query fails before the array is made.
	 */
	public final String[] getPendingTopupIds()
	{
		Cursor c = null;
		String[] result = null;
		try
		{
			c = this.dbHelper.getReadableDatabase().rawQuery("SELECT topupid from topuplog WHERE status=2 or status=3", null);
			result = new String[c.getCount()];
			if (c.moveToFirst()) {
				int i = 0;
				do
				{
					result[(i++)] = c.getString(0);
				} while (c.moveToNext());
			}
		}
		catch (Exception e)	{
            e.printStackTrace();
		}
		finally{
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * The where clause is built from the int id; putting topupid in the values rewrites it with
	 * the same number.
	 */
	public final void updateTopupStatus(int topupId, int status)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("topupid", topupId);
			cv.put("status", status);
			this.dbHelper.getWritableDatabase().update("topuplog", cv, "topupid=" + topupId, null);
			context.getContentResolver().notifyChange(topupLogUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}

	//Methods related to call logs
	public final Cursor getNonMissedCallLogs(int limit)
	{
		try
		{   SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		Cursor c = db.query("log", null, "type != 3", null, null, null, "date desc", String.valueOf(limit));
		if (c != null) {
			c.getCount();
		}
		return c;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return null;
	}

	public final Cursor getMissedCallLogs(int limit)
	{
		try
		{   SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		Cursor c = db.query("log", new String[] { "_id", "number", "type", "date", "duration"}, 
				"type = 3", null, null, null, "date desc", String.valueOf(limit));
		if (c != null) {
			c.getCount();
		}
		return c;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return null;
	}

	public final Cursor getCallLogs(int limit)
	{
		try
		{   SQLiteDatabase db = this.dbHelper.getWritableDatabase();	
		// "1=1" selects every row, so only limit bounds the result.
		Cursor c = db.query("log", null, "1=1", null, null, null, "date desc", String.valueOf(limit));
		if (c != null) {
			c.getCount();
		}
		return c;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return null;
	}


	/**
	 * Updates every direct message that shares this callerid; group messages use
	 * updateGroupDeliveryStatus.
	 */
	public final void updateDeliveryStatus(String callerId, short delStat)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("deliverystatus", delStat);
			this.dbHelper.getWritableDatabase().update("messages", cv, "callerid=?", new String[]{callerId});
			context.getContentResolver().notifyChange(subscriberUri, null);
			context.getContentResolver().notifyChange(messagesUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}

	/**
	 * Removes only the row matching both sender and transfer id, so another sender's row with the
	 * same id stays.
	 */
	public final void deleteFailedFile(String sender, String transID)
	{
		try
		{
			this.dbHelper.getWritableDatabase().delete("messages", "number=? and callerid = ?", new String[]{sender, transID});
			Log.d("DataHelper", "Deleted file entry for failed file for callid:" + transID);
			context.getContentResolver().notifyChange(subscriberUri, null);
			context.getContentResolver().notifyChange(messagesUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}

	/**
	 * Deletes incoming file messages, type 1 with content starting "[file]:", that markFilesFailed
	 * set to 404.
	 */
	public final void deleteFailedFiles()
	{
		try
		{
			this.dbHelper.getWritableDatabase().delete("messages", "messagecontent like '[file]:%' and deliverystatus=404 and messagetype = 1", null);
			Log.d("DataHelper", "all failed files while receiving");
			context.getContentResolver().notifyChange(subscriberUri, null);
			context.getContentResolver().notifyChange(messagesUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}

	/**
	 * Any file message in either direction whose status is not 200 is set to 404, so transfers
	 * that never finished count as failed from then on.
	 */
	public final void markFilesFailed()
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("deliverystatus", Short.valueOf((short) 404));
			this.dbHelper.getWritableDatabase().update("messages", cv, "messagecontent like '[file]:%' and deliverystatus != 200", null);
			context.getContentResolver().notifyChange(messagesUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}

	/**
	 * Returns this number's outgoing file messages, type 0, with status 404, newest first.
	 */
	public final Cursor getFailedFiles(String number)
	{
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			Cursor c = db.query("messages", null, "messagecontent like '[file]:%' and number=? and deliverystatus = 404 and messagetype=0", new String[]{number}, null, null, "date desc");
			if (c != null) {
				c.getCount();
			}
			return c;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return null;
	}

	public final void updateGroupDeliveryStatus(String callerId, short delStat)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("deliverystatus", Short.valueOf(delStat));
			this.dbHelper.getWritableDatabase().update("group_messages", cv, "callerid=?", new String[]{callerId});
			context.getContentResolver().notifyChange(subscriberUri, null);
			context.getContentResolver().notifyChange(messagesUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}


	/**
	 * Builds one placeholder per number; for example three numbers give "(?, ?, ?)", and the array
	 * is bound to them in order.
	 */
	public final Cursor getSubscribersExcluding(String[] numbers)
	{
		Cursor c = null;
		try
		{	StringBuilder sb = new StringBuilder();
		sb.append("(");
		for (int i = 0; i < numbers.length; i++){
			if (i == 0){
				sb.append("?");
			}
			else
			{
				sb.append(", ?");
			}
		}
		sb.append(")");
		c = this.dbHelper.getReadableDatabase().rawQuery("SELECT _id,  number, name, lookup_key,  presencestate, presencenote from subscriber WHERE number NOT IN " + sb.toString() + " ORDER BY presencestate ASC, name ASC", numbers);
		if (c != null) {
			c.getCount();
		}
		return c;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("resource")
	public final Cursor getSubscribersIncludingUnknown(String[] numbers)
	{
		Cursor c = null;
		try
		{   List<String> remainingNumbers = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		sb.append("(");

		for (int i = 0; i < numbers.length; i++){
			remainingNumbers.add(numbers[i]);
			if (i == 0){
				sb.append("?");
			}
			else{
				sb.append(", ?");
			}
		}
		sb.append(")");
		Cursor subscribersCursor = this.dbHelper.getReadableDatabase().rawQuery("SELECT _id,  number, name, lookup_key,  presencestate, presencenote from subscriber WHERE number IN " + sb.toString() + " ORDER BY presencestate ASC, name ASC", numbers);
		MatrixCursor matrixCursor = new MatrixCursor(new String[] { "s_id",  "_id","number", "name", "lookup_key",  "presencestate", "presencenote" });
		if (subscribersCursor != null) {
			if (subscribersCursor.moveToFirst()){
				do{
					String number = subscribersCursor.getString(subscribersCursor.getColumnIndex("number"));
					// Each matching table row removes one occurrence of its number from the list,
					// so only numbers with no subscriber row remain.
					if (remainingNumbers.contains(number)) {
						remainingNumbers.remove(number);
					}

				} while (subscribersCursor.moveToNext());
			}

			for (String number : remainingNumbers) {
				// Made-up rows use 1001 for both ids, an empty name, the number itself as lookup
				// key and presence 4. They carry an extra leading s_id column, so column positions
				// differ between the two parts of the merged cursor.
				matrixCursor.addRow(new Object[] { Integer.valueOf(1001),  Integer.valueOf(1001), number, "", number, Integer.valueOf(4), "" });
			}

			// MergeCursor returns the table rows first, then the made-up rows.
			c = new MergeCursor(new Cursor[] { subscribersCursor, matrixCursor });
		}
		else
		{
			for (String number : remainingNumbers)
				matrixCursor.addRow(new Object[] { Integer.valueOf(1001),  Integer.valueOf(1001), number, "", number, Integer.valueOf(4), "" });
			c = new MergeCursor(new Cursor[] { matrixCursor });
		}

		if (c != null) {
			c.getCount();
		}
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return c;
	}

	/**
	 * Takes a comma-separated id list, for example "4,7", and deletes each row in turn, then
	 * notifies once.
	 */
	public final void deleteSmsLogs(String selectedIds)
	{
		List<String> ids = Arrays.asList(selectedIds.split(","));
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			for (int i = 0; i < ids.size(); i++) {
				db.delete("sms_log", "_id = ?", new String[]{ids.get(i)});
			}
			context.getContentResolver().notifyChange(smsLogUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}

	public final void deleteSmsLogsByNumber(String phoneNumber)
	{
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			db.delete("sms_log", "number = ?", new String[]{phoneNumber});
			context.getContentResolver().notifyChange(smsLogUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}

	public final Cursor getSmsByNumber(String number)
	{
		try
		{   SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor c = db.query("sms_log", new String[] { "_id", "number", "date", "type", "content" }, "number=?", new String[] {number }, null, null, "date asc");
		if (c != null) {
			c.getCount();
		}
		return c;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return null;
	}

	public final void deleteMessagesByDate(String number, long date)
	{
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			// Deletes the row for this number whose date equals the given millisecond value
			// exactly; the date is joined into the SQL and the number is bound.
			db.delete("messages", "number = ? and date =" + date, new String[]{number});
			context.getContentResolver().notifyChange(messagesUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}

	/**
	 * Same comma-separated pattern as deleteSmsLogs, applied to the call log.
	 */
	public final void deleteCallLogs(String selectedIds)
	{
		List<String> ids = Arrays.asList(selectedIds.split(","));
		try
		{   SQLiteDatabase db = this.dbHelper.getWritableDatabase();	
		for (int i = 0; i < ids.size(); i++) {
			db.delete("log", "_id = ?", new String[]{ids.get(i)});
		}
		context.getContentResolver().notifyChange(logUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}

	public final void deleteAllCallLogs()
	{
		try
		{ SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		db.execSQL("delete from log");
		context.getContentResolver().notifyChange(logUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}

	public final void deleteNonMissedCallLogs()
	{
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			// The type is compared with the text '3'; rows stored with integer type 3 still match
			// through SQLite's column affinity.
			db.delete("log", "type != '3'", null);
			context.getContentResolver().notifyChange(logUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}

	public final void deleteMissedCallLogs()
	{
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			db.delete("log", "type = '3'", null);
			context.getContentResolver().notifyChange(logUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}

	/**
	 * Each comma-separated entry removes every message with that exact number.
	 */
	public final void deleteMessagesByNumbers(String selectedNumbers)
	{
		List<String> numbers = Arrays.asList(selectedNumbers.split(","));
		try
		{   SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		for (int i = 0; i < numbers.size(); i++) {
			db.delete("messages", "number = ?", new String[]{numbers.get(i)});
		}
		context.getContentResolver().notifyChange(messagesUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}

	public final void deleteAllMessages()
	{
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			db.execSQL("delete from messages");
			context.getContentResolver().notifyChange(messagesUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}
	public final void deleteAllGroupMessages()
	{
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			db.execSQL("delete from group_messages");
			context.getContentResolver().notifyChange(messagesUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}
	/**
	 * Each comma-separated group id removes all of that group's messages; the group_table rows
	 * stay.
	 */
	public final void deleteGroupMessages(String groupIds)
	{
		List<String> ids = Arrays.asList(groupIds.split(","));
		try
		{   SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		for (int i = 0; i < ids.size(); i++) {
			db.delete("group_messages", "groupid = ?", new String[]{ids.get(i)});
		}
		context.getContentResolver().notifyChange(messagesUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}
	
	public final void clearGroupMessages()
	{
		try
		{   SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			db.execSQL("delete from group_messages");
			context.getContentResolver().notifyChange(messagesUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}
	
	
	/**
	 * Same exact date match as deleteMessagesByDate, applied within one group.
	 */
	public final void deleteGroupMessagesByDate(String groupId, long date)
	{
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			db.delete("group_messages", "groupid = ? and date =" + date, new String[]{groupId});
			context.getContentResolver().notifyChange(messagesUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}

	public final void deleteAllSmsLogs()
	{
		try
		{   SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		db.execSQL("delete from sms_log");
		context.getContentResolver().notifyChange(smsLogUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}

	public final void deleteSmsLogsByNumbers(String selectedNumbers)
	{
		List<String> numbers = Arrays.asList(selectedNumbers.split(","));
		try
		{   
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			for (int i = 0; i < numbers.size(); i++) {
				db.delete("sms_log", "number = ?", new String[]{numbers.get(i)});
			}
			context.getContentResolver().notifyChange(smsLogUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}
	//Methods related to Saving Mobile Money Log
	public final Cursor getMobileMoneyLogs()
	{
		try
		{
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			Cursor c = db.query("mobilemoneylog", new String[] { "_id", "transactionid", "number", "amount", "status", "date"}, null, null, null, null, "date desc");
			if (c != null) c.getCount();
			return c;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return null;
	}

	/**
	 * Works like updateTopupStatus, on the mobile money table.
	 */
	public final void updateMobileMoneyStatus(int transactionId, int status)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("transactionid", transactionId);
			cv.put("status", status);
			this.dbHelper.getWritableDatabase().update("mobilemoneylog", cv, "transactionid=" + transactionId, null);
			context.getContentResolver().notifyChange(mobileMoneyLogUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}


	/**
	 * Like getPendingTopupIds, but status 5 also counts as pending here.
	 */
	public final String[] getPendingTransactionIds()
	{
		Cursor c = null;
		String[] result = null;
		try
		{
			c = this.dbHelper.getReadableDatabase().rawQuery("SELECT transactionid from mobilemoneylog WHERE status=2 or status=3 or status=5", null);
			result = new String[c.getCount()];
			if (c.moveToFirst()) {
				int i = 0;
				do
				{
					result[(i++)] = c.getString(0);
				} while (c.moveToNext());
			}
		}
		catch (Exception e)	{
            e.printStackTrace();
		}
		finally{
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	public final void insertMobileMoney(MobileMoneyEntry mobileMoneyEntry)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("transactionid", Integer.valueOf(mobileMoneyEntry.transactionId));
			cv.put("number", mobileMoneyEntry.number);
			cv.put("amount", mobileMoneyEntry.amount);
			cv.put("date", mobileMoneyEntry.date);
			cv.put("status", Integer.valueOf(mobileMoneyEntry.status));
			this.dbHelper.getWritableDatabase().insert("mobilemoneylog", null, cv);
			context.getContentResolver().notifyChange(mobileMoneyLogUri, null);
		}
		catch (Exception e){
            e.printStackTrace();
		}
	}
	
	public final Cursor searchCallLogs(String filter, int limit)
	{
		try
		{   dbHelper = new DatabaseHelper(context, "mobiledialer.db");
		// The filter is matched anywhere in the number, and the limit is joined into the SQL as an
		// integer.
		Cursor c = this.dbHelper.getReadableDatabase().rawQuery("SELECT * from log where number like ? ORDER BY date desc LIMIT " + limit, new String[]{"%" + filter + "%"});
		if (c != null) {
			c.getCount();
		}
		return c;
		}
		catch (Exception e){
            e.printStackTrace();
		}
		return null;
	}

}
