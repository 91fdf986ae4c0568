package blob.apidoc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Holder of the field documentation read into the OpenAPI schemas.
 */
public @interface ApiDoc {
    /**
     * Read at runtime, so the retention must stay RUNTIME.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Description {
        String value();
    }
}
