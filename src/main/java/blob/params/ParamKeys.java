/*
 * Declares the typed property keys used to bind parameters as child nodes, grouped by area in
 * nested classes, with general keys at the top level. Each key pairs a short string with a value
 * type: float, int, boolean, string, node or typed list. Setters elsewhere pass these keys to
 * bindTypedChild. Several nested keys reuse a top-level or sibling key object instead of declaring
 * their own.
 */
package blob.params;

import static blob.datamodel.PropertyKey.booleanKey;
import static blob.datamodel.PropertyKey.floatKey;
import static blob.datamodel.PropertyKey.intKey;
import static blob.datamodel.PropertyKey.nodeKey;
import static blob.datamodel.PropertyKey.stringKey;
import static blob.datamodel.PropertyKey.typedListKey;

import blob.automix.AutoMixer;
import blob.channel.Headamp;
import blob.datamodel.ModelNode;
import blob.datamodel.PropertyKey;
import blob.datamodel.TypedNode;
import blob.effect.DynamicsProcessor;
import blob.rack.RackUnit;

public final class ParamKeys {

    public static final class DynamicsKeys {
        public static final PropertyKey<Float> threshold = floatKey("thr");
        public static final PropertyKey<Float> attack = floatKey("attack");
        public static final PropertyKey<Float> hold = floatKey("hold");
        public static final PropertyKey<Float> release = floatKey("release");
        public static final PropertyKey<Float> range = floatKey("range");
        public static final PropertyKey<Float> ratio = floatKey("ratio");
        /**
         * Same object as the top-level mode key, so dynamics mode and general mode bind under one
         * key.
         */
        public static final PropertyKey<Integer> mode = ParamKeys.mode;
        public static final PropertyKey<Float> inGain = floatKey("inGain");
        public static final PropertyKey<Float> knee = floatKey("knee");
        public static final PropertyKey<Boolean> softKnee = booleanKey("softKnee");
        public static final PropertyKey<Boolean> autoTime = booleanKey("autoTime");
        public static final PropertyKey<Boolean> autoGain = booleanKey("autoGain");


        public static final class DryWetKeys {
            public static final PropertyKey<Float> wet = floatKey("wet");
            public static final PropertyKey<Float> dry = floatKey("dry");
        }
    }

    public static final class AmmSendKeys {
        public static final PropertyKey<AutoMixer> amm = nodeKey("amm", AutoMixer.class);

        /**
         * Reuses SourceKeys.source, the "src" int key, so an automix send source binds exactly
         * like a signal source.
         */
        public static final PropertyKey<Integer> src = SourceKeys.source;
        public static final PropertyKey<Float> weight = floatKey("weight");
    }

    public static final class RouteKeys {
        /**
         * RouteKeys.source and SourceKeys.source are separate key objects that share the string
         * "src".
         */
        public static final PropertyKey<Integer> source = intKey("src");

        public static final PropertyKey<Integer> sourceGroup = intKey("srcGrp");

        public static final PropertyKey<Integer> sourceRight = intKey("srcR");

        public static final PropertyKey<Integer> sourceGroupRight = intKey("srcGrpR");

        public static final PropertyKey<Integer> returnBus = intKey("ret");
        public static final PropertyKey<Integer> returnBusGroup = intKey("retGrp");

        /**
         * BusConfig reads this key as the tap value in a send's busCfg settings.
         */
        public static final PropertyKey<Integer> tap = intKey("tap");
    }

    public static final class PolarityKeys {
        public static final PropertyKey<Boolean> invert = booleanKey("inv");
        public static final PropertyKey<Float> trim = floatKey("trim");
        public static final PropertyKey<Float> balance = floatKey("bal");
    }

    public static final class InsertKeys {
        /**
         * Typed list key for insert slots; rack below is a typed map key of rack units.
         */
        public static final PropertyKey<TypedNode<InsertSlot>> insertX = blob.datamodel.PropertyKey.typedListKey("insX");

        public static final PropertyKey<ModelNode<RackUnit>> rack = blob.datamodel.PropertyKey.typedMapKey("rack");
    }

    public static final class SourceKeys {
        public static final PropertyKey<Integer> source = intKey("src");
        public static final PropertyKey<Integer> group = intKey("grp");
    }

