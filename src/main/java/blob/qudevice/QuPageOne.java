/*
 * Page that lists Versions.of(1, 1) as its only supported version and builds a QuMixer, passing
 * itself in, whenever a mixer is needed.
 */
package blob.qudevice;

import blob.device.DeviceHost;
import blob.mixer.Mixer;
import blob.pages.PageBase;
import blob.qumixer.QuMixer;
import blob.version.Version;
import blob.version.Versions;

public final class QuPageOne extends PageBase {

	public QuPageOne(DeviceHost host, int version) {
		super(host, version);
	}

	@Override
	public Mixer<?> createMixer() {
		return new QuMixer(this);
	}

	@Override
	public Version[] supportedVersions() {
		return new Version[] { Versions.of(1, 1) };
	}
}
