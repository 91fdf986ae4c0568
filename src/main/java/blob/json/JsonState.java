package blob.json;

/**
 * Per-instance state of a {@link Json}. It holds nothing: reading and writing keep their state
 * per call, so one Json can be used from several threads.
 */
final class JsonState {
}
