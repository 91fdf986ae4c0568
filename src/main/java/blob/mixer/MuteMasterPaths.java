/*
 * Adds mute-master on and name paths, MIXER:Current/MuteMaster/<leaf> n 0, to the inherited Setup
 * and Processing paths.
 */
package blob.mixer;

public final class MuteMasterPaths extends blob.mixer.ProcessingPaths {
    // /MuteMaster

    @Override
    public final String muteMasterOnPath(int n) {
        return "MIXER:Current/MuteMaster/On " + n + " " + 0;
    }

    @Override
    public final String muteMasterNamePath(int n) {
        return "MIXER:Current/MuteMaster/Label/Name "
                + n + " " + 0;
    }
}
