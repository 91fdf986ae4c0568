package blob.yx;

import blob.action.Action;
import blob.cw.App;
import blob.json.JsonNode;
import blob.library.Folder;
import blob.library.LibraryItem;
import blob.presets.PresetInfo;
import blob.property.Property;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The show track of the session: its slots are the stored scenes (the scene presets of the
 * library, by file name), one of them the current (loaded) one, another the selected one.
 */
public final class SceneTrack implements Track, SlotBank {
    /**
     * -1 means no scene has been loaded yet; select sets it, so it only becomes a real index after
     * a load.
     */
    private final Property<Integer> current = new Property<>(-1);
    private final Property<Integer> selection = new Property<>(0);

    @Override
    public SlotBank getSlotBank() {
        return this;
    }

    /** The session has this one track: its place never changes. */
    @Override
    public Property<Integer> getIndexProperty() {
        return null;
    }

    @Override
    public String getName() {
        return "Scenes";
    }

    /** The scenes stored at the top of the presets library now. */
    @Override
    public List<SceneSlot> getSlots() {
        final List<SceneSlot> slots = new ArrayList<>();
        try {
            // The scenes are listed again on every call, so an index is only valid against a
            // listing taken at about the same time.
            final Folder<PresetInfo> scenes = App.presets().getStore().listFiltered("scene");
            for (LibraryItem<PresetInfo> item : scenes.getChildren())
                if (!item.isFolder()) slots.add(new SceneSlot(item));
        } catch (IOException e) {
            return slots;
        }
        // Sorting by file name keeps the indices steady between listings while the stored files
        // stay the same.
        slots.sort(Comparator.comparing(s -> s.item.file.getName()));
        // Indices are numbered only after sorting, so each slot's index matches its place in the
        // returned list.
        for (int i = 0; i < slots.size(); i++) slots.get(i).index = i;
        return slots;
    }

    @Override
    public Property<Integer> getCurrent() {
        return current;
    }

    @Override
    public Property<Integer> getSelection() {
        return selection;
    }

    @Override
    public Slot prevSlot(int index) {
        return slotAt(index - 1);
    }

    @Override
    public Slot nextSlot(int index) {
        return slotAt(index + 1);
    }

    /** The slot at the index, from one listing of the scenes; none past either end. */
    private Slot slotAt(int index) {
        // One listing serves both the bounds check and the get, so the two cannot disagree.
        final List<SceneSlot> slots = getSlots();
        return index >= 0 && index < slots.size() ? slots.get(index) : null;
    }

    @Override
    public int size() {
        return getSlots().size();
    }

    @Override
    public Slot getSlot(int index) {
        // Unlike prevSlot and nextSlot, this throws past either end instead of returning null.
        return getSlots().get(index);
    }

    /** Loads the scene as a "Load preset" action of scenes does, and makes it the current slot. */
    @Override
    public void select(int index) {
        final Action load = App.context.getActionRegistry().createByType("msScene");
        // The scene is named by its file name under "fp", the same key the sorting uses.
        load.load(new JsonNode().putString("fp", getSlots().get(index).item.file.getName()), true);
        load.startLoading();
        // The trigger call is wrapped between startLoading and stopLoading. If it throws, current
        // keeps its old value.
        load.trigger(true, this);
        load.stopLoading();
        // This runs only after the load, with this track as the source of the change.
        current.set(index, this);
    }

    static final class SceneSlot implements Slot {
        final LibraryItem<PresetInfo> item;
        int index;

        SceneSlot(LibraryItem<PresetInfo> item) {
            this.item = item;
        }

        @Override
        public String getName() {
            return item.getName();
        }

        @Override
        public int getIndex() {
            return index;
        }
    }
}
