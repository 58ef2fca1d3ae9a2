/*
 * Exposes the two Java byte orders as constants for ByteArray.endian.
 */
package flash.utils;

import java.nio.ByteOrder;

public class Endian
{
	public static final ByteOrder LITTLE_ENDIAN = ByteOrder.LITTLE_ENDIAN;
	public static final ByteOrder BIG_ENDIAN = ByteOrder.BIG_ENDIAN;
}
