/*
 * Shows the selected item as a title over a scrollable ItemList, which holds buttons for the
 * item's context-menu leaves and then rows for the visible fields of its model. setItem builds the
 * menu and calls populate, which swaps in a new ItemList inside a queued UiTask. Each layout
 * chooses how to show actions by width: a wide panel puts a PropertyEditor beside the list, while
 * a narrow one inserts an "Actions" header and an Edit row at the top of the list. Row clicks and
 * property updates are forwarded to the ChangeListener given to setItem, and the Edit button opens
 * a dialog that sets editing while it is open.
 */
package blob.main;

import blob.ui.ClickListener;
import blob.ui.Dimens;
import blob.app.AppContext;
import blob.util.ObservableBundle;
import blob.dialog.Dialog;
import blob.editor.PropertyEditor;
import blob.item.Item;
import blob.json.JsonNode;
import blob.text.Label;
import blob.layout.BoxLayout;
import blob.layout.FlowLayout;
import blob.layout.TitledBlock;
import blob.layout.VerticalLayout;
import blob.layout.WeightedLayout;
import blob.menu.MenuButton;
import blob.menu.MenuItem;
import blob.layout2.LayoutMenus;
import blob.model.Field;
import blob.model.ItemModel;
import blob.model.Section;
import blob.node.LayoutNode;
import blob.panel.ScrollPanel;
import blob.widget.Widget;
import blob.section.SectionHeader;
import blob.task.UiTask;
import blob.widget.Container;

import java.util.ArrayList;
import java.util.List;

public final class ItemEditor extends Container implements ClickListener, ObservableBundle.ChangeListener {
    private final Label titleLabel;
    private final SectionHeader actionsHeader;
    private PropertyEditor propertyEditor;
    /**
     * Non-null only while the narrow actions rows sit in the item list.
     */
    private ActionRow actionsRow;
    private ItemList itemList = null;
    /**
     * Exists only while nothing is selected.
     */
    private Label emptyLabel;
    private Item selected;
    private ItemEditor.ChangeListener listener;
    /**
     * True from opening the edit dialog until it closes.
     */
    boolean editing;

    public ItemEditor(AppContext appContext) {
        super(appContext);
        titleLabel = new Label(context, "");
        actionsHeader = new SectionHeader(context, "Actions");

        addChild(titleLabel);
        addChild(actionsHeader);
    }

    public void openEditor() {
        // The queued task reads selected when it runs, not when openEditor is called; if nothing
        // is selected by then, nothing opens.
        new UiTask(() -> {
            final Item t = selected;
            if (t == null) return;
            editing = true;
            PropertyEditor.EditDialog dialog = new PropertyEditor.EditDialog(context, t, false, this);
            dialog.setOnClose(h -> editing = false);
            dialog.buildMenu();
        }).execute();
    }

    public void setItem(Item item, boolean isGroup, ChangeListener listener, ClickListener handler) {
        populate(item, listener, LayoutMenus.buildContextMenu(item, isGroup), handler);
    }

    private void populate(Item item, ChangeListener listener, MenuItem root, ClickListener handler) {
        this.selected = item;
        this.listener = listener;
        // The wide layout's actions editor was made for the item shown before.
        hideEditor();

        // Requires a non-null item; the model is built here, before the task, with this editor
        // passed to it.
        ItemModel model = item.createModel(this);

        titleLabel.setText(item.getName());

        // Rows are replaced inside a queued task, so the old list remains visible until the task
        // runs; the narrow layout's actions rows go with the old list.
        new UiTask(() -> {
            hideActions();
            if (itemList != null) removeChild(itemList);
            itemList = new ItemList(context, model, root, handler);
            children.add(itemList);
        }).execute();
    }

    @Override
    public void dispose() {
        super.dispose();
        selected = null;
        if (itemList != null) {
            removeChild(itemList);
            itemList = null;
        }
        if (propertyEditor != null) {
            removeChild(propertyEditor);
            propertyEditor = null;
        }
        if (actionsRow != null) {
            removeChild(actionsRow);
            actionsRow = null;
        }
        if (emptyLabel != null) {
            removeChild(emptyLabel);
            emptyLabel = null;
        }
    }

