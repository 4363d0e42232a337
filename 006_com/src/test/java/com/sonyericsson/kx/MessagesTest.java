package com.sonyericsson.kx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.KaixinServer;

/** The messages tab: counts, inbox, guest books, comments, system messages, birthdays and gifts. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagesTest {

	/**
	 * The server started by Phone.server, so the tests can read what the phone posted.
	 */
	static KaixinServer server;

	@BeforeClass
	public static void openTheTab() throws Exception {
		server = Phone.server();
		Phone.start("13900000005");
		Phone.login("wang@kaixin.example", "secret1");
		// RIGHT from the feed opens the messages tab.
		Phone.key(Emulator.RIGHT);
		waitState(MessageCanvas.STATE_MESSAGE_LIST);
	}

	static MessageCanvas messages() {
		return KxMIDlet.m_canvas.message;
	}

	static void waitState(final int state) throws Exception {
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				// The canvas builds message only when the tab opens; while showAutoUpdate is set,
				// a list is still being rebuilt and must not be read.
				return KxMIDlet.m_canvas.message != null && messages().messageState == state && !MainCanvas.showAutoUpdate;
			}
		});
	}

	/** Opens the category on this line of the list (and, for a thread state, its first thread). */
	static void open(int line, int listState, int threadState) throws Exception {
		// Each line is a category in the order of typeNum.
		while (messages().itemIndex != line) {
			Phone.key(Emulator.DOWN);
		}
		Phone.key(Emulator.FIRE);
		waitState(listState);
		// A negative thread state opens the list only.
		if (threadState >= 0) {
			Phone.key(Emulator.FIRE);
			waitState(threadState);
		}
	}

	/** Replies from the thread's last line; the phone adds the reply to the thread at once. */
	static void reply(String text) throws Exception {
		int lines = messages().detailNum;
		// The reply line is the thread's last, so a reply must start from there.
		assertEquals(lines - 1, messages().detailIndex);
		Phone.key(Emulator.FIRE);
		Phone.type(text);
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return !MainCanvas.showAutoUpdate;
			}
		});
		// The thread grows by one at once; whether the server got it is for waitForPost.
		assertEquals(lines + 1, messages().detailNum);
	}

	static void waitForPost(final String thread, final String[] uids, final String post) throws Exception {
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				// With uids the post is looked for in their conversation; a thread of "board1002"
				// means the guest book of 1002 (substring(5) drops "board"); any other thread is a
				// comment thread id.
				return (uids != null ? server.conversation(uids) : thread.startsWith("board")
						? server.board(thread.substring(5)) : server.comments(thread)).contains(post);
			}
		});
	}

	static void back() throws Exception {
		// SOFT_RIGHT steps back one level per press until the overview.
		while (messages().messageState != MessageCanvas.STATE_MESSAGE_LIST) {
			Phone.key(Emulator.SOFT_RIGHT);
		}
	}

	@Test
	public void a_overviewCountsTheUnread() throws Exception {
		// inbox, system, comments, comment replies, guest book, guest-book replies
		assertArrayEquals(new int[] { 1, 2, 1, 1, 1, 1 }, MessageCanvas.typeNum);
	}

	@Test
	public void b_inboxConversationReply() throws Exception {
		open(0, MessageCanvas.STATE_MESSAGE_INBOX, -1);
		MessageInboxItem first = (MessageInboxItem) messages().inbox.items.elementAt(0);
		assertEquals("李华", first.fname);
		assertEquals(1, first.unread);
		// Opening the inbox clears its unread count.
		assertEquals(0, MessageCanvas.typeNum[0]);
		Phone.key(Emulator.FIRE);
		waitState(MessageCanvas.STATE_MESSAGE_INBOX_DETAIL);
		assertEquals("周末有空吗？一起吃饭",
				((MessageInboxDetailItem) messages().inboxDetail[0].items.elementAt(0)).content.text);
		reply("好啊，周六见");
		// Posts are stored as "uid: text"; 1001 is the signed-in user.
		waitForPost(null, new String[] { "1001", "1002" }, "1001: 好啊，周六见");
		back();
	}

	@Test
	public void c_guestBookReceivedReply() throws Exception {
		open(4, MessageCanvas.STATE_MESSAGE_BOARD, MessageCanvas.STATE_MESSAGE_BOARD_DETAIL);
		assertEquals("张伟", ((MessageBoardListItem) messages().board.items.elementAt(0)).fname);
		reply("在忙新项目");
		waitForPost("board1001", null, "1001: 在忙新项目");
		back();
	}

	@Test
	public void d_guestBookSentReply() throws Exception {
		open(5, MessageCanvas.STATE_MESSAGE_BOARDREPLY, MessageCanvas.STATE_MESSAGE_BOARDREPLY_DETAIL);
		assertEquals("谢谢你！", ((MessageBoardReplyListItem) messages().boardReply.items.elementAt(0)).abscont_last);
		reply("不客气");
		waitForPost("board1002", null, "1001: 不客气");
		back();
	}

	@Test
	public void e_commentsReceivedWithTheAppIconAndReply() throws Exception {
		open(2, MessageCanvas.STATE_MESSAGE_COMMENT, -1);
		final MessageCommentItem item = (MessageCommentItem) messages().comment.items.elementAt(0);
		assertEquals("李华", item.fname);
		assertEquals("带上我", item.abscont);
		// The item holds the shared status icon itself, so identity is compared.
		assertTrue(item.appicon == MainCanvas.friendStatusIconImg[3]);
		Phone.key(Emulator.FIRE);
		waitState(MessageCanvas.STATE_MESSAGE_COMMENT_DETAIL);
		// Both avatars load after the detail opens.
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return messages().commentDetail[0].ficon != null && item.ficon != null;
			}
		});
		reply("好，一起去");
		waitForPost(item.thread_cid, null, "1001: 好，一起去");
		back();
	}

	@Test
	public void f_commentsSentWithThePhotoAndReply() throws Exception {
		open(3, MessageCanvas.STATE_MESSAGE_COMMENTREPLY, -1);
		final MessageCommentReplyListItem item = (MessageCommentReplyListItem) messages().commentReply.items.elementAt(0);
		assertEquals(1, item.apptype);
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return item.thumbImg != null;
			}
		});
		// The photo thumbnail comes in 80 pixels wide.
		assertEquals(80, item.thumbImg.getWidth());
		Phone.key(Emulator.FIRE);
		waitState(MessageCanvas.STATE_MESSAGE_COMMENTREPLY_DETAIL);
		reply("一定");
		waitForPost(item.thread_cid, null, "1001: 一定");
		back();
	}

	@Test
	public void g_systemMessagesAndBirthdays() throws Exception {
		open(1, MessageCanvas.STATE_MESSAGE_SYSTEM, -1);
		assertEquals(2, messages().system.items.size());
		assertEquals(2, messages().birthday.items.length);
		MessageBirthdayListItem li = messages().birthday.items[0];
		assertEquals("李华", li.fname);
		assertEquals(3, li.leftDay);
		assertFalse(li.presentSent);
		assertFalse(li.calendarAdded);
		// Opening the system messages clears their count, index 1.
		assertEquals(0, MessageCanvas.typeNum[1]);
	}

	@Test
	public void h_birthdayGiftWithAPostscript() throws Exception {
		// g_ left the system list with the first birthday selected; FIRE opens its menu.
		Phone.key(Emulator.FIRE);
		waitState(MessageCanvas.STATE_MESSAGE_BIRTHDAY_MENU);
		Phone.key(Emulator.FIRE);
		waitState(MessageCanvas.STATE_MESSAGE_BIRTHDAY_EDIT);
		// DOWN then FIRE opens the postscript field of the gift.
		Phone.key(Emulator.DOWN);
		Phone.key(Emulator.FIRE);
		Phone.type("生日快乐");
		assertEquals("生日快乐", MessageCanvas.birthdayScript);
		Phone.key(Emulator.FIRE);
		waitState(MessageCanvas.STATE_MESSAGE_BIRTHDAY_SENDRESULT);
		// 60 is the text id of the result page the code shows after a sent gift.
		assertEquals(60, MessageCanvas.birthday_result_textId);
		assertTrue(server.gifts().contains("1001 -> 1002: 生日快乐"));
		assertTrue(messages().birthday.items[0].presentSent);
		assertNotNull(messages().birthday.items[0].ficon);
		// read back from the stand-in: the list refreshed from the menu shows the cake as sent
		Phone.key(Emulator.FIRE);
		Phone.key(Emulator.SOFT_RIGHT);
		waitState(MessageCanvas.STATE_MESSAGE_SYSTEM);
		// The list is rebuilt into new objects, so a changed object in slot 0 marks the refresh.
		final MessageBirthdayListItem before = messages().birthday.items[0];
		Phone.key(Emulator.SOFT_LEFT);
		Phone.key(Emulator.FIRE);
		Phone.waitFor(new Emulator.Condition() {
			public boolean met() {
				return messages().birthday.items[0] != before && !MainCanvas.showAutoUpdate;
			}
		});
		assertTrue(messages().birthday.items[0].presentSent);
		// Only the friend the cake went to is marked; the second birthday stays unsent.
		assertFalse(messages().birthday.items[1].presentSent);
	}
}
