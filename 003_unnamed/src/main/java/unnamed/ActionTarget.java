/*
 * Callback contract for request results, delivered as objects or text, plus the arguments a
 * request should use.
 */
package unnamed;

/**对REQ_*的响应处理*/
public interface ActionTarget {
  public void onMessage(Object msg);
  public void onText(String text);
  public Object[] getArgs();
}
