package blob.commands;

/**
 * What the codec's factory registered under id 17 makes.
 */
public final class BlockCommand {
}
