/*
 * Stand-in for JSR-211 (CHAPI) javax.microedition.content.ContentHandler, which no registry serves:
 * the members the parts call. The phone's content-handler registry is a host function; see Registry.
 */
package javax.microedition.content;

public interface ContentHandler {

	String getAppName();
}
