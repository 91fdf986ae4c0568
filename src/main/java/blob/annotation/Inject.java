package blob.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member that is given the whole JSON node it is read from.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {
}
