package unnamed;

/**
 * 邮件部分头的解析状态：当前头名、头值，以及累积的 Content-Type 与 Content-Disposition
 */
final class AimpHeaders {
	private String account = "";
	private String server = "";
	private String password = "";
	private String sender = "";

	public final String getAccount() {
		return this.account;
	}

	public final void setAccount(String name) {
		this.account = name;
	}

	public final String getServer() {
		return this.server;
	}

	public final void setServer(String value) {
		this.server = value;
	}

	public final String getPassword() {
		return this.password;
	}

	public final void setPassword(String contentType) {
		this.password = contentType;
	}

	public final String getSender() {
		return this.sender;
	}

	public final void setSender(String disposition) {
		this.sender = disposition;
	}
}
