/*
 * Growable binary buffer over a MINA IoBuffer that reads and writes primitives, strings, AMF3
 * objects and compressed blocks. Reads and writes share one position, and the limit marks the data
 * length, so callers write, then flip or set the position, then read. compress and uncompress
 * replace the whole buffer with a new one holding the result, and keep the byte order.
 */
package flash.utils;

import com.exadel.flamingo.flex.messaging.amf.io.AMF3Deserializer;
import com.exadel.flamingo.flex.messaging.amf.io.AMF3Serializer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.apache.mina.core.buffer.IoBuffer;

public class ByteArray implements IDataInput, IDataOutput
{
	private IoBuffer data;

	public ByteArray(int capacity)
	{
		data = IoBuffer.allocate(capacity);
		// Auto-expansion lets writes go past the initial capacity, including the zero capacity of
		// the no-arg constructor, by growing the buffer instead of failing.
		data.setAutoExpand(true);
	}

	public ByteArray(byte[] bytes)
	{
		data = IoBuffer.wrap(bytes);
		data.setAutoExpand(true);
	}

	public ByteArray()
	{
		this(0);
	}

	public void clear()
	{
		data.clear();
		// clear alone would set the limit to capacity, so forcing it to 0 makes length and
		// bytesAvailable report an empty buffer.
		data.limit(0);
	}

	@Override
	public int bytesAvailable()
	{
		return length() - position();
	}

	public int position()
	{
		return data.position();
	}

	public void position(int position)
	{
		data.position(position);
	}

	public int length()
	{
		return data.limit();
	}

	@Override
	public void writeBoolean(boolean value)
	{
		data.put((byte) (value ? 1 : 0));
	}

	@Override
	public void writeByte(byte value)
	{
		data.put(value);
	}

	@Override
	public void writeBytes(byte[] bytes)
	{
		data.put(bytes);
	}

	@Override
	public void writeBytes(byte[] bytes, int offset)
	{
		data.put(bytes, offset, bytes.length - offset);
	}

	@Override
	public void writeBytes(byte[] bytes, int offset, int length)
	{
		data.put(bytes, offset, length);
	}

	@Override
	public void writeDouble(double value)
	{
		data.putDouble(value);
	}

	@Override
	public void writeFloat(float value)
	{
		data.putFloat(value);
	}

	@Override
	public void writeInt(int value)
	{
		data.putInt(value);
	}

	@Override
	public void writeMultiByte(String value, String encoding)
	{
		Charset cs = Charset.forName(encoding);
		ByteBuffer strBuf = cs.encode(value);
		data.put(strBuf);
	}

