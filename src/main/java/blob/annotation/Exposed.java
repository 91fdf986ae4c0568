package blob.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a field or method that is read from and written to JSON.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Exposed {
	/** The JSON key; empty means the member's own name. */
	String name() default "";
	/** A required value missing from the JSON fails the read. */
	boolean required() default false;
}
