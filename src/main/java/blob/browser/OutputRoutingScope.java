/*
 * Browses presets for the routing of a single output, the one whose index the handler is given.
 * Capturing builds a RoutingPreset from that output and saves it through the shared preset store,
 * and loading builds a reader for the same output. No scope toggles are offered, so the base class
 * shows every preset whatever scope it was saved with.
 */
package blob.browser;

import blob.app.AppContext;
import blob.document.Document;
import blob.json.JsonException;
import blob.library.LibraryItem;
import blob.presets.BasePreset;
import blob.presets.PresetInfo;
import blob.presets.PresetReader;
import blob.routing.RoutingPreset;
import blob.modules.ModuleEntry;
import blob.state.AppState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Routing presets have no scope toggles: listScopes is empty, so the base class turns filtering off.
 */
public final class OutputRoutingScope extends PresetScope {
	public OutputRoutingScope(final AppContext context, final Document<?> document, final OutputRoutingHandler handler) {
		super(context, document, handler);
	}
	
	@Override
	protected final List<ModuleEntry> listScopes() {
		// An empty list makes the base constructor disable both the scope panel and filtering.
		return new ArrayList<>();
	}
	
	public final static class OutputRoutingHandler extends PresetHandler {
        /**
         * Fixed at construction, so a handler always captures and loads the same output.
         */
        protected final int outputIndex;
		
		public OutputRoutingHandler(final AppState state, final Document<?> document, final int index) {
			super(state, document);
			outputIndex = index;
		}
		
		@Override
		protected final String getStateKey() {
			// Separates routing presets from other kinds in the store listing and in the
			// clipboard.
			return "outRouting";
		}
		
		@Override
		protected final BasePreset createPresetData() throws JsonException {
			final RoutingPreset preset = new RoutingPreset(document);
			preset.capture(outputIndex);
			return preset;
		}
		
		@Override
		public final LibraryItem<PresetInfo> createItem(final LibraryItem<PresetInfo> parent, final String name) throws JsonException, IOException {
			// Captures the live routing first, then saves it under the given name inside parent.
			final BasePreset preset = createPresetData();
			return presetStore.savePreset(preset, name, parent);
		}
		
		@Override
		public final String getCacheKey() {
			return "or";
		}
		
		@Override
		protected final PresetReader createPresetRecord() {
			return new RoutingPreset.Reader(document, outputIndex);
		}
		
		@Override
		public final String getTypeName() {
			return "Output routing preset";
		}
	}
}
