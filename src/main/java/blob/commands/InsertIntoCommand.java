package blob.commands;

/**
 * What the codec's factory registered under id 115 makes.
 */
public final class InsertIntoCommand {
}
