package blob.peq;

/**
 * The response curve of a band, drawn from its response; the listener hears of the curve.
 */
public final class ResponseCurve {
    public final EqResponse response;
    public final Listener listener;

    public ResponseCurve(EqResponse response, Listener listener) {
        // Both are held as given; this class draws nothing itself.
        this.response = response;
        this.listener = listener;
    }

    public interface Listener {
    }
}
