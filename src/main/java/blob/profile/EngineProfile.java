/*
 * Profile that creates a new Engine bound to itself on each createEngine call and lists no
 * versions. AxiosPlugin creates one of these per flow id.
 */
package blob.profile;

import blob.core.AbstractEngine;
import blob.engine.Engine;
import blob.mixer.Profile;
import blob.plugin.PluginHost;
import blob.version.Version;

public final class EngineProfile extends Profile {

    public EngineProfile(final PluginHost host, final int flowId) {
        super(host, flowId);
    }

    @Override
    public final AbstractEngine<?> createEngine() {
        return new Engine(this);
    }

    @Override
    public final Version[] getVersions() {
        return new Version[0];
    }
}
