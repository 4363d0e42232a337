package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * 全局资源：命令、字体、按键、界面文字与运行时状态
 */
public final class AppResources {

	//<Command>
	public static final Command okCommand = new Command("确定", Command.OK, 1);
	public static final Command cancelCommand = new Command("取消", Command.CANCEL, 2);
	public static final Command backCommand = new Command("返回", Command.BACK, 2);
	public static final Command blankCommand = new Command(" ", Command.SCREEN, 1);
	public static final Command exitCommand = new Command("退出", Command.EXIT, 9);
	public static final Command addCommand = new Command("添加", Command.SCREEN, 1);
	public static final Command saveCommand = new Command("保存", Command.SCREEN, 1);
	public static final Command deleteCommand = new Command("删除", Command.SCREEN, 3);
	public static final Command deleteAllCommand = new Command("全部删除", Command.SCREEN, 4);
	public static final Command editCommand = new Command("编辑", Command.SCREEN, 2);
	public static final Command viewCommand = new Command("查看", Command.SCREEN, 1);
	public static final Command openCommand = new Command("打开", Command.SCREEN, 1);
	public static final Command moveCommand = new Command("移动到", Command.SCREEN, 5);
	public static final Command markCommand = new Command("标记", Command.SCREEN, 6);
	public static final Command markAllCommand = new Command("全部标记", Command.SCREEN, 7);
	public static final Command unmarkCommand = new Command("取消标记", Command.SCREEN, 8);
	public static final Command unmarkAllCommand = new Command("全部取消标记", Command.SCREEN, 9);
	public static final Command newMailCommand = new Command("写邮件", Command.SCREEN, 1);
	public static final Command receiveCommand = new Command("收取新邮件", Command.SCREEN, 1);
	public static final Command sendCommand = new Command("发送", Command.SCREEN, 1);
	public static final Command replyCommand = new Command("回复", Command.SCREEN, 2);
	public static final Command replyAllCommand = new Command("回复全部", Command.SCREEN, 2);
	public static final Command forwardMenuCommand = new Command("转发", Command.SCREEN, 2);
	public static final Command addAddressCommand = new Command("添加地址", Command.ITEM, 1);
	public static final Command addAttachCommand = new Command("添加附件", Command.SCREEN, 2);
	public static final Command saveAsCommand = new Command("另存为", Command.SCREEN, 3);
	public static final Command downloadCommand = new Command("下载", Command.SCREEN, 1);
	public static final Command overwriteCommand = new Command("覆盖", Command.SCREEN, 1);
	public static final Command cmdBack = backCommand;
	public static final Command cmdOk = okCommand;
	public static final Command cmdEdit = editCommand;
	public static final Command cmdReply = replyCommand;
	public static final Command cmdReplyAll = replyAllCommand;
	public static final Command cmdForward = forwardMenuCommand;
	public static final Command cmdDelete = deleteCommand;
	public static final Command cmdChooser = moveCommand;
	public static final Command cmdContinue = sendCommand;
	public static final Command cmdAttachments = new Command("附件列表", Command.SCREEN, 3);
	public static final Command cmdAddresses = new Command("保存地址", Command.SCREEN, 4);
	public static final Command cmdNext = new Command("下一封", Command.SCREEN, 5);
	public static final Command cmdPrevious = new Command("上一封", Command.SCREEN, 6);
	//</Command>

	//<Font>
	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static final Font currentFont = mediumFont;
	public static final int mediumFontHeight = mediumFont.getHeight();
	public static final int lineHeight = mediumFontHeight + 4;
	//</Font>

	//<Key>
	public static final int statusNone = -1;
	public static final int statusError = -2;
	public static final int statusBusy = -3;
	public static final int statusCancel = -4;
	public static final int statusTimeout = -5;
	public static final int deleteKey = -8;
	public static final int keyUp = statusNone;
	public static final int keyDown = statusError;
	public static final int keyLeft = statusBusy;
	public static final int keyRight = statusCancel;
	//</Key>

