/*
 * Event carrying an arbitrary payload object, with its target always null.
 */
package flash.events;

public class DataEvent extends Event
{
	private Object data;

	public DataEvent(String type, Object data)
	{
		super(type, null);
		this.data = data;
	}

	public Object getData()
	{
		return data;
	}
}
