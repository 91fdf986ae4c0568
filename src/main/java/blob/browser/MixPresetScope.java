/*
 * Builds the browser for mix presets and ties its handler to one mix index. The constructor
 * chooses that index. When restoring, it reuses the session's live mix selection. Otherwise it
 * copies the currently selected index into a new property and adds a picker that lets the user
 * retarget it among the current mix and the active buses. The handler reads this index, together
 * with the scope mask set by the base class, each time it captures a preset or builds a reader to
 * load one.
 */
package blob.browser;

import blob.app.AppContext;
import blob.binding.Binding;
import blob.bus.Bus;
import blob.document.Document;
import blob.index.IndexProperty;
import blob.mixer.Mixer;
import blob.mixpreset.MixPreset;
import blob.picker.TargetMixPicker;
import blob.presets.BasePreset;
import blob.presets.PresetReader;
import blob.project.ProjectFile;
import blob.property.Property;
import blob.modules.ModuleEntry;
import blob.state.AppState;
import blob.util.IndexedValue;

import java.util.ArrayList;
import java.util.List;

public final class MixPresetScope extends PresetScope {
	public MixPresetScope(final AppContext context, final Mixer<?> document, final ProjectFile file, final MixPresetHandler handler, final boolean restoring) {
		super(context, document, handler);
		
		final AppState state = file.session.state;
		final Property<Integer> index;
			
		// When restoring, the index is the live mix selection, so presets follow whatever mix is
		// selected; while that mix is missing the title stays as it is.
		if (restoring) {
			index = state.mixSelection.current();
				
			final Binding mix = document.getMix(index.get());
			if (mix != null)
				setTitle("Mix presets " + mix);
		}
		else {
			// Only the current value is copied, so later changes to the session's mix selection
			// don't move this browser's target; the picker edits just this copy.
			index = IndexProperty.of(state.mixSelection.current().get());
			
			final List<IndexedValue> targets = new ArrayList<>();
			// The current mix goes first, paired with -1, and each active bus entry is appended as
			// it stands; inactive buses are left out of the picker.
			targets.add(IndexedValue.of(document.mixes[index.get()], -1));
			for (final IndexedValue source : document.buses)
				if (((Bus)source.getValue()).isActive())
					targets.add(source);

			final TargetMixPicker picker = new TargetMixPicker(context, "Mix preset - Target mix");
			picker.bind((IndexProperty)index, targets.toArray(new IndexedValue[0]), document);
			
			scopeAdapter.addChild(picker);
		}
		
		// Both branches reach this assignment; createPresetData and createPresetRecord call
		// index.get(), so nothing can be captured or loaded until it is set.
		handler.index = index;
	}
	
	@Override
	protected final List<ModuleEntry> listScopes() {
		return MixPreset.scopes();
	}
	
	public final static class MixPresetHandler extends PresetHandler {
		Property<Integer> index;
		
		public MixPresetHandler(final AppState state, final Document<?> document) {
			super(state, document);
		}
		
		@Override
		protected final String getStateKey(){
			// Keys both the preset listing and the clipboard slot, so mix presets are listed and
			// pasted apart from other kinds.
			return "mix";
		}
		
		@Override
		protected final BasePreset createPresetData() {
			final MixPreset mix = new MixPreset(document);
			// Captures the chosen mix, limited to the scope bits currently toggled on.
			mix.fill(index.get(), scope.get());
			return mix;
		}

		@Override
		public final String getCacheKey() {
			return "m";
		}

		@Override
		public final String getTypeName() {
			return "Mix Preset";
		}
		
		@Override
		protected final PresetReader createPresetRecord() {
			// Built with the same index and mask, so loading applies to the mix the browser
			// currently targets.
			return new MixPreset.Reader(document, index.get(), scope.get());
		}
	}
}
