package blob.commands;

/**
 * What the codec's factory registered under id 114 makes.
 */
public final class InsertCommand {
}
