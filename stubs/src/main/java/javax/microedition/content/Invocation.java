/*
 * Stand-in for JSR-211 (CHAPI) javax.microedition.content.Invocation: the request one application hands
 * another through the registry, with the members the parts call.
 */
package javax.microedition.content;

public class Invocation {

	String url, type, action, invokingAppName;
	byte[] data;
	String[] args;
	boolean responseRequired = true;
	int status = 1;

	public Invocation() {
	}

	/** An invocation as another application (the phone's gallery, a companion app) hands it in. */
	public Invocation(String url, byte[] data, String invokingAppName) {
		this.url = url;
		this.data = data;
		this.invokingAppName = invokingAppName;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getURL() {
		return url;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setResponseRequired(boolean responseRequired) {
		this.responseRequired = responseRequired;
	}

	public boolean getResponseRequired() {
		return responseRequired;
	}

	public void setArgs(String[] args) {
		this.args = args;
	}

	public int getStatus() {
		return status;
	}

	public String getInvokingAppName() {
		return invokingAppName;
	}
}
