/*
 * Holds the shared state of one dynamics processor: gains, meter, transfer curve, and the catalog
 * used to build an effect for a model id. It accepts kinds 0, 2 and 4, and turns a kind change
 * into a selection of the matching catalog entry.
 */
package blob.dynamics;

import blob.context.EditContext;
import blob.core.DynamicsState;
import blob.meter.Meter;
import blob.node.EffectNode;
import blob.property.Property;
import blob.store.PropertyStore;
import blob.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class ProcessorState extends DynamicsState {
	public ProcessorState(EditContext context, PropertyStore data, ProcessorCatalog catalog) {super(data, context); this.catalog = catalog;}

	final EffectNode getEffect(int kind) {return catalog.findProcessor(kind, this);}
	
	@Override public final Property<Float> getInputGain() {return inputGain;}

	@Override public final Property<Float> getOutputGain() {return outputGain;}

	@Override public final Meter getMeter() {return meter;}

	@Override public final int getDynamicsType() {return 4;}

	@Override
	public final boolean isKind(int kind)
	{
		if (kind == 2 || kind == 0 || kind == 4) {
			return true;
		} else {
			return false;
		}
	}
	
	// Selects the catalog entry whose code belongs to the requested dynamics type.
	@Override
	public final void onKindChanged(int kind)
	{
		List<Pair<Integer, String>> vals = new ArrayList<>();
		vals.add(new Pair<>(2, "COMP"));
		vals.add(new Pair<>(0, "GATE"));
		vals.add(new Pair<>(4, "DUCK"));
		// Kinds map to codes as 2 COMP, 0 GATE and 4 DUCK. An unlisted kind, or a code the catalog
		// lacks, leaves the selection unchanged. For example, kind 2 in a catalog built from
		// gateEntries finds no COMP, while kind 4 there selects index 1.
		for (Pair<Integer, String> type : vals) {
			if (type.first == kind) {
				for (ProcessorCatalog.CatalogEntry entry : catalog.entries) {
					if (entry.code.equals(type.second)) {
						selection.set(entry.index, this);
						return;
					}
				}
				return;
			}
		}
	}
	
	@Override public final TransferCurveProcessor getTransferCurve() {return transferCurve;}

	final Meter meter = new Meter();
	public TransferCurveProcessor transferCurve;
	public Property<Float> inputGain;
	public Property<Float> outputGain;
	private final ProcessorCatalog catalog;
}
