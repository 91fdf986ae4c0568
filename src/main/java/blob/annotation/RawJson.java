package blob.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a JsonNode member that is written to and read from JSON as it is, not as an object.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RawJson {
}
