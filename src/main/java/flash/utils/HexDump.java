/*
 * Formats a byte array as a hex dump by wrapping it in a MINA IoBuffer.
 */
package flash.utils;

import org.apache.mina.core.buffer.IoBuffer;

public class HexDump
{
	public static String byteArrayToHexString(byte[] bytes)
	{
		return IoBuffer.wrap(bytes).getHexDump();
	}
}
