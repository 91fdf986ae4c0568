package blob.license;

import blob.app.AppDefinition;
import blob.events.MessageBus;
import blob.hwid.HardwareId;
import blob.hwid.HardwareIdException;
import blob.io.ExtensionFilter;
import blob.io.FileUtils;
import blob.keys.CertificateKeyProvider;
import blob.machine.MachineHardwareId;
import blob.model.License;
import blob.model.SerialLicense;
import blob.parse.LicenseParser;
import blob.product.Product;
import blob.state.MixerState;
import blob.store.KeyFileStore;
import blob.store.LicenseStore;
import blob.text.StringCodec;
import blob.verify.LicenseReader;
import blob.verify.MalformedLicenseException;
import blob.verify.RejectedLicenseException;
import blob.verify.UnverifiedLicenseException;

import java.io.File;
import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps licenses from .lic files in memory, split into active and invalid lists; the lists are
 * only changed by load, activate and the remove and replace methods.
 */
public final class FileLicenseManager extends BaseLicenseManager implements LicenseManager {
	
	public final HardwareId hardwareId;
	
	private final PublicKeyProvider keyProvider;
	private final File licenseDir;
	private final String appId;
	
	/** A list of all valid and active licenses */
	public final List<License> activeLicenses = new ArrayList<>();
	
	/** A list of all invalid and expired licenses */
	private final List<License> invalidLicenses = new ArrayList<>();

	/**
	 * @param licenseDir The parent directory of the "licenses" directory
	 * @param keyProvider Provider of the public key used to verify licenses
	 * @param hardwareId A hardware ID which the machine must match in order for license files to be valid
	 * @param appId A productCode representing this app type
	 * @param notifier Notified of license status updates {@link BaseLicenseManager#getStatus()}
	 */
	public FileLicenseManager(String licenseDir, CertificateKeyProvider keyProvider, MachineHardwareId hardwareId, String appId, MessageBus notifier) {
		super(notifier);
		// All license files live in a fixed "licenses" subdirectory of the given path.
		this.licenseDir = new File(licenseDir, "licenses");
		this.keyProvider = keyProvider;
		this.hardwareId = hardwareId;
		this.appId = appId;
	}
	
	@Override
	public final HardwareId getHardwareId() {
		return this.hardwareId;
	}

	@Override
	public final String getAppId() {
		return this.appId;
	}
	
	@Override
	public final LicenseStore getLicenseStore() {
		return new LicenseStore(this.hardwareId);
	}
	
	@Override
	public final KeyFileStore getKeyStore() {
		return new KeyFileStore(this.hardwareId);
	}

	@Override
	public final List<License> getLicenses() {
		return this.activeLicenses;
	}
	
	@Override
	public final List<License> getInvalidLicenses() {
		return this.invalidLicenses;
	}
	
	@Override
	public final boolean hasProduct(AppDefinition product) {
		// Uses the catalog id of the app, so an id with no catalog entry counts as licensed.
		return matchesAny(FeatureCatalog.filterById(product.getProductId()));
	}

	/**
	 * @param state
	 * @return True if a mixer is connected and an active license covers its app, alone or in the
	 * bundle of all products
	 */
	public final boolean isLicensed(MixerState state) {
		return state.isConnected() && (hasProduct(state.app) || hasAllProducts());
	}

	@Override
	public final boolean hasProductNamed(String code) {
		return matchesAny(FeatureCatalog.filterByName(code));
	}
	
	@Override
	public final boolean hasAllProducts() {
		return matchesAny(FeatureCatalog.getBundledPacks());
	}
	
