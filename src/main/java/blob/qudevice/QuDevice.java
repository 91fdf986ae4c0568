/*
 * Describes this device type to the host: fixed counts, names and a model list, plus factories for
 * its connection, layout and pages. Which single page is created depends on a feature flag, while
 * createPages always builds both page kinds.
 */
package blob.qudevice;

import blob.choice.Choice;
import blob.json.JsonNode;
import blob.consoles.ConsoleModel;
import blob.device.DeviceType;
import blob.features.Features;
import blob.layout.Layout;
import blob.network.AbstractConnection;
import blob.pages.PageBase;
import blob.compactdesk.CompactDriver;
import blob.qulayout.QuLayout;
import blob.version.Version;
import blob.version.Versions;

import java.util.Arrays;
import java.util.List;

public final class QuDevice extends DeviceType {

	public QuDevice() {
		super("Qu");
	}

	@Override
	public int inputCount() {
		return 24;
	}

	@Override
	public String resourceName() {
		return "ah_qu5";
	}

	@Override
	public int protocolVersion() {
		return 1;
	}

	@Override
	public AbstractConnection createConnection(JsonNode settings) {
		return new CompactDriver(hostContext(settings));
	}

	@Override
	public Version parseVersion(String baseName) {
		return Versions.parse(baseName, 2, 10);
	}

	@Override
	public List<ConsoleModel> models() {
		return Arrays.asList(new ConsoleModel[] {
				new ConsoleModel("Qu-5", 0), new ConsoleModel("Qu-6", 1), new ConsoleModel("Qu-7", 2) });
	}

	@Override
	public Choice<String>[] channelChoices() {
		return numberedChoices(12);
	}

	@Override
	public Layout createLayout() {
		return new QuLayout();
	}

	@Override
	public String shortName() {
		return "qu5";
	}

	@Override
	public PageBase createPage(int version) {
		// With the flag off, every version gets QuPageOne; only with the flag on does the parent
		// decide which page to create.
		if (!Features.isEnabled("qu5v12")) {
			return new QuPageOne(host, version);
		} else {
			return super.createPage(version);
		}
	}

	@Override
	public PageBase[] createPages(int version) {
		// Returns one page of each kind, both built with the same host and version.
		return new PageBase[] {
				new QuPageOne(host, version),
				new QuPageTwo(host, version) };
	}
}
