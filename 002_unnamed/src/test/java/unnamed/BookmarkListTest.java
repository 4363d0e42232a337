package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import harness.Emulator;

/** The bookmark list: open an entry, delete with cancel and confirm. */
public class BookmarkListTest {

	/**
	 * deleteMode is private, so it is read by reflection.
	 */
	private static boolean deleting() throws Exception {
		return ((Boolean) DictApp.field(RecordListScreen.class, "deleteMode")).booleanValue();
	}

	private static void bookmark(String keys) throws Exception {
		DictApp.open(keys);
		Emulator.key(Emulator.SOFT_LEFT);
		Emulator.key(Emulator.FIRE);
		Emulator.key(Emulator.SOFT_RIGHT);
	}

	@Test
	public void entriesOpenAndDeleteAfterConfirmation() throws Exception {
		DictApp.start();
		bookmark("446668"); // hot
		bookmark("66339"); // new
		BookmarkScreen list = (BookmarkScreen) DictApp.menu(0);
		// Entries keep the order they were added, so DOWN selects "new".
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		assertEquals("new", DictApp.detail().getTitle());
		Emulator.key(Emulator.SOFT_RIGHT);

		DictApp.menu(0);
		// Soft-left enters delete mode and soft-right cancels it without deleting.
		Emulator.key(Emulator.SOFT_LEFT);
		assertTrue(deleting());
		Emulator.key(Emulator.SOFT_RIGHT);
		assertFalse(deleting());
		assertEquals(2, list.getItemCount());
		// Confirming deletes the selected first entry, "hot".
		Emulator.key(Emulator.SOFT_LEFT);
		Emulator.key(Emulator.FIRE);
		assertEquals(1, list.getItemCount());
		assertEquals("new", ((WordRecord) list.items.elementAt(0)).getWord());

		// CLEAR also enters delete mode.
		Emulator.key(DictApp.CLEAR);
		Emulator.key(Emulator.FIRE);
		assertEquals(0, list.getItemCount());
		// On an empty list CLEAR does not enter delete mode, and FIRE keeps the list open.
		Emulator.key(DictApp.CLEAR); // nothing left to delete
		assertFalse(deleting());
		Emulator.key(Emulator.FIRE);
		assertSame(list, DictApp.panel());
	}
}
