/*
 * Hands a URL to the MIDlet's platformRequest, printing any exception's stack trace instead of
 * rethrowing it.
 */
package unnamed;

public final class PlatformLauncher
{
  public static void openUrl(String url)
  {
    try
    {
      AppState.midlet.platformRequest(url);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
