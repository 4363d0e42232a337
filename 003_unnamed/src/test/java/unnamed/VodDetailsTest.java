package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A VOD programme opens its details, with its poster, from the server. */
public class VodDetailsTest {

	@Test
	public void programmeShowsItsDetailsAndPoster() throws Exception {
		Phone.start();
		Widget details = Phone.openFirstItem(0);
		// The details panel text holds labelled fields filled from the server's answer for the
		// first item.
		String text = (String) Phone.field(Phone.child(details, TextListPanel.class), "text");
		assertTrue(text, text.indexOf("[标题]： 功夫") >= 0 && text.indexOf("[导演]： 周星驰") >= 0
				&& text.indexOf("[点击率]： 1025") >= 0);
		// The poster arrives separately, after the text, so the test waits for it last.
		Phone.waitForPoster();
	}
}
