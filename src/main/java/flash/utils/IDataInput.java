/*
 * Reading half of the binary stream contract that ByteArray implements. Each read takes bytes from
 * the current position in the byte order set through endian, and bytesAvailable reports how many
 * are left.
 */
package flash.utils;

import java.nio.ByteOrder;

public interface IDataInput
{
	public int bytesAvailable();

	public ByteOrder endian();

	public void endian(ByteOrder endian);

	public boolean readBoolean();

	public byte readByte();

	public void readBytes(byte[] bytes);

	public void readBytes(byte[] bytes, int offset);

	public void readBytes(byte[] bytes, int offset, int length);

	public double readDouble();

	public float readFloat();

	public int readInt();

	public String readMultiByte(int length, String charSet);

	public Object readObject();

	public short readShort();

	public int readUnsignedByte();

	public long readUnsignedInt();

	public int readUnsignedShort();

	public String readUTF();

	public String readUTFBytes(int length);

}
