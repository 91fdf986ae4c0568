package blob.handler;

import java.io.Serializable;

/**
 * Holder for serializable functional marker types; none of them declares an abstract method here.
 */
public final class Functions {
	public interface SerializableMarker extends Serializable {
	}

	@FunctionalInterface
	public interface Action extends SerializableMarker {
	}

	@FunctionalInterface
	public interface Callback<A> extends SerializableMarker {
	}

	@FunctionalInterface
	public interface BiCallback<A, B> extends SerializableMarker {
	}

	@FunctionalInterface
	public interface TriFunction<A, B, C> extends SerializableMarker {
	}
}
