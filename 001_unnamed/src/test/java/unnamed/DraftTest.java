package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Emulator;

import java.io.File;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import com.jalnovia.main.PEMidlet;

/** Back saves a draft that survives a restart; it is edited, loses its attachment, and is sent after a refused outbox mail. */
public class DraftTest {

	@Test
	public void draftSavedEditedAndSent() throws Exception {
		Phone.gateway(true);
		Phone.start();
		File phone = Compose.planFile();
		ComposeForm form = Compose.open();
		Compose.to(form, form.toItem, ComposeTest.OTHER + "@mail.example");
		Compose.field(form, AppResources.subjectLabel).setString("Draft");
		Compose.field(form, AppResources.bodyLabel).setString("To be continued.");
		Compose.attach(form, "e/", "plan.txt");
		// Back on a filled form asks whether to save; 确定 stores a draft.
		Emulator.command("返回");
		Emulator.waitForScreen(ConfirmDialogScreen.class, Phone.WAIT);
		Emulator.command("确定");
		Emulator.waitForScreen(MainMenuScreen.class, Phone.WAIT);
		// a mail the gateway refuses (no address it can read) stays in the outbox, ahead of the draft sent below
		form = Compose.open();
		// The gateway cannot read this address, so the mail fails and stays in the outbox.
		Compose.to(form, form.toItem, "club@");
		Compose.field(form, AppResources.subjectLabel).setString("Book club");
		Emulator.command("发送");
		Emulator.waitForScreen(ConfirmCanvas.class, Phone.WAIT);
		Phone.waitShown("发送邮件失败");
		Emulator.command("确定");
		Emulator.waitForScreen(MainMenuScreen.class, Phone.WAIT);

		// The draft must survive the restart.
		Phone.restart();
		// Four DOWNs from 写邮件 reach 草稿箱, which opens as view 4.
		for (int i = 0; i < 4; i++) {
			Emulator.key(Emulator.DOWN);
		}
		Emulator.key(Emulator.FIRE);
		Emulator.waitForScreen(MailListScreen.class, Phone.WAIT);
		assertEquals(4, MailListScreen.viewMode);
		Phone.waitShown("Draft");
		Emulator.key(Emulator.FIRE);
		form = (ComposeForm) Emulator.waitForScreen(ComposeForm.class, Phone.WAIT);
		assertEquals("Draft", Compose.field(form, AppResources.subjectLabel).getString());
		assertTrue(form.toItem.getText().indexOf(ComposeTest.OTHER) >= 0);
		// startsWith, since the loaded body may carry more after the typed text.
		assertTrue(Compose.field(form, AppResources.bodyLabel).getString().startsWith("To be continued."));

		Compose.tab(form, 1);
		// On tab 1, item 0 is the tab bar and item 1 the first attachment.
		StringItem attached = (StringItem) form.get(1);
		assertTrue(attached.getText(), attached.getText().startsWith("1、plan.txt"));
		form.commandAction(AppResources.deleteCommand, attached);
		Emulator.waitForScreen(MessageDialog.class, Phone.WAIT);
		Emulator.command("确定");
		final ComposeForm edited = form;
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				// Size 1 means only the tab bar is left, so the attachment item is gone.
				return Emulator.current() == edited && edited.size() == 1;
			}
		}, Phone.WAIT);
		// The draft's own copy of the attachment, 1.txt in its folder, is removed along with it.
		assertFalse(new File(phone, "c/PushMail/M" + PEMidlet.mails[0].getFolderId() + "/1.txt").exists());

		Compose.tab(form, 0);
		Compose.field(form, AppResources.bodyLabel).setString("Done.");
		Emulator.command("发送");
		Emulator.waitForScreen(ConfirmCanvas.class, Phone.WAIT);
		Phone.waitShown("成功发送1封邮件");
		// The newest mail in OTHER's mailbox is the sent draft.
		String mail = new String((byte[]) Phone.server.mailbox(ComposeTest.OTHER).lastElement(), "ISO-8859-1");
		assertTrue(mail.indexOf(new String(Base64Codec.encode("Done.".getBytes()))) > 0);
		// The deleted attachment must not appear in the sent mail.
		assertTrue(mail.indexOf("plan.txt") < 0 && mail.indexOf("cGxhbi50eHQ") < 0);
	}
}
