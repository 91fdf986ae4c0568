package blob.controls;

import blob.widget.Widget;
import blob.color.Colors;
import blob.ui.Dimens;
import blob.app.AppContext;
import blob.decor.Frame;
import blob.geom.Insets;
import blob.geom.Rect;
import blob.hover.Interactive;
import blob.menu.ContextMenu;
import blob.property.Property;
import blob.render.Renderer;
import blob.text.Label;
import blob.theme.style.Style;
import blob.theme.style.StyleRule;

/** A button that has a styled frame and a {@link ContextMenu}.
 *
 * @see ContextMenu */
public class ContextButton extends Widget implements LabelProvider, Interactive {

	/** The button's text. */
	public Label label;

	protected boolean disabled;

	/** Whether the enabled style set is in use. */
	private boolean enabled;

	/** Context menu at the top right corner of the button. */
	public final ContextMenu contextMenu;

	private StyleRule currentStyle, normalStyle, enabledStyle;

	protected final Frame frame;

	protected Insets padding;

	public ContextButton(AppContext appContext, String iconName) {
		this(appContext, iconName, "", null);
	}

	public ContextButton(AppContext appContext, String iconName, String styleName) {
		this(appContext, iconName, styleName, null);
	}

	public ContextButton(AppContext appContext, String iconName, String styleName,
						 LabelProvider provider) {
		super(appContext);
		contextMenu = new ContextMenu(context, "context_menu");
		frame = new Frame();
		padding = new Insets();
		// When provider is null, this button supplies its own label through createLabel.
		LabelProvider labels = provider == null ? this : provider;

		label = labels.createLabel(appContext, iconName);
		preferredSize.x = Dimens.defaultWidth;
		preferredSize.y = Dimens.defaultHeight;

		// Styling has to run after the label exists, because applyRules colours it.
		setStyleName(styleName);
		contextMenu.setOpen(false);
	}

	/** Sets the {@link #padding} on top of the {@link #getDefaultPadding() default padding}.
	 *
	 * @param value The padding to apply */
	public final void setPadding(Insets value) {
		padding = value;
	}

	/** @return frame drawer for this button. */
	public final Frame getFrame() {
		return frame;
	}

	/** Marks the button as disabled; style changes then use the ":disabled" state. */
	public final void disable() {
		// Takes effect at the next applyStyle or setEnabled; the current look is not restyled
		// here.
		disabled = true;
	}

	public final void setContextMenuOpen(boolean open) {
		if (contextMenu.isOpen() == open) return;
		contextMenu.setOpen(open);
		if (open) {
			// Bounds are computed on opening, when a size is known; otherwise layout sets them
			// later.
			if (width > 0) layoutContextMenu();
		}
	}

	@Override public Label createLabel(AppContext appContext, String text) {
		return new Label(appContext, text, 0, 0);
	}

	/** Loads the styles "button " and "button enabled " followed by {@code styleName}.
	 *
	 * @param styleName The style name suffix. */
	public final void setStyleName(String styleName) {
		normalStyle = theme.sheet.find("button " + styleName);
		enabledStyle = theme.sheet.find("button enabled " + styleName);
		// Re-applies the current enabled state so the newly loaded style takes effect at once.
		setEnabled(enabled);
	}

	public void setEnabled(boolean value) {
		enabled = value;
		if (value) applyStyle(enabledStyle);
		else applyStyle(normalStyle);
	}

	public void applyStyle(StyleRule rules) {
		currentStyle = rules;
		Style base = rules.base;
		// When disabled, the ":disabled" state replaces the base style.
		if (disabled) base = rules.state(":disabled");
		applyRules(base);
	}

	public void applyRules(Style properties) {
		frame.setStyle(properties);
		contextMenu.setIndicatorColor(Colors.parse(properties.value("ctx-indicator-color")));
		label.setColor(Colors.parse(properties.value("color")));
	}

	public void setLabel(String text) {
		label.setText(text);
	}

	/** Binds the label of this button to {@code provider}.
	 *
	 * @param provider The {@link Property} supplying the text. */
	public final void bindLabel(Property<String> provider) {
		label.bindText(provider);
	}

	@Override public void dispose() {
		label.dispose();
	}

	@Override public void layout() {
		frame.setBounds(x, y, width, height);
		layoutContextMenu();
		layoutLabel();
	}

	/** Gets computed bounds of the context menu.
	 *
	 * @return A rect at the top right inside the frame, at most a quarter of the width wide,
	 * with a height of its width divided by 3.684. */
	public final Rect getMenuBounds() {
		// Example: with border-size 8, border 2 and unit 1, the margin is 2 + 2 + 2 = 6; at width
		// 200 the menu is 20 by about 5.43.
		final float cornerInset = frame.borderSize() * 0.25f;
		final float margin = frame.border + cornerInset + Dimens.unit * 2;
		final float ctxWidth = Math.min(Dimens.unit * 20, width * 0.25f);
		final float ctxHeight = ctxWidth / 3.684f;
		return new Rect(this.x + width - ctxWidth - margin, this.y + margin, ctxWidth, ctxHeight);
	}

	protected final void layoutContextMenu() {
		if (!contextMenu.isOpen()) return;
		Rect bounds = getMenuBounds();
		contextMenu.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	protected void layoutLabel() {
		Insets d = getDefaultPadding();
		// The custom padding is added to the default padding, not used in place of it.
		d.combine(padding);
		label.setBounds(
				this.x + d.left, this.y + d.bottom,
				width - d.right - d.left, this.height - d.top - d.bottom
		);
	}

	/** Override in a subclass to override the default padding.
	 *
	 * @return {@code frame.border} plus one unit, each side. */
	public Insets getDefaultPadding() {
		float off = frame.border + Dimens.unit;
		return new Insets(off, off, off, off);
	}

	public final float getFrameBorder() {
		return frame.border;
	}

	@Override public void draw(Renderer renderer, float parentAlpha) {
		if (!visible) return;
		drawFrame(renderer);

		contextMenu.draw(renderer, parentAlpha);
		label.draw(renderer, parentAlpha);
	}

	protected void drawFrame(Renderer renderer) {
		frame.drawFrame(renderer);
	}

	@Override public boolean onTouchDown(float childX, float childY, int button) {
		return false;
	}

	@Override public void onTouchDragged(float mouseX, float mouseY) {}

	@Override public void onTouchUp(float localX, float localY, int button) {}

	/** Applies the ":hover" state of {@link #currentStyle} while the mouse is over the button. */
	@Override public void onHover(boolean entered) {
		// Hover does not change the look while the button is disabled.
		if (disabled) return;
		if (entered) {
			applyRules(currentStyle.state(":hover"));
		}
		else applyRules(currentStyle.base);
	}

	@Override public boolean canFocus() {
		return true;
	}

}
