package blob.commands;

/**
 * What the codec's factory registered under id 11 makes.
 */
public final class EnumCommand {
}
