package blob.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A part made once per scope, such as "con" (per mixer connection).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Component {
	/**
	 * The scope name; one part is made per scope, e.g. "con".
	 */
	String scope();
}
