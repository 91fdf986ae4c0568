package blob.build;

/**
 * The app's version as shown to users and as a number that grows with every release.
 */
public class VersionInfo {
    public final String versionName;
    /**
     * Order releases by versionCode, not by versionName.
     */
    public final int versionCode;

    public VersionInfo(String versionName, int versionCode) {
        this.versionName = versionName;
        this.versionCode = versionCode;
    }
}
