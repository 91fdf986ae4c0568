package blob.webapi;

import blob.build.VersionInfo;
import blob.core.AppCore;

/**
 * What the app hands the web API: its core, its version, and whether it runs headless.
 */
public interface HostPlatform {
    /**
     * ApiModule.init stores this as both platform and app.
     */
    AppCore getApp();

    VersionInfo getVersionInfo();

    /**
     * True when the app runs headless, without a window.
     */
    boolean isHeadless();
}
