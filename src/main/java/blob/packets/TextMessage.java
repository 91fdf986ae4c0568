package blob.packets;

/**
 * A message of text for the mixer.
 */
public final class TextMessage {
    /**
     * Held as given; no length or character rules are applied here.
     */
    public String text;
}
