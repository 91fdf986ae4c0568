package blob.recall;

/**
 * One recall run, as handed out by PresetRecall.newContext.
 */
public final class RecallContext {
}
