/*
 * Writes a binary JSON file into a temporary folder, converts it, and reads back the text JSON
 * written beside it under the same name plus ".json".
 */
package blob.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blob.json.Json;
import blob.json.JsonNode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileConverterTest
{
	@Test
	void binaryJsonFileBecomesJsonText(@TempDir Path dir) throws Exception
	{
		// {"name": "abc", "level": 7} with each key and string length as an int8
		byte[] binary = "{i\4nameSi\3abci\5leveli\7}".getBytes(StandardCharsets.US_ASCII);
		File input = dir.resolve("show.bin").toFile();
		Files.write(input.toPath(), binary);

		FileConverter.convert(input.getPath());

		// A key that did not arrive would yield the given default, null or 0, and fail the check.
		JsonNode json = new Json().parse(new File(input.getPath() + ".json"));
		assertEquals("abc", json.getString("name", null));
		assertEquals(7, json.getInt("level", 0));
	}
}
