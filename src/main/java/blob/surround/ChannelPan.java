/*
 * Couples two normalized controls, gain and pan, to a send's front and back pan and level
 * properties through a StereoPanStrategy. Edits to gain or pan go into the strategy's properties
 * through setGainPan. Changes to those properties come back through the strategy's callback into
 * applyFrom, which reads the pair back into gain and pan. The updating flag, the EchoGuard check
 * and source tags stop these writes from echoing between the two sides. The constructor adds its
 * listeners, hands over the callback, and then seeds gain and pan from the strategy.
 */
package blob.surround;

import blob.channel.Channel;
import blob.function.Callbacks;
import blob.guard.EchoGuard;
import blob.mapping.LinearMapping;
import blob.properties.PropertyFactory;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.range.ValueRange;
import blob.stereo.StereoLink;
import blob.util.Pair;

public final class ChannelPan {
    public final Property<Float> gain = PropertyFactory.create(0f, new LinearMapping());
    public final Property<Float> pan = PropertyFactory.create(0f, new LinearMapping());

    final PanStrategy strategy;
    final EchoGuard guard = new EchoGuard(1);
    /**
     * Set while a listener writes through the strategy, so that echoes into the gain or pan
     * listener do nothing.
     */
    private boolean updating;

    ChannelPan(final StereoPanStrategy strategy) {
        this.strategy = strategy;

        gain.addListener((value, source)->{
            if(updating) {
                // guard
            } else if(!guard.shouldIgnore(source)) {
                // Null-source writes, such as the seeding applyFrom(null), never reach the
                // strategy.
                if(source == null) return;
                updating = true;
                // While the stereo link is active, setGainPan leaves the pan properties alone. So
                // a gain edit is replaced with the value read back from the strategy.
                if(strategy.isActive()) {
                    applyFrom(source);
                    updating = false;
                } else {
                    strategy.setGainPan(gain.get(), pan.get(), false);
                    updating = false;
                }
            }
        });


        pan.addListener((value, source)->{
            if(updating) {
                // guard
            }else if(!guard.shouldIgnore(source)) {
                if(source == null) return;
                updating = true;
                // Pan edits always rewrite both levels. The active flag only decides whether the
                // pan properties are written too.
                strategy.setGainPan(gain.get(), pan.get(), strategy.isActive());
                updating = false;
            }
        });

        strategy.setCallback(value -> {
            // Writes the strategy tags with itself already mirror gain and pan, so only outside
            // changes are read back.
            if(!guard.shouldIgnore(value) && value!=strategy) {
                applyFrom(value);
            }
        });

        applyFrom(null);
        guard.timestamp = 0;
    }


    /**
     * Passes the original source on, so listeners and the guard can see where the change came
     * from.
     */
    private void applyFrom(Object value) {
        Pair<Float, Float> values = strategy.getPanValues();
        gain.set(values.first, value);
        pan.set(values.second, value);
    }


    /**
     * Listens to its underlying properties and forwards each change's source to the callback set
     * by ChannelPan.
     */
    public static abstract class PanStrategy implements PropertyListener {
        final Channel channel;
        Callbacks.Callback<Object> callback;

        protected PanStrategy(Channel channel) {
            this.channel = channel;
        }

        public void setCallback(Callbacks.Callback<Object> guardedEditsCallback) {
            this.callback = guardedEditsCallback;
        }

        public abstract void refresh();

        public abstract Pair<Float, Float> getPanValues();

        public abstract void setGainPan(float gain, float pan, boolean active);

        public abstract boolean isActive();

        private void notifyCallback(Object value) {
            callback.exec(value);
        }

        /**
         * Reads the level as display dB and turns it into linear amplitude. A display of -6 dB
         * gives 10^(-0.3) ≈ 0.501. Values within 1 dB of the range floor give 0, and results are
         * capped at 1.
         */
        static double toLinear(Property<Float> level) {
            ValueRange scale = level.getRange();
            float value = scale.normalizedToDisplay(scale.valueToNormalized(level.get()));
            if(value <= scale.normalizedToDisplay(0f)+1) {
                return 0f;
            }
            return Math.min(1, Math.pow(10, value/20.0));
        }

        /**
         * A linear 0.5 becomes about -6.02 dB. Zero gives -infinity, and anything under -120 dB is
         * set to the range floor. The write is tagged with this strategy, so ChannelPan's callback
         * skips it.
         */
        final void setGainFromLinear(Property<Float> level, double linear) {
            ValueRange sc = level.getRange();
            double db = 20 * Math.log10(linear);
            if(Double.isInfinite(db) || Double.isNaN(db) || db < -120) {
                db = sc.normalizedToDisplay(0f);
            }
            float newLevel = sc.normalizedToValue(sc.displayToNormalized((float) db));
            level.set(newLevel, this);
        }

        /**
         * Constant-power law. 0 gives (1, 0), fully front; 0.5 gives (0.707, 0.707); 1 gives about
         * (0, 1), fully back.
         */
        static Pair<Double, Double> panCoefficients(float vPan) {
            return new Pair<>(Math.cos(vPan * Math.PI / 2.0), Math.sin(vPan * Math.PI / 2.0));
        }

        @Override
        public void dataChanged(Object value, Object source) {
            notifyCallback(source);
        }

    }

    public static final class StereoPanStrategy extends PanStrategy {
        private final Property<Float> frontPan;
        private final Property<Float> frontLevel;
        private final Property<Float> backPan;
        private final Property<Float> backLevel;

        public StereoPanStrategy(Channel channel, Property<Float> frontPan, Property<Float> frontLevel, Property<Float> backPan, Property<Float> backLevel) {
            super(channel);
            this.frontPan = frontPan;
            this.frontLevel = frontLevel;
            this.backPan = backPan;
            this.backLevel = backLevel;
        }

        @Override
        public final void setCallback(Callbacks.Callback<Object> guardedEditsCallback) {
            super.setCallback(guardedEditsCallback);

            frontPan.addListener(this);
            frontLevel.addListener(this);
            backPan.addListener(this);
            backLevel.addListener(this);
        }

        @Override
        public final void refresh() {
            frontPan.removeListener(this);
            frontLevel.removeListener(this);
            backPan.removeListener(this);
            backLevel.removeListener(this);
        }

        @Override
        public final Pair<Float, Float> getPanValues() {
            // The gain value comes from the front pan only, normalized; the back pan is not read.
            float gain = frontPan.getRange().valueToNormalized(frontPan.get());
            // Inverse of panCoefficients, using only the front side: a linear level of 0.707 gives
            // pan 0.5.
            float pan = (float) (Math.acos(toLinear(frontLevel)) / (Math.PI / 2.0));
            return new Pair<>(gain, pan);
        }

        @Override
        public final void setGainPan(float gain, float pan, boolean active) {
            if(!active) {
                // Front and back pans get the same value, converted through the front pan's range.
                float newGain = frontPan.getRange().normalizedToValue(gain);
                frontPan.set(newGain, this);
                backPan.set(newGain, this);
            }

            Pair<Double, Double> panCoefficients = PanStrategy.panCoefficients(pan);
            setGainFromLinear(frontLevel, panCoefficients.first);
            setGainFromLinear(backLevel, panCoefficients.second);
        }

        @Override
        public final boolean isActive() {
            // A channel without a stereo link counts as inactive.
            StereoLink link = this.channel.stereoLink;
            if(link!=null) {
                return link.active.get();
            }
            return false;
        }
    }
}
