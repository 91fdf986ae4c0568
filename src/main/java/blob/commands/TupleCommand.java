package blob.commands;

/**
 * What the codec's factory registered under id 51 makes.
 */
public final class TupleCommand {
}
