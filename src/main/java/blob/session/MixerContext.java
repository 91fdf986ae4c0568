package blob.session;

import blob.channel.Channel;
import blob.dispatch.Dispatcher;
import blob.mixer.Mixer;
import blob.processing.ProcessorBankBase;
import blob.routing.Routing;

/**
 * The parts of a mixer model its routing parts are made with.
 */
public final class MixerContext {
    public final Mixer<?> mixer;
    public final Channel<?>[] channels;
    public final ProcessorBankBase<?> effects;
    /**
     * Private, unlike the other parts, and read only through getDispatcher.
     */
    private final Dispatcher dispatcher;
    /** Set once the routing model is made. */
    public Routing.OptionsProvider<?> routing;

    /**
     * The array is kept as given, not copied, so later changes to it show here.
     */
    public MixerContext(Mixer<?> mixer, Channel<?>[] channels, ProcessorBankBase<?> effects, Dispatcher dispatcher) {
        this.mixer = mixer;
        this.channels = channels;
        this.effects = effects;
        this.dispatcher = dispatcher;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }
}
