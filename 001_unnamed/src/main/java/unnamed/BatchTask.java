package unnamed;

import com.jalnovia.main.PEMidlet;

/**
 * 批量移动邮件（删除即移入垃圾箱）：先确认，再修改邮件所在的信箱并保存
 */
public final class BatchTask implements ResultCallback {
	private MailSummary[] mails;
	private int targetBox;

	public BatchTask(MailSummary[] mails, int targetBox) {
		this.mails = mails;
		this.targetBox = targetBox;
	}

	public final void execute() {
		PEMidlet.instance.setLastScreen(PEMidlet.instance.getCurrentScreen());
		PEMidlet.instance.setScreen(new MessageDialog("确定删除选中的" + this.mails.length + "封邮件吗？", this, null));
	}

	public final void onConfirm() {
		int fromBox = this.mails[0].getSize();
		moveMails(this.mails, this.targetBox);
		PEMidlet.instance.setScreen(new MailListScreen(fromBox));
	}

	/** Puts the mails into another box and saves the headers. */
	static void moveMails(MailSummary[] moved, int box) {
		for (int i = 0; i < moved.length; i++) {
			for (int j = 0; j < PEMidlet.mails.length; j++) {
				if (PEMidlet.mails[j].getFolderId() == moved[i].getFolderId()) {
					PEMidlet.mails[j].setSize(box);
				}
			}
		}
		new RecordStoreHelper().saveHeaders(PEMidlet.mailAccount.getAccountId(), PEMidlet.mails);
		AppResources.mailList.removeAllElements();
	}

	public final void onConfirmValue(String value) {
	}
}
