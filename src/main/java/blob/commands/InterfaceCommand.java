package blob.commands;

/**
 * What the codec's factory registered under id 54 makes.
 */
public final class InterfaceCommand {
}
