/*
 * Builds a little-endian ByteArray holding an int, a double, a boolean, a UTF string and a map,
 * compresses it, and dispatches it inside a DataEvent on COMPLETE. The listener registered first
 * takes the payload back out, undoes the compression and reads the values in the same order they
 * were written. It then rewinds to print a hex dump.
 */
import flash.events.DataEvent;
import flash.events.Event;
import flash.events.EventDispatcher;
import flash.events.IEventListener;
import flash.utils.ByteArray;
import flash.utils.Endian;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Example
{
	public static void main(String[] args)
	{
		EventDispatcher dispatcher = new EventDispatcher();
		dispatcher.addEventListener(Event.COMPLETE, new IEventListener()
		{
			@Override
			public void onEvent(Event event)
			{
				ByteArray bytes = (ByteArray) ((DataEvent) event).getData();
				// Undoes compress() from main; reading before this would parse the compressed
				// bytes instead of the values.
				bytes.uncompress();
				System.out.println("int: " + bytes.readInt());
				System.out.println("double: " + bytes.readDouble());
				System.out.println("boolean: " + bytes.readBoolean());
				System.out.println("utf: " + bytes.readUTF());
				System.out.println("object: " + bytes.readObject());
				// toString dumps from the current position, so rewinding shows the whole buffer
				// rather than what is left after the reads.
				bytes.position(0);
				System.out.println("hex: " + bytes);
			}
		});

		ByteArray bytes = new ByteArray();
		bytes.endian(Endian.LITTLE_ENDIAN);
		bytes.writeInt(42);
		bytes.writeDouble(3.5);
		bytes.writeBoolean(true);
		bytes.writeUTF("héllo");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "flash");
		map.put("list", Arrays.asList(1, 2, 3));
		bytes.writeObject(map);
		bytes.compress();

		dispatcher.dispatchEvent(new DataEvent(Event.COMPLETE, bytes));
	}
}
