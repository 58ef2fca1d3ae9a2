/*
 * Event that adds only a socket-data type constant to Event.
 */
package flash.events;

public class ProgressEvent extends Event
{
	public static final String SOCKET_DATA = "socketData";

	public ProgressEvent(String type, IEventDispatcher target)
	{
		super(type, target);
	}

}
