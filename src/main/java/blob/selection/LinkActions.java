package blob.selection;

import blob.property.PropertyListener;
import blob.routing.Port;
import blob.routing.SourceRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What choosing a source on one of several linked ports does to the others, by the chosen source's
 * group; the fallback runs for groups without an action of their own.
 */
public final class LinkActions {
    private final Map<Integer, Action> actions = new HashMap<>();
    private Action fallback;

    public void on(int group, Action action) {
        // A later action for the same group replaces the earlier one.
        actions.put(group, action);
    }

    public void setFallback(Action action) {
        fallback = action;
    }

    /**
     * From now on a source chosen on one of the ports (by anyone but owner) runs the action of its
     * group with the other ports as targets; out (the strip's return) is the paired target.
     */
    public void apply(Port[] ports, Port out, Port insert, Object owner) {
        for (int i = 0; i < ports.length; i++) {
            final Port port = ports[i];
            final int side = i;
            PropertyListener<Integer> listener = (value, source) -> {
                // Changes made with owner as their source are ignored. Actions that set ports with
                // owner as signals therefore don't set off these listeners again.
                if (source == owner) return;
                List<Target> others = new ArrayList<>();
                // Each target reads its port's source when the change happens, not when apply ran.
                for (int k = 0; k < ports.length; k++)
                    if (k != side) others.add(new Target(ports[k], k, false));
                // The return is added last, with side 0 and marked as paired.
                if (out != null) others.add(new Target(out, 0, true));
                Selection s = new Selection(port, side, others);
                // Groups without an action run the fallback; with neither, nothing happens.
                Action action = actions.getOrDefault(s.source.group, fallback);
                if (action != null) action.run(s, owner);
            };
            // Only channel changes are followed; a change of group alone runs nothing.
            port.sourceChannel().addListener(listener);
        }
    }

    public interface Action {
        void run(Selection selection, Object signals);
    }

    /** Sets the chosen port only (it holds its source already). */
    public static final class DefaultAction implements Action {
        @Override
        public void run(Selection selection, Object signals) {
            // Group before channel, both with signals as the source, so apply's listeners skip
            // these writes when signals is the owner.
            selection.port.sourceGroup().set(selection.source.group, signals);
            selection.port.sourceChannel().set(selection.source.channel, signals);
        }
    }

    /** A port with the source it has, its side and whether it is the paired return. */
    public static class Target {
        public final Port port;
        public final int side;
        public final SourceRef source;
        public final boolean paired;

        Target(Port port, int side, boolean paired) {
            this.port = port;
            this.side = side;
            this.paired = paired;
            this.source = new SourceRef(port.sourceGroup().get(), port.sourceChannel().get());
        }
    }

    /** The port a source was chosen on, with the other ports. */
    public static final class Selection extends Target {
        public final List<Target> others;

        Selection(Port port, int side, List<Target> others) {
            super(port, side, false);
            this.others = others;
        }
    }
}
