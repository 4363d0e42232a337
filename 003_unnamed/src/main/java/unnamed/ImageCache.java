/*
 * Keeps ImageLoader objects in one static table keyed by string, with the entry count and total
 * pixel area tracked beside it. put adds only new, non-blank keys whose loader holds an image, and
 * removes two entries once either limit is passed. remove drops one entry and updates both totals.
 */
package unnamed;

import java.util.Hashtable;

public class ImageCache {
	public static Hashtable cache = new Hashtable();
	public static int count=0;
	public static int pixelCount=0;
	public static void put(String key, ImageLoader loader) {
        // containsKey already returns false for null, so the null check that follows still rejects
        // a null key.
        if (containsKey(key) || key == null || key.trim().length() < 1) {
            return;// can not be cached!
        }
        if (loader.image == null) {
            return;
        }
        cache.put(key, loader);
        count++;
        pixelCount += loader.image.getWidth() * loader.image.getHeight();
        // For example, the 14th entry makes count 14, so two entries are removed and count falls
        // to 12.
        if ((count > 13 || pixelCount > 68266)) {
        	System.out.println("超出警戒水位");
            evictOldest();
            evictOldest();
        }
    }//put()

    public static boolean containsKey(String key) {
        if (key == null) {
            return false;
        }
        return cache.containsKey(key);
    }

    public static ImageLoader get(String key) {
        if (!containsKey(key)) {
            return null;
        }else{
            return (ImageLoader) cache.get(key);
        }
    }

    public static void evictOldest() {
        String leastKey = null;
        Object leastVal = null;
        if(cache.size() > 0){
        	// Removes whichever key the Hashtable enumeration yields first, which is not tied to
        	// insertion order.
        	leastKey = (String) cache.keys().nextElement();
        	if (leastKey == null) {
        		return;
        	}
        	leastVal = (Object)cache.get(leastKey);
            cache.remove(leastKey);
            count--;
            if (((ImageLoader) leastVal).image != null) {
                pixelCount -= ((ImageLoader) leastVal).image.getWidth() * ((ImageLoader) leastVal).image.getHeight();
            }
            ((ImageLoader) leastVal).image = null;
            ((ImageLoader) leastVal).url = null;
            ((ImageLoader) leastVal).clearListeners();
            leastVal = null;
        }
    }
    
    public static void remove(String key)
    {
    	// Unlike evictOldest, this leaves the removed loader's image, url and listeners as they
    	// are.
    	Object removed = cache.remove(key);
    	if (removed != null) {
    		count--;
    		if (((ImageLoader) removed).image != null) {
    			pixelCount -= ((ImageLoader) removed).image.getWidth() * ((ImageLoader) removed).image.getHeight();
    		}
    	}
    }
}
/////:~
