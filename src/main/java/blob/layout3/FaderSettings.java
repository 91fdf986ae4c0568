/*
 * Holds the chosen fader touch and double-tap actions as int codes, with named constants for each
 * code. Two option lists pair each code with a display label for a picker.
 */
package blob.layout3;

import blob.options.Option;
import blob.annotation.Exposed;

public class FaderSettings {

    @Exposed(name = "faderTouch") public int faderTouch;

    @TouchAction public static final int FADER_TOUCH_NONE = 0x000;
    @TouchAction public static final int FADER_TOUCH_CH_SELECT = 0x001;
    /**
     * Codes are not in display order: open channel is 3 while open peq is 2. Compare against the
     * constants, not against positions in the option list.
     */
    @TouchAction public static final int FADER_TOUCH_OPEN_CH = 0x003;
    @TouchAction public static final int FADER_TOUCH_PEQ = 0x002;

    @TouchAction public static final int FADER_TOUCH_NODB = 0x004;
    @TouchAction public static final int FADER_TOUCH_MIN = 0x005;

    @TouchAction public static final int FADER_TOUCH_DEFAULT = FADER_TOUCH_NONE;

    /**
     * Builds a new array on each call, holding six options in the order the user sees them.
     */
    public static Option[] touchActions() {
        return new Option[]{
                Option.of("None", FADER_TOUCH_NONE),
                Option.of("CH Select", FADER_TOUCH_CH_SELECT),
                Option.of("Open channel", FADER_TOUCH_OPEN_CH),
                Option.of("Open peq", FADER_TOUCH_PEQ),
                Option.of("To 0dB", FADER_TOUCH_NODB),
                Option.of("To -\u221edB", FADER_TOUCH_MIN)
        };
    }

    @Exposed(name = "faderDoubleTap") public int faderDoubleTap;

    @DoubleTapAction public static final int FADER_DOUBLETAP_NONE = 0x000;
    @DoubleTapAction public static final int FADER_DOUBLETAP_CH_SELECT = 0x001;

    @DoubleTapAction public static final int FADER_DOUBLETAP_DEFAULT = FADER_DOUBLETAP_NONE;

    public static Option[] doubleTapActions() {
        return new Option[]{
                Option.of("None", FADER_DOUBLETAP_NONE),
                Option.of("CH Select", FADER_DOUBLETAP_CH_SELECT),
        };
    }

    public @interface TouchAction {}

    public @interface DoubleTapAction {}

    /**
     * Zero matches both NONE constants, which are also the defaults.
     */
    public FaderSettings() {
        this.faderTouch = 0;
        this.faderDoubleTap = 0;
    }
}
