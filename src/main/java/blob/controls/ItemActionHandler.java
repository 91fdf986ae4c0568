/*
 * Turns item input phases into item actions: changing the selected item, toggling it in the
 * selection, opening an info popup, or dispatching a command that the app context creates from a
 * numeric id. Calls from the wheel go through scrollWheel to handleAction and then performAction,
 * while handleAltAction goes straight to performAction after its own check. The alternate and
 * confirm flags are copied once in the constructor. The sticky property and the public locked flag
 * are read on every performAction call, so changes to them apply to the next input.
 */
package blob.controls;

import blob.config.Options;
import blob.app.AppContext;
import blob.entries.Entry;
import blob.input.WheelEvent;
import blob.inventory.ItemTable;
import blob.items.Item;
import blob.placement.Placement;
import blob.popup.InfoPopup;
import blob.property.Property;
import blob.selection.Selection;
import blob.session.Session;
import blob.layout3.FaderSettings;
import blob.slots.ClearCommand;
import blob.slots.SlotCommand;
import blob.stats.StatCommand;
import blob.ui.UiState;
import blob.util.Pair;
import blob.values.ValueCommand;

import java.util.ArrayList;
import java.util.List;

/** Handles touch and mouse interaction with items in various modes. */
public final class ItemActionHandler {

    private final Session owner;

    private final AppContext context;

    private final Selection selection;

    /**
     * Plain booleans copied from the options at construction, so later option changes are not seen
     * by this handler.
     */
    private final boolean alternateMode, confirmMode;

    private final Property<Boolean> sticky;

    /**
     * While true, dragSticky is false, so no branch of performAction reaches toggleItem.
     */
    public boolean locked;

    public ItemActionHandler(Session session, Selection selection, AppContext appContext) {
        context = appContext;
        owner = session;

        this.selection = selection;
        UiState ui = session.panels.ui;
        Options options = session.config.options;

        sticky = ui.settings().sticky;
        confirmMode = options.mode.enabled;
        alternateMode = options.alternate;
    }

    /**
     * The minimum phase sets the wheel amount to -120 and the no-db phase sets it to 0; neither
     * runs an item action. Any other phase is passed to handleAction.
     */
    public final void scrollWheel(@FaderSettings.TouchAction int phase, Item item, WheelEvent event) {
        if (phase == FaderSettings.FADER_TOUCH_MIN) {
            event.setAmount(-120.0f);
        }
        else if (phase == FaderSettings.FADER_TOUCH_NODB) {
            event.setAmount(0.0f);
        }
        else handleAction(phase, item);
    }

    /** Maps an input phase to the matching item action. */
    public final void handleAction(int phase, Item item) {
        // Phase 2 runs action 4, phase 1 runs action 5 as holding, and phase 3 runs action 1; any
        // other phase, 0 included, does nothing.
        switch (phase) {
            case 2 -> performAction(4, item, false);
            case 1 -> performAction(5, item, true);
            case 3 -> performAction(1, item, false);
        }
    }

    /** Like {@link #performAction}, but with both alternate and confirm mode on, an item at the
     * level of the selected slot's item runs action 1. */
    public final void handleAltAction(int phase, Item item) {
        ItemTable table = owner.items;

        if (alternateMode && confirmMode) {
            Item selectedItem = table.getItem(selection.slotFor(false));
            // With both modes on and no item in the selected slot, the call returns without
            // running any action.
            if (selectedItem == null) return;
            int selectedLevel = selectedItem.data.level;

            if (item.data.level == selectedLevel) {
                performAction(1, item, false);
                return;
            }
        }
        performAction(phase, item, false);
    }

