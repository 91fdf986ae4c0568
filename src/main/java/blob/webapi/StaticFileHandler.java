/*
 * Serves files bundled under /html on the classpath and falls back to index.html for unknown
 * paths.
 */
package blob.webapi;

import blob.web.Param;
import blob.notfound.NotFoundException;
import blob.http.Request;
import blob.http.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class StaticFileHandler
{
	public final Response serveStaticFile(Request req, @Param(value = "any") String fullPath)
	{
		String path = fullPath;

		// Any path containing ".." is refused before the resource lookup.
		if(path.contains(".."))
			throw new NotFoundException("Invalid path: " + path);

		if(path.isEmpty() || path.equals("/"))
			path = "/index.html";

		URL res = WebApi.class.getResource("/html" + path);

		// An unknown path gets index.html, so the not-found error is raised only when index.html
		// itself is absent.
		if(res == null)
		{
			// fall back to the index page
			path = "/index.html";

			res = WebApi.class.getResource("/html" + path);

			if(res == null)
				throw new NotFoundException("Path not found: " + fullPath);
		}

		String contentType;

		// Chosen from the resolved path: "/app.js" gets text/javascript, "/logo.png" gets
		// text/plain, and a fallback always gets text/html.
		if(path.endsWith(".html"))			contentType = "text/html";
		else if(path.endsWith(".css"))		contentType = "text/css";
		else if(path.endsWith(".js"))		contentType = "text/javascript";
		else								contentType = "text/plain";

		try
		{
			InputStream is = res.openStream();

			return req.newResponse().contentType(contentType).stream(is, contentType);
		}
		catch(IOException e)
		{
			throw new NotFoundException(e.getMessage());
		}
	}
}
