package blob.console;

/**
 * What the slot groups of one console type share; handed to each slot group it creates.
 */
public class ConsoleContext {
}
