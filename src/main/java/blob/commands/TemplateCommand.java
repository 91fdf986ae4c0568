package blob.commands;

/**
 * What the codec's factory registered under id 13 makes.
 */
public final class TemplateCommand {
}
