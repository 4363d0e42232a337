package unnamed;

/**
 * 邮箱帐户：帐户名（自己的地址）、接入点、协议、服务器、端口、签名、密码与登录状态
 */
public final class Account {
	/**
	 * id is the one value behind getId, getAccountId, getAccountKey, getStoreName and getAddress;
	 * setId and setAccount both write it.
	 */
	private String id = "";
	private String apn = "";
	private byte protocol = 0;
	/**
	 * server is also returned by getHost and getSyncMode.
	 */
	private String server = "";
	/**
	 * port is also returned by getPollInterval.
	 */
	private int port = 0;
	private String signature = "";
	private String password = "";
	/**
	 * state is written by setType, setLoginState and setSecurityMode and read by getMode,
	 * getLoginState and getSecurityMode, so all six share one byte.
	 */
	private byte state = 0;
	/**
	 * mailCount is also returned by getAddressList.
	 */
	private int mailCount = 0;
	private boolean displayFlag = true;

	public final void setId(String id) {
		this.id = id;
	}

	public final void setAccount(String id) {
		this.id = id;
	}

	public final String getId() {
		return this.id;
	}

	public final String getAccountId() {
		return this.id;
	}

	public final String getAccountKey() {
		return this.id;
	}

	public final String getStoreName() {
		return this.id;
	}

	public final String getAddress() {
		return this.id;
	}

	public final void setApn(String apn) {
		this.apn = apn;
	}

	public final void setEmailAddress(String apn) {
		this.apn = apn;
	}

	public final String getEmailAddress() {
		return this.apn;
	}

	public final void setProtocol(byte protocol) {
		this.protocol = protocol;
	}

	public final void setProtocol(String protocol) {
		// Byte.parseByte throws NumberFormatException for null, non-numeric text or values outside
		// -128..127, and the old protocol then stays.
		this.protocol = Byte.parseByte(protocol);
	}

	public final byte getProtocol() {
		return this.protocol;
	}

	public final void setServer(String server) {
		this.server = server;
	}

	public final void setHost(String server) {
		this.server = server;
	}

	public final String getServer() {
		return this.server;
	}

	public final String getHost() {
		return this.server;
	}

	public final String getSyncMode() {
		return this.server;
	}

	public final void setPort(int port) {
		this.port = port;
	}

	public final int getPort() {
		return this.port;
	}

	public final int getPollInterval() {
		return this.port;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final String getUserName() {
		return this.signature;
	}

	public final String getDisplayName() {
		return this.signature;
	}

	public final String getSignature() {
		return this.signature;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getPassword() {
		return this.password;
	}

	public final void setType(byte state) {
		this.state = state;
	}

	public final void setLoginState(byte state) {
		this.state = state;
	}

	public final void setSecurityMode(byte state) {
		this.state = state;
	}

	public final byte getMode() {
		return this.state;
	}

	public final byte getLoginState() {
		return this.state;
	}

	public final byte getSecurityMode() {
		return this.state;
	}

	public final void setCount(int count) {
		this.mailCount = count;
	}

	public final void setMailCount(int count) {
		this.mailCount = count;
	}

	public final int getMailCount() {
		return this.mailCount;
	}

	public final int getAddressList() {
		return this.mailCount;
	}

	public final void setDisplayFlag(boolean simple) {
		this.displayFlag = simple;
	}

	public final boolean getDisplayFlag() {
		return this.displayFlag;
	}

	public final boolean isSimpleView() {
		return this.displayFlag;
	}
}
