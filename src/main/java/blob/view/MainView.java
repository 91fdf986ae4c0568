package blob.view;

import blob.app.AppContext;
import blob.service.Services;

/** The app's main view as a page sees it: the services it runs on. */
public final class MainView
{
	public final Services services;

	public MainView(AppContext app)
	{
		// Each MainView builds its own Services from the app context it is given.
		services = new Services(app);
	}
}
