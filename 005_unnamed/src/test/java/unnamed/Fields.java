package unnamed;

import java.lang.reflect.Field;

/** Reads a private field of the program's objects. */
public class Fields {

	/**
	 * Wraps any failure in an unchecked exception carrying only its text.
	 */
	public static Object getQuietly(Object o, String name) {
		try {
			return get(o, name);
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * getDeclaredField sees only one class's own fields, so superclasses are searched. If none has
	 * the field, the last NoSuchFieldException is thrown.
	 */
	public static Object get(Object o, String name) throws Exception {
		Class c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) {
					throw e;
				}
			}
		}
	}
}