	/**
	 * @param products
	 * @return True if the given list is empty, or any of its products
	 * are active and not expired.
	 */
	private boolean matchesAny(List<Product> products) {
		// An empty list means the product is not catalogued and so needs no license, which is why
		// this returns true.
		if (products.isEmpty()) {
			return true;
		}
		for (License license : this.activeLicenses) {
			for (Product otherProduct : products) {
				// Licenses are matched by feature code, and an expired active license never
				// counts.
				if (otherProduct.matchesCode(license.featureCode) && isNotExpired(license)) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public final void load() {
		try {
			// The status becomes LOADED only when the whole pass finishes without an exception.
			loadLicenses();
			setStatus(new LicenseStatus(LicenseStatus.CONST_LOADED));
		}
		catch (CertificateException | HardwareIdException e) {
			setStatus(new LicenseStatus(e));
		}
	}
	
	@Override
	public final License getLicense(String productCode) {
		// Invalid licenses are searched first, so a rejected license hides a valid one with the
		// same product code.
		for (License license : this.invalidLicenses) {
			if (license.productCode.equals(productCode)) {
				return license;
			}
		}
		for (License license : this.activeLicenses) {
			if (license.productCode.equals(productCode)) {
				return license;
			}
		}
		return null;
	}
	
	/**
	 * Called to load and validate the entire list of license files.
	 * @throws HardwareIdException If a hardware id could not be generated
	 * @throws CertificateException If the public key could not be obtained or the licenses directory could not be accessed
	 */
	private void loadLicenses() throws HardwareIdException, CertificateException {
		PublicKey publicKey = keyProvider.getPublicKey();
		LicenseReader reader = new LicenseReader(publicKey, this.hardwareId);
		
		// Null here means the directory could not be created or listed.
		File[] licenseFiles = getLicenseFiles();
		if (licenseFiles == null) {
			throw new CertificateException("Could not access licenses directory");
		}
		
		// The lists are cleared only after the key and directory have been obtained, so a failure
		// earlier leaves the previous state in place.
		this.activeLicenses.clear();
		this.invalidLicenses.clear();
		for (File licenseFile : licenseFiles) {
			try {
				License license = reader.read(FileUtils.read(licenseFile));
				// Serial licenses are only kept if they are for a supported app type
				if (!(license instanceof SerialLicense) || isSupportedApp(license.appType)) {
					// An expired license belongs to the invalid list
					(isNotExpired(license) ? this.activeLicenses : this.invalidLicenses).add(license);
				}
			}
			catch (MalformedLicenseException | IOException e) {
				// Unreadable or damaged files are skipped and are not listed anywhere.
				e.printStackTrace();
			}
			catch (RejectedLicenseException | UnverifiedLicenseException e) {
				// Keep as invalid so the user can be told why this product is not enabled
				this.invalidLicenses.add(e.license);
			}
		}
	}

	@Override
	public final List<License> removeLicenses(String productCode) {
		// Files are deleted before the lists are updated; the result holds only the licenses
		// removed from memory.
		List<License> removedLicenses = new ArrayList<>();
		File[] files = getLicenseFiles();
		if (files == null) {
			return removedLicenses;
		}
		for (File file : files) {
			try {
				// Parsing without verification, so files with unverified or rejected signatures
				// are deleted too; unreadable files are left alone.
				License license = LicenseParser.parse(FileUtils.read(file));
				if (license.productCode.equals(productCode)) {
					file.delete();
				}
			}
			catch (IOException ioe) {
			}
		}
		removedLicenses.addAll(moveMatching(productCode, this.activeLicenses));
		removedLicenses.addAll(moveMatching(productCode, this.invalidLicenses));
		return removedLicenses;
	}
	
	/**
	 * Removes matching licenses from the given list in place and returns them.
	 */
	private static List<License> moveMatching(String productCode, List<License> fromList) {
		List<License> toList = new ArrayList<>();
		Iterator<License> iterator = fromList.iterator();
		while (iterator.hasNext()) {
			License next = iterator.next();
			if (next.productCode.equals(productCode)) {
				toList.add(next);
				// The iterator is used to remove entries so the list can change while it is being
				// walked.
				iterator.remove();
			}
		}
		return toList;
	}
	
	/**
	 * @return A list of all licenses located in the {@link #licenseDir} directory, creating it if needed
	 */
	private File[] getLicenseFiles() {
		if (!this.licenseDir.exists()) {
			if(!this.licenseDir.mkdir()) {
				return null;
			}
		}
		// Only files ending in ".lic" are read; the result can be null if listing fails.
		return this.licenseDir.listFiles(new ExtensionFilter(".lic"));
	}
	
	@Override
	public final ActivationResult activate(String licenseData) throws LicenseExpiredException, IOException, CertificateException {
		// The directory is created here as well because activation writes a file into it.
		if (!this.licenseDir.exists()) {
			if (!this.licenseDir.mkdir()) {
				throw new IOException("Could not create license dir: " + this.licenseDir.getAbsolutePath());
			}
		}
		License license = null;
		PublicKey publicKey = this.keyProvider.getPublicKey();
		boolean valid = true;
		try {
			LicenseReader reader = new LicenseReader(publicKey, this.hardwareId);
			license = reader.read(licenseData);
		}
		catch (MalformedLicenseException e) {
			throw new IOException("License file invalid");
		}
		catch (HardwareIdException e) {
			throw new IOException("Could not get hardware id");
		}
		catch (RejectedLicenseException | UnverifiedLicenseException e) {
			license = e.license;
			valid = false;
		}
		// An invalid license must still be for this app and unexpired, or nothing is stored.
		if (!isSupportedApp(license.appType)) {
			throw new IOException("License file not for this app type");
		}
		else if (!isNotExpired(license)) {
			throw new LicenseExpiredException(license);
		}
		
		// The file name comes from the feature code, so one feature has at most one file, and
		// activating it again overwrites that file.
		File licenseFile = new File(this.licenseDir, "license_" + license.featureCode + ".lic");
		// The feature code comes from the license data, so the resolved path is checked to stay
		// directly inside the license directory.
		if (!isInLicenseDir(licenseFile)) {
			throw new IOException("License file invalid");
		}
		
		boolean isFound = false;
		for (License other : this.activeLicenses) {
			if (other.featureCode.equals(license.featureCode)) {
				isFound = true;
				break;
			}
		}
		// Only a valid duplicate is refused; an invalid one is still stored and recorded.
		if (valid && isFound) {
			throw new IOException("Feature " + license.featureCode + " already activated");
		}
		
		if (valid) {
			// Only the first invalid entry with the same product code is removed, and the loop
			// stops at once so no error is raised for changing the list while iterating.
			for (License invalid : this.invalidLicenses) {
				if (invalid.productCode.equals(license.productCode)) {
					this.invalidLicenses.remove(invalid);
					break;
				}
			}
			this.activeLicenses.add(license);
		}
		else {
			this.invalidLicenses.add(license);
		}
		
		// The file is written last, so a failed write leaves the in-memory lists already updated.
		FileUtils.write(licenseFile, licenseData);
		return new ActivationResult(license, valid, licenseFile);
	}
	
	/**
	 * @param file
	 * @return True if the given file lies directly inside the {@link #licenseDir} directory
	 */
	private boolean isInLicenseDir(File file) throws IOException {
		// Canonical paths resolve ".." and links before the parent is compared.
		File parent = file.getCanonicalFile().getParentFile();
		return parent != null && parent.equals(this.licenseDir.getCanonicalFile());
	}
	
	@Override
	public final ActivationResult replaceLicense(String productCode, String newLicenseData) throws LicenseExpiredException, IOException, CertificateException {
		// Only active licenses are removed and restored; invalid ones are not touched here.
		Iterator<License> iterator = this.activeLicenses.iterator();
		List<License> removed = new ArrayList<License>();
		while (iterator.hasNext()) {
			License next = iterator.next();
			if (next.productCode.equals(productCode)) {
				iterator.remove();
				removed.add(next);
			}
		}
		ActivationResult result;
		try {
			result = activate(newLicenseData);
		}
		catch (IOException | CertificateException | LicenseExpiredException e) {
			// Activation failed, restore the removed active licenses
			this.activeLicenses.addAll(removed);
			throw e;
		}
		// The files of the removed licenses go too, or the next load would bring them back
		for (File file : getLicenseFiles()) {
			try {
				License old = LicenseParser.parse(FileUtils.read(file));
				for (License gone : removed) {
					if (!file.equals(result.file) && gone.productCode.equals(old.productCode) && gone.featureCode.equals(old.featureCode)) {
						file.delete();
					}
				}
			}
			catch (IOException ioe) {
			}
		}
		return result;
	}
	
	@Override
	public final boolean isSupportedApp(String productCode) {
		// Accepts this manager's own app id and one shared code.
		if (this.appId.equals(productCode) || StringCodec.decode("cynydw-ijqjyed", -16).equals(productCode)) {
			return true;
		}
		return false;
	}
	
	/**
	 * @param license
	 * @return True if the given license has no expiry or has not expired yet
	 */
	private static boolean isNotExpired(License license) {
		// An expiry of 0 means the license never expires; any other value is compared with the
		// current time in epoch milliseconds.
		if (license.expires != 0 && license.expires < System.currentTimeMillis()) {
			return false;
		}
		return true;
	}

}
