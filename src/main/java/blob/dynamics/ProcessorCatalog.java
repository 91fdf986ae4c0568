/*
 * Lists the dynamics processor models a channel can pick. Each model has a display name, a numeric
 * id, a position index, a short code and a factory that builds the processor from a
 * ProcessorState. A subclass calls initEntries with one of the static lists, which renumbers the
 * entries by position. createProcessor then gives the codes and choices to a model selector, and
 * findProcessor builds a fresh processor for a model id.
 */
package blob.dynamics;

import blob.choice.Choice;
import blob.choice.ChoiceList;
import blob.function.Functions;
import blob.model.ModelSelector;
import blob.node.EffectNode;
import blob.property.Property;

import java.util.ArrayList;
import java.util.List;

public class ProcessorCatalog {
	// Copies the entries, numbering them by their position in the list.
	protected final void initEntries(List<CatalogEntry> list) {
		// Entries from the static lists carry index 0 until they are copied here. Any earlier
		// entries list is replaced.
		int i = 0;
		entries = new ArrayList<CatalogEntry>();
		for (CatalogEntry entry : list)
			entries.add(new CatalogEntry(entry.getName(), entry.id, i++, entry.code, entry.factory));
	}

	/**
	 * Returns fourteen entries. Their ids are not in list order, and several entries also appear
	 * in compressorEntries with the same id and code.
	 */
	static List<CatalogEntry> gateEntries()
	{
		List<CatalogEntry> modes = new ArrayList<CatalogEntry>();
		modes.add(new CatalogEntry("Gate", 20, 0, "GATE", Gate::new));
		modes.add(new CatalogEntry("Ducker", 21, 0, "DUCK", Gate.Ducker::new));
		modes.add(new CatalogEntry("Even 88 Gate", 22, 0, "E88", Even88Gate::new));
		modes.add(new CatalogEntry("Draw More 241", 24, 0, "D241G", SlowReleaseCompressor::new));
		modes.add(new CatalogEntry("Soul 9000 Gate", 23, 0, "9000G", Soul9000Gate::new));
		modes.add(new CatalogEntry("Dynamic EQ", 27, 0, "DEQ", (s) -> new DynamicEq(s, 1)));
		modes.add(new CatalogEntry("BDX902 DeEsser", 25, 0, "DS902", DeEsser::new));
		modes.add(new CatalogEntry("Wave Designer", 14, 0, "WAVE", WaveDesigner::new));
		modes.add(new CatalogEntry("Auto Rider", 15, 0, "RIDE", AutoRider::new));
		modes.add(new CatalogEntry("Soul Warmth Pre", 28, 0, "WARM", WarmthPre::new));
		modes.add(new CatalogEntry("76 Limiter Amp", 9, 0, "76LA", LimiterAmp76::new));
		modes.add(new CatalogEntry("LA Leveler", 10, 0, "LA", (s) -> new LaLeveler(s, 0)));
		modes.add(new CatalogEntry("PSE", 32, 0, "PSE", Pse::new));
		modes.add(new CatalogEntry("PSE / LA", 18, 0, "CMB", PseLa::new));
		return modes;
	}

	/**
	 * Returns nineteen compressor-style entries. The plain compressor (id 0) and the expander (id
	 * 1) share one class and differ only by the expander flag.
	 */
	static List<CatalogEntry> compressorEntries()
	{
		List<CatalogEntry> modes = new ArrayList<CatalogEntry>();
		modes.add(new CatalogEntry("Compressor", 0, 0, "COMP", (s) -> new Compressor(s, false)));
		modes.add(new CatalogEntry("Expander", 1, 0, "EXP", (s) -> new Compressor(s, true)));
		modes.add(new CatalogEntry("Soul 9000", 6, 0, "9000C", (s) -> new Soul9000Compressor(s, 0)));
		modes.add(new CatalogEntry("BDX 160 Comp", 2, 0, "B160", Bdx160Compressor::new));
		modes.add(new CatalogEntry("BDX 560 Easy", 3, 0, "B560", EasyCompressor::new));
		modes.add(new CatalogEntry("Red3 Comp", 8, 0, "RED3", Red3Compressor::new));
		modes.add(new CatalogEntry("Soul Bus Comp", 7, 0, "SBUS", BusCompressor::new));
		modes.add(new CatalogEntry("PIA2250 Rack", 16, 0, "2250", Rack2250::new));
		modes.add(new CatalogEntry("76 Limiter Amp", 9, 0, "76LA", LimiterAmp76::new));
		modes.add(new CatalogEntry("LA Leveler", 10, 0, "LA", (s) -> new LaLeveler(s, 0)));
		modes.add(new CatalogEntry("Fair Kid", 11, 0, "F670", FairKid::new));
		modes.add(new CatalogEntry("LTA100 Leveler", 17, 0, "L100", Lta100Leveler::new));
		modes.add(new CatalogEntry("Eternal Bliss", 12, 0, "BLISS", EternalBliss::new));
		modes.add(new CatalogEntry("No-Stressor", 13, 0, "NSTR", NoStressor::new));
		modes.add(new CatalogEntry("Wave Designer", 14, 0, "WAVE", WaveDesigner::new));
		modes.add(new CatalogEntry("Auto Rider", 15, 0, "RIDE", AutoRider::new));
		modes.add(new CatalogEntry("PSE / LA", 18, 0, "CMB", PseLa::new));
		modes.add(new CatalogEntry("Even Comp/Lim", 5, 0, "ECL33", (s) -> new EvenCompLimiter(s, 0)));
		modes.add(new CatalogEntry("Draw More", 4, 0, "D241C", LimiterCompressor::new));
		return modes;
	}

	/**
	 * entries must be set by initEntries first. The codes and the choices are both ordered by
	 * entry index.
	 */
	public final ModelSelector createProcessor(Property model) {return new ModelSelector(model, entryCodes(entries), buildModel(entries));}

	private static String[] entryCodes(List<CatalogEntry> entries)
	{
		String[] vals = new String[entries.size()];
		// Each code goes to the slot named by its index, so indexes must run from 0 to size - 1,
		// as initEntries assigns them.
		for (CatalogEntry e : entries)
			vals[e.index] = e.code;
		return vals;
	}
	
	private static ChoiceList buildModel(List<CatalogEntry> entries)
	{
		Choice[] vals = new Choice[entries.size()];
		for (int i = 0; i < entries.size(); ++i)
			vals[i] = entries.get(i);
		return new ChoiceList("Model", vals);
	}
	
	/**
	 * Calls the factory of the first entry with a matching id, so each call builds a new
	 * processor. An id with no entry gives null. For example, id 20 gives a Gate in a catalog
	 * built from gateEntries.
	 */
	public final EffectNode findProcessor(int modelId, ProcessorState s)
	{
		for (CatalogEntry e : entries)
			if (e.id == modelId) return e.factory.get(s); 
		return null;
	}

	public static final class CatalogEntry extends Choice {
		public final String code;
		public final Functions.Factory<EffectNode, ProcessorState> factory;

		CatalogEntry(String name, int id, int index, String code, Functions.Factory<EffectNode, ProcessorState> factory) {
			super(name, id, index);
			this.code = code;
			this.factory = factory;
		}
	}
	
	/**
	 * Null until initEntries runs.
	 */
	public List<CatalogEntry> entries;
}
