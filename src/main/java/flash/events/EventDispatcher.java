/*
 * Registers listeners for each event type and delivers events to them in priority order. Each type
 * maps to a list of Setting entries kept sorted with the highest priority first, and add, dispatch
 * and remove all work on that shared map. Dispatch iterates over a snapshot, so listeners may add
 * or remove listeners while an event is being delivered. Entries whose weakly held listener has
 * been collected are pruned afterwards, and a type's key is dropped once its list empties, which
 * is what hasEventListener reports.
 */
package flash.events;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class EventDispatcher implements IEventDispatcher
{
	private Map<String, List<Setting>> map = new ConcurrentHashMap<String, List<Setting>>();

	private Comparator<Setting> sortListener = new Comparator<Setting>()
	{

		@Override
		public int compare(Setting o1, Setting o2)
		{
			// Descending order, so priority 5 sorts before 0. Collections.sort is stable, so equal
			// priorities keep registration order.
			return o2.priority - o1.priority;
		}
	};

	@Override
	public void addEventListener(String type, IEventListener listener, int priority,
			boolean useWeakReference)
	{
		List<Setting> list = map.get(type);
		if (list == null)
		{
			list = new Vector<Setting>();
			map.put(type, list);
		}

		// A listener already registered for this type is ignored, even if the new priority or
		// reference kind differs.
		for (Setting setting : list)
		{
			if (setting.weakListener != null && setting.weakListener.get() == listener)
			{
				return;
			}

			if (setting.strongListener == listener)
			{
				return;
			}
		}

		Setting setting = new Setting();

		setting.priority = priority;
		if (useWeakReference)
		{
			setting.weakListener = new WeakReference<IEventListener>(listener);
		}
		else
		{
			setting.strongListener = listener;
		}

		list.add(setting);
		Collections.sort(list, sortListener);
	}

	@Override
	public void addEventListener(String type, IEventListener listener, int priority)
	{
		addEventListener(type, listener, priority, false);
	}

	@Override
	public void addEventListener(String type, IEventListener listener)
	{
		addEventListener(type, listener, 0, false);
	}

	@Override
	public void dispatchEvent(Event event)
	{
		List<Setting> realList = map.get(event.getType());

		if (realList == null)
		{
			return;
		}

		// Copying into a fixed-size list lets listeners change the real list mid-dispatch without
		// disturbing this loop.
		List<Setting> list = Arrays.asList(new Setting[realList.size()]);
		Collections.copy(list, realList);

		List<Setting> remove = new ArrayList<Setting>();

		for (Setting setting : list)
		{
			if (setting.weakListener != null)
			{
				IEventListener listener = setting.weakListener.get();
				if (listener != null)
				{
					listener.onEvent(event);
				}
				else
				{
					remove.add(setting);
				}
			}
			else if (setting.strongListener != null)
			{
				setting.strongListener.onEvent(event);
			}

			// Checked after each listener, so the one that calls stopPropagation still runs but
			// lower-priority ones do not.
			if (event.isStopPropagation())
			{
				break;
			}
		}

		if (remove.size() > 0)
		{
			realList.removeAll(remove);
		}

		// Removing the key when the list is empty makes hasEventListener return false for this
		// type.
		if (realList.size() == 0 && map.containsKey(event.getType()))
		{
			map.remove(event.getType());
		}
	}

	@Override
	public boolean hasEventListener(String type)
	{
		return map.containsKey(type);
	}

	@Override
	public void removeEventListener(String type, IEventListener listener)
	{
		List<Setting> list = map.get(type);

		if (list == null)
		{
			return;
		}

		List<Setting> remove = new ArrayList<Setting>();

		for (Setting setting : list)
		{
			if (setting.weakListener != null && setting.weakListener.get() == listener)
			{
				remove.add(setting);
			}

			if (setting.strongListener == listener)
			{
				remove.add(setting);
			}
		}

		if (remove.size() > 0)
		{
			list.removeAll(remove);
		}

		if (list.size() == 0)
		{
			map.remove(type);
		}
	}

	@Override
	public void destroy()
	{
		for (List<Setting> list : map.values())
		{
			if (list == null)
				continue;

			for (Setting setting : list)
			{
				if (setting.weakListener != null)
				{
					setting.weakListener.clear();
					setting.weakListener = null;
				}

				// Nulling both references also silences entries still held by a dispatch snapshot,
				// so calling destroy from inside a listener stops the remaining deliveries.
				setting.strongListener = null;
			}
			list.clear();
		}
		map.clear();
	}

	private class Setting
	{
		public int priority;
		public WeakReference<IEventListener> weakListener;
		public IEventListener strongListener;
	}

	@Override
	public void removeAllListener()
	{
		for (List<Setting> list : map.values())
		{
			list.clear();
		}

		map.clear();
	}
}
