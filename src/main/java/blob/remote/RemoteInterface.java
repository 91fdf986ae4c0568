package blob.remote;

import blob.datamodel.EventRouter;
import blob.mixer.Mixer;

import java.io.IOException;

/**
 * A remote control service of the app, such as the web API, told when a mixer comes and goes.
 */
public interface RemoteInterface {
    String getId();

    String getName();

    /**
     * A failure to start reaches the caller as IOException.
     */
    void start() throws IOException;

    void stop();

    void onMixerConnected(Mixer<?> mixer, EventRouter router);

    void onMixerDisconnected();
}
