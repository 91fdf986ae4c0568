package blob.convert;

import blob.io.BitBuffer;
import blob.json.Json;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.util.TagParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Converts a file of binary JSON, the tagged form TagParser reads, to JSON text.
 */
public final class FileConverter
{
	/**
	 * Writes the JSON text next to the input, named as the input with ".json" appended.
	 */
	public static void convert(String path) throws IOException, JsonException
	{
		File input = new File(path);
		// The whole file is read into memory before parsing.
		JsonNode tree = new TagParser().parseObject(new BitBuffer(Files.readAllBytes(input.toPath())));
		// The name is kept in full, so input.bin becomes input.bin.json.
		File output = new File(path + ".json");
		new Json().write(tree, output);
		System.out.println("Converted " + input + " to " + output);
	}
}
