package blob.effect;

import blob.choice.Choice;

import java.util.Arrays;
import java.util.List;

/**
 * The effect modules of a mixer, in sections; sectionList holds the view each module shows now.
 */
public abstract class EffectRack<T> {
    public T[] sections;
    public List<EffectView<?>> sectionList;

    protected final void setSectionCount(int count) {
        // Arrays.asList gives a fixed-size list of nulls: set works, but add and remove throw.
        sectionList = Arrays.asList(new EffectView<?>[count]);
    }

    /**
     * The views of one section of the rack.
     */
    public abstract List<EffectView<?>> getSection(int index);

    public abstract List<Choice<String>> getSectionNames();
}
