/*
 * Combines a splitter holding a diagram preview and an item editor with a toolbar, a tool menu and
 * an optional pill, and relays selection changes and menu clicks to the session listener. load
 * must run before the first layout, because layout() reads the layer from the layout and
 * refreshMenu queries the layout manager. Whenever the orientation differs from the stored one,
 * layout() attaches the layer for portrait (2) or landscape (1) to the selection editor and
 * updates the owner's title. The first layout pass also picks compact mode from the width,
 * restores the state that save wrote, and restores the zoom.
 */
package blob.main;

import blob.app.AppContext;
import blob.ui.ClickListener;
import blob.ui.Dimens;
import blob.property.Property;
import blob.compose.Arrangement;
import blob.layoutscreens.LayoutEditScreen;
import blob.json.JsonNode;
import blob.layout.MenuView;
import blob.layout2.EditorState;
import blob.layout2.Layout;
import blob.layout2.LayoutManager;
import blob.layout2.LayoutMenus;
import blob.uiitems.LayoutListener;
import blob.widget.Container;
import blob.layout4.Splitter;
import blob.widget.PillView;

/// Editor panel with preview, item editor and menus
public final class MainPanel extends Container implements ClickListener, ItemEditor.ChangeListener, SelectionListener {
    private final MenuView toolbar = new MenuView(this.context);
    private final MenuView bottomMenu = new MenuView(this.context);
    private final PillView pill = new PillView(this.context);
    /// Editor for the selected item
    private final ItemEditor sidebar;

    /// Preview and canvas for the hierarchy being edited
    public final DiagramPanel preview;
    /// Interactive modifications for the hierarchy being edited
    public final SelectionEditor detail;
    /// Splits the preview and the item editor
    private final Splitter splitter;
    /// Whether the splitter shows the item editor
    private final Property<Boolean> compact = new Property<>(false);

    /// Listener for editor-driven changes
    private final SelectionListener listener;
    /// Notified when the shown layer changes
    private final LayoutListener sink;
    /// Layout being edited
    private Layout layout;
    /// Manager of the edited layout
    private LayoutManager layoutManager;
    /// Current orientation
    private int orientation = 0;
    /// Whether the first layout pass has run
    private boolean initialized;
    /// Selected item
    private ResizableView selected = null;

    /// Saved state restored on the first layout
    public JsonNode storage;

    public MainPanel(AppContext ac, LayoutEditScreen session, LayoutEditScreen owner) {
        super(ac);
        this.listener = session;
        this.sink = owner;

        // Created before the preview, which receives it; its selection listener is this panel, so
        // selection changes reach onSelectionChanged.
        this.detail = new SelectionEditor(ac, new EditorState());
        this.detail.selectionListener = this;

        this.preview = new DiagramPanel(ac, this.detail);
        this.sidebar = new ItemEditor(ac);

        this.splitter = new Splitter(ac, this.preview, this.sidebar);
        this.splitter.setCollapsed(true);

        this.addChild(this.splitter);

        /* Item editing */
        this.addChild(this.toolbar);
        this.toolbar.listener = this;

        /* Tool menu */
        this.bottomMenu.listener = this;
        this.bottomMenu.setMenu(
            LayoutMenus.buildToolMenu(this.preview.mode));
        this.addChild(this.bottomMenu);
        this.addChild(this.pill);

        // Each observed compact value collapses the splitter when false and expands it when true.
        this.compact.observe((value, t) -> {
            this.splitter.setCollapsed(!value);
        });
    }

    public final void setHandleMode(int mode) {
        this.detail.setHandleMode(mode);
    }

    /** Save the selection and view state. */
    public final void save(JsonNode settings) {
        // Nothing is written without a selection, and restore likewise stops when "luid" is
        // missing, so the other keys are only restored together with a selected item.
        if (this.selected == null) return;
        settings.putString("luid",
                this.selected.data.getUid());
        settings.put("aeo",
                this.sidebar.editing);
        settings.put("cm",
                this.preview.mode.get());
        settings.put("s",
                this.compact.get());
    }

    /// Set the layout and its manager being edited
    public final void load(Layout layout, LayoutManager layoutManager) {
        this.layout = layout;
        this.layoutManager = layoutManager;
        /* Reload the layer on the next layout */
        this.orientation = 0;
        // Zero matches neither 1 nor 2, so the next layout() treats the orientation as changed and
        // attaches the new layout's layer.
        this.refreshMenu();
        if (this.width > 0) this.invalidateLayout();
    }

    public final void setEditable(boolean expand) {
        // The splitter is collapsed when not compact or when expanding: compact with expand false
        // leaves it open, while expand true collapses it, maximizes the preview and hides both
        // menus.
        this.splitter.setCollapsed(!this.compact.get() || expand);
        this.preview.setMaximized(expand);
        this.toolbar.setVisible(!expand);
        this.bottomMenu.setVisible(!expand);
    }

