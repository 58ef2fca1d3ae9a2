/*
 * Exercises ByteArray as a positioned, endian-aware buffer: each test writes through the public
 * API, rewinds with position(0) or flip, then reads back and compares. The cases cover primitive
 * layout in both byte orders, strings with and without length prefixes, AMF3 object round trips
 * and truncation failures, compression, buffer bookkeeping, and the hex form of toString.
 */
package flash.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.BufferUnderflowException;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ByteArrayTest
{
	@Test
	public void primitivesAreLaidOutAndReadInEitherByteOrder()
	{
		for (ByteOrder order : new ByteOrder[] { Endian.BIG_ENDIAN, Endian.LITTLE_ENDIAN })
		{
			ByteArray bytes = new ByteArray();
			bytes.endian(order);
			// 0x01020304 has four distinct bytes, so the raw read of the head shows the order
			// directly: 1,2,3,4 for big-endian, 4,3,2,1 for little-endian.
			bytes.writeInt(0x01020304);
			bytes.writeBoolean(true);
			bytes.writeByte((byte) -2);
			bytes.writeShort((short) -3);
			bytes.writeUnsignedInt(0xFFFFFFFEL);
			bytes.writeFloat(1.5f);
			bytes.writeDouble(-2.25);
			// 0xF0 and 0xFFFE are stored as the signed values -16 and -2 and must read back
			// unsigned as 240 and 65534.
			bytes.writeByte((byte) 0xF0);
			bytes.writeShort((short) 0xFFFE);

			bytes.position(0);
			byte[] head = new byte[4];
			bytes.readBytes(head);
			assertArrayEquals(order == Endian.BIG_ENDIAN ? new byte[] { 1, 2, 3, 4 }
					: new byte[] { 4, 3, 2, 1 }, head);
			bytes.position(0);
			assertEquals(0x01020304, bytes.readInt());
			assertTrue(bytes.readBoolean());
			assertEquals(-2, bytes.readByte());
			assertEquals(-3, bytes.readShort());
			assertEquals(0xFFFFFFFEL, bytes.readUnsignedInt());
			assertEquals(1.5f, bytes.readFloat(), 0);
			assertEquals(-2.25, bytes.readDouble(), 0);
			assertEquals(0xF0, bytes.readUnsignedByte());
			assertEquals(0xFFFE, bytes.readUnsignedShort());
			// All 27 written bytes (4+1+1+2+4+4+8+1+2) are consumed, leaving none.
			assertEquals(0, bytes.bytesAvailable());
		}
	}

	@Test
	public void stringsReadBackInTheirEncoding()
	{
		ByteArray bytes = new ByteArray();
		bytes.writeUTF("héllo");
		bytes.writeMultiByte("grüß", "ISO-8859-1");
		bytes.writeUTFBytes("wörld");

		bytes.position(0);
		// The prefix counts encoded bytes, not characters: "héllo" has 5 characters, but é takes
		// two UTF-8 bytes, giving 6.
		assertEquals(6, bytes.readUnsignedShort());
		bytes.position(0);
		assertEquals("héllo", bytes.readUTF());
		// The 10 remaining bytes are 4 ISO-8859-1 bytes for "grüß" (one per character) plus 6
		// unprefixed UTF-8 bytes for "wörld".
		assertEquals(10, bytes.bytesAvailable());
		assertEquals("grüß", bytes.readMultiByte(4, "ISO-8859-1"));
		assertEquals(6, bytes.bytesAvailable());
		assertEquals("wörld", bytes.readUTFBytes(6));
		// 65536 bytes cannot fit the unsigned 16-bit length prefix, whose maximum is 65535.
		assertThrows(IllegalArgumentException.class, () -> bytes.writeUTF("x".repeat(0x10000)));
	}

	@Test
	public void objectsRoundTripThroughAmf3()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "flash");
		map.put("count", 3);
		map.put("list", Arrays.asList("a", "b"));
		ByteArray bytes = new ByteArray();
		bytes.writeObject(map);
		bytes.writeObject("second");

		bytes.position(0);
		Map<?, ?> read = (Map<?, ?>) bytes.readObject();
		assertEquals("flash", read.get("name"));
		assertEquals(3, read.get("count"));
		assertEquals(List.of("a", "b"), read.get("list"));
		assertEquals("second", bytes.readObject());

		bytes.position(0);
		// Dropping the last 12 bytes cuts into the encoded data, so readObject must fail with the
		// wrapped message.
		byte[] truncated = new byte[bytes.length() - 12];
		bytes.readBytes(truncated);
		RuntimeException error = assertThrows(RuntimeException.class,
				() -> new ByteArray(truncated).readObject());
		assertEquals("could not read object", error.getMessage());
	}

	@Test
	public void compressShrinksAndUncompressRestores()
	{
		// 900 bytes of repeating text are expected to compress below 100.
		byte[] plain = "abcabcabc".repeat(100).getBytes(AMF.CHARSET);
		ByteArray bytes = new ByteArray(plain.clone());
		bytes.compress();
		assertTrue(bytes.length() < 100);

		bytes.uncompress();
		assertArrayEquals(plain, bytes.toBytes());

		RuntimeException error = assertThrows(RuntimeException.class,
				() -> new ByteArray(plain).uncompress());
		assertEquals("could not uncompress data", error.getMessage());
	}

	@Test
	public void bufferTracksPositionAndLength()
	{
		ByteArray bytes = new ByteArray(8);
		// This writes 2,3,4 (offset 1, count 3), and the next call writes 8 (from offset 2 to the
		// end). length() reports the full capacity of 8 until flip limits it to the 4 written
		// bytes.
		bytes.writeBytes(new byte[] { 1, 2, 3, 4, 5 }, 1, 3);
		bytes.writeBytes(new byte[] { 6, 7, 8 }, 2);
		assertEquals(8, bytes.length());
		bytes.flip();
		assertEquals(4, bytes.length());
		assertEquals(0, bytes.position());

		bytes.put(0, (byte) 9);
		byte[] into = new byte[3];
		// Fills into from index 1 to its end, taking 9 and 3 and advancing the position by 2.
		bytes.readBytes(into, 1);
		assertArrayEquals(new byte[] { 0, 9, 3 }, into);
		assertEquals(2, bytes.bytesAvailable());

		ByteArray other = new ByteArray(new byte[] { 5, 5, 5, 5 });
		// Copies 4 and 8 into other at offset 1 without moving other's position.
		bytes.readBytes(other, 1, 2);
		assertEquals(0, other.position());
		assertArrayEquals(new byte[] { 5, 4, 8, 5 }, other.toBytes());

		bytes.position(1);
		// limitBytes starts at index 0, not at the position, and stops at the limit.
		assertArrayEquals(new byte[] { 9, 3, 4, 8 }, bytes.limitBytes());
		bytes.endian(Endian.LITTLE_ENDIAN);
		// The clone is independent yet keeps the position and byte order: at position 1 it reads
		// 1,4 little-endian as 0x0401, while the original still holds 3 there.
		ByteArray copy = bytes.clone();
		copy.put(1, (byte) 1);
		assertArrayEquals(new byte[] { 9, 1, 4, 8 }, copy.limitBytes());
		assertEquals(0x0401, copy.readShort());
		assertEquals(3, bytes.readByte());

		bytes.position(2);
		// compact moves the unread 4,8 to the front, after which length() reports 2.
		bytes.compact();
		assertEquals(2, bytes.length());
		bytes.position(0);
		assertArrayEquals(new byte[] { 4, 8 }, bytes.toBytes());

		bytes.clear();
		assertEquals(0, bytes.length());
		assertThrows(BufferUnderflowException.class, () -> bytes.readInt());
	}

	@Test
	public void toStringDumpsHexFromThePosition()
	{
		ByteArray bytes = new ByteArray(new byte[] { 1, (byte) 0xAB, 0x7F, -1 });
		bytes.position(1);

		// The hex dump is uppercase and space-separated, starts at the position, and leaves the
		// position unchanged.
		assertEquals("AB 7F FF", bytes.toString());
		assertEquals(1, bytes.position());
	}
}
