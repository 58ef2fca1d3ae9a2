/*
 * Callback contract: onEvent receives each event dispatched to a registered listener.
 */
package flash.events;

public interface IEventListener
{
	public void onEvent(Event event);
}
