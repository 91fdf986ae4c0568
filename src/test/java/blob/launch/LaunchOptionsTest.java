/*
 * Checks the command-line parser in LaunchOptions. One parse of every option fills the matching
 * fields. -help, a port that is not a number, an option with no value and an unknown option each
 * end in an exception.
 */
package blob.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import blob.cli.ExitRequestedException;
import blob.json.JsonException;

import org.junit.jupiter.api.Test;

class LaunchOptionsTest
{
	@Test
	void eachOptionIsParsed() throws Exception
	{
		LaunchOptions options = new LaunchOptions();
		options.parse(new String[] {"-convertFile", "a.bin", "-headlessConfig", "h.json", "-openUrl", "x://y",
			"-webApiPort", "8080", "-socketApiPort", "8081"});
		assertEquals("a.bin", options.convertFile);
		assertEquals("h.json", options.headlessConfig);
		assertEquals("x://y", options.openUrl);
		assertEquals(8080, options.webApiPort);
		assertEquals(8081, options.socketApiPort);
	}

	@Test
	void helpEndsTheProgramAndBadInputGivesTheParsersError()
	{
		// -help throws ExitRequestedException even though a valid option comes before it in the
		// same array.
		assertThrows(ExitRequestedException.class, () -> new LaunchOptions().parse(new String[] {"-webApiPort", "1", "-help"}));
		// The message names both the option and the rejected text.
		assertEquals("Option -webApiPort needs a port number, not 'web'",
			assertThrows(JsonException.class, () -> new LaunchOptions().parse(new String[] {"-webApiPort", "web"})).getMessage());
		assertEquals("Option -openUrl needs a value",
			assertThrows(JsonException.class, () -> new LaunchOptions().parse(new String[] {"-openUrl"})).getMessage());
		// -port is not an accepted option name, so an unknown option fails with the same
		// JsonException type as a bad value.
		assertThrows(JsonException.class, () -> new LaunchOptions().parse(new String[] {"-port", "1"}));
	}
}
