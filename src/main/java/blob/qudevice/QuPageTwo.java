/*
 * Page that lists Versions.of(1, 2) as its only supported version and builds a QuMixerRevised,
 * passing itself in, whenever a mixer is needed.
 */
package blob.qudevice;

import blob.device.DeviceHost;
import blob.mixer.Mixer;
import blob.pages.PageBase;
import blob.qumixer.QuMixerRevised;
import blob.version.Version;
import blob.version.Versions;

public final class QuPageTwo extends PageBase {

	public QuPageTwo(DeviceHost host, int version) {
		super(host, version);
	}

	@Override
	public Mixer<?> createMixer() {
		return new QuMixerRevised(this);
	}

	@Override
	public Version[] supportedVersions() {
		return new Version[] { Versions.of(1, 2) };
	}
}
