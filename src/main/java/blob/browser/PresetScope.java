/*
 * Base for the preset browsers: a browser pane plus a toolbar strip of scope toggles that filter
 * which saved presets are shown. The constructor makes a scope-mask property, hands it to the
 * handler, builds one toggle per entry from listScopes and reloads the table whenever the mask
 * changes. PresetHandler backs the list with a PresetStore keyed by getStateKey and carries out
 * create, save, rename, delete, share and cut, copy and paste. Subclasses supply how live state is
 * captured (createPresetData) and how a preset is read back (createPresetRecord).
 */
package blob.browser;

import blob.app.AppContext;
import blob.binding.BitBinding;
import blob.clipboard.Clipboard;
import blob.document.Document;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.library.Folder;
import blob.library.LibraryItem;
import blob.layout4.ToolPanel;
import blob.popup.ExportPopup;
import blob.popup.FileImporter;
import blob.presets.BasePreset;
import blob.presets.PresetInfo;
import blob.presets.PresetListener;
import blob.presets.PresetReader;
import blob.presets.PresetStore;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.layout.Toolbar;
import blob.modules.ModuleEntry;
import blob.scope.ScopeProperty;
import blob.session.Session;
import blob.state.AppState;
import blob.storage.FileStore;
import blob.table.Column;
import blob.controls.ToggleButton;
import blob.transfer.FileTransfer;
import blob.util.FileNames;
import blob.util.IndexedValue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class PresetScope extends ItemBrowser implements PropertyListener {
	/**
	 * Cleared when there are no scopes. Without this, the mask would stay 0, and 0 ANDed with any
	 * saved scope is 0, so every preset would be hidden.
	 */
	private boolean filterEnabled = true;
	protected final ScopeAdapter scopeAdapter;
	public final Document<?> document;
	protected final ScopeProperty scopeBinding;
	
	public PresetScope(final AppContext context, final Document<?> document, final PresetHandler handler) {
		super(context, handler);
		this.document = document;
		
		final Session session = new Session(context);
		final AppState state = session.state;
		scopeBinding = new ScopeProperty(state.scopeFilter);
		setTitle(handler.getTypeName() + "s");
		
		// Set here so the handler's capture and load calls use the same mask as the toggles.
		handler.scope = scopeBinding;
		// This runs inside the base constructor, before any subclass field is assigned, so
		// overrides must not depend on subclass state.
		final List<ModuleEntry> scopes = listScopes();
		scopeAdapter = new ScopeAdapter(context, scopes, scopeBinding);
		if (scopes.isEmpty()) {
			filterEnabled = false;
			scopeAdapter.setEnabled(false);
		}
		
		addChild(scopeAdapter);
		// Registered after ScopeAdapter has already set the initial mask, so that first set does
		// not trigger a table reload.
		scopeBinding.addListener(this);
	}
	
	public final static class ScopeAdapter extends ToolPanel {
		public ScopeAdapter(final AppContext context, final List<? extends ModuleEntry> scopes, final Property<Integer> scopeBinding) {
			super(context, "Scope", true);
			
			int mask = 0;
			for (final ModuleEntry entry : scopes) {
				final ToggleButton toggle = new ToggleButton(context, entry.getLabel());
				
				// Turns each entry's bit position into a flag: entries with bits 0 and 2 give 1
				// and 4, so mask ends at 5 and both toggles start on.
				final int bit = 1 << entry.getBit();
				mask |= bit;
				toggle.bind(new BitBinding(scopeBinding, bit));
				addChild(toggle);
			}
			// Every listed scope starts selected; the panel is passed as the source of the change.
			scopeBinding.set(mask, this);
		}
	}
	
	@Override
	public boolean accepts(final IndexedValue item) {
		final LibraryItem preset = (LibraryItem)item.getValue();
		// Folders always pass. A preset passes when its saved scope shares a bit with the mask:
		// saved scope 4 against mask 5 gives 4 and is kept, while against mask 3 it gives 0 and is
		// hidden.
		if (!preset.isFolder() && filterEnabled)
			return (((PresetInfo)preset.item).scope & scopeBinding.get()) != 0;
		return true;
	}
	
	public final void setScopeMask(final int mask) {
		scopeBinding.set(mask);
	}
	
	protected abstract List<ModuleEntry> listScopes();
	
	@Override
	protected final void drawExtras(final Toolbar toolbar, final float width) {
		// Placing it works out its height, which the toolbar then asks for.
		scopeAdapter.setBounds(x, y, width, height);
		toolbar.add(scopeAdapter);
	}
	
	@Override
	public boolean matches(final Object data) {
		return accepts((IndexedValue)data);
	}
	
	@Override
	public void dataChanged(final Object from, final Object to) {
		// A reload runs accepts again for each row against the new mask.
		table.reload();
	}
	
	public static abstract class PresetHandler implements ItemSource<PresetInfo> {
		public PresetHandler(final AppState state, final Document<?> document) {
			presetStore = state.presets.store();
			fileSystem = state.files;
			this.document = document;
		}
		
		@Override
		public final Folder getRoot() {
			return presetStore.listFiltered(getStateKey());
		}
		
		@Override
		public final void createFolder(final LibraryItem<PresetInfo> parent, final String name) {
			presetStore.createFolder(parent, name);
		}
		
		@Override
		public LibraryItem<PresetInfo> createItem(final LibraryItem<PresetInfo> parent, final String name) throws JsonException, IOException {
			final BasePreset preset = createPresetData();
			return presetStore.savePreset(preset, name, parent);
		}
		
		/**
		 * Hook that receives the preset being overwritten; by default it ignores it and captures
		 * fresh state.
		 */
		protected BasePreset createPresetDataFor(final LibraryItem<PresetInfo> preset) throws JsonException {
			return createPresetData();
		}
		
		@Override
		public void open(final LibraryItem<PresetInfo> item, final PresetListener listener) {
			// A new reader is made on every open, so it takes up the handler's current index and
			// scope, and it is kept in presetRecord.
			presetRecord = createPresetRecord();
			document.services.presetLoader().open(presetStore, presetRecord, item, listener);
		}
		
		protected abstract PresetReader createPresetRecord();
		
		@Override
		public final void renameItem(final LibraryItem<PresetInfo> item, final String name) throws IOException {
			presetStore.rename(item, name);
		}
		
		// Capture current state into preset
		@Override
		public final void save(final LibraryItem<PresetInfo> preset) throws JsonException, IOException {
			// Overwrites the chosen preset with state captured now.
			writeTo(preset, createPresetDataFor(preset));
		}
		
		public final void writeTo(final LibraryItem preset, final BasePreset data) throws IOException {
			final JsonNode presetJson = data.toConfig();
			presetStore.save(presetJson, preset);
		}
		
		@Override
		public final void delete(final LibraryItem<PresetInfo> preset) {
			presetStore.delete(preset);
		}
		
		@Override
		public final void share(final AppContext context, final LibraryItem<PresetInfo> preset) {
			final ExportPopup.ExportHandler handler = new ExportPopup.ExportHandler() {
					@Override
					public final File chooseFile() throws IOException {
						// The bundle is written to a file in the app's file store, named from the
						// preset name plus the import extension; exportTo then shares that file
						// and passes the cleaner along.
						final File file = fileSystem.file(FileNames.toFileName(preset.getName()) + FileImporter.fileExtension);
						PresetStore.exportBundle(preset, file);
						return file;
					}
					
					@Override
                    public final void exportTo(final File file, final ExportPopup.TempFileCleaner cleaner) {
						new FileTransfer(context, new blob.service.Services(context).storage).shareFile(file, cleaner);
					}
			};
			new ExportPopup(context, "Share Scene", handler).buildMenu();
		}
		
		@Override
		public List<Column> getExtraColumns() {
			final List<Column> columns = new ArrayList<>();
			columns.add(new Column("Saved Scope", true, .5f));
			columns.add(new Column("Mixer", true, .4f));
			return columns;
		}
		
		@Override
		public String[] getExtraFields(final PresetInfo item) {
			// With no info, two blanks still fill the two extra columns.
			if (item == null) return new String[]{ "", "" };
			return new String[]{ item.describeScope(), item.model };
		}
		
		@Override
		public final int getKind() {
			// Fixed for every preset browser.
			return 1;
		}
		
		static final class SavedState {
			public final LibraryItem<PresetInfo> preset;
			public final boolean copy;
			
			private SavedState(final LibraryItem<PresetInfo> preset, final boolean copy) {
				this.preset = preset;
				this.copy = copy;
			}
		}
		
		@Override
		public final void cut(final LibraryItem<PresetInfo> preset) {
			// Each kind has one clipboard slot under its state key, so a new cut or copy replaces
			// the previous one.
			document.services.clipboard().put(getStateKey(), new SavedState(preset, false));
		}
		
		@Override
		public final void copy(final LibraryItem<PresetInfo> preset) {
			document.services.clipboard().put(getStateKey(), new SavedState(preset, true));
		}
		
		@Override
		public final void paste(final LibraryItem<PresetInfo> folder) throws IOException {
			final Clipboard store = document.services.clipboard();
			final SavedState item = (SavedState)store.get(getStateKey());
			// An empty slot makes paste a no-op.
			if (item == null) return;
			
			if (item.copy)
				presetStore.copyPreset(item.preset, folder);
			else {
				presetStore.movePreset(item.preset, folder);
				// The slot is cleared after a move so a cut preset is pasted only once, while a
				// copied entry stays available for repeated pastes.
				store.put(getStateKey(), null);
			}
		}
		
		protected abstract String getStateKey();
		protected abstract BasePreset createPresetData() throws JsonException;
		
        /**
         * Assigned by the PresetScope constructor and null until then; createPresetData and
         * createPresetRecord read it.
         */
        public Property<Integer> scope;
		protected PresetReader presetRecord;
		protected final PresetStore presetStore;
		protected final FileStore fileSystem;
		protected final Document<?> document;
	}
}
