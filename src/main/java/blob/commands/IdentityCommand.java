package blob.commands;

/**
 * What the codec's factory registered under id 53 makes.
 */
public final class IdentityCommand {
}
