package blob.exit;

import blob.core.AppCore;
import blob.popup.ChoicePopup;
import blob.state.ConnectionPhase;
import blob.ui.ClickListener;
import blob.ui.Stage;

/**
 * Asks before the program ends while that would break off a mixer connection or search.
 */
public final class ExitConfirmation {

	/**
	 * Every phase but IDLE counts, so a search still running also makes asking required.
	 */
	public static boolean isRequired(AppCore services) {
		return services.appState.get().phase != ConnectionPhase.IDLE;
	}

	/**
	 * The callback gets 1 to exit; while asking is required it gets the chosen item, 0 to stay,
	 * and nothing when the question is closed unanswered.
	 */
	public static void show(Stage stage, AppCore services, ClickListener callback) {
		// There is nothing to break off, so no question is shown and the callback gets 1 at once.
		if (!isRequired(services)) {
			callback.onClick(1);
			return;
		}
		new ChoicePopup(stage.context, "Exit and disconnect from the mixer?", new String[] {"Stay", "Exit"}, callback).buildMenu();
	}
}
