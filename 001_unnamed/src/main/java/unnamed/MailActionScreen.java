package unnamed;

/**
 * 邮件操作界面：MessageDialog 确认后不为它显示“正在删除”。本部分中没有创建它的代码
 */
public abstract class MailActionScreen implements ResultCallback {
}
