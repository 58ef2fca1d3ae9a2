/*
 * Lets an object write and read its own state through binary streams.
 */
package flash.utils;

public interface IExternalizable
{
	public void readExternal(IDataInput input);

	public void writeExternal(IDataOutput output);
}