    /** Performs command action with the {@code item}.
     *
     * @param holding When true, the sticky toggle is never used. */
    public final void performAction(int phase, Item item, boolean holding) {
        if (item == null) return;
        // Holding, locking or a false sticky property each turn off the sticky toggle paths.
        boolean dragSticky = !holding && !locked && sticky.get();

        if (phase == 0) return;

        // For stackable items, the sticky toggle wins, then priority, then selection. Example:
        // handleAction(1) calls performAction(5, item, true), so dragSticky is false; with
        // alternate mode off, phase 5 reaches select. Phases 3 and 4 with alternate mode off do
        // nothing.
        if (item.isStackable()) {
            if (dragSticky & (alternateMode || 5 == phase || 1 == phase)) {
                toggleItem(item);
            }
            else if (alternateMode || 2 == phase || 1 == phase) {
                setPriority(item);
            }
            else if (5 == phase) {
                select(item);
            }
            return;
        }
        int level = item.data.level;

        switch (phase) {
            case 1 -> {
                if (item.isEquippable()) {
                    if (dragSticky) toggleItem(item);
                    else adjustLevel(item);
                }
                else selectByKind(level);
            }
            case 2 -> {
                if (item.isEquippable()) adjustLevel(item);
                else setLevel(level);
            }
            case 3 -> showContextMenu(item);
            case 4 -> selectByType(level);
            case 5 -> {
                if (item.isEquippable() && dragSticky) {
                    toggleItem(item);
                }
                else select(item);
            }
        }
    }

    private void select(Item item) {
        Property<Item> select = owner.selectionState.selected;
        // Sets the item only when it differs from the current one, and passes this handler as the
        // source of the change.
        if (select.get() != item) select.set(item, this);
    }

    /** Dispatches command 22 with the item's level. */
    private void setPriority(Item item) {
        ValueCommand cmd = (ValueCommand) context.create(22);
        cmd.value = item.data.level;
        context.dispatch(cmd);
    }

    /** Dispatches command 28 with the item's level above its template base. */
    private void adjustLevel(Item item) {
        // Sends the level above the template base, paired with the template rank. Example: level 7
        // with base 3 sends 4.
        int value = item.data.level - item.data.template.base;
        StatCommand setStat = (StatCommand) context.create(28);
        setStat.setStat(value, item.data.template.rank);
        context.dispatch(setStat);
    }

    private void selectByType(int slot) {
        selectMatching(slot, 11, -1);
    }

    private void selectByKind(int slot) {
        if (slot < 0) return;
        selectMatching(slot, 8, 1);
    }

    /** Selects the item in slot {@code slot} if any registered context has an entry matching
     * {@code cmd} (when {@code kind} is -1) or {@code kind}; otherwise dispatches {@code cmd}. */
    public final void selectMatching(int slot, int cmd, int kind) {
        // A negative slot returns before any context is searched or any command is dispatched.
        if (slot < 0) return;
        // Entries from each visited context are added to this one list, so later contexts also
        // re-check earlier entries.
        List<Entry> result = new ArrayList<>();

        for (Pair pair : context.registry.entries().pairs()) {
            AppContext to = (AppContext) pair.second;
            to.collect(result);

            for (Entry entry : result) {
                // selectByType passes kind -1, so it matches entries whose id is 11. selectByKind
                // passes kind 8, so it matches on the entry kind.
                boolean matches = kind == -1 ? entry.id == cmd : (entry.kind() == kind);
                if (matches) {
                    Item slotItem = owner.items.slots[slot];
                    owner.selectionState.selected.set(slotItem, this);
                    // A refresh is requested only from a context other than this handler's own.
                    if (to != context) to.registry.refresh();
                    return;
                }
            }
        }
        // No context matched, so the command is dispatched with the slot instead.
        SlotCommand command = (SlotCommand) context.create(cmd);
        command.slot = slot;
        context.dispatch(command);
    }

    /** Dispatches command 24, with the slot set when it isn't negative. */
    private void setLevel(int slot) {
        ClearCommand command = (ClearCommand) context.create(24);
        // A negative slot leaves the command's slot field unset.
        if (slot >= 0) {
            command.slot = slot;
        }
        context.dispatch(command);
    }

    private void showContextMenu(Item item) {
        int mode = selection.mode();
        if (item.kind == null || item.kind.handler == null) return;

        Placement placement = owner.items.findPlacement(item, mode);
        // Items without a placement spot get no popup.
        if (placement.spot == null) return;
        InfoPopup popup = new InfoPopup(context, owner.panels.ui.getPanel());
        popup.setModal(true);
        popup.add(item.toString());
        popup.add(placement.spot);
        popup.show();
    }

    private void toggleItem(Item item) {
        selection.select(item);
    }

}
