/*
 * Derives the id from the hardware addresses of the machine's network interfaces. Each address
 * that qualifies becomes lowercase hex, and the list is sorted and joined with commas. The joined
 * text is hashed with SHA-256, and the first 8 digest bytes come back as uppercase hex. Any
 * failure to list interfaces, a lack of usable addresses or a missing algorithm ends in
 * HardwareIdException.
 */
package blob.machine;

import blob.hwid.HardwareId;
import blob.hwid.HardwareIdException;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;

/**
 * The hardware id of this machine: a digest of its network hardware addresses, sorted so the
 * order the OS lists them in does not matter.
 */
public final class MachineHardwareId implements HardwareId {

	@Override
	public String get() throws HardwareIdException {
		List<String> addresses = new ArrayList<>();
		try {
			for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] address = nic.getHardwareAddress();
				// Null or empty addresses and loopback or virtual interfaces are left out, so they
				// never change the id.
				if (address != null && address.length > 0 && !nic.isLoopback() && !nic.isVirtual()) {
					addresses.add(HexFormat.of().formatHex(address));
				}
			}
		}
		catch (SocketException e) {
			throw new HardwareIdException("Could not list network interfaces: " + e.getMessage());
		}
		if (addresses.isEmpty()) {
			throw new HardwareIdException("No network hardware address found");
		}
		Collections.sort(addresses);
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.join(",", addresses).getBytes(StandardCharsets.US_ASCII));
			// Bytes 0 to 7 of the 32-byte digest give a 16-character id.
			return HexFormat.of().withUpperCase().formatHex(digest, 0, 8);
		}
		catch (NoSuchAlgorithmException e) {
			throw new HardwareIdException(e.getMessage());
		}
	}

}
