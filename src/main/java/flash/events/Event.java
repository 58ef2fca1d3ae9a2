/*
 * Base event that holds a type string, an optional dispatcher target and a flag that listeners set
 * to halt delivery.
 */
package flash.events;

public class Event
{
	public static final String CLOSE = "close";
	public static final String CONNECT = "connect";
	public static final String COMPLETE = "complete";

	private String type;

	private IEventDispatcher target;

	private boolean mStopPropagation;

	public Event(String type, IEventDispatcher target)
	{
		this.type = type;
		this.target = target;
	}

	public String getType()
	{
		return type;
	}

	public IEventDispatcher getTarget()
	{
		return target;
	}

	/**
	 * Copies only type and target, so the copy starts with propagation not stopped.
	 */
	public Event clone()
	{
		return new Event(type, target);
	}

	public void stopPropagation()
	{
		mStopPropagation = true;
	}

	public boolean isStopPropagation()
	{
		return mStopPropagation;
	}
}
