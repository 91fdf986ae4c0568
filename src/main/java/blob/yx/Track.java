package blob.yx;

import blob.property.Property;

/** A show track of the mixer: its bank of slots (cues) and its place. */
public interface Track {
    SlotBank getSlotBank();

    /**
     * Can be null when the track's place is fixed, as SceneTrack returns.
     */
    Property<Integer> getIndexProperty();
}
