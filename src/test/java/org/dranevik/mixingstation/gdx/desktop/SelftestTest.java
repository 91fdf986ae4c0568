package org.dranevik.mixingstation.gdx.desktop;

import org.junit.jupiter.api.Test;

/**
 * Selftest exits with the number of the failed check, which fails the test run; it returns when
 * every check passes.
 */
class SelftestTest {
	@Test
	void everyCheckPasses() throws Exception {
		// A failed check exits the JVM instead of throwing an exception.
		Selftest.main(new String[0]);
	}
}
