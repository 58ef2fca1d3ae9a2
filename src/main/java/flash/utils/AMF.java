/*
 * Holds UTF-8 as the shared charset constant for this package.
 */
package flash.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class AMF
{
	public static final Charset CHARSET = StandardCharsets.UTF_8;
}
