package blob.slot;

import blob.action.Action;
import blob.app.AppContext;

import java.util.List;

/**
 * What holds action slots, told when an action joins one.
 */
public interface SlotOwner {
    List<ActionSlot> getSlots();

    ActionSlot getSlot(String name);

    AppContext getContext();

    /**
     * Called after an action joins one of this owner's slots.
     */
    void actionAdded(Action action);

    void actionRemoved(Action action);
}
