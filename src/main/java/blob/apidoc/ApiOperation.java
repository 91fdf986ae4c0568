package blob.apidoc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents a route handler in the OpenAPI spec; response Object means no response body.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiOperation {
    String title() default "";

    String description() default "";

    /**
     * Object stands for no body; any other class documents the response schema.
     */
    Class<?> response() default Object.class;

    boolean deprecated() default false;
}
