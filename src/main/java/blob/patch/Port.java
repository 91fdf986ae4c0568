package blob.patch;

import blob.options.Option;
import blob.options.OptionSet;
import blob.strip.Strip;

import java.util.function.Supplier;

/**
 * A port of a mixer that can be patched or chosen: its value within its group and its label;
 * empty marks the port that stands for no source.
 */
public class Port {
    public final int index;
    public final String label;
    /**
     * False unless the code building the group sets it.
     */
    public boolean empty;

    public Port(int index, String label) {
        this.index = index;
        this.label = label;
    }

    /**
     * The port of a strip, at its address.
     */
    public static Port forStrip(int address, Strip<?> strip) {
        // The label is the strip's string form, so a null strip is labelled "null".
        return new Port(address, String.valueOf(strip));
    }

    /**
     * The ports of the group as the options of a value, each its port's value.
     */
    public static Supplier<OptionSet> optionsOf(PortGroup<?> group) {
        // The group's ports are read each time the supplier is called, so ports added later still
        // show up.
        return () -> {
            Option[] options = new Option[group.ports.size()];
            for (int i = 0; i < options.length; i++)
                options[i] = new Option(group.ports.get(i).label, group.ports.get(i).index, i);
            return new OptionSet(group.name, options);
        };
    }
}
