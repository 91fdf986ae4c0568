/*
 * Adapts a reflected route method into a request handler. bindParameters inspects the method once,
 * recording a permission token, the parameters that take named attributes, and the one that takes
 * the decoded payload. It must run before handle; otherwise no token is checked and only the
 * request is passed. handle checks the token against the request's route predicate, builds the
 * argument array with the request first, and invokes the route, unwrapping exceptions thrown by
 * the method.
 */
package blob.handler;

import blob.endpoint.Route;
import blob.http.Request;
import blob.http.Response;
import blob.routing.PathPredicate;
import blob.web.Param;
import blob.web.Permission;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class MethodHandler implements RequestHandler {
	private final Route route;
	private final List<QueryParam> queryParams = new ArrayList<>();
	/**
	 * Null means the method takes no payload argument.
	 */
	public Class<?> payloadType;
	private int payloadIndex;
	private String token;

	public MethodHandler(Route route) {
		this.route = route;
	}

	/**
	 * Reads the Permission token and maps each parameter after the first to a query attribute or the
	 * payload slot.
	 */
	public final void bindParameters() {
		final Permission annotation;

		if ((annotation = route.method.getAnnotation(Permission.class)) != null)
			token = annotation.value();

		final Parameter[] parameters;

		if ((parameters = route.method.getParameters()).length < 2)
			return;

		// The first parameter always receives the request itself
		for (int i = 1; i < parameters.length; i++) {
			final Parameter parameter;
			final Param queryParamAnn;

			if ((queryParamAnn = (parameter = parameters[i]).getAnnotation(Param.class)) != null) {
				final QueryParam queryParam = new QueryParam(queryParamAnn.value(), i);

				// Only int and Integer get a converter; every other type receives the raw
				// attribute string.
				if (parameter.getType() == int.class || parameter.getType() == Integer.class)
					queryParam.converter = Integer::parseInt;

				queryParams.add(queryParam);
			} else {
				// If more than one parameter lacks a Param annotation, the last one becomes the
				// payload.
				payloadIndex = i;
				payloadType = parameter.getType();
			}
		}
	}

	@Override
	public final Response handle(final Request request) {
		// A route with a Permission token needs a matching route predicate; otherwise the reply is a bad
		// request with status overwritten to 401.
		if (token != null) {
			final PathPredicate predicate;

			if ((predicate = request.getRoute()) == null) {
				final Response rsp;

				(rsp = request.newResponse().badRequest("")).status = 401;
				return rsp;
			}

			if (!predicate.test(token)) {
				final Response rsp;

				(rsp = request.newResponse().badRequest("")).status = 401;
				return rsp;
			}
		}

		try {
			// Example: a method (Request, @Param id, Body b) gives 1 + 1 + 1 = 3 slots, and each
			// value goes to its recorded parameter index.
			final Object params[] = new Object[1 + queryParams.size() + (payloadType != null ? 1 : 0)];

			params[0] = request;

			if (payloadType != null) {
				try {
					params[payloadIndex] = request.resolveArgument(payloadType);
				} catch (Throwable t) {
					throw new RuntimeException("Could not decode payload", t);
				}
			}

			for (final QueryParam param : queryParams) {
				final String s;

				// A missing attribute yields null, which Integer.parseInt rejects with a
				// NumberFormatException.
				s = (String) request.getAttributes().get(param.name);

				params[param.index] = param.converter.apply(s);
			}

			return (Response) route.invoke(params);
		} catch (InvocationTargetException e) {
			final Throwable targetException;

			// Re-throw exceptions raised from within handlers
			if ((targetException = e.getCause()) instanceof RuntimeException)
				throw (RuntimeException) targetException;
			else
				throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	static final class QueryParam {
		final String name;
		final int index;
		/**
		 * By default the string is passed through unchanged.
		 */
		Function<String, Object> converter = s -> s;

		private QueryParam(final String name, final int index) {
			this.name = name;
			this.index = index;
		}
	}
}
