package unnamed;

import static org.junit.Assert.*;

import java.io.InputStream;

import org.junit.Test;

import harness.Emulator;

/** FIRE on a word with a sound id plays /sound/NNN/SSSSS.amr through the host's Manager.createPlayer. */
public class PronounceTest {

	@Test
	public void fireOnTheDefinitionPlaysTheWordsSound() throws Exception {
		DictApp.start();
		DictApp.open("884555999"); // ugly: no sound
		// With no sound id, FIRE starts nothing.
		Emulator.key(Emulator.FIRE);
		assertFalse(WordDetailScreen.soundPlaying);
		Emulator.key(Emulator.SOFT_RIGHT);

		DictApp.open("77775556669"); // slow: [sl5u]@36@...
		Emulator.key(Emulator.FIRE);
		assertTrue(WordDetailScreen.soundPlaying);
		// Sound id 36 is stored at /sound/000/00036.amr.
		InputStream amr = getClass().getResourceAsStream("/sound/000/00036.amr");
		byte[] magic = new byte[6];
		amr.read(magic);
		// "#!AMR\n" is the 6-byte header of an AMR file.
		assertEquals("#!AMR\n", new String(magic, "ISO-8859-1"));
	}
}
