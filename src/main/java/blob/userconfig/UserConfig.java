package blob.userconfig;

import blob.annotation.Exposed;

/**
 * Per-user settings of the web API.
 */
public final class UserConfig {
    /**
     * Only a holder of nested types; not meant to be created.
     */
    private UserConfig() {
    }

    /**
     * A mix whose meters a restricted user may see, named by its binding id.
     */
    public static final class ChannelBind {
        @Exposed
        public int bindingId;
    }
}
