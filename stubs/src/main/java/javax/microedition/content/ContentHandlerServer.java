/*
 * Stand-in for JSR-211 (CHAPI) javax.microedition.content.ContentHandlerServer: the members the parts
 * call. Registry.getServer hands out the phone's server object for an application.
 */
package javax.microedition.content;

public interface ContentHandlerServer extends ContentHandler {

	Invocation getRequest(boolean wait);

	boolean finish(Invocation invocation, int status);

	void setListener(RequestListener listener);
}