    @Override
    public final void layout() {
        final var isPortrait = this.getDisplay()
            .portrait;
        // 2 means portrait and 1 means landscape; these values select the layout's layer.
        final var newOrientation = isPortrait ? 2 : 1;
        /* Reset selection when switching between modes */
        if (this.orientation != newOrientation) {
            this.orientation = newOrientation;
            var layer = this.layout
                .getLayer(newOrientation);
            // An empty layer gets its selection index reset to 0 and is selected on the layout
            // before it is attached.
            if (layer.isEmpty()) {
                this.layout.selection.index = 0;
                this.layout.selectLayer(layer);
            }
            // The old selection is cleared before the new layer is attached, so no item from the
            // previous layer stays selected.
            this.detail.clearSelectionExcept(null, false);
            this.detail.attachDocument(layer,
                    this.layout,
                    this.layoutManager);
            this.sink.updateTitle(layer);
        }

        this.preview.setViewport(
                this.width,
                this.height,
                this.width,
                this.height);

        /* Splitter limit from the width */
        var maxRatio = 1.0f - Dimens.unitSize * 2.5f / this.width;
        // The limit reserves 2.5 unit sizes for the editor: with a unit size of 40 and a width of
        // 800 it is 1 - 100/800 = 0.875, which is at least .65, so compact starts true; a width of
        // 250 gives 0.6 and compact starts false.
        this.splitter.setMaxRatio(maxRatio);

        if (!this.initialized) {
            /* First layout: pick the initial mode and restore the saved state */
            this.compact.set(maxRatio >= .65f, this);
            this.splitter.ratio = maxRatio;

            // Runs after the width-based choice, so a saved "s" value overrides it.
            this.restore();
        }
        this.splitter.setBounds(
                this.x,
                this.y,
                this.width,
                this.height);
        if (!this.initialized) {
            // Runs after the splitter has its bounds, and initialized is set only here, so both
            // first-pass blocks run exactly once.
            this.preview.restoreZoom();
            this.initialized = true;
        }

        /* Calculate toolbar location */
        final var toolbarHeight = Dimens.density * 40;
        // The bar is menuHeight tall and its bottom edge sits toolbarHeight above the panel's
        // bottom: with density 2 and height 1000 it starts at y + 830 and is 90 tall.
        final var menuHeight = Dimens.density * 45;
        final var pillLayer = new Arrangement(1, 0);
            pillLayer.add(this.bottomMenu, 1);
            pillLayer.add(this.toolbar, 1);
            /* Pill only on wide screens */
            if (this.width > Dimens.density * 440)
                pillLayer.add(this.pill, 1);

        /* Place the bar near the bottom edge */
        pillLayer.build()
            .setBounds(this.x,
                this.y + this.height - toolbarHeight - menuHeight,
                this.width,
                menuHeight);
    }

    private void restore() {
        if (this.storage == null) return;
        final var previousItem = this.storage.getString("luid",
                null);
        if (previousItem == null) return;
        this.detail.selectByUid(previousItem);

        // The mode and compact values fall back to their current values when a key is absent.
        this.preview.mode.set(this.storage.getInt("cm",
                this.preview.mode.get()), this);

        this.compact.set(this.storage.getBoolean("s",
            this.compact.get()), this);

        if (this.storage.getBoolean("aeo",
                false)) {
            this.sidebar.openEditor();
        }
    }

    @Override
    public final boolean touchDown(int x,
                                int y,
                                int p,
                                int b) {
        // The toolbar, then the bottom menu, then the splitter get the touch, and the first that
        // consumes it ends the search.
        if (this.toolbar.touchDown(x, y, p, b)) return true;
        if (this.bottomMenu.touchDown(x, y, p, b)) return true;

        return this.splitter.touchDown(x, y, p, b);
    }

    @Override
    public final void uiItemChanged() {
        // Does nothing when no item has focus.
        final var item = this.detail.focusedItem;
        if (item == null) return;
        this.detail.detachItem(item);
    }

    @Override
    public final void onSelectionChanged(final ResizableView curr,
                                    final boolean isGroup) {
        // When the same data is reselected, only the view reference is updated, and the sidebar
        // and toolbar are left as they are.
        if (this.selected != null &&
                curr != null &&
                this.selected.data == curr.data) {
            this.selected = curr;
            return;
        }
        // Otherwise the old editor is disposed, and with a null selection the sidebar stays empty
        // while refreshMenu switches the toolbar to the add menu.
        this.sidebar.dispose();

        this.selected = curr;
        if (curr != null) {
            this.sidebar.setItem(
                curr.data,
                isGroup,
                this,
                this);
        }
        this.refreshMenu();
        this.sidebar.invalidateLayout();
    }

    private void refreshMenu() {
        if (this.selected != null) {
            // The item menu depends on whether the selection is the anchor item, whether the
            // clipboard holds something, and the compact property.
            final var menu = LayoutMenus.buildItemMenu(
                this.selected.data,
                this.selected == this.detail.anchorItem,
                this.layoutManager.getClipboard() != null,
                this.compact);
            this.toolbar.setMenu(menu);
        } else {
            final var menu = LayoutMenus.buildAddMenu(
                this.layoutManager.getClipboard() != null);
            this.toolbar.setMenu(menu);
        }
    }

    @Override
    public final void onItemAction(final int action,
                                final ResizableView item) {
        this.listener.onItemAction(action, item);
    }

    @Override
    public final void onClick(int option) {
        // Every click is forwarded with the current selection, which may be null; option 1 also
        // rebuilds the toolbar menu.
        this.listener.onItemAction(option, this.selected);
        if (option == 1) {
            this.refreshMenu();
            return;
        }
    }
}
