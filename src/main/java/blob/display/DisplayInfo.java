package blob.display;

/**
 * What a model part shows on the mixer's own display.
 */
public interface DisplayInfo {
}
