package blob.slider;

/**
 * The settings of the channel strips' sliders, kept with the fader settings in the global
 * channel layout and saved with it.
 */
public final class SliderSettings {
}
