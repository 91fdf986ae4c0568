package blob.commands;

/**
 * What the codec's factory registered under id 10 makes.
 */
public final class VisitorCommand {
}
