package blob.project;

import blob.app.AppContext;
import blob.session.Session;

/**
 * The project the window works on, with its session.
 */
public final class ProjectFile {
    public final Session session;

    public ProjectFile(AppContext context) {
        // Each project file makes its own session.
        session = new Session(context);
    }
}
