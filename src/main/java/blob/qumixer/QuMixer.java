package blob.qumixer;

import blob.binding.Binding;
import blob.compactdesk.ConstantStrings;
import blob.console.ConsoleConfig;
import blob.input.InputChannel;
import blob.layout.ChannelLayout;
import blob.mixer.Mixer;
import blob.pages.PageBase;
import blob.quconfig.MixerConfig;
import blob.registry.Registry;
import blob.routing.ChannelRange;
import blob.state.DeviceState;

import java.util.ArrayList;
import java.util.List;

/**
 * The Qu mixer model: its channel ranges for the page's version (config, which stands in front of
 * the app's Setup of the same name), the state the desk reports, one channel per strip of it, and
 * the parameters by key.
 */
public class QuMixer extends Mixer<Object> {
	public final ConsoleConfig config;
	public final ConstantStrings constants = new ConstantStrings();
	/** What the desk reports, for the connection's session to fill (HostContext.state). */
	public final DeviceState state;
	public final InputChannel[] channels;
	private final Registry registry = new Registry();

	public QuMixer(PageBase page) {
		config = new MixerConfig(page);
		state = new DeviceState(config);
		channels = new InputChannel[state.strips.length];
		for (ChannelRange range : config.ranges()) {
			for (int i = 0; i < range.count; i++) {
				channels[range.start + i] = new InputChannel(range, i, config, state.strips[range.start + i]);
			}
		}
		// The mixes the app offers are the channels of the ranges the inputs send to.
		List<Binding> bindings = new ArrayList<>();
		for (ChannelRange range : config.inputs.destinations) {
			for (int i = 0; i < range.count; i++) {
				bindings.add(new Binding(bindings.size(), channels[range.start + i]));
			}
		}
		super.config.channels = new ChannelLayout(channels, bindings.toArray(new Binding[0]));
		definition.channels = super.config.channels;
	}

	public final Registry registry() {
		return registry;
	}


}
