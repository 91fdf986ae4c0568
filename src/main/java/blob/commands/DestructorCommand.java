package blob.commands;

/**
 * What the codec's factory registered under id 56 makes.
 */
public final class DestructorCommand {
}
