package blob.track;

import blob.channel.Channel;
import blob.host.Host;
import blob.layout.ChannelLayout;
import blob.mix.GainPan;
import blob.mix.MixTarget;
import blob.routing.Route;

import java.util.List;
import java.util.Map;

/**
 * A track: the sends it drives, the mix targets they route to and the gain and pan of each send
 * towards each target.
 *
 * @param <T> the kind of model the track belongs to
 */
public class Track<T> {
    public final Host host;
    public final Session session = new Session();
    public Route<MixTarget>[] mixTargets;
    public List<Channel> sends;
    private final Map<Channel, Map<Integer, GainPan>> gainPans;

    /**
     * @param gainPans for each send, its gain and pan by the id of the route to a mix target
     */
    public Track(Host host, Map<Channel, Map<Integer, GainPan>> gainPans) {
        this.host = host;
        // Kept as given, not copied.
        this.gainPans = gainPans;
    }

    /**
     * The gain and pan of a send towards the mix target of route id; both null when the send has
     * none there.
     */
    public GainPan getGainPan(Channel send, int routeId) {
        // A send with no map, or with no entry for the route, finds null here.
        GainPan gp = gainPans.getOrDefault(send, Map.of()).get(routeId);
        // The fallback is a new object on every call and is never stored, so changing it does not
        // reach the map.
        return gp != null ? gp : new GainPan(null, null);
    }

    public static final class Session {
        public ChannelLayout layout;
    }
}