    @Override
    public void layout() {
        // With no selection, the actions header is hidden and a placeholder label fills the panel.
        if (selected == null) {
            titleLabel.setText("");
            actionsHeader.setVisible(false);
            if (emptyLabel == null) {
                emptyLabel = new Label(context, "No UI item selected");
                addChild(emptyLabel);
            }
            emptyLabel.setBounds(x, y, width, height);
            return;
        }
        if (emptyLabel != null) {
            removeChild(emptyLabel);
            emptyLabel = null;
        }

        // The block tree is rebuilt on every layout, while the widgets it arranges persist.
        TitledBlock element = new TitledBlock(Dimens.spacing);
        element.setHeader(titleLabel);

        WeightedLayout mainLayout = new WeightedLayout(1);
        mainLayout.spacing = Dimens.spacing;
        if (itemList != null) {
            mainLayout.add(itemList, 1);
        }

        // a wide panel shows the actions in an editor of their own, a narrow one at the top of the list
        boolean showBlock = width > Dimens.density * 260;
        // Every item can be given actions, also one without any yet.
        boolean hasActions = true;
        actionsHeader.setVisible(hasActions);
        if (hasActions) {
            // Wide means more than 260 density units, e.g. over 390 at density 1.5.
            if (showBlock) {
                hideActions();
                // Made once and reused by later wide layouts until hideEditor drops it; as its
                // listener, this editor forwards updates through valueUpdated.
                if (propertyEditor == null) {
                    PropertyEditor editor = new PropertyEditor(context, selected);
                    editor.listener = this;
                    children.add(editor);
                    propertyEditor = editor;
                }

                TitledBlock actionsBlock = new TitledBlock(Dimens.spacing);
                // A narrow layout may have moved the header into the list, and hideActions only
                // removes it from there, so it is added back to this editor.
                if (!children.contains(actionsHeader)) addChild(actionsHeader);
                actionsBlock.setHeader(actionsHeader);
                actionsBlock.content = propertyEditor;
                mainLayout.add(actionsBlock.build(), 1f);
            } else {
                hideEditor();
                // The row is inserted only once; later narrow layouts reuse it until hideActions
                // clears it. Until populate's task has made the item list, there is none to take it.
                if (actionsRow == null && itemList != null) {
                    actionsRow = new ActionRow(context,
                            Field.button("Actions", "Edit", index -> openEditor()));
                    removeChild(actionsHeader);
                    itemList.layout.addChild(actionsHeader);
                    itemList.layout.addChild(actionsRow);
                    // Indices 0 and 1 put the actions ahead of the model rows, below the menu
                    // buttons.
                    itemList.rows.add(0, actionsHeader);
                    itemList.rows.add(1, actionsRow);
                }
            }
        } else {
            hideEditor();
            hideActions();
        }
        element.content = mainLayout.build();

        element.build().setBounds(x, y, width, height);
    }

    private void hideEditor() {
        if (propertyEditor == null) return;
        removeChild(propertyEditor);
        propertyEditor = null;
    }

    /**
     * Leaves the header detached; the next wide layout re-adds it.
     */
    private void hideActions() {
        if (actionsRow == null) return;
        removeChild(actionsRow);
        if (itemList != null) {
            itemList.layout.removeChild(actionsHeader);
            itemList.layout.removeChild(actionsRow);
            //noinspection SuspiciousMethodCalls
            itemList.rows.remove(actionsHeader);
            //noinspection SuspiciousMethodCalls
            itemList.rows.remove(actionsRow);
        }
        actionsRow = null;
    }

    @Override
    public void onClick(int row) {
        // Needs setItem to have set a listener first.
        listener.uiItemChanged();
    }

    @Override
    public void valueUpdated(JsonNode item, String previousValue) {
        listener.uiItemChanged();
    }

    public interface ChangeListener {
        void uiItemChanged();
    }

    /**
     * Buttons enter the scroll panel in collectItems, before the model rows, and layout stacks a
     * flow of the buttons above the rows.
     */
    public static final class ItemList extends Container {
        private final List<MenuButton> widgets;
        final List<Widget> rows = new ArrayList<>();
        final ScrollPanel layout = new ScrollPanel(context);
        private final ItemModel model;

        public ItemList(AppContext appContext, ItemModel model, MenuItem root, ClickListener handler) {
            super(appContext);
            super.addChild(layout);
            this.model = model;

            widgets = collectItems(root, handler);

            for (Section s : model) {
                // A section adds a header only when it has a title, and only its visible fields
                // become rows.
                if (s.title != null) rows.add(new SectionHeader(appContext, s.title));
                for (Field field : s.fields) {
                    if (field.isVisible()) rows.add(new ActionRow(appContext, field));
                }
            }
            for (Widget row : rows) {
                layout.addChild(row);
            }
        }

        // the menu tree's leaves become buttons, its branches are opened recursively
        private List<MenuButton> collectItems(MenuItem root, ClickListener handler) {
            List<MenuButton> output = new ArrayList<>();
            for (MenuItem child : root.children) {
                if (!child.children.isEmpty()) {
                    output.addAll(collectItems(child, handler));
                    continue;
                }
                MenuButton widget = new MenuButton(context, child, "menu-item");
                widget.setSize(50 * Dimens.density, 50 * Dimens.density);
                widget.setMenuListener((id, w) -> handler.onClick(id));

                output.add(widget);
                layout.addChild(widget);
            }
            return output;
        }

        @Override
        public void layout() {
            FlowLayout flow = new FlowLayout(0);
            for (MenuButton button : widgets) {
                flow.add(button);
            }
            flow.setWidth(width);

            BoxLayout panel = new VerticalLayout(0, Dimens.spacing);
            panel.add(flow);
            for (Widget item : rows) {
                panel.add(item);
            }
            // The content gets unbounded height, and the scroll panel itself is given the list's
            // bounds.
            panel.build().setBounds(x, y, width, Integer.MAX_VALUE);
            layout.setBounds(x, y, width, height);
        }
    }

    static final class ActionRow extends Container {
        private final Label label;
        private final Widget content;

        /**
         * A null label shows as empty text; label and widget each take half the width.
         */
        public ActionRow(AppContext appContext, Field<?> action) {
            super(appContext);
            String text = action.label;
            if (text == null) {
                text = "";
            }
            label = new Label(appContext, text, 1);
            content = action.createWidget(appContext);

            addChild(label);
            addChild(content);
        }

        @Override
        public LayoutNode layoutContent() {
            WeightedLayout layout = new WeightedLayout(1);
            layout.addPadded(label, 0.5f, Dimens.padding, Dimens.padding);
            layout.add(content, 0.5f);
            return layout.build();
        }
    }
}
