/*
 * Keeps one global table mapping ids to Widgets; put and get store and fetch them, while remove
 * and clearScenes also detach each widget from its parent and call release before dropping it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class Registry {
	public static Hashtable scenes = new Hashtable();

	public static Widget get(String id){
		return (Widget)scenes.get(id);
	}
	public static void put(String id,Widget wiget){
		scenes.put(id, wiget);
	}

	public static void remove(String id){
		// Ids not in the table are ignored.
		if(scenes.containsKey(id)){
			Widget w = (Widget) scenes.get(id);
			Widget p = w.getParent();
			if(p!=null){
				p.removeChild(w);
			}
			scenes.remove(id);
			w.release();
			w = null;
		}
	}
	
	public static void clearScenes(){
		Enumeration en = scenes.elements();
		while(en.hasMoreElements()){
			Widget w = (Widget)en.nextElement();
			if(w.getParent()!=null){
				w.getParent().removeChild(w);
			}
			scenes.remove(w);
			w.release();
			w = null;
		}
		scenes.clear();
	}
}
