package blob.popup;

import blob.app.AppContext;

/**
 * A wizard dialog that passes a value of type T through its steps in order.
 * The dialog displays a title with the number of steps and
 * the title of each step (see {@link WizardStep#getTitle()}),
 * the view of the current step,
 * and two buttons for going back and continuing to the next step.
 * When the last step is done, the listener is called with the value.
 */
public class WizardPopup<T> extends PinnablePopup implements blob.ui.ClickListener {

	public interface WizardStep<T> {

		String getTitle();

		blob.widget.Widget createView(AppContext app, Object value);

	}

	public interface WizardListener<T> {

		void wizardCompleted(T value);

	}

	private final String title;
	private final WizardStep<T>[] steps;
	private int stepIndex = 0;

	private final blob.control.TextButton backButton, nextButton;
	private blob.widget.Widget currentStep;

	private final T result;
	private WizardListener<T> listener;

	public WizardPopup(AppContext app, WizardStep<T>[] wizardSteps,
					   String title, T value)
	{
		super(app);
		this.backButton = new blob.control.TextButton(app, "Back", 0);
		this.nextButton = new blob.control.TextButton(app, "Next", 1);

		addChild(this.backButton);
		addChild(this.nextButton);

		this.title = title;
		this.steps = wizardSteps;
		this.result = value;

		this.backButton.setEnabled(false);
		this.backButton.clickListener = this;
		this.nextButton.clickListener = this;

		showStep(stepIndex);
	}

	public final void setListener(WizardListener<T> listener) {
		this.listener = listener;
	}

	private void showStep(int nextStep) {

		// Out of range indices are ignored, so Back on the first step does nothing.
		if(nextStep < 0 || nextStep >= steps.length)
			return;

		this.backButton.setEnabled(nextStep > 0);

		if(nextStep + 1 >= steps.length) {
			this.nextButton.setLabel("Done");
		} else {
			this.nextButton.setLabel("Next");
		}

		this.stepIndex = nextStep;
		final WizardStep<T> step = steps[nextStep];
		// The same value object goes to every step, which can change it along the way.
		final blob.widget.Widget nextView = step.createView(context, this.result);
		final blob.widget.Widget previousView = this.currentStep;
		// The old view is disposed at once but only removed from children in the posted task.
		if(previousView != null)
			previousView.dispose();
		this.currentStep = nextView;

		this.setTitle(this.title + " " + step.getTitle() + " " + (nextStep + 1) + "/" + steps.length);

		// Swap the step views later on the UI thread
		new blob.task.UiTask(() -> {

			// A layout is only run once the popup has a size.
			if(this.width > 0)
				this.layout();

			if(previousView != null)
				children.remove(previousView);

			children.add(nextView);
		}).schedule();
	}

	@Override
	public final float maxContentWidth(float contentMaxWidth, float contentMaxHeight) {
		return contentMaxWidth * 0.7f;
	}

	@Override
	protected final float maxContentHeight(float contentMaxWidth, float contentMaxHeight) {
		return contentMaxHeight * 0.9f;
	}

	@Override
	protected final void layoutChildren(float x, float y, float w, float h) {

		final float padding = blob.ui.Dimens.padding;

		final blob.layout.BorderLayout layout = new blob.layout.BorderLayout(padding);
		layout.center = this.currentStep;

		final blob.compose.Arrangement footer = new blob.compose.Arrangement(1, blob.ui.Dimens.padding);
		footer.add(this.backButton);
		footer.add(this.nextButton);
		layout.setBottom(footer.build());

		layout.build().setBounds(x, y, w, h);
	}

	@Override
	public void onClick(int button) {
		if(button == 0) {
			showStep(this.stepIndex - 1);
		} else {
			if(this.stepIndex + 1 < steps.length) {
				showStep(this.stepIndex + 1);
			} else {
				// Done calls the listener, if there is one, then closes.
				if(this.listener != null)
					this.listener.wizardCompleted(this.result);
				close();
			}
		}
	}

}
