/*
 * App name, version and version code for clients; the constructor sets only the name.
 */
package blob.dto;

import blob.annotation.Exposed;

public class AppInfoDto {
    @Exposed
    public String name;
    @Exposed
    public String version;
    @Exposed
    public int versionCode;

    public AppInfoDto(String name) {
        this.name = name;
    }
}
