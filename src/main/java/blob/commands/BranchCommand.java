package blob.commands;

/**
 * What the codec's factory registered under id 52 makes.
 */
public final class BranchCommand {
}
