package blob.layout;

import blob.bus.BusGroup;

/**
 * The bus groups of a model, each a run of its strips, and whether it has Dante ports.
 */
public final class ConsoleLayout {
	/**
	 * The groups are public and may be replaced whole for a model.
	 */
	public BusGroup channels = new BusGroup(0, 0, 0, false);
	public BusGroup auxInputs = new BusGroup(1, 0, 0, true);
	public BusGroup fxReturns = new BusGroup(3, 0, 0, true);
	public BusGroup mixBuses = new BusGroup(4, 0, 0, false);
	public BusGroup mains = new BusGroup(6, 0, 0, true);
	public BusGroup matrices = new BusGroup(7, 0, 0, false);
	public boolean hasDante;
}
