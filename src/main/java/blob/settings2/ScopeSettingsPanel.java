/*
 * Shows stored setting scopes in a table and drives new, import, load, save, rename, delete and
 * share actions on them. The panel owns a list of layer ids, persisted under "sScopes" and filled
 * with the store's defaults at create when empty. That same list instance is handed to
 * SettingsTable, whose layer toggles are bound to membership in it and whose actions pass it to
 * the store. DataTable pulls rows back through the Binder methods getItems, createRowConverter and
 * createComparator. Store change notifications arrive in settingsChanged and reload the table.
 */
package blob.settings2;

import blob.app.AppContext;
import blob.binding.ListContainsBinding;
import blob.cell.TextCell;
import blob.common.TextUtil;
import blob.controls.IconButton;
import blob.controls.ToggleButton;
import blob.data.Properties;
import blob.files.FileSource;
import blob.icons.MenuIcons;
import blob.icontoggle.IconSwitch;
import blob.indicators.IconIndicator;
import blob.host.Host;
import blob.json.JsonNode;
import blob.layout.BorderLayout;
import blob.layout.PagedLayout;
import blob.layout.Toolbar;
import blob.layout.VerticalLayout;
import blob.library.LibraryItem;
import blob.menu.MenuItem;
import blob.asw.MessageBus;
import blob.mixer.Mixer;
import blob.model.AppModel;
import blob.navigation.Position;
import blob.popup.ConfirmDialogBuilder;
import blob.popup.ExportPopup;
import blob.popup.FileImporter;
import blob.popup.MessageDialog;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.scopes.Scope;
import blob.scopes.ScopeStore;
import blob.settings.LoadException;
import blob.settings.SaveException;
import blob.settings.SettingsEntry;
import blob.settings.SettingsLayer;
import blob.settings.SettingsListener;
import blob.show.Bank;
import blob.show.Catalog;
import blob.show.Entry;
import blob.show.Node;
import blob.show.Ref;
import blob.table.Column;
import blob.table.DataTable;
import blob.table.Row;
import blob.table.RowMapper;
import blob.table.RowView;
import blob.table.TablePane;
import blob.transfer.FileTransfer;
import blob.ui.ClickListener;
import blob.ui.Dimens;
import blob.util.FileNames;
import blob.util.IndexedValue;
import blob.widget.Container;
import blob.widget.Widget;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ScopeSettingsPanel extends SettingsPanelBase implements SettingsListener
{
	/**
	 * Created in create and shared with the table, which uses it to share exported files;
	 * onMenuItem uses it for file imports.
	 */
	private FileTransfer fileTransfer;
	private TablePane<SettingsTable> table;
	/**
	 * Restored from and written back under "file"; it may be null when the key is absent.
	 */
	private String file;
	
	/**
	 * Layer ids that save, load and scoped delete act on. SettingsTable keeps a reference to this
	 * same instance, so its toggles and this panel see the same contents, and destroy clears it
	 * for both.
	 */
	private final List<Integer> scopes = new ArrayList();
	
	public ScopeSettingsPanel (Host host)
	{
		super(host, 18);
	}
	
	@Override
	public final void load (JsonNode in) 
	{
		super.load (in);
		
		file = in.getString ("file", null);
		
		// Appends to the list instead of replacing it; a missing key yields an empty array and
		// leaves the list as it is.
		for (int i : in.getIntArray ("sScopes", new int[0]))
			scopes.add (i);
	}
	
	@Override
	public final void create ()
	{
		super.create ();

		frame.setTitle ("User Settings");
		frame.setSubtitle ("");
		
		// Falls back to the store's defaults only when load supplied no ids.
		if (scopes.isEmpty ()) scopes.addAll (model.store.defaultScopes ());
		
		fileTransfer = new FileTransfer (frame, model.storage);

		SettingsTable orig = new SettingsTable (frame, model, fileTransfer, config);
		// setScopes binds the layer toggles to this list and reloads the rows; until it runs, the
		// table's scopeList is null.
		orig.setScopes (scopes);
		table = new TablePane<> (frame, orig);
		frame.show (table);

		// listen for settings changes
		model.store.setListener (this);
	}
	
	@Override
	public final void destroy()
	{
		super.destroy();
		
		// Both checks tolerate a destroy without a matching create; nulling table turns later
		// refresh calls into no-ops.
		if (model.store != null) model.store.setListener (null);
		if (table != null) {table.release(); table = null;}
		// Clears the shared instance, which also empties the table's scopeList.
		scopes.clear ();
	}

	
	@Override
	protected final void refreshContent ()
	{
		// Without config there is nothing to rebuild, so the call is ignored.
		if (config == null) return;

		recreate ();
	}
	
	@Override
	public final void save (JsonNode out)
	{
		super.save (out);
		
		out.putString ("file", file);
		
		// Copies the boxed ids into a primitive array for putIntArray, e.g. the list [0, 2]
		// becomes int[]{0, 2}.
		int[] scopeIds = new int[scopes.size ()];
		for (int i = 0; i<scopes.size (); i++)
			scopeIds[i] = scopes.get (i);
		
		out.putIntArray ("sScopes", scopeIds);
	}
	
	@Override
	public final void fillMenu (MenuItem menu)
	{
		// Item ids 1 and 2 are the cases handled in onMenuItem.
		menu.addItem (1, "New", "new", 0);
		menu.addItem (2, "Import", "import", 0);
	}
	
	@Override
	public final boolean onMenuItem (int id, Widget source)
	{
		switch (id)
		{
			case 1:
				ConfirmDialogBuilder dialog = new ConfirmDialogBuilder (frame, inputManager);

				// The name field gets the first of the store's name filters.
				dialog.addItem (ScopeStore.nameFilters ()[0]);

				dialog.title = "Save Settings";
				dialog.show ((name) ->
				{
					// Saves under the entered name with overwrite off, using the table's current
					// scope list.
					new SaveAction (frame, model, table.content, false, name).onClick (0);
					return true;
				});
				
				return true;
			
			case 2:
				ExportPopup epp = new ExportPopup (frame, "Import Settings", (result) ->
				{
					// A result of 1 opens the input manager; any other result starts a file import
					// through fileTransfer.
					if (result == 1) inputManager.open (frame);
					
					else fileTransfer.importFiles (0, null);
				});
				
				epp.buildMenu ();
				
				return true;
		}
		
		// Unknown ids are reported as not handled.
		return false;
	}
	
	@Override
	public final void settingsChanged ()
	{
		refresh ();
	}
	
	private void refresh ()
	{
		// Only reloads rows; table is null after destroy.
		if (table != null) table.content.table.reload ();
	}

	/**
	 * Container with the autosave switch, one toggle per layer, a show-all toggle and the data
	 * table; it also supplies the table's data and row actions through the Binder callbacks.
	 */
	static final class SettingsTable
	extends Container 
	implements DataTable.Binder
	{
		private final PagedLayout scopeGroup = new PagedLayout (context, "Save/Load Scope", 1);
		private final ToggleButton[] layerSwitches;
		private final PagedLayout crossMixer = new PagedLayout (context, "Cross-Mixer");
		private final ToggleButton showAll = new ToggleButton (context, "Show all");
		/**
		 * Chooses in getItems between the store's own entries and every settings file the catalog
		 * references; a listener reloads the table on each change.
		 */
		private final Property<Boolean> showAllValue = Properties.create (false);
		
		private final AppModel settings;
		private final FileTransfer fileTransfer;
		
		private final List<SettingsLayer> layers;
		final DataTable<SettingsItem> table;
		
		private final Widget autosave;
		
		/**
		 * Set by setScopes and read by confirmLoad, SaveAction and DeleteAction.
		 */
		List<Integer> scopeList;
		
		public SettingsTable (AppContext ap, AppModel settings, FileTransfer fileTransfer, JsonNode autosaveNode)
		{
			super (ap);
			this.settings = settings;
			this.fileTransfer = fileTransfer;

			// The order of this list ties layerSwitches, the bound layer ids and each row's
			// indicators together by index.
			layers = settings.store.layers ();

			// build autosave flag
			autosave = blob.settings.SettingsItem.switchItem ("Autosave")
				.bind ("autosaveLayer", autosaveNode)
				.help ("autosave.help").build (ap);
			
			addChild (autosave);
			
			// create toggle for each layer
			layerSwitches = new ToggleButton [layers.size ()];
			for (int i=0; i<layerSwitches.length; i++)
			{
				SettingsLayer l = layers.get (i);
				
				IconSwitch scope = new IconSwitch (ap, layerName (l), l.label);
				// The toggle's tag holds its layer id.
				scope.tag = l.id;
				
				layerSwitches[i] = scope;
				scopeGroup.addChild (scope);
			}
			
			addChild (scopeGroup);
			
			showAll.bind (showAllValue);
			crossMixer.addChild (showAll);
			addChild (crossMixer);
			
			
			// Name, Modified and Mixer take text from the three cells made by the row converter;
			// Content holds each row's layer indicators and is pinned to 100 units by equal min
			// and max widths.
			List<Column> cols = new ArrayList ();
			cols.add (new Column ("Name", true,  0.8f));
			cols.add (new Column ("Modified", true, 0.3f));
			cols.add (new Column ("Mixer", true, 0.3f));
			Column content = new Column ("Content", false, 0.1f);
			content.minWidth = 100 * Dimens.unit;
			content.maxWidth = 100 * Dimens.unit;
			cols.add (content);
			
			table = new DataTable<> (ap, cols, this);
			// Each row gets the layers list so it builds one indicator per layer.
			table.rowFactory = (ac, index, columns) -> new SettingsRow (ac, index, columns, layers);
			addChild (table);
			
			// listen for show-all changes
			showAllValue.addListener ((b, n) -> table.reload ());
		}

		public final void setScopes (List<Integer> scopes)
		{
			scopeList = scopes;

			for (int i=0, len = layerSwitches.length; i<len; i++)
			{
				ToggleButton widget = layerSwitches[i];
				widget.release ();
				
				// Toggle i is bound to whether the given list contains layers.get(i).id.
				widget.bind (new ListContainsBinding (scopes, layers.get (i).id));
			}
			
			table.reload ();	
		}
		
		@Override
		public final int findIndex (List list)
		{
			// Picks the entry whose item name equals the mixer's current name and returns that
			// entry's stored index, or 0 when none matches.
			String currentName = settings.mixer.name.get ();

			for (IndexedValue name : (List<IndexedValue>) list)
				if (((LibraryItem) name.getValue ()).getName ().equals (currentName))
					return name.index;
			
			return 0;
		}
		
		@Override
		public final List<IndexedValue<LibraryItem<SettingsItem>>> getItems ()
		{
			final Mixer mixer = settings.mixer;
			final List<IndexedValue<LibraryItem<SettingsItem>>> items = new ArrayList ();

			int index = 0;
			if (showAllValue.get ())
			{
				File mdDir = settings.storage.current ().dir;

				// check scope for root/non-root
				Position root = settings.navigation.current ();
				// Only the reference at the current navigation position (same group id and layout
				// index) marks its scopes as saved; all others appear as unsaved imports.
				final int rootLayout = root.layout;
				final int rootGroup = root.group.getId ();
				
				// find all settings files referenced by the catalog, each one once
				Catalog catalog = Entry.catalog ();
				Set<String> existing = new HashSet ();
				for (Bank bank : catalog.banks) for (Node setList : bank.entries)
					for (Ref setRef : setList.refs ())
					{
						String name = setList.resolve (setRef.index).target ().config.fileName ();
						// HashSet.add returns false for a name already seen, so when two
						// references name the same file its scopes are listed once and take isRoot
						// from the first reference met.
						if (!existing.add (name)) continue; // ignore dupes

						// try to read scope
						File f = new File (mdDir, name);
						// References whose file is missing on disk are skipped.
						if (!f.exists ()) continue;
						boolean isRoot = (setList.getId () == rootGroup && setRef.index == rootLayout);
						
						FileSource in = new FileSource (f);
						// Each scope read from the file is rewrapped with the panel's mixer and
						// the isRoot flag.
						for (LibraryItem l : new ScopeStore (in, settings.store).entries ())
							items.add (IndexedValue.of (new LibraryItem (l.file, new SettingsItem ((Scope) l.item, mixer, isRoot)), index++));
					}
			}
			
			else for (LibraryItem l : settings.store.entries ())
				items.add (IndexedValue.of (new LibraryItem (l.file, new SettingsItem ((Scope) l.item, mixer, true)), index++));
			
			return items;
		}

		@Override
		public final RowMapper<IndexedValue<LibraryItem<SettingsItem>>, IndexedValue<LibraryItem<SettingsItem>>> createRowConverter ()
		{
			return new RowMapper <IndexedValue<LibraryItem<SettingsItem>>, IndexedValue<LibraryItem<SettingsItem>>> ()
			{
				@Override
				public Row<IndexedValue<LibraryItem<SettingsItem>>> map (IndexedValue<LibraryItem<SettingsItem>> in)
				{
					Row<IndexedValue<LibraryItem<SettingsItem>>> r = new Row ();
					 
					Scope scope = in.getValue ().item.scope;
					
					r.item = in;
					// Three cells feed the Name, Modified and Mixer columns; the Content column is
					// filled by the row's LayerRowList instead.
					r.cells = new Property [3];
					r.cells[0] = Properties.create (scope.name);
					// modified is in seconds while formatDate takes milliseconds; the 1000L
					// operand keeps the product in long, e.g. 1700000000 becomes 1700000000000.
					r.cells[1] = Properties.create (TextUtil.formatDate (scope.modified * 1000L));
					
					// show the layout name if the layout is known
					Entry layout = Entry.catalog ().find (scope.layoutId);
					// An unknown layoutId leaves the Mixer cell empty; otherwise it shows the
					// layout name and the scope description on two lines.
					if (layout != null)
						r.cells[2] = Properties.create (layout.info ().name + "\n" + scope.description);
					else 
						r.cells[2] = Properties.create ("");
					
					return r;
				}
			};
		}
		
		@Override
		public final MenuItem createItemMenu (IndexedValue row)
		{
			// Unsaved items get Import under id 0, the same id as Load, so handleAction's case 0
			// tells them apart by isSaved.
			boolean saved = ((SettingsItem) ((LibraryItem) row.getValue ()).item).isSaved;
			
			MenuItem p = new MenuItem ();
			if (saved)
			{
				p.addItem (0, "Load", "folder",  0);
				p.addItem (1, "Save",   "save",  0);
				p.addItem (4, "Rename", "labels", 0);
			}
			
			else
			{
				p.addItem (0, "Import", "import", 0);
			}

			// Delete and Share are offered for every item.
			p.addItem (2, "Delete", "trash", 0);

			p.addSubmenu ("Util", MenuIcons.SUBMENU, 0)
				.addItem (3, "Share", "export", 0);
			
			
			return p;
		}
		
		private void handleAction (int id, LibraryItem<SettingsItem> target)
		{
			Scope item = target.item.scope;
			
			switch (id)
			{
				case 0: // load
					// A saved scope just loads; an unsaved one loads and then, through the
					// callback, is saved under its name with "-imported" appended and the
					// overwrite flag set.
					if (target.item.isSaved)
						confirmLoad (item, () ->{});
						
					else confirmLoad (item, () ->
					{	// trigger save after load
						new SaveAction (context, settings, this, true, item.name + "-imported").onClick (0);
					});
					break;
					
				case 2: // delete
					// "All" deletes the whole scope; "Scoped" passes scopeList to the store's
					// scoped delete.
					String message = "Delete all settings in '" + item.name + "' or only scoped?";
					
					MessageDialog gd = new MessageDialog (context, message);
					gd.setTitle ("Delete settings");
					gd.setPositiveButton ("All", d -> new DeleteAction (context, settings, this, item, false).onClick (1));
					gd.setNegativeButton ("Scoped", d -> new DeleteAction (context, settings, this, item, true).onClick (2));
					gd.buildMenu ();
					return;
					
				case 1: // save
					gd = new MessageDialog (context, "Overwrite settings " + item.name + "?");
					gd.setTitle ("Save settings");
					// After confirmation, saves under the existing name with the overwrite flag
					// set.
					gd.setPositiveButton ("Yes", d -> new SaveAction (context, settings, this, true, item.name).onClick (1));
					gd.setNegativeButton ("No", null);
					gd.buildMenu ();
					return;
					
				case 4: // rename
					// A scope named "default" is refused before any dialog opens.
					if (item.name.equals ("default"))
					{
						MessageBus.report (context, "Default can't be renamed", 0);
						return;
					}
					
					ConfirmDialogBuilder dialog = new ConfirmDialogBuilder (context, context.ui.platform);
					dialog.addItem (ScopeStore.nameFilters ()[0]);
					
					dialog.title = "Rename " + item.name;
					dialog.message = item.name;
					
					dialog.show ((name) ->
					{
						try
						{
							// The table reloads only after a successful rename; a failure shows
							// its message and returns false.
							settings.store.rename (item, name);
							table.reload ();
							return true;
						}
						catch (IOException | SaveException x)
						{
							MessageDialog.create (context, "Rename failed", x.getMessage ()).buildMenu ();
							return false;
						}
					});
					
					return;
					
				case 3: // export
					ExportPopup epop = new ExportPopup (context, "Share settings", new ExportPopup.ExportHandler ()
					{
						@Override
						public File chooseFile () throws IOException
						{
							// The export file path comes from the name converted by
							// FileNames.toFileName plus the importer's extension, and the file is
							// written here before sharing.
							File dst = settings.storage.fileFor (FileNames.toFileName (item.name) + FileImporter.fileExtension);
							ScopeStore.export (item, dst, settings.storage);
							return dst;
						}
						
						@Override
						public void exportTo (File dst, ExportPopup.TempFileCleaner cleaner)
						{
							// Hands the written file to fileTransfer along with the popup's
							// cleaner.
							fileTransfer.shareFile (dst, cleaner);
						}
					});
					
					epop.buildMenu ();
					return;
			}
		}
		
		private void confirmLoad (Scope item, Runnable then)
		{
			MessageDialog gd = new MessageDialog (context, "Load settings " + item.name + "?");
			gd.setTitle ("Load settings");
			gd.setPositiveButton ("Yes", (result) ->
			{
				// The load and the follow-up action both run inside settings.sync.runLocked.
				settings.sync.runLocked (() ->
				{					
					try
					{
						settings.store.load (item, scopeList, true);
						// then runs only when load does not throw, so a failed import is never
						// saved afterwards.
						then.run ();
					}
					catch (IOException | LoadException x)
					{
						MessageDialog.create (context, "Load failed", x.getMessage ()).buildMenu ();
					}
				});
			});

			gd.setNegativeButton ("No", null);
			gd.buildMenu ();
		}
		
		@Override
		public final boolean matches (Object obj)
		{
			IndexedValue item = (IndexedValue) obj;
			// Every row matches, so no filtering takes place.
			return true;
		}
		
		@Override
		public final Comparator<Row<IndexedValue<LibraryItem<SettingsItem>>>> createComparator (int col, boolean ascending)
		{
			switch (col)
			{
				// Only the modified column gets its own order, comparing the raw seconds values in
				// the order asked for. Other columns use the view's default comparator.
				case 1: return (h1, h2) ->
				{
					SettingsItem a = h1.item.getValue ().item;
					SettingsItem b = h2.item.getValue ().item;
					// Example: values 100 and 200 sort 100 first when ascending and 200 first
					// otherwise.
					return ascending ? Long.compare (a.scope.modified, b.scope.modified) : Long.compare (b.scope.modified, a.scope.modified);
				};
			}
			
			return table.getComparator (col, ascending);
		}
		
		@Override
		public final void layout ()
		{
			BorderLayout g = new BorderLayout (Dimens.spacing);
			
			// Below 570 units wide the header becomes two rows, autosave and cross-mixer on top
			// with the layer toggles under them; wider layouts put all three groups in one
			// toolbar.
			if (width < 570 * Dimens.unit)
			{
				VerticalLayout side = new VerticalLayout (0, Dimens.spacing);
				
				Toolbar gtop = new Toolbar (0, Dimens.spacing);
				gtop.add (autosave);
				gtop.add (crossMixer); 
				side.add (gtop.build ());
				
				side.add (scopeGroup);
				
				g.setTop (side.build ());
			}
			
			else
			{
				Toolbar g2 = new Toolbar (0, Dimens.spacing);
				g2.add (autosave);
				g2.add (scopeGroup);
				g2.add (crossMixer); 
				
				g.setTop (g2.build ());
			}	
			
			// The table takes the remaining center area.
			g.center = table;
			
			g.build ().setBounds (x, y, width, height);
		}
		
		@Override
		public final void onMenuAction (LibraryItem item)
		{
			// The default menu action is treated as id 0, the load or import case.
			handleAction (0, item);
		}

		@Override
		public final void onItemAction (int id, LibraryItem item)
		{
			handleAction (id, item);
		}
	}
	
	/**
	 * Deletes a scope either fully or only for the table's scope list, then reloads the table.
	 */
	static final class DeleteAction implements ClickListener
	{
		private final AppContext ac;
		private final AppModel settings;
		private final Scope item;
		private final boolean scoped;
		private final SettingsTable dt;
		
		DeleteAction (AppContext ac, AppModel settings, SettingsTable dt, Scope item, boolean scoped)
		{
			this.ac = ac;
			this.settings = settings;
			this.item = item;
			this.scoped = scoped;
			this.dt = dt;
		}
		
		@Override
		public final void onClick (int id)
		{
			try
			{
				// scopeList is read when the click runs, so the current toggle state applies.
				if (scoped) settings.store.deleteScoped (item, dt.scopeList);
				else ScopeStore.delete (item);
			}
			catch (IOException x)
			{
				MessageDialog.create (ac, "Delete failed", x.getMessage ()).buildMenu ();
				// On failure the message is shown and the reload is skipped.
				return;
			}
			
			dt.table.reload ();
		}
	}
	
	/**
	 * Saves under name with the table's scope list and the current navigation position, then
	 * reloads on success.
	 */
	static final class SaveAction implements ClickListener
	{
		private final SettingsTable dt;
		private final AppContext ac;
		private final AppModel settings;
		private final String name;
		private final boolean overwrite;
		
		SaveAction (AppContext ac, AppModel settings, SettingsTable dt, boolean overwrite, String name)
		{
			this.dt = dt;
			this.ac = ac;
			this.settings = settings;
			this.name = name;
			this.overwrite = overwrite;
		}
		
		@Override
		public final void onClick (int id)
		{
			// The position is taken at click time, not when the action was built.
			Position root = settings.navigation.current ();
			
			try
			{
				settings.store.save (name, dt.scopeList, root, overwrite, true);
			}
			
			catch (IOException | SaveException x)
			{
				MessageDialog.create (ac, "Save failed", x.getMessage ()).buildMenu ();
				return;
			}
			
			dt.table.reload ();
		}
	}
	
	
	/**
	 * Row view whose children are, in order, the play button, one TextCell per middle column and
	 * the layer indicators; bindRow relies on that order.
	 */
	static final class SettingsRow extends RowView implements PropertyListener
	{
		private final LayerRowList layerColumns;
		/**
		 * Shows the Name text and, through its indicator, whether this row's item is the mixer's
		 * current one.
		 */
		private final IconButton playButton;
		
		private Property<String> selection;
		
		public SettingsRow (AppContext ap, int index, Column[] cols, List<SettingsLayer> layers)
		{
			super (ap, index);
			
			playButton = new IconButton (ap, "", "play", 1, 3);
			playButton.icon.setScale (0.5f);
			addChild (playButton);
			
			// With four columns this adds two cells, for Modified and Mixer; the first and last
			// columns are covered by playButton and layerColumns.
			for (int i=1; i<cols.length-1; i++)
				addChild (new TextCell (ap, "", 1, 3));
			
			layerColumns  = new LayerRowList (ap, layers);
			addChild (layerColumns);
		}
		
		private void bindRow (Property<String>[] data, Row<IndexedValue<LibraryItem<SettingsItem>>> row)
		{
			super.bind (data, row);
			
			// the first column shows on the play button
			playButton.bindText (data[0]);
			for (int i=1; i<data.length; i++)
			{
				// children index i matches data index i because the play button sits at 0 and the
				// TextCells follow it.
				TextCell label = (TextCell) children.get (i);
				label.bindText (data[i]);
			}
			
			SettingsItem si = row.item.getValue ().item;
			layerColumns.applyScope (si);
			
			// Watches the mixer's name so the play indicator follows later changes; release
			// removes the listener.
			selection = row.item.getValue ().item.mixer.name;
			selection.addListener (this);
			updateSelected (selection.get ());
		}
		
		@Override
		public final void release ()
		{
			super.release ();
			if (selection != null) selection.removeListener (this);
		}
		
		private void updateSelected (String selected)
		{
			// Active when this row's item name equals the given name, e.g. a row named "live"
			// lights while the mixer name is "live".
			boolean isSelected = ((LibraryItem) ((IndexedValue) ((Row) rowData).item).getValue ()).getName ().equals (selected);
			playButton.indicator.setActive (isSelected);
		}
		
		@Override
		public final void bind (Property[] data, Object row)
		{
			bindRow (data, (Row) row);
		}
		
		@Override
		public final void dataChanged (Object value, Object source)
		{
			updateSelected ((String) value);
		}
	}
	
	/**
	 * Holds one IconIndicator per layer in layers order, laid out in a single toolbar with no
	 * spacing.
	 */
	static final class LayerRowList extends Container
	{
		final List<SettingsLayer> layers;
		
		public LayerRowList (AppContext ap, List<SettingsLayer> layers)
		{
			super (ap);
			this.layers = layers;
			
			for (SettingsLayer l : layers)
				addChild (new IconIndicator (ap, layerName (l)));
		}
		
		public final void applyScope (SettingsItem si)
		{
			// Indicator i lights when the scope's scopeIds contains layers.get(i).id; this relies
			// on the constructor adding children in layers order.
			for (int i=0; i<layers.size (); i++)
			{
				((IconIndicator) children.get (i)).setActive (si.scope.scopeIds.contains (layers.get (i).id));
			}
		}
		
		@Override
		public final void layout ()
		{
			Toolbar g = new Toolbar (0, 0.0f);
			for (Widget t : children) g.add (t);
			g.build ().setBounds (x, y, width, height);
		}
	}
	
	/**
	 * Table entry wrapping a scope, the mixer whose name marks the selected row, and whether it is
	 * treated as a saved entry.
	 */
	static final class SettingsItem implements SettingsEntry
	{
		public final Scope scope;
		public final Mixer mixer;
		public final boolean isSaved;
		
		SettingsItem (Scope scope, Mixer mixer, boolean saved)
		{
			this.scope = scope;
			this.mixer = mixer;
			this.isSaved = saved;
		}

		/**
		 * Name, description and length are fixed: setName and setLength do nothing, and getLength
		 * returns 0.
		 */
		@Override
		public final void setName (String data) {};
		@Override
		public final String getDescription () {return "";}
		@Override
		public final String getName () {return scope.name;}
		
		@Override
		public final void setLength (long length) {}
		@Override
		public final long getLength () {return 0;}
	}
	
	/**
	 * Maps layer ids 0 to 4 to the fixed names used for the switches and indicators; any other id
	 * gives null.
	 */
	static String layerName (SettingsLayer layer)
	{
		if (layer.id == 0) return "layers";
		else if (layer.id == 1) return "layout";
		else if (layer.id == 2) return "midi";
		else if (layer.id == 3) return "wing_ch_0102";
		else if (layer.id == 4) return "macros";
		else return null;
	}
}
