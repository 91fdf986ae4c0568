package blob.surround;

import blob.annotation.Exposed;
import blob.send.SendTarget;

import java.util.Objects;

public class SurroundSettings {
    @Exposed
    public boolean enabled;
    /**
     * A Send-target from your mixer matrix that points to a surround-send
     * channel
     */
    @Exposed
    public SendTarget front;
    /**
     * A Send-target from your mixer matrix that points to a surround-send channel
     */
    @Exposed
    public SendTarget back;

    /**
     * Only checks that both targets are set; whether they resolve is checked when the route is
     * applied.
     */
    public boolean valid() {
        return front != null && back != null;
    }

    /**
     * Used by applySettings to skip re-applying; SendTarget equality decides whether a target
     * changed.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SurroundSettings that = (SurroundSettings) o;
        return enabled == that.enabled && Objects.equals(front, that.front) && Objects.equals(back, that.back);
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, front, back);
    }
}
