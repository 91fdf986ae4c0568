package blob.modes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** How the layout editor's items take touches to move and resize. */
public final class HandleModes {

    /**
     * Holds only the Mode annotation; the class is never instantiated.
     */
    private HandleModes() {}

    /** 0: corner handles, 1: 3x3 hit regions, 2: any touch. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {}
}
