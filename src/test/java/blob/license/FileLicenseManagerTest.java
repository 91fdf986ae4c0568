/*
 * Exercises a FileLicenseManager built over a temporary data directory with the stock certificate
 * key provider, this machine's hardware id, the fixed app type and a new message bus. The first
 * test writes license files into the licenses subdirectory and loads them. It checks that none
 * counts as valid, that only some land in the invalid list, and that every product check fails; it
 * then asks a LicenseReader directly why each file was refused. The second test drives activate
 * and replaceLicense through their refusal paths and one unverified activation, and checks what
 * reaches disk.
 */
package blob.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.app.AppDefinition;
import blob.events.MessageBus;
import blob.keys.CertificateKeyProvider;
import blob.machine.MachineHardwareId;
import blob.model.License;
import blob.state.MixerState;
import blob.verify.LicenseReader;
import blob.verify.MalformedLicenseException;
import blob.verify.RejectedLicenseException;
import blob.verify.UnverifiedLicenseException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileLicenseManagerTest
{
	private static final String APP = "app-test";
	/**
	 * Computed once when the class loads, one day (86,400,000 ms) ahead, so licenses built with it
	 * stay unexpired for any run shorter than a day.
	 */
	private static final long FUTURE = System.currentTimeMillis() + 86_400_000L;

	/**
	 * Produces newline-separated key=value text with productCode always p1 and a constant
	 * signature; the tests pass expires 0 where expiry must not be the reason for refusal, and
	 * 1000 where it must.
	 */
	private static String license(String featureCode, String appType, long expires, String hardwareId)
	{
		return "licensee=Test User\nproductCode=p1\nfeatureCode=" + featureCode + "\nappType=" + appType
			+ "\nexpires=" + expires + "\nhardwareId=" + hardwareId + "\nsignature=c2lnbmF0dXJl\n";
	}

	/**
	 * The manager gets the temporary directory itself, while the tests put and look for license
	 * files in its licenses subdirectory.
	 */
	private static FileLicenseManager manager(Path dir)
	{
		return new FileLicenseManager(dir.toString(), new CertificateKeyProvider(), new MachineHardwareId(), APP, new MessageBus());
	}

	@Test
	void licenseFilesAreReadButNoneVerifies(@TempDir Path dir) throws Exception
	{
		String here = new MachineHardwareId().get();
		Path licenses = Files.createDirectories(dir.resolve("licenses"));
		// a.lic targets this machine, b.lic another hardware id, c.lic cannot be parsed, and d.txt
		// holds a well-formed license under a different extension.
		Files.writeString(licenses.resolve("a.lic"), license("a", APP, 0, here));
		Files.writeString(licenses.resolve("b.lic"), license("b", APP, FUTURE, "0123456789ABCDEF"));
		Files.writeString(licenses.resolve("c.lic"), "not a license");
		Files.writeString(licenses.resolve("d.txt"), license("d", APP, 0, here));

		FileLicenseManager manager = manager(dir);
		manager.load();

		// Loading ends in CONST_LOADED even though no file verified.
		assertEquals(LicenseStatus.CONST_LOADED, manager.getStatus().code);
		assertTrue(manager.getLicenses().isEmpty());
		// Only a and b appear: c.lic fails to parse into a License, and d.txt shows up in neither
		// list.
		assertEquals(Set.of("a", "b"), manager.getInvalidLicenses().stream().map(l -> l.featureCode).collect(Collectors.toSet()));
		// Product 0 is in the catalog, so it needs a license
		assertFalse(manager.hasProduct(new AppDefinition(0)));
		assertFalse(manager.isLicensed(new MixerState(new AppDefinition(0))));
		// A MixerState with a null app definition is not licensed either.
		assertFalse(manager.isLicensed(new MixerState(null)));
		assertFalse(manager.hasAllProducts());
		assertFalse(manager.hasProductNamed("RF Integration"));

		// Why: the reader's own messages
		LicenseReader reader = new LicenseReader(new CertificateKeyProvider().getPublicKey(), new MachineHardwareId());
		assertEquals("No key to verify licenses with", assertThrows(UnverifiedLicenseException.class,
			() -> reader.read(Files.readString(licenses.resolve("a.lic")))).getMessage());
		assertEquals("License was issued for another machine", assertThrows(RejectedLicenseException.class,
			() -> reader.read(Files.readString(licenses.resolve("b.lic")))).getMessage());
		assertEquals("License has no productCode", assertThrows(MalformedLicenseException.class,
			() -> reader.read("not a license")).getMessage());
	}

	@Test
	void activationAndReplacementRejectPaths(@TempDir Path dir) throws Exception
	{
		String here = new MachineHardwareId().get();
		FileLicenseManager manager = manager(dir);
		manager.load();
		File licenses = dir.resolve("licenses").toFile();

		// Expiry 1000 ms after the epoch lies in the past, so this activation is refused as
		// expired.
		assertThrows(LicenseExpiredException.class, () -> manager.activate(license("old", APP, 1000, here)));
		assertEquals("License file not for this app type",
			assertThrows(IOException.class, () -> manager.activate(license("x", "other-app", 0, here))).getMessage());
		// A feature code may not lead the file out of the licenses directory
		assertThrows(IOException.class, () -> manager.activate(license("../x", APP, 0, here)));
		// None of the three refused activations left a file behind.
		assertEquals(0, licenses.list().length);

		// Unverified: stored, but only as invalid
		ActivationResult result = manager.activate(license("new", APP, FUTURE, here));
		assertFalse(result.activated);
		assertTrue(result.file.exists());
		assertTrue(manager.getLicenses().isEmpty());
		License stored = manager.getLicense("p1");
		assertEquals("new", stored.featureCode);

		// Replacing p1 with an expired license is refused and leaves the one stored file as it
		// was.
		assertThrows(LicenseExpiredException.class, () -> manager.replaceLicense("p1", license("newer", APP, 1000, here)));
		assertEquals(1, licenses.list().length);
	}
}
