/*
 * Writing half of the binary stream contract that ByteArray implements. Each write puts bytes at
 * the current position in the byte order chosen through endian, and ByteArray grows its buffer as
 * needed.
 */
package flash.utils;

import java.nio.ByteOrder;

public interface IDataOutput
{

	public ByteOrder endian();

	public void endian(ByteOrder endian);

	public void writeBoolean(boolean value);

	public void writeByte(byte value);

	public void writeBytes(byte[] bytes);

	public void writeBytes(byte[] bytes, int offset);

	public void writeBytes(byte[] bytes, int offset, int length);

	public void writeDouble(double value);

	public void writeFloat(float value);

	public void writeInt(int value);

	public void writeMultiByte(String value, String charSet);

	public void writeObject(Object value);

	public void writeShort(short value);

	public void writeUnsignedInt(long value);

	public void writeUTF(String value);

	public void writeUTFBytes(String value);

}
