package blob.annotation;

/**
 * Marks a class that is to be kept as it is, under its own name.
 */
public @interface Keep {
}
