package blob.path;

import blob.source.Source;

/**
 * Makes the path builder of a channel source.
 */
public interface PathBuilderFactory<T extends PathBuilder> {
    /**
     * Called with the source whose paths the builder describes.
     */
    T createPathBuilder(Source<?> source);
}
