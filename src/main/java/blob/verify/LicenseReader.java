package blob.verify;

import blob.hwid.HardwareId;
import blob.hwid.HardwareIdException;
import blob.model.License;
import blob.parse.LicenseParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

/**
 * Reads license texts and accepts only those issued for this machine and signed with the
 * matching private key: the "signature" line holds the Base64 SHA256withRSA signature of all the
 * text before it.
 */
public final class LicenseReader {

	private final PublicKey publicKey;
	private final HardwareId hardwareId;
	
	public LicenseReader(PublicKey publicKey, HardwareId hardwareId) {
		this.publicKey = publicKey;
		this.hardwareId = hardwareId;
	}
	
	public License read(String text) throws MalformedLicenseException, RejectedLicenseException, UnverifiedLicenseException, HardwareIdException {
		License license;
		try {
			license = LicenseParser.parse(text);
		}
		catch (IOException e) {
			// Only the parser's message is kept, not the exception.
			throw new MalformedLicenseException(e.getMessage());
		}
		// Checked before the signature, so another machine's license is rejected whatever its
		// signature.
		if (!this.hardwareId.get().equals(license.hardwareId)) {
			throw new RejectedLicenseException(license, "License was issued for another machine");
		}
		// The last occurrence counts; an earlier "signature=" stays part of the signed text.
		int end = text.lastIndexOf("signature=");
		if (this.publicKey == null) {
			throw new UnverifiedLicenseException(license, "No key to verify licenses with");
		}
		if (end < 0) {
			throw new UnverifiedLicenseException(license, "License is not signed");
		}
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(this.publicKey);
			// Signed bytes run up to "signature=", including the line break before it. Example:
			// "id=1\nsignature=AbC=" signs "id=1\n".
			signature.update(text.substring(0, end).getBytes(StandardCharsets.UTF_8));
			// Blanks around the Base64 text are trimmed; bad characters throw and are caught
			// below.
			if (signature.verify(Base64.getDecoder().decode(text.substring(end + "signature=".length()).trim()))) {
				return license;
			}
		}
		catch (GeneralSecurityException | IllegalArgumentException e) {
			// An unreadable signature counts as a wrong one
		}
		// Reached on a false verify as well as on a caught exception.
		throw new UnverifiedLicenseException(license, "License signature does not match");
	}

}
