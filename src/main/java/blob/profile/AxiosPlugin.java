package blob.profile;

import blob.connection.Connection;
import blob.files.FileCodec;
import blob.json.JsonNode;
import blob.mixer.Profile;
import blob.network.AbstractConnection;
import blob.options.Option;
import blob.plugin.Descriptor;
import blob.plugin.Plugin;
import blob.presets.PresetCodec;
import blob.services.ServiceContext;
import blob.version.Version;
import blob.version.Versions;

import java.util.Collections;
import java.util.List;

/**
 * Plugin entry point. It creates connections, a single profile and a preset codec.
 */
public final class AxiosPlugin extends Plugin {

    public AxiosPlugin() {
        super("Axios");
    }

    @Override
    public final int getMaxRetries() {
        // Retry count and timeout, returned as plain ints.
        return 30;
    }

    @Override
    public final int getTimeout() {
        return 12;
    }

    @Override
    public final AbstractConnection createHandler(final JsonNode dest, final ServiceContext info) {
        // A new Connection per destination; the service context is not used.
        return new Connection(dest);
    }

    @Override
    public final Profile[] createProfiles(final int flowId) {
        // One profile per flow. The profile shares this plugin's host.
        return new Profile[] {
                new EngineProfile(host, flowId)
        };
    }

    @Override
    public final Version parseName(final String name) {
        // Versions.parse with the bounds 3 and 10.
        return Versions.parse(name, 3, 10);
    }

    @Override
    public final List<Descriptor> getDescriptors() {
        return Collections.singletonList(new Descriptor("Axios 24", 0));
    }

    /**
     * An unchecked generic array; the length is always zero.
     */
    @Override
    public final Option<String>[] getEmptyList() {
        return new Option[0];
    }

    @Override
    public final FileCodec createCodec() {
        return new PresetCodec();
    }

    @Override
    public final String getName() {
        return "dax";
    }
}
