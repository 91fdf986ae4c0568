package blob.qumixer;

import blob.bank.Bank;
import blob.binding.Binding;
import blob.compactdesk.ConstantStrings;
import blob.console.ConsoleConfig;
import blob.input.InputChannel;
import blob.layout.ChannelLayout;
import blob.library.LibraryLoader;
import blob.mixer.BankEntry;
import blob.mixer.Mixer;
import blob.pages.PageBase;
import blob.property.Property;
import blob.qucontrols.ControlDefinitions;
import blob.quconfig.MixerConfig;
import blob.qulibrary.BankList;
import blob.quprocessing.ProcessorBank;
import blob.registry.Registry;
import blob.routing.ChannelRange;
import blob.state.DeviceState;
import blob.strips.Strip;
import blob.values.ValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The Qu mixer model: its channel ranges for the page's version (config, which stands in front of
 * the app's Setup of the same name), the state the desk reports, one channel per strip of it, its
 * control definitions, its FX returns' processing and its library banks. What the desk reports,
 * the FX returns' global level and the banks' labels are the mixer's parameters.
 */
public class QuMixer extends Mixer<Object> {
	public final ConsoleConfig config;
	public final ConstantStrings constants = new ConstantStrings();
	/** What the desk reports, for the connection's session to fill (HostContext.state). */
	public final DeviceState state;
	public final InputChannel[] channels;
	public final ControlDefinitions definitions;
	public final ProcessorBank effects;
	public final List<Bank> banks;
	private final Registry registry = new Registry(parameters);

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
		for (Strip strip : state.strips) {
			for (Property<?> value : new Property<?>[] {strip.mainValue, strip.sideValue, strip.altMainValue,
					strip.altSideValue, strip.level}) registry.register(value);
			if (strip.link() != null) {
				registry.register(strip.link().leftValue);
				registry.register(strip.link().rightValue);
			}
		}
		for (Property<Integer> cell : state.grid.cells) registry.register(cell);
		for (ValuePair pair : state.grid.pairs) for (Property<Integer> value : pair.values) registry.register(value);
		definitions = new ControlDefinitions(this);
		effects = new ProcessorBank(this);
		banks = new BankList(this).buildBanks();
		for (Bank bank : banks) {
			for (BankEntry entry : bank.entries) {
				for (LibraryLoader.Label label : new LibraryLoader.Label[] {entry.primary, entry.secondary, entry.tertiary})
					if (label != null) registry.register(label);
			}
		}
	}

	public final Registry registry() {
		return registry;
	}


}
