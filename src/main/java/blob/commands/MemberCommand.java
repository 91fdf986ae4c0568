package blob.commands;

/**
 * What the codec's factory registered under id 14 and 55 makes.
 */
public final class MemberCommand {
}
