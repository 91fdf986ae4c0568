package blob.license;

import blob.app.AppDefinition;
import blob.hwid.HardwareId;
import blob.model.License;
import blob.store.KeyFileStore;
import blob.store.LicenseStore;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.List;

/**
 * All lookups below work on the lists filled by load, so call load before querying.
 */
public interface LicenseManager extends StatusHolder {
	
	/**
	 * Performs all actions needed to load and validate
	 * all of the local licenses.
	 */
	public void load();
	
	/**
	 * @param appType
	 * @return License for the given productCode, if found
	 */
	public License getLicense(String appType);
	
	/**
	 * @return The {@link HardwareId} instance associated with this license manager
	 */
	public HardwareId getHardwareId();
	
	/**
	 * @return The productCode indicating the app type of this license manager
	 */
	public String getAppId();
	
	/**
	 * @param featureId
	 * @return True if the given app type is supported by this license manager
	 */
	public boolean isSupportedApp(String featureId);
	
	/**
	 * Creates a new license store using the same hardware id.
	 */
	public LicenseStore getLicenseStore();
	
	/**
	 * Creates a new key store using the same hardware id.
	 */
	public KeyFileStore getKeyStore();

	/**
	 * @param product
	 * @return True if an active license covers the given product
	 */
	boolean hasProduct(AppDefinition product);
	
	/**
	 * @param name
	 * @return True if an active license covers the products matching the given name in {@link FeatureCatalog}
	 */
	boolean hasProductNamed(String name);
	
	/**
	 * @return True if any active license is found for the "Everything Pack"
	 */
	boolean hasAllProducts();
	
	/**
	 * @return A list of all active licenses
	 */
	public List<License> getLicenses();
	
	/**
	 * @return A list of all invalid and expired licenses
	 */
	public List<License> getInvalidLicenses();

	/**
	 * Removes all licenses with the given product code
	 * @param appId The product code to remove
	 * @return The List of all removed licenses
	 */
	public List<License> removeLicenses(String appId);
	
	/**
	 * @param license
	 * @return The result of activating the license
	 * @throws IOException 
	 * @throws LicenseExpiredException 
	 * @throws CertificateException 
	 */
	public ActivationResult activate(String license) throws LicenseExpiredException, IOException, CertificateException;
	
	/**
	 * Removes the active licenses with the given product code and activates the new license.
	 * If the activation fails, the removed licenses are restored.
	 * @param appId
	 * @param newLicense
	 * @return The result of activating the new license
	 * @throws LicenseExpiredException 
	 * @throws IOException 
	 * @throws CertificateException
	 */
	public ActivationResult replaceLicense(String appId, String newLicense) throws IOException, LicenseExpiredException, CertificateException;
	
}
