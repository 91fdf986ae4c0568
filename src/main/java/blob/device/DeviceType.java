package blob.device;

import blob.choice.Choice;
import blob.consoles.ConsoleDefinition;
import blob.consoles.ConsoleModel;
import blob.host.HostContext;
import blob.json.JsonNode;
import blob.layout.Layout;
import blob.mixer.Mixer;
import blob.pages.PageBase;
import blob.qumixer.QuMixer;
import blob.version.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A family of devices that share a protocol: its models, the pages that build a mixer model for
 * each firmware version, and its connection (createConnection).
 */
public abstract class DeviceType extends ConsoleDefinition {
	/** Set by createMixer before pages are built. */
	protected DeviceHost host;

	/** The mixer made for the last connection, whose state its session fills from the start. */
	private QuMixer connected;

	public DeviceType(String name) {
		this.name = name;
	}

	public abstract int inputCount();

	public abstract String resourceName();

	/** Handed to the pages as their version. */
	public abstract int protocolVersion();

	/** The firmware version in a device's version text. */
	public abstract Version parseVersion(String text);

	public abstract List<ConsoleModel> models();

	public abstract Choice<String>[] channelChoices();

	public abstract Layout createLayout();

	public abstract String shortName();

	/** Every page of this type, built for the given version. */
	public abstract PageBase[] createPages(int version);

	@Override
	public List<ConsoleModel> getModels() {
		// A new list on each call, so callers may change it without touching models().
		return new ArrayList<>(models());
	}

	/**
	 * The mixer model made for the connection that reported the device, holding what it sent;
	 * offline, the mixer model of the first page.
	 */
	@Override
	public Mixer<?> createMixer(Device device, int modelId) {
		// A null device or a plain Device counts as reporting no firmware.
		String firmware = device instanceof DeviceInfo ? ((DeviceInfo) device).getFirmwareVersion() : null;
		// Must be set before createPage, which matches pages against host.firmware.
		host = new DeviceHost(firmware == null ? null : parseVersion(firmware));
		// With a device and a connection made, the mixer its session has been filling is reused.
		// Offline, or with no connection, a fresh one comes from the page.
		Mixer<?> mixer = device != null && connected != null ? connected : createPage(protocolVersion()).createMixer();
		mixer.deviceInfo = device instanceof DeviceInfo ? (DeviceInfo) device : null;
		mixer.factory = this;
		mixer.modelId = modelId;
		return mixer;
	}

	/**
	 * The host context of a new connection: it holds the state of a mixer made for the connection,
	 * so that what the device sends on connecting lands in it.
	 */
	protected final HostContext hostContext(JsonNode settings) {
		// No firmware is known before the device answers, so createPage picks a page listing null,
		// else the first.
		host = new DeviceHost(null);
		connected = (QuMixer) createPage(protocolVersion()).createMixer();
		HostContext context = new HostContext(settings);
		// The context shares the mixer's state object, so the session writes straight into the
		// mixer that createMixer later hands out.
		context.state = connected.state;
		return context;
	}

	/**
	 * The page that supports the host's firmware version, else the first page.
	 */
	public PageBase createPage(int version) {
		PageBase[] pages = createPages(version);
		for (PageBase page : pages) {
			// Compared with equals, so a page whose versions include null matches when no firmware
			// was reported.
			if (Arrays.asList(page.supportedVersions()).contains(host.firmware)) {
				return page;
			}
		}
		// Throws when createPages returns an empty array.
		return pages[0];
	}
}
