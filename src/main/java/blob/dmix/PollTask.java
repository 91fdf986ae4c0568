/*
 * Poll task that replays the client's stored INIT snapshot through the listener while the shared
 * polling flag is set, then finishes at once.
 */
package blob.dmix;

import blob.params.AbstractParamListener;
import blob.sync.ProgressReporter;

public final class PollTask extends ProgressReporter {

    private final SocketClient client;
    
    public PollTask(SocketClient client) {
        super(10000);
        this.client = client;
    }

    @Override
    public final void onStart() {
        AbstractParamListener.polling = true;
        
        try {
            client.resetState();
        } finally {
            // Cleared in finally so the flag never stays set if the replay throws.
            AbstractParamListener.polling = false;
        }
        finish();
    }

    @Override
    public final void onStop() {
    }

}
