package blob.layout3;

import blob.slider.SliderSettings;

/**
 * {@link ChannelLayout} which delegates certain properties to
 * a given layout. This is useful for presets, which have copy of layout,
 * but also need access to "global" settings like fader & slider
 */
public final class DelegatingLayout extends ChannelLayout {

    /**
     * Held as the base type, though the constructor takes only a DefaultLayout.
     */
    private final ChannelLayout delegate;

    public DelegatingLayout(DefaultLayout layout) {
        this.delegate = layout;
    }

    /**
     * These getters return the delegate's own objects, so edits through a preset change the shared
     * settings.
     */
    public final FaderSettings getFader() {
        return this.delegate.getFader();
    }

    public final SliderSettings getSlider() {
        return this.delegate.getSlider();
    }

    public final ChannelPair getChBtn() {
        return this.delegate.getChBtn();
    }
}
