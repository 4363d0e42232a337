/*
 * Keeps one ImageLoader per url in a static table so requests for the same image share a loader; a
 * loader moves to ImageCache once its last listener is removed.
 */
package unnamed;

import java.util.Hashtable;

public class ImageRegistry {

  public static Hashtable registry = new Hashtable();

  /**
   * A second loader for a known url is not stored; only its listeners move onto the registered
   * one. The url must be non-null, since Hashtable rejects null keys.
   */
  public static void register(ImageLoader p) {
    if (isRegistered(p.url)) {
      lookup(p.url).addListeners(p.getListeners());
    }else {
      registry.put(p.url, p);
    }
  }

  public static ImageLoader lookup(String url) {
    if (registry.containsKey(url)) {
      return (ImageLoader) registry.get(url);
    }
    return null;
  }

  public static boolean isRegistered(String url) {
    return registry.containsKey(url);
  }

  public static void removeListener(String url, ChangeListener listener) {
    if (listener == null || url == null || url.trim().length() < 1) return;
    if (registry.containsKey(url)) {
      ImageLoader p = lookup(url);
      if ( p != null) {
        p.removeListener(listener);
        if (p.getListeners().size() <= 0) {
          registry.remove(url);
          ImageCache.put(url, p);
        }
      }
    }
  }
}
