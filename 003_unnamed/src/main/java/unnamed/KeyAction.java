/*
 * Plain holder for one key event: the widget it came from, the key code, an optional payload
 * object and a text description. Scenes read the target, payload and code in their event handlers.
 * toString builds a one-line log text from these fields.
 */
package unnamed;

public class KeyAction
{
	private Widget target;
	private String description;
	private int keyCode;
	private Object payload;

	public void setDescription(String s)
	{
		description = s;
	}

	public int getKeyCode()
	{
		return keyCode;
	}

	public void setKeyCode(int i)
	{
		keyCode = i;
	}

	public Widget getTarget()
	{
		return target;
	}

	public void setTarget(Widget t)
	{
		target = t;
	}

	public Object getPayload()
	{
		return payload;
	}

	public void setPayload(Object source)
	{
		payload = source;
	}

	/**
	 * Missing target or description values are left out rather than printed.
	 */
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("view:");
		if(target!=null) result.append(target.getId());
		result.append(" desc:");
		if(description!=null) result.append(description);
		result.append(" keyCode:");
		result.append(keyCode);
		result.append("source");
		if(payload != null) {
			payload.toString();
		}
		return result.toString();
	}
}
