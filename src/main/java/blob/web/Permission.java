package blob.web;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Permission a route needs, such as "write"; MethodHandler answers 401 to callers whose rule lacks it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Permission {
    /**
     * Runtime retention lets the needed permission be read from the method when it is called.
     */
    String value();
}
