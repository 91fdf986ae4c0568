package blob.qumixer;

import blob.bank.Bank;
import blob.bus.BusGroup;
import blob.dispatch.Dispatcher;
import blob.effects.FxRack;
import blob.binding.Binding;
import blob.compactdesk.ConstantStrings;
import blob.console.ConsoleConfig;
import blob.input.InputChannel;
import blob.layout.ChannelLayout;
import blob.library.LibraryLoader;
import blob.mixer.BankEntry;
import blob.mixer.Mixer;
import blob.multiplexer.MultiplexerBinder;
import blob.multiplexer.MultiplexerModel;
import blob.pages.PageBase;
import blob.property.Property;
import blob.qucontrols.ControlDefinitions;
import blob.quconfig.MixerConfig;
import blob.qulibrary.BankList;
import blob.quprocessing.ProcessorBank;
import blob.registry.Registry;
import blob.routing.ChannelRange;
import blob.routing.Route;
import blob.session.MixerContext;
import blob.state.DeviceState;
import blob.strips.Strip;
import blob.values.ValuePair;

import java.util.ArrayList;
import java.util.Arrays;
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
	/** The strips of the channel ranges as bus groups (the desk's FX sends are no channels here). */
	public final Layout layout;
	/** The source multiplexer: which source feeds each output and FX input. */
	public final MultiplexerModel routing;
	public final MultiplexerBinder multiplexer;
	private final Registry registry = new Registry(parameters);

	public QuMixer(PageBase page) {
		config = new MixerConfig(page);
		state = new DeviceState(config);
		// There is one slot per strip, and a slot that no channel range covers stays null.
		channels = new InputChannel[state.strips.length];
		for (ChannelRange range : config.ranges()) {
			for (int i = 0; i < range.count; i++) {
				// The channel index and the strip index are both range.start + i. Ranges must lie
				// within the strip count, and a later range overwrites an overlapping one.
				channels[range.start + i] = new InputChannel(range, i, config, state.strips[range.start + i]);
			}
		}
		// The mixes the app offers are the channels of the ranges the inputs send to.
		List<Binding> bindings = new ArrayList<>();
		for (ChannelRange range : config.inputs.destinations) {
			for (int i = 0; i < range.count; i++) {
				// A binding's id is its position in the list, so ids run from 0 in the order of
				// the destination ranges.
				bindings.add(new Binding(bindings.size(), channels[range.start + i]));
			}
		}
		// This is set before definitions, effects and banks are built, because those constructors
		// take this mixer. The definition shares the same layout.
		super.config.channels = new ChannelLayout(channels, bindings.toArray(new Binding[0]));
		definition.channels = super.config.channels;
		// Five values are registered per strip, and the link's two values only when the strip has
		// a link.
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
		layout = new Layout(config);
		// FX return i gets routes 2i and 2i+1: return 1 is FX 1 L on 0 and FX 1 R on 1, and return
		// 2 uses 2 and 3. This needs effects to exist already.
		for (int i = 0; i < config.fxReturns.count; i++)
			effects.racks.add(new FxRack(i, Route.create(i << 1, "FX " + (i + 1) + " L", 0, 0), Route.create((i << 1) + 1, "FX " + (i + 1) + " R", 0, 0)));
		MixerContext context = new MixerContext(this, channels, effects, new Dispatcher());
		routing = new MultiplexerModel(config.inputs.count, config.mixes.count, context);
		// MultiplexerModel takes the context, so it is set on the context only after being built.
		// The binder is made afterwards and sees it.
		context.routing = routing;
		multiplexer = new MultiplexerBinder(context);
		// Bank labels are registered last, and an absent primary, secondary or tertiary label is
		// skipped.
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

	/** The channels of the strips, in order. */
	public final List<InputChannel> channelsOf(BusGroup strips) {
		// The result is a view over the array, not a copy. An offset plus count past the channel
		// count throws IndexOutOfBoundsException.
		return Arrays.asList(channels).subList(strips.offset, strips.offset + strips.count);
	}

	public static final class Layout {
		public final BusGroup inputs, stereoInputs, fxSends, fxReturns, mixes, mixGroups, mainMixes;

		Layout(ConsoleConfig config) {
			inputs = group(config.inputs);
			stereoInputs = group(config.stereoInputs);
			// FX sends are not taken from config: kind 2, no channels, offset 0, mono.
			fxSends = new BusGroup(2, 0, 0, false);
			fxReturns = group(config.fxReturns);
			mixes = group(config.mixes);
			mixGroups = group(config.groups);
			mainMixes = group(config.mainMix);
		}

		private static BusGroup group(ChannelRange range) {
			return new BusGroup(range.kind, range.count, range.start, range.stereo);
		}
	}


}