	@Override
	public void writeObject(Object value)
	{
		// Serializes straight into the buffer at the current position. IOExceptions are printed,
		// not rethrown.
		AMF3Serializer serializer = new AMF3Serializer(data.asOutputStream());
		try
		{
			serializer.writeObject(value);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				serializer.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void writeShort(short value)
	{
		data.putShort(value);
	}

	@Override
	public void writeUnsignedInt(long value)
	{
		data.putUnsignedInt(value);
	}

	@Override
	public void writeUTF(String value)
	{
		byte[] strBuf;
		try
		{
			strBuf = value.getBytes(AMF.CHARSET.name());
			// The length prefix is two bytes, so it cannot hold more than 65535 encoded bytes.
			if (strBuf.length > 0xFFFF)
			{
				throw new IllegalArgumentException("string too long for writeUTF");
			}
			// A length of 40000 becomes a negative short here, but the two bytes are the same, and
			// the 0xFFFF mask in readUTF recovers 40000.
			data.putShort((short) strBuf.length);
			data.put(strBuf);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void writeUTFBytes(String value)
	{
		ByteBuffer strBuf = AMF.CHARSET.encode(value);
		data.put(strBuf);
	}

	@Override
	public ByteOrder endian()
	{
		return data.order();
	}

	@Override
	public void endian(ByteOrder endian)
	{
		data.order(endian);
	}

	@Override
	public boolean readBoolean()
	{
		if (data.get() != 0)
		{
			return true;
		}

		return false;
	}

	@Override
	public byte readByte()
	{
		return data.get();
	}

	@Override
	public double readDouble()
	{
		return data.getDouble();
	}

	@Override
	public float readFloat()
	{
		return data.getFloat();
	}

	@Override
	public int readInt()
	{
		return data.getInt();
	}

	@Override
	public String readMultiByte(int length, String charSet)
	{
		Charset cs = Charset.forName(charSet);
		int limit = data.limit();
		ByteBuffer strBuf = data.buf();
		// Temporarily narrows the shared underlying buffer to the requested bytes. Decoding
		// consumes them and moves the position forward by length, and then the saved limit is
		// restored.
		strBuf.limit(strBuf.position() + length);
		String string = cs.decode(strBuf).toString();
		data.limit(limit);
		return string;
	}

	@Override
	public Object readObject()
	{
		AMF3Deserializer deserializer = new AMF3Deserializer(data.asInputStream());
		try
		{
			return deserializer.readObject();
		}
		catch (IOException e)
		{
			throw new RuntimeException("could not read object", e);
		}
		finally
		{
			try
			{
				deserializer.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public short readShort()
	{
		return data.getShort();
	}

	@Override
	public int readUnsignedByte()
	{
		return data.getUnsigned();
	}

	@Override
	public long readUnsignedInt()
	{
		return data.getUnsignedInt();
	}

	@Override
	public int readUnsignedShort()
	{
		return data.getShort() & 0xFFFF;
	}

	@Override
	public String readUTF()
	{
		int length = data.getShort() & 0xFFFF;
		return readUTFBytes(length);
	}

	@Override
	public String readUTFBytes(int length)
	{
		int limit = data.limit();
		ByteBuffer strBuf = data.buf();
		strBuf.limit(strBuf.position() + length);
		String string = AMF.CHARSET.decode(strBuf).toString();
		data.limit(limit);
		return string;
	}

	public void compress()
	{
		IoBuffer tmp = IoBuffer.allocate(0);
		tmp.setAutoExpand(true);
		tmp.order(this.endian());
		Deflater compressor = new Deflater(Deflater.BEST_COMPRESSION);
		DeflaterOutputStream deflater = new DeflaterOutputStream(tmp.asOutputStream(), compressor);
		// Compresses everything from 0 to the limit, whatever the current position is.
		byte[] tmpData = new byte[data.limit()];
		data.position(0);
		data.get(tmpData);
		try
		{
			deflater.write(tmpData);
			deflater.finish();
		}
		catch (IOException err)
		{
			tmp.free();
			throw new RuntimeException("could not compress data", err);
		}
		finally
		{
			if (deflater != null)
			{
				try
				{
					deflater.close();
				}
				catch (IOException e)
				{
				}
			}
			// Frees the native zlib memory of the Deflater created here, because closing the
			// stream does not end a Deflater that was passed in.
			compressor.end();
		}
		data.free();
		data = tmp;
		// Flipping leaves the position at 0 and the limit at the compressed size, ready for
		// reading.
		data.flip();
	}

	public void uncompress()
	{
		data.position(0);
		InflaterInputStream inflater = new InflaterInputStream(data.asInputStream());
		byte[] buffer = new byte[8192];
		IoBuffer tmp = IoBuffer.allocate(0);
		tmp.setAutoExpand(true);
		tmp.order(endian());
		try
		{
			// Reads from position 0 and loops until the inflater reports end of stream or a read
			// returns nothing.
			while (inflater.available() > 0)
			{
				int decompressed = inflater.read(buffer);
				if (decompressed <= 0)
				{
					break;
				}
				else
				{
					tmp.put(buffer, 0, decompressed);
				}
			}
		}
		catch (IOException err)
		{
			tmp.free();
			throw new RuntimeException("could not uncompress data", err);
		}
		finally
		{
			if (inflater != null)
			{
				try
				{
					inflater.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		data.free();
		data = tmp;
		data.flip();
	}

	@Override
	public void readBytes(byte[] bytes)
	{
		readBytes(bytes, 0);
	}

	@Override
	public void readBytes(byte[] bytes, int offset)
	{
		readBytes(bytes, offset, bytes.length - offset);
	}

	@Override
	public void readBytes(byte[] bytes, int offset, int length)
	{
		data.get(bytes, offset, length);
	}

	public void readBytes(ByteArray bytes, int offset, int length)
	{
		// Sized offset + length so the bytes sit at the same offset in both arrays; offset 4 and
		// length 3 give a 7-byte array with indexes 4 to 6 filled.
		byte[] b = new byte[offset + length];
		readBytes(b, offset, length);
		int oldPosition = bytes.position();
		// Writes into the target at position offset, then restores the target's position so its
		// cursor is unchanged.
		bytes.position(offset);
		bytes.writeBytes(b, offset, length);
		bytes.position(oldPosition);
	}

	public byte[] toBytes()
	{
		// Returns the bytes from position to limit and leaves the position at the limit, so a
		// second call returns an empty array.
		byte[] bytes = new byte[data.remaining()];
		data.get(bytes, 0, bytes.length);
		return bytes;
	}

	public byte[] limitBytes()
	{
		// Returns everything from 0 to the limit and then restores the position.
		int pos = data.position();
		data.position(0);
		byte[] dst = toBytes();
		data.position(pos);
		return dst;
	}

	public void compact()
	{
		data.compact();
		// compact moves the unread bytes to the front and leaves the position after them; with
		// position 4 and limit 10, six bytes move and both position and limit become 6.
		data.limit(data.position());
	}

	public void put(int index, byte b)
	{
		data.put(index, b);
	}

	public void flip()
	{
		data = data.flip();
	}

	@Override
	public ByteArray clone()
	{
		// The copy gets its own array of the first limit bytes, with limit, position and byte
		// order matching this buffer.
		ByteArray copy = new ByteArray(limitBytes());
		copy.data.limit(data.limit());
		copy.data.position(data.position());
		copy.endian(endian());
		return copy;
	}

	public String toString()
	{
		int pos = data.position();
		String str = HexDump.byteArrayToHexString(toBytes());
		data.position(pos);
		return str;
	}
}
