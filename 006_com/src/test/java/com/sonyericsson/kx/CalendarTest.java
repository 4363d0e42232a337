package com.sonyericsson.kx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.util.Enumeration;
import java.util.TimeZone;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.jw.http.KaiXinGardenDetailItem;

/** And the birthday lookup: reminders in the phone's calendar. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CalendarTest {

	static final long MINUTE = 60 * 1000, DAY = 24 * 60 * MINUTE;
	/** when the stand-in was started: it seeds birthdays and crops so long after its start */
	static long started, ready;

	@BeforeClass
	public static void signIn() throws Exception {
		// noonInThreeDays works in UTC+8, so the default zone must match for the calendar entries
		// to line up.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // a phone in China, as the code assumes
		// Rounded down to the second so that this lower bound falls at or before any
		// second-resolution time taken later.
		started = System.currentTimeMillis() / 1000 * 1000;
		Phone.server();
		// The server's start lies between started and ready, so each expected time is checked
		// within that window.
		ready = System.currentTimeMillis();
		Phone.start("13900000010");
		Phone.login("wang@kaixin.example", "secret1");
	}

	/** The calendar's events with this title that start from one time to another. */
	static int events(String title, long from, long to) throws Exception {
		EventList list = (EventList) PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_ONLY);
		int n = 0;
		for (Enumeration e = list.items(EventList.STARTING, from, to, false); e.hasMoreElements();) {
			n += title.equals(((Event) e.nextElement()).getString(Event.SUMMARY, 0)) ? 1 : 0;
		}
		return n;
	}

	static long noonInThreeDays(long time) {
		// Add 8 h to get the China day, go three days on, and return to UTC at China noon.
		// Example: 20:00 UTC on day D is 04:00 on D+1 in China, which gives noon on D+4 China
		// time, that is 04:00 UTC on D+4.
		return ((time + 8 * 60 * MINUTE) / DAY + 3) * DAY - 8 * 60 * MINUTE + 12 * 60 * MINUTE;
	}

	static void waitFor(Emulator.Condition c) throws Exception {
		Phone.waitFor(c);
	}

	/**
	 * Waits for the birthday icons: a task that ends later resets the next note from a splash that goes
	 * by itself to one that stays (MainCanvas.showNotePage), a race a person does not win this fast.
	 */
	static void iconsLoaded(final MessageCanvas m) throws Exception {
		waitFor(new Emulator.Condition() {
			public boolean met() {
				// The last birthday's icon is the last one loaded.
				return m.birthday.items[m.birthday.items.length - 1].ficon != null;
			}
		});
	}

	/**
	 * Waits until no loading screen or note covers the page (they take the keys); a note goes after so
	 * many frames painted, which the headless host does not paint by itself.
	 */
	static void idle() throws Exception {
		waitFor(new Emulator.Condition() {
			public boolean met() {
				// Paints on every poll so that the frame count that ends a note moves on.
				Emulator.paint();
				return !MainCanvas.showAutoUpdate && !MainCanvas.showNoteCanvas;
			}
		});
	}

	@Test
	public void a_birthdayAddedOnceAndFoundAgain() throws Exception {
		Phone.key(Emulator.RIGHT);
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return KxMIDlet.m_canvas.message != null && !MainCanvas.showAutoUpdate;
			}
		});
		final MessageCanvas m = KxMIDlet.m_canvas.message;
		// Row 1 of the messages is the system list that carries the birthdays.
		while (m.itemIndex != 1) {
			Phone.key(Emulator.DOWN);
		}
		Phone.key(Emulator.FIRE);
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return m.messageState == MessageCanvas.STATE_MESSAGE_SYSTEM && !MainCanvas.showAutoUpdate;
			}
		});
		assertEquals("李华", m.birthday.items[0].fname);
		iconsLoaded(m);
		Phone.key(Emulator.FIRE);
		Phone.key(Emulator.DOWN);
		// Index 1 of the birthday menu adds the reminder.
		assertEquals(1, m.birthdayIndex);
		Phone.key(Emulator.FIRE);
		assertTrue(m.birthday.items[0].calendarAdded);
		// noon, China time, of the day three days on
		assertEquals(1, events("李华的生日", noonInThreeDays(started), noonInThreeDays(ready)));
		// the menu no longer offers it; adding it again finds it and adds nothing
		idle();
		Phone.key(Emulator.DOWN);
		// Once the reminder is added the menu offers one entry less, so DOWN stays at 0.
		assertEquals(0, m.birthdayIndex);
		// true here means the event was found; the count below stays at 1.
		assertTrue(KxMIDlet.theMIDlet.AddBirthdayEvent(m.birthday.items[0].btime, "李华的生日", true));
		assertEquals(1, events("李华的生日", noonInThreeDays(started), noonInThreeDays(ready)));
		// the list built again looks it up in the calendar
		Phone.key(Emulator.SOFT_RIGHT);
		final MessageBirthdayListItem before = m.birthday.items[0];
		Phone.key(Emulator.SOFT_LEFT);
		Phone.key(Emulator.FIRE);
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return m.birthday.items[0] != before && !MainCanvas.showAutoUpdate;
			}
		});
		assertTrue(m.birthday.items[0].calendarAdded);
		// Only the first friend was added; the second is looked up and not found.
		assertTrue(!m.birthday.items[1].calendarAdded);
		iconsLoaded(m);
	}

	@Test
	public void b_growingCropGetsAReminderFiveMinutesEarly() throws Exception {
		idle();
		Phone.key(Emulator.RIGHT);
		assertEquals(MainCanvas.STATE_MODULE, KxMIDlet.m_canvas.currentState);
		ZujianCanvas modules = KxMIDlet.m_canvas.zujian;
		while (modules.listIndex != 1) {
			Phone.key(Emulator.DOWN);
		}
		Phone.key(Emulator.FIRE);
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return ZujianCanvas.showZujian && !MainCanvas.showAutoUpdate;
			}
		});
		ZujianFarm farm = (ZujianFarm) modules.currentZujian;
		Phone.key(Emulator.DOWN);
		KaiXinGardenDetailItem cabbage = (KaiXinGardenDetailItem) farm.currentGarden.items.elementAt(farm.currentIndex);
		assertEquals("白菜", cabbage.name);
		assertEquals(1, cabbage.status);
		Phone.key(Emulator.FIRE);
		// seeded to ripen 120 minutes after the stand-in started
		assertEquals(1, events("王小明的花园菜地中的白菜可以收获啦！ ", started + 115 * MINUTE, ready + 115 * MINUTE));
		idle();
		Phone.key(Emulator.SOFT_RIGHT);
	}

	@Test
	public void c_producingAnimalGetsAReminder() throws Exception {
		ZujianCanvas modules = KxMIDlet.m_canvas.zujian;
		Phone.key(Emulator.DOWN);
		Phone.key(Emulator.FIRE);
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return ZujianCanvas.showZujian && !MainCanvas.showAutoUpdate;
			}
		});
		final ZujianRanch ranch = (ZujianRanch) modules.currentZujian;
		// past the heap of eggs to the hen, set her producing, then (the view back at its top) ask for the reminder
		Phone.key(Emulator.DOWN);
		// Taken before the request and rounded down like started; answered is taken once the reply
		// shows, giving the window.
		long asked = System.currentTimeMillis() / 1000 * 1000;
		Phone.key(Emulator.FIRE);
		waitFor(new Emulator.Condition() {
			public boolean met() {
				return ranch.showMessage && !MainCanvas.showAutoUpdate;
			}
		});
		long answered = System.currentTimeMillis();
		Phone.key(Emulator.FIRE);
		idle();
		Phone.key(Emulator.DOWN);
		assertEquals(1, ((com.jw.http.KaiXinRanchDetailAnimalItem) ranch.currentGarden.aitems.elementAt(0)).bproduct);
		Phone.key(Emulator.FIRE);
		// production takes 30 minutes from the request
		assertEquals(1, events("王小明的花园牧场中的鸡可以生产啦！", asked + 25 * MINUTE, answered + 25 * MINUTE));
	}
}