	//<Limit>
	public static final int pageSize = 200;
	public static final int maxMailCount = pageSize;
	public static final int maxFileBytes = 5000;
	public static final int maxMailBytes = 512000;
	public static final int maxAttachBytes = 102400;
	public static final int maxImageBytes = 204800;
	public static final int itemPadding = 32;
	public static final int layoutMode = -1;
	//</Limit>

	//<State>
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static int cursorY = 0;
	public static int topIndex = 0;
	public static int totalCount = 0;
	public static int pageCount = 0;
	public static int pageIndex = 0;
	public static int scrollOffset = 0;
	public static int state = 0;
	public static boolean ready = false;
	public static boolean loaded = false;
	public static boolean busy = false;
	public static boolean enabled = true;
	public static Vector mailList = new Vector();
	public static Vector attachList = new Vector();
	public static Vector folderList = new Vector();
	public static Vector pendingItems = new Vector();
	public static Image[] icons = new Image[32];
	public static String platformName = "";
	public static String versionName = "";
	public static String text = "";
	public static final String phoneRoot = "/c/";
	public static final String pushMailRoot = phoneRoot + "PushMail/";
	public static String dataRoot = pushMailRoot;
	public static final String serviceCode = "10658139";
	//</State>

	//<Text>
	public static final String inboxName = "收件箱";
	public static final String outboxName = "发件箱";
	public static final String sentName = "已发送";
	public static final String draftName = "草稿箱";
	public static final String junkName = "垃圾箱";
	public static final String senderLabel = "发件人";
	public static final String recipientLabel = "收件人";
	public static final String ccLabel = "抄送";
	public static final String bccLabel = "密送";
	public static final String dateLabel = "日期";
	public static final String subjectLabel = "主题";
	public static final String attachLabel = "附件";
	public static final String bodyLabel = "正文";
	public static final String highlightLabel = bodyLabel;
	public static final String lastHeaderLabel = subjectLabel;
	public static final String lastActiveHeaderLabel = attachLabel;
	public static final String toggleOnText = "简略邮件头";
	public static final String toggleOffText = "完整邮件头";
	public static final String loadingText = "正在加载...";
	public static final String errorTextCode1 = "不支持的附件格式";
	public static final String errorTextCode2 = "读取邮件失败";
	public static final String errorTextCode3 = "邮件正文过大";
	public static final String errorTextCode4 = "邮件编码错误";
	public static final String errorTextCode5 = "缩放失败";
	public static final String errorTextCode6 = "没有数据";
	public static final String errorTextCode7 = "未知错误";
	public static final String editLabel = "编辑邮件";
	public static final String newMailLabel = "写邮件";
	public static final String newMailTitle = "邮件";
	public static final String attachTitle = "附件";
	public static final String otherLabel = "其他";
	public static final String forwardPrefix = "转发：";
	public static final String replyPrefix = "回复：";
	public static final String clickAddHintText = "点击添加";
	public static final String noMailAddressText = "请输入收件人地址";
	public static final String invalidRecipientText = "收件人地址有误";
	public static final String invalidCcText = "抄送地址有误";
	public static final String invalidBccText = "密送地址有误";
	public static final String confirmDeleteCurrentText = "确定删除当前项吗？";
	public static final String attachDeletedText = "附件已删除";
	public static final String phoneLabel = "手机文件";
	public static final String settingsTitle = "设置";
	public static final String accountTitle = "帐户设置";
	public static final String systemSettingsTitle = "系统设置";
	public static final String systemSettingLabel = "系统设置";
	public static final String accountSettingLabel = "帐户设置";
	public static final String signatureLabel = "签名";
	public static final String otherSettingsLabel = "其他设置";
	public static final String alertAudioLabel = "提示音";
	public static final String passwordProtectLabel = "密码保护";
	public static final String mailStorageLabel = "邮件存储位置";
	public static final String resetLabel = "系统重置";
	public static final String setOkText = "设置成功";
	public static final String setFailText = "设置失败";
	public static final String resetProgressText = "正在重置系统...";
	public static final String resetCompleteText = "系统重置完成";
	public static final String resetNoticeText = "系统已重置，请重新启动";
	public static final String addressTitle = "地址";
	public static final String addressListLabel = "地址列表";
	public static final String pickFromBookLabel = "从通讯录选择";
	public static final String enterAddressLabel = "输入地址";
	public static final String saveContactLabel = "保存到通讯录";
	public static final String selectContactLabel = "选择联系人";
	public static final String updateAddressLabel = "修改地址";
	public static final String fetchingAddressText = "正在读取通讯录...";
	public static final String fetchAddressErrorText = "读取通讯录失败";
	public static final String noSelectionText = "没有选择任何项";
	public static final String noticeText = "提示";
	public static final String surnameTooLongText = "姓氏过长";
	public static final String nameTooLongText = "名字过长";
	public static final String emailTooLongText = "邮件地址过长";
	public static final String contactFullText = "通讯录已满";
	public static final String attachListLabel = "附件列表";
	public static final String downloadedText = "(已下载)";
	public static final String localAttachLabel = "(本地)";
	public static final String unknownFileNameText = "未知文件名";
	public static final String attachTooLargeText = "附件过大";
	public static final String attachTooLargeShowText = "附件过大，无法显示";
	public static final String attachBrowseErrorText = "浏览附件出错";
	public static final String attachReadErrorText = "读取附件出错";
	public static final String attachUnavailableText = "附件无法打开";
	public static final String attachNameTooLongText = "附件名过长";
	public static final String unsupportedFileText = "不支持的文件类型";
	public static final String dataConvertErrorText = "数据转换错误";
	public static final String saveAsLabel = "另存为";
	public static final String saveOkText = "保存成功";
	public static final String saveFailText = "保存失败";
	public static final String fileExistsText = "文件已存在";
	public static final String openStorageFailText = "打开存储失败";
	public static final String fileTooLargeText = "文件过大";
	public static final String imageTooLargeText = "图片过大";
	public static final String imageDataErrorText = "图片数据错误";
	public static final String zoomInLabel = "放大";
	public static final String zoomOutLabel = "缩小";
	public static final String warningText = "警告";
	public static final String deleteAttachFailText = "删除附件失败";
	public static final String confirmDeleteAttachText = "确定删除附件吗？";
	public static final String okLabel = "确定";
	public static final String backLabel = "返回";
	public static final String cancelLabel = "取消";
	public static final String exitConfirmText = "确定退出手机邮箱吗？";
	public static final String overwritePromptText = "覆盖还是添加？";
	public static final String sendFailNoRetryText = "发送失败";
	public static final String movingHintText = "正在移动邮件";
	public static final String movingText = "正在移动，请稍候...";
	public static final String deletingHintText = "正在删除";
	public static final String deletingText = "正在删除，请稍候...";
	public static final String deleteFailText = "删除失败";
	public static final String limitLabel = "已达上限，";
	public static final String deleteSomeHintText = "请删除部分邮件";
	public static final String dbStorageFullText = "存储空间不足";
	public static final String lowStorageText = dbStorageFullText;
	public static final String storageFullText = "存储卡空间不足";
	public static final String storageUnavailableText = storageFullText;
	public static final String storageMissingText = "找不到邮件所在的存储卡";
	public static final String readMailFailText = "读取邮件失败";
	public static final String mailLoadFailedText = readMailFailText;
	public static final String mailTotalReachedText = "邮件总数";
	public static final String storeLimitText = mailTotalReachedText;
	public static final String mailLimitReachedText = "帐户邮件数";
	public static final String accountLimitText = mailLimitReachedText;
	//</Text>

	public static void loadIcons() {
		for (int i = 0; i < icons.length; i++) {
			try {
				icons[i] = Image.createImage("/icon/" + i + ".png");
			} catch (Exception e) {
				icons[i] = null;
			}
		}
	}

	private AppResources() {
	}
}
