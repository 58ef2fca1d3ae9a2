/*
 * Event for an I/O error that carries a text message along with its type and target.
 */
package flash.events;

public class IOErrorEvent extends Event
{
	public static final String IO_ERROR = "ioError";

	private String text;

	public IOErrorEvent(String type, IEventDispatcher target, String text)
	{
		super(type, target);

		this.text = text;
	}

	public String getText()
	{
		return text;
	}
}
