package unnamed;

/**
 * 
 * 允许输入字符串的提交
 */
public interface ResultCallback {
	
	/**
	 * 提交操作
	 */
	public void onConfirm();
	
	/**
	 * 提交操作,带输入结果
	 * @param input 输入结果
	 */
	public void onConfirmValue(String input);
}
