/*
 * Builds a ProcessorState for a dynamics host and wires it to the host's parameters. create binds
 * the selection, the gains and the model choice, makes eighteen parameter slots under root, then
 * hands a ModelHost to the state. The nested listener lets that host build, install and release
 * effect nodes through the state's catalog.
 */
package blob.dynamics;

import blob.console.Console;
import blob.core.StateSettings;
import blob.datamodel.DataModelNode;
import blob.datamodel.ParentNode;
import blob.effects.EffectFactory;
import blob.host.DynamicsHost;
import blob.model.ModelHost;
import blob.model.ModelSelector;
import blob.model.ParamSlot;
import blob.node.EffectNode;
import blob.property.Property;
import blob.store.PropertyStore;
import blob.validation.Validator;

public final class ProcessorFactory extends EffectFactory<ProcessorState, DynamicsHost>
{
	public ProcessorFactory(DynamicsHost host, StateSettings settings, ProcessorCatalog catalog)
	{
		super(host);
		this.settings = settings;
		this.catalog = catalog;
	}
	
	public final ProcessorState create()
	{
		// host.data must be a PropertyStore or this cast throws.
		final ProcessorState state = new ProcessorState(host.context, (PropertyStore) host.data, catalog);
		if (this.settings != null) {
			state.applySettings(this.settings.snapshot());
		}
		state.setSelection(bindSelection(host.params.selection(), false));
		state.inputGain = bindFloat(host.params.inputGain(), keys.inputGain);
		state.outputGain = bindFloat(host.params.outputGain(), keys.outputGain);

		Property model = bindChoice(host.params.model(), "GATE", new Validator[0]);
		ModelSelector head = catalog.createProcessor(model);
		ParamSlot[] params = new ParamSlot[18];
		for (int ii = 0; ii < params.length; ++ii) {
			ParamSlot param = new ParamSlot(root, host.params.slot(ii), 0.0f);
			root.addChild(param, false);
			params[ii] = param;
		}
		// Slots and gains must be on the state before any effect is built, because effect
		// constructors such as Compressor read state.slots and state.inputGain.
		state.setSlots(params);
		final ModelHost proc = new ModelHost(head, params, host.owner.getIndex(), ((Console)host.owner).config.get(), new ProcessorListener(state));
		state.setHost(proc);
		// Installs the effect for model id 20, which gateEntries maps to a Gate. A catalog without
		// id 20 passes null here.
		host.context.setEffect(state.getEffect(20));
		host.context.getSelection().set(null);
		return state;
	}
	
	static final class ProcessorListener implements ModelHost.Listener {
		ProcessorListener(ProcessorState state)
		{
			this.state = state;
		}
		
		@Override public final void release(DataModelNode child) {
			((EffectNode)child).setOwner(null);
		}

		@Override
		public final void install(ParentNode parent)
		{
			attachEffect((EffectNode)parent);
		}

		/**
		 * Builds a new effect for the model id through the catalog.
		 */
		@Override public final DataModelNode create(int id) {return effectAt(id);}

		private EffectNode effectAt(int i)
		{
			return state.getEffect(i);
		}

		private void attachEffect(EffectNode effect)
		{
			state.context.setEffect(effect);
		}
		
		private final ProcessorState state;
	}

	private final ProcessorCatalog catalog;
	private final StateSettings settings;
}
