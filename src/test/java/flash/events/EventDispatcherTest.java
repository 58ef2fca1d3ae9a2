/*
 * Checks the dispatcher's contract using recording listeners that append their name to a shared
 * calls list and can stop propagation. The tests cover ordering by priority, repeated
 * registration, weak registrations, stopping, payload delivery, and removal one at a time or all
 * at once. JUnit builds a fresh instance per test, so each test starts with an empty list and
 * dispatcher.
 */
package flash.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventDispatcherTest
{
	private final List<String> calls = new ArrayList<String>();

	private final EventDispatcher dispatcher = new EventDispatcher();

	/**
	 * When stop is true, the listener halts the dispatch after recording, so listeners of lower
	 * priority never see the event.
	 */
	private IEventListener recorder(String name, boolean stop)
	{
		return event ->
		{
			calls.add(name);
			if (stop)
			{
				event.stopPropagation();
			}
		};
	}

	@Test
	public void callsHighestPriorityFirstAndEachListenerOnce()
	{
		IEventListener first = recorder("first", false);
		IEventListener weak = recorder("weak", false);
		dispatcher.addEventListener(Event.COMPLETE, first);
		dispatcher.addEventListener(Event.COMPLETE, recorder("high", false), 5);
		dispatcher.addEventListener(Event.COMPLETE, weak, 0, true);
		dispatcher.addEventListener(Event.COMPLETE, recorder("low", false), -1);
		// Re-adding an already registered listener at priority 9 is expected to change nothing:
		// the asserted order keeps first at priority 0, below high, and calls it once.
		dispatcher.addEventListener(Event.COMPLETE, first, 9);
		dispatcher.addEventListener(Event.COMPLETE, weak, 9, true);

		dispatcher.dispatchEvent(new Event(Event.COMPLETE, dispatcher));
		// Keeps weak strongly reachable until after dispatch, so garbage collection cannot clear
		// its weak registration and drop "weak" from the result.
		Reference.reachabilityFence(weak);

		// Within equal priority 0, registration order holds: first before weak.
		assertEquals(List.of("high", "first", "weak", "low"), calls);
	}

	@Test
	public void stopPropagationSkipsTheRest()
	{
		// Priority 1 puts the stopper ahead of the default-priority listener it is meant to cut
		// off.
		dispatcher.addEventListener(Event.CLOSE, recorder("stopper", true), 1);
		dispatcher.addEventListener(Event.CLOSE, recorder("skipped", false));

		dispatcher.dispatchEvent(new Event(Event.CLOSE, dispatcher));

		assertEquals(List.of("stopper"), calls);
	}

	@Test
	public void eventsCarryTheirDataToTheListener()
	{
		List<Object> seen = new ArrayList<Object>();
		IEventListener listener = event -> seen.add(event instanceof DataEvent
				? ((DataEvent) event).getData() : ((IOErrorEvent) event).getText());
		Object data = new Object();
		dispatcher.addEventListener(Event.COMPLETE, listener);
		dispatcher.addEventListener(IOErrorEvent.IO_ERROR, listener);

		dispatcher.dispatchEvent(new DataEvent(Event.COMPLETE, data));
		dispatcher.dispatchEvent(new IOErrorEvent(IOErrorEvent.IO_ERROR, dispatcher, "broken pipe"));

		// assertSame checks that the payload arrives by identity.
		assertSame(data, seen.get(0));
		assertEquals("broken pipe", seen.get(1));
	}

	@Test
	public void removedListenersAreNotCalled()
	{
		IEventListener strong = recorder("strong", false);
		IEventListener weak = recorder("weak", false);
		dispatcher.addEventListener(Event.CONNECT, strong);
		dispatcher.addEventListener(Event.CONNECT, weak, 0, true);
		dispatcher.removeEventListener(Event.CONNECT, strong);
		// The weak registration alone still counts as a listener for the type.
		assertTrue(dispatcher.hasEventListener(Event.CONNECT));
		dispatcher.removeEventListener(Event.CONNECT, weak);
		assertFalse(dispatcher.hasEventListener(Event.CONNECT));

		// Removing from a type the listener was never added to is expected to be a harmless no-op.
		dispatcher.removeEventListener(Event.CLOSE, strong);
		dispatcher.dispatchEvent(new Event(Event.CONNECT, dispatcher));
		// A type with no listeners at all must dispatch without calling anything.
		dispatcher.dispatchEvent(new ProgressEvent(ProgressEvent.SOCKET_DATA, dispatcher));
		assertTrue(calls.isEmpty());
	}

	@Test
	public void removeAllListenerAndDestroyLeaveNothingToCall()
	{
		dispatcher.addEventListener(Event.CONNECT, recorder("strong", false));
		dispatcher.addEventListener(Event.CLOSE, recorder("weak", false), 0, true);
		// Both this call and destroy must clear strong and weak registrations across every type.
		dispatcher.removeAllListener();
		assertFalse(dispatcher.hasEventListener(Event.CONNECT));

		dispatcher.addEventListener(Event.CONNECT, recorder("strong", false));
		dispatcher.addEventListener(Event.CLOSE, recorder("weak", false), 0, true);
		dispatcher.destroy();
		assertFalse(dispatcher.hasEventListener(Event.CLOSE));

		dispatcher.dispatchEvent(new Event(Event.CONNECT, dispatcher));
		dispatcher.dispatchEvent(new Event(Event.CLOSE, dispatcher));
		assertTrue(calls.isEmpty());
	}
}
