/*
 * Layout that owns its fader, slider and channel-pair settings as final fields created with the
 * instance, so each getter returns the same object every time. A DelegatingLayout can reach these
 * settings through the getters.
 */
package blob.layout3;

import blob.annotation.Exposed;
import blob.slider.SliderSettings;

public final class DefaultLayout extends ChannelLayout {

    @Exposed(name = "fader") public final FaderSettings fader = new FaderSettings();
    @Exposed(name = "slider") public final SliderSettings slider = new SliderSettings();
    @Exposed(name = "chBtn") public final ChannelPair chBtn = new ChannelPair();

    public final FaderSettings getFader() {
        return this.fader;
    }

    public final SliderSettings getSlider() {
        return this.slider;
    }

    public final ChannelPair getChBtn() {
        return this.chBtn;
    }
}
