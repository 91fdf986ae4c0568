package blob.types;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Type markers of the model.
 */
public final class Types {

	/**
	 * Marks an int that holds the value type of a parameter.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@Target(ElementType.FIELD)
	public @interface ValueType {
	}
}
