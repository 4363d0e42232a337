package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Pending image loads. cache maps a url to its loader, and order holds the urls with the newest
 * first.
 */
public class ImageLoadQueue
{//缩略图加载队列
	public static Hashtable cache = new Hashtable();
	public static Vector order = new Vector();

	/**
	 * Checked in order: ImageCache, then ImageRegistry, then already queued. Only a url found in
	 * none of them is queued.
	 */
	public static final synchronized void load(ImageLoader holder)
	{
		String url = holder.url;
		// A hit moves the cached loader from ImageCache into ImageRegistry before the new holder
		// is notified with its image.
		if (ImageCache.containsKey(url))
		{	
			ImageLoader cachedHolder = ImageCache.get(url);
			Image i = cachedHolder.image;
			ImageRegistry.register(cachedHolder);
			ImageCache.remove(url);
			System.out.println("Cookies中有");
			holder.notifyListeners(i);
		}
		else if (ImageRegistry.isRegistered(url))
		{
			// get the registered ImageLoader
			ImageLoader h = ImageRegistry.lookup(url);
			// transfer image ref
			Image theImage = h.image;
			// copy listener list
			h.addListeners(holder.getListeners());
			System.out.println("ImageBuffer中有");
			// transfer image ref
			holder.image = theImage;
			// trigger an image updated event
			holder.notifyListeners(theImage);
		}
		else if (cache.containsKey(url))
		{//在加载中
			System.out.println("imgLoadTable中有");
			// Already loading: the new holder's listeners join the queued loader, so one load
			// notifies both. The new holder is not queued.
			ImageLoader cacheHolder = (ImageLoader) cache.get(url);
			Vector li = holder.getListeners();
			Vector li1 = cacheHolder.getListeners();
			for (int i = 0; i < li.size(); i++)
			{
				li1.addElement(li.elementAt(i));
			}
		}
		else
		{//加入加载队列
			// cache the ImageLoader
			cache.put(holder.url, holder);
			// order it, the newer, the closer to the front
			order.insertElementAt(holder.url, 0);
		}
	}

	public static ImageLoader get(String key)
	{
		if (!cache.containsKey(key))
		{
			return null;
		}
		return (ImageLoader) cache.get(key);
	}

	public static ImageLoader getFirst()
	{
		// Returns the newest url's loader, or null if that url has no entry in cache.
		if (size() > 0 && order.size() > 0)
		{
			return get((String) order.elementAt(0));
		}
		return null;
	}

	public static int size()
	{
		return cache.size();
	}
	
	//删除图片 url 信息
	public static void remove(String key)
	{
		// Keeps cache and order in step. An absent key is a no-op for both.
		cache.remove(key);
		order.removeElement(key);
	}
}
