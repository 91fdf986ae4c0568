package blob.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files shipped inside the program, looked up by their path from the class path root.
 */
public final class Resources
{
	public static InputStream open(String path) throws IOException
	{
		InputStream stream = Resources.class.getResourceAsStream("/" + path);
		if (stream == null)
		{
			throw new FileNotFoundException("Resource not found: " + path);
		}
		return stream;
	}
}