    public static final class NodeKeys {
        public static final PropertyKey<String> name = stringKey("name");

        public static final PropertyKey<Integer> color = intKey("color");

        public static final PropertyKey<Integer> icon = intKey("icon");

        /**
         * ChannelStrip binds its SignalGroup input list under this key.
         */
        public static final PropertyKey<TypedNode<SignalGroup>> input = typedListKey("in");

        /**
         * ChannelStrip marks the child bound with this key deprecated.
         */
        public static final PropertyKey<Integer> sourceSelect = intKey("srcSel");

        public static final PropertyKey<Float> dataOut = floatKey("dOut");
    }
    public static final class HeadampKeys {
        /**
         * Node key typed to Headamp; HeadampStrip uses this key's name string as its own config
         * key.
         */
        public static final PropertyKey<Headamp> headamp = nodeKey("headamp", Headamp.class);
    }

    public static final class LinkKeys {
        public static final PropertyKey<Boolean> linked = booleanKey("linked");
    }

    public static final class MeterKeys {
        public static final PropertyKey<Float> meterLevel = floatKey("mLvl");

        public static final PropertyKey<Boolean> meterOn = booleanKey("mOn");

        public static final PropertyKey<Boolean> stereoOn = booleanKey("stOn");

        public static final PropertyKey<Boolean> rawOn = booleanKey("rawOn");

        /**
         * Its string "on" matches the top-level on key, but it is a distinct key object.
         */
        public static final PropertyKey<Boolean> on = booleanKey("on");

        public static final PropertyKey<Float> pan = floatKey("pan");

        public static final PropertyKey<Float> width = floatKey("width");

        public static final PropertyKey<Float> level = floatKey("lvl");

        public static final PropertyKey<Float> peak = floatKey("peak");

        /**
         * Shares the "hold" string with DynamicsKeys.hold, though the two are different objects.
         */
        public static final PropertyKey<Float> hold = floatKey("hold");

        /**
         * Shares the "tap" string with RouteKeys.tap in a distinct object.
         */
        public static final PropertyKey<Integer> tap = intKey("tap");
    }

    /**
     * HeadampStrip binds phantom power under this key and uses its name for the "+48V" child
     * config, as it does with pad and gain.
     */
    public static final PropertyKey<Boolean> phantomPower = booleanKey("+48v");

    public static final PropertyKey<Boolean> pad = booleanKey("pad");

    public static final PropertyKey<DynamicsProcessor> ducker = nodeKey("ducker", DynamicsProcessor.class);

    public static final PropertyKey<DynamicsProcessor> limiter = nodeKey("limiter", DynamicsProcessor.class);
    /**
     * Shared on key: DelayEffect, DynamicsEffect and GateEffect bind their on switches under it,
     * and both sidechain filters bind the filter set's enabled flag under it.
     */
    public static final PropertyKey<Boolean> on = booleanKey("on");

    public static final PropertyKey<Integer> model = intKey("model");

    /**
     * Also exposed as DynamicsKeys.mode.
     */
    public static final PropertyKey<Integer> mode = intKey("mode");

    public static final PropertyKey<Float> level = floatKey("lvl");

    /**
     * Bound by DynamicsEffect.setGain and by HeadampStrip for the headamp gain.
     */
    public static final PropertyKey<Float> gain = floatKey("gain");

    /**
     * Frequency and type are bound on sidechain filter nodes from the set's first filter.
     */
    public static final PropertyKey<Float> frequency = floatKey("freq");

    public static final PropertyKey<Float> q = floatKey("q");

    public static final PropertyKey<Integer> type = intKey("type");

    public static final PropertyKey<Float> mix = floatKey("mix");

    /**
     * Node key typed to DelayEffect.
     */
    public static final PropertyKey<DelayEffect> delay = nodeKey("delay", DelayEffect.class);

    public static final PropertyKey<Float> time = floatKey("time");

    public static final PropertyKey<Boolean> solo = booleanKey("solo");

    public static final PropertyKey<Boolean> mute = booleanKey("mute");

    public static final PropertyKey<Boolean> mono = booleanKey("mono");

    public static final PropertyKey<Boolean> dim = booleanKey("dim");
}
