/*
 * Contract for registering, removing and delivering typed events. In EventDispatcher the shorter
 * add overloads mean priority 0 and a strong reference.
 */
package flash.events;

public interface IEventDispatcher
{
	public void addEventListener(String type, IEventListener listener);

	public void addEventListener(String type, IEventListener listener, int priority);

	public void addEventListener(String type, IEventListener listener, int priority,
			boolean useWeakReference);

	public void dispatchEvent(Event event);

	public boolean hasEventListener(String type);

	public void removeEventListener(String type, IEventListener listener);

	public void removeAllListener();

	public void destroy();
}
