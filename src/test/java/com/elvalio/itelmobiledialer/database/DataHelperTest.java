/*
 * Tests DataHelper against Robolectric's database, one table family per test: calls, SMS, chat
 * messages, groups, subscribers with presence, top-ups and mobile money. Each write goes through
 * notifies, which checks that the table's change Uri was notified; reads are checked through the
 * query methods and col. A Contacts provider registered for the contacts authority answers phone
 * lookups with one person, so subscriber queries can show a name and id. The helper is opened
 * before each test and closed after it.
 */
package com.elvalio.itelmobiledialer.database;

import static com.elvalio.itelmobiledialer.database.DataHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

	/** Device contacts holding one person: Ann, id 7, lookup key k7, at 8801711000001. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Returns only the first requested column: "7" for _ID, "k7" for LOOKUP_KEY, and the name
		 * otherwise. A number not ending in 1711000001 gets an empty cursor, which lookups treat
		 * as no contact.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			if (uri.getLastPathSegment().endsWith("1711000001")) {
				c.addRow(new Object[] { p[0].equals(PhoneLookup._ID) ? "7" : p[0].equals(PhoneLookup.LOOKUP_KEY) ? "k7" : "Ann" });
			}
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private final Context ctx = RuntimeEnvironment.getApplication();
	private DataHelper db;

	@Before
	public void open() {
		// Registered before the helper opens, so phone lookups through the resolver reach
		// Contacts.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
		db = DataHelper.getInstance(ctx);
	}

	@After
	public void close() {
		db.close();
	}

	/** Runs the write and checks that it notified uri. */
	private void notifies(Uri uri, Runnable write) {
		// Counting first means only notifications made by this write are searched; the assertion
		// message names the expected Uri.
		int before = shadowOf(ctx.getContentResolver()).getNotifiedUris().size();
		write.run();
		List<ShadowContentResolver.NotifiedUri> all = shadowOf(ctx.getContentResolver()).getNotifiedUris();
		assertTrue(uri.toString(), all.subList(before, all.size()).stream().anyMatch(n -> n.uri.equals(uri)));
	}

	private static String col(Cursor c, int row, String name) {
		// Fails the test when the row does not exist, then reads the column by name.
		assertTrue(c.moveToPosition(row));
		return c.getString(c.getColumnIndexOrThrow(name));
	}

	private void call(String number, int type, long date) {
		CallLogEntry e = new CallLogEntry();
		e.number = number;
		e.type = type;
		e.date = date;
		notifies(logUri, () -> db.insertCallLog(e));
	}

	private void sms(String number, long date, String content) {
		SmsEntry e = new SmsEntry();
		e.number = number;
		e.date = date;
		e.content = content;
		notifies(smsLogUri, () -> db.insertSms(e));
	}

	private static MessageEntry msg(String number, String callerId, String content, int type, long date) {
		MessageEntry m = new MessageEntry();
		m.number = number;
		m.callerId = callerId;
		m.content = content;
		m.messageType = type;
		m.date = date;
		return m;
	}

	@Test
	public void callLog() {
		// The arguments are number, type and date. Type 3 is treated as missed, and dates 1, 3 and
		// 2 make 555002 the newest call even though 666003 is inserted last.
		call("555001", 1, 1);
		call("555002", 3, 3);
		call("666003", 2, 2);
		assertEquals("555002", db.getLastCallNumber());
		// Newest first gives 555002, 666003, 555001, so row 1 is 666003; the argument caps the row
		// count.
		assertEquals("666003", col(db.getCallLogs(10), 1, "number"));
		assertEquals(1, db.getCallLogs(1).getCount());
		assertEquals("555002", col(db.getMissedCallLogs(10), 0, "number"));
		assertEquals(2, db.getNonMissedCallLogs(10).getCount());
		Cursor found = db.searchCallLogs("555", 10);
		assertEquals(2, found.getCount());
		// The two matches' _id values are joined with a comma to delete both, leaving 666003 as
		// the latest call.
		notifies(logUri, () -> db.deleteCallLogs(col(found, 0, "_id") + "," + col(found, 1, "_id")));
		assertEquals("666003", db.getLastCallNumber());
		call("777004", 3, 4);
		// 777004 is missed and newest, so deleting missed calls makes 666003 the latest again.
		// Deleting non-missed calls then empties the log, and an empty log gives "".
		notifies(logUri, db::deleteMissedCallLogs);
		assertEquals("666003", db.getLastCallNumber());
		notifies(logUri, db::deleteNonMissedCallLogs);
		assertEquals("", db.getLastCallNumber());
		call("888005", 1, 5);
		notifies(logUri, db::deleteAllCallLogs);
		assertEquals("", db.getLastCallNumber());
	}

	@Test
	public void smsLog() {
		sms("111", 1, "a");
		sms("222", 2, "b");
		sms("111", 3, "c");
		Cursor recent = db.getRecentSmsLogs(10);
		// There is one row per number, so three texts from two numbers give 2.
		assertEquals(2, recent.getCount());
		Cursor byNumber = db.getSmsByNumber("111");
		// One number's texts come oldest first, a then c; deleting row 0 leaves c at row 0.
		assertEquals("c", col(byNumber, 1, "content"));
		notifies(smsLogUri, () -> db.deleteSmsLogs(col(byNumber, 0, "_id")));
		assertEquals("c", col(db.getSmsByNumber("111"), 0, "content"));
		notifies(smsLogUri, () -> db.deleteSmsLogsByNumber("222"));
		notifies(smsLogUri, () -> db.deleteSmsLogsByNumbers("111"));
		assertEquals(0, db.getRecentSmsLogs(10).getCount());
	}

	@Test
	public void messagesAndConversations() {
		MessageEntry hello = msg("111", "c1", "hello", 1, 10);
		notifies(messagesUri, () -> db.insertMessage(hello));
		// A second insert with the same callerId adds no row; the unread and search counts below
		// rely on this.
		db.insertMessage(hello);
		db.insertMessage(msg("111", "c2", "[file]:a.jpg", 1, 20));
		db.insertMessage(msg("111", "c3", "[file]:b.jpg", 0, 30));
		db.insertMessage(msg("222", "c4", "[file]:x.jpg", 0, 5));
		MessageEntry g = msg("111", "g1", "to all", 1, 40);
		g.groupId = "G";
		notifies(messagesUri, () -> db.insertGroupMessage(g));

		Cursor conv = db.getConversations();
		// One row for the group and one per number, newest first: G at 40, 111 at 30 and 222 at 5.
		// The group message does not count toward number 111's row.
		assertEquals(3, conv.getCount());
		assertEquals("G", col(conv, 0, "groupid"));
		assertEquals("[file]:b.jpg", col(conv, 1, "messagecontent"));
		assertNull(col(conv, 1, "groupid"));
		assertEquals("222", col(conv, 2, "number"));
		assertEquals(1, db.searchMessages("hell").getCount());
		// The newest two plain messages of 111, oldest first: a.jpg at 20, then b.jpg at 30; the
		// group message is left out.
		Cursor window = db.getMessages("111", 2);
		assertEquals(2, window.getCount());
		assertEquals("[file]:a.jpg", col(window, 0, "messagecontent"));

		// Type 1 counts as unread: hello and a.jpg for 111, plus the group message in the total of
		// 3. Marking 111 read leaves only the group message unread.
		assertEquals(2, db.countUnreadMessages("111"));
		assertEquals(3, db.getUnreadCount());
		notifies(messagesUri, () -> db.markMessagesRead("111"));
		assertEquals(1, db.getUnreadCount());

		// c4 is given status 200, so after failed files are marked, number 222 has none; of 111's
		// files only c3, of type 0, is failed.
		notifies(messagesUri, () -> db.updateDeliveryStatus("c4", (short) 200));
		notifies(messagesUri, db::markFilesFailed);
		assertEquals(0, db.getFailedFiles("222").getCount());
		Cursor failed = db.getFailedFiles("111");
		assertEquals(1, failed.getCount());
		assertEquals("c3", col(failed, 0, "callerid"));
		notifies(messagesUri, db::deleteFailedFiles);
		// 111's three plain messages drop to 2; deleting c3 by id afterwards still notifies.
		assertEquals(2, db.getMessages("111", 10).getCount());
		notifies(messagesUri, () -> db.deleteFailedFile("111", "c3"));
		assertEquals("hello", col(db.getMessages("111", 10), 0, "messagecontent"));
	}

	@Test
	public void groupsAndGroupMessages() {
		notifies(messagesUri, () -> db.addGroup("G", "", "111", 1));
		// An empty name is stored as "Group".
		assertEquals("Group", db.getGroupName("G"));
		// Adding an existing id again replaces its name, creator and numbers.
		db.addGroup("G", "Team", "111;222", 0);
		assertEquals("Team", db.getGroupName("G"));
		assertEquals(0, db.getGroupCreator("G"));
		assertEquals(1, db.getGroupMemberCount("G"));
		// Members are stored as one ';'-joined string and come back split.
		assertArrayEquals(new String[] { "111", "222" }, db.getGroupNumbers("G"));
		assertEquals(1, db.updateGroupMember("G", "333;444"));
		assertArrayEquals(new String[] { "333", "444" }, db.getGroupNumbers("G"));
		notifies(messagesUri, () -> db.updateGroup("G", "Crew", "333", 1, 2));
		assertEquals(2, db.getGroupMemberCount("G"));
		notifies(messagesUri, () -> db.updateGroupName("G", "Band"));
		assertEquals("Band", db.getGroupName("G"));
		notifies(messagesUri, () -> db.resetGroupMemberCount("G"));
		assertEquals(0, db.getGroupMemberCount("G"));
		assertTrue(db.groupExists("G"));
		assertFalse(db.groupExists("H"));
		// An unknown group gives a null name but creator 1.
		assertNull(db.getGroupName("H"));
		assertEquals(1, db.getGroupCreator("H"));

		notifies(messagesUri, () -> db.addSystemMessage("s1", "G", "Ann joined"));
		MessageEntry m = msg("111", "g1", "hi", 1, 5);
		m.groupId = "G";
		db.insertGroupMessage(m);
		db.insertGroupMessage(m);
		// Two rows result, the system message and one "hi", because the repeated callerId g1 adds
		// nothing; only "hi" counts as unread.
		assertEquals(2, db.getGroupMessages("G", 10).getCount());
		assertEquals(1, db.countUnreadGroupMessages("G"));
		assertEquals("G", col(db.getGroupConversations(), 0, "groupid"));
		notifies(messagesUri, () -> db.markGroupMessagesRead("G"));
		assertEquals(0, db.countUnreadGroupMessages("G"));
		notifies(messagesUri, () -> db.updateGroupDeliveryStatus("g1", (short) 200));
		// Row 1 is the "hi" message, with the system message sorting first, so the new status
		// shows there as the string "200".
		assertEquals("200", col(db.getGroupMessages("G", 10), 1, "deliverystatus"));
		notifies(messagesUri, () -> db.deleteGroupMessages("G"));
		assertEquals(0, db.getGroupMessages("G", 10).getCount());
	}

	@Test
	public void subscribersAndPresence() {
		notifies(subscriberUri, () -> db.addSubscriber("8801711000001"));
		// The repeat adds nothing, so two numbers are stored.
		db.addSubscriber("8801711000001");
		db.addSubscriber("999");
		assertEquals(2, db.getSubscriberNumbers().size());
		assertTrue(db.subscriberExists("999"));
		// A short form is accepted: isSubscriber finds 1711000001, and resolveSubscriberNumber
		// maps it to the stored full number.
		assertTrue(db.isSubscriber("1711000001"));
		assertFalse(db.isSubscriber("2711000001"));
		assertEquals("8801711000001", db.resolveSubscriberNumber("1711000001"));
		// A subscriber with no presence update reports state 4.
		assertEquals(4, db.getPresenceState("8801711000001"));

		notifies(subscriberUri, () -> db.updatePresence("999", 1, "busy"));
		assertEquals(1, db.getPresenceState("999"));
		Cursor list = db.getSubscribers();
		assertEquals("999", col(list, 0, "number"));
		// Ann's name and _id "7" come from the Contacts provider, matched on her number.
		assertEquals("Ann", col(list, 1, "name"));
		assertEquals("7", col(list, 1, "_id"));
		notifies(subscriberUri, () -> db.updateSubscriberImage("999", "h1"));
		assertEquals("h1", db.getSubscriberImageHash("999"));
		assertEquals("Ann", col(db.getSubscribersExcluding(new String[] { "999" }), 0, "name"));
		// Lists exactly the given numbers, including 123, which is no subscriber, so Ann does not
		// appear.
		Cursor known = db.getSubscribersIncludingUnknown(new String[] { "999", "123" });
		assertEquals(2, known.getCount());
		assertEquals("123", col(known, 1, "number"));

		db.close();
		db = DataHelper.getInstance(ctx);
		// After reopening, 999's state is back to 4, so updated presence does not survive a
		// reopen.
		assertEquals(4, db.getPresenceState("999"));
		notifies(subscriberUri, () -> db.deleteSubscriber("999"));
		// hasPresence gives 0 once a number is deleted and 1 for a number still stored.
		assertEquals(0, db.hasPresence("999"));
		assertEquals(1, db.hasPresence("8801711000001"));
	}

	@Test
	public void topupAndMobileMoneyLogs() {
		TopupEntry t = new TopupEntry();
		t.topupId = 42;
		t.number = "111";
		t.amount = "5";
		t.status = 2;
		notifies(topupLogUri, () -> db.insertTopup(t));
		assertEquals("111", col(db.getTopupLogs(), 0, "number"));
		// Status 2 counts as pending, and ids come back as strings; setting the status to 1
		// removes the id from the pending list.
		assertArrayEquals(new String[] { "42" }, db.getPendingTopupIds());
		notifies(topupLogUri, () -> db.updateTopupStatus(42, 1));
		assertEquals(0, db.getPendingTopupIds().length);

		MobileMoneyEntry m = new MobileMoneyEntry();
		m.transactionId = 7;
		m.number = "222";
		m.amount = "9";
		m.status = 5;
		notifies(mobileMoneyLogUri, () -> db.insertMobileMoney(m));
		assertEquals("9", col(db.getMobileMoneyLogs(), 0, "amount"));
		// For mobile money, status 5 counts as pending, and setting it to 1 again clears it.
		assertArrayEquals(new String[] { "7" }, db.getPendingTransactionIds());
		notifies(mobileMoneyLogUri, () -> db.updateMobileMoneyStatus(7, 1));
		assertEquals(0, db.getPendingTransactionIds().length);
	}
}
