/*
 * Declares functional interfaces for route handlers that take a request plus zero to three extra
 * arguments and return a Response. Each extends a Serializable marker, so lambdas targeting them
 * are serializable.
 */
package blob.handler;

import blob.http.Request;
import blob.http.Response;

import java.io.Serializable;

/**
 * Holder for the serializable handler types routes are registered with, by arity.
 */
public final class Functions {
	public interface SerializableMarker extends Serializable {
	}

	@FunctionalInterface
	public interface Action extends SerializableMarker {
		Response exec(Request request);
	}

	@FunctionalInterface
	public interface Callback<A> extends SerializableMarker {
		Response exec(Request request, A a);
	}

	@FunctionalInterface
	public interface BiCallback<A, B> extends SerializableMarker {
		Response exec(Request request, A a, B b);
	}

	@FunctionalInterface
	public interface TriFunction<A, B, C> extends SerializableMarker {
		Response exec(Request request, A a, B b, C c);
	}
}
