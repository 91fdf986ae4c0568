/*
 * Moves values between pipeline properties and JSON configs and records problems as text. On load,
 * applyEntry and applyEntryWith find a JSON value by the item's path. applyProcessed then
 * converts, range-maps, clamps, snaps and type-matches that value before it is written through
 * setIfChanged. On save, applyBinding maps a property value back to display units and writes it
 * with putValue. The errors and warnings lists are shared across calls until a caller clears them.
 */
package blob.presets;

import blob.controls.ChoiceProperty;
import blob.convert.Converter;
import blob.datamodel.Node;
import blob.errors.ConfigException;
import blob.json.JsonArray;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.math.Floats;
import blob.math.MathUtil;
import blob.pipeline.PipelineHost;
import blob.property.Property;
import blob.range.ValueRange;
import blob.settings.SettingsStore;
import blob.steps.Step;
import blob.text.StringTransform;
import blob.traverse.FilteredWalker;
import blob.traverse.ItemCollector;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Apply state to settings and handle exceptions
 *
 */
public abstract class SettingsBinder {
    /**
     * Warnings cover skipped or adjusted values; errors cover failed type conversions.
     */
    public final List<String> errors = new ArrayList<>();
    public final List<String> warnings = new ArrayList<>();

    protected final Converter converter = new Converter();

    public final PipelineHost<?> host;
    public final SettingsStore settings;
    protected JsonNode config = new JsonNode();
    protected final EventBridge bridge;
    /** The node whose keys were normalized last: a node is normalized once, not for each entry */
    private JsonNode normalized;

    protected SettingsBinder(PipelineHost<?> host, SettingsStore settings, EventBridge bridge) {
        this.host = host;
        this.settings = settings;
        this.bridge = bridge;
    }

    /**
     * Shares the host, settings and bridge, but starts with a fresh config and empty error lists.
     */
    public SettingsBinder(SettingsBinder binder) {
        this.bridge = binder.bridge;
        this.host = binder.host;
        this.settings = binder.settings;
    }

    public void setConfig(JsonNode config) {
        this.config = config;
    }

    public JsonNode toConfig() {
        return buildConfig();
    }

    protected abstract JsonNode buildConfig();

    public FilteredWalker<Node> createFilter(String search) {
        FilteredWalker f = new FilteredWalker();
        f.addFilter((e, candidate) -> {
            // return false to exclude item:
            // means: non-readOnly property
            if (!candidate.isReadOnly() && candidate.isProperty()) {
                return false;
            }
            return true;
        });
        // A null search leaves the walker's prefix at its default.
        if (search != null) {
            f.prefix = search;
        }

        return f;
    }

    public final void applyBinding(JsonNode config, String id, Property property, int channel) {
        if (property == null) {
            return;
        }

        Object value = property.get();
        ValueRange range = property.getRange();
        if (range != null) {
            // Goes through normalized space to display units, the reverse of the mapping that
            // applyProcessed uses on load.
            float approxValue = ((Float) converter.convertType(value, value.getClass(), Float.class)).floatValue();

            float floatNormalized = range.valueToNormalized(approxValue);
            float floatValue = range.normalizedToDisplay(floatNormalized);
            if (channel == 1) {
                // Channel-1 values drop the calibration offset that applyProcessed adds back. For
                // example, a display value of 10.4 with an offset of 2 is stored as 8.4, or as 8
                // for an Integer property.
                floatValue -= host.calibration.getOffset();
            }

            if (value.getClass() == Integer.class) {
                value = Math.round(floatValue);
            } else {
                value = converter.convertType(floatValue, Float.class, value.getClass());
            }
        }

        if (value == null) {
            return;
        }
        putValue(config, id, value);
    }

    /**
     * Applies the value unless it equals the current one and applying is not forced
     */
    protected final <T> void setIfChanged(Property<T> property, T value, boolean forceApply) {
        // value must not be null; an overlay node passes forceApply, so it is always written.
        if (forceApply || !value.equals(property.get())) {
            settings.set(property, value);
        }
    }

    /**
     * Default handler
     */
    protected final void applyEntry(ItemCollector.CollectedItem<Node> cItem, JsonNode node) {
        // Identity processor: the number is used as read.
        applyEntryWith(cItem, node, (v, r) -> v);
    }

    protected final void applyEntryWith(ItemCollector.CollectedItem<Node> cItem, JsonNode node, ValueProcessor processor) {
        String cfgName = cItem.path;
        // The cache is keyed on identity, so several entries from the same node normalize it only
        // once. For example, a key "a*b" becomes "a.b" and is then found by the path "a.b".
        if (normalized != node)
            normalizeKeys(normalized = node);
        JsonArray jsonValue = node.getValue(cfgName);
        if (jsonValue == null) {
            return;
        }
        applyProcessed(cItem.node, jsonValue, processor, cfgName);
    }

    protected final void applyProcessed(Node node, JsonArray jsonValue, ValueProcessor processor, String cfgName) {
        boolean isOverlay = node.getConfig().isOverlay();

        Property property = node.getDefaultProperty();
        if (property == null) {
            warnings.add("'" + cfgName + "' not available");
            return;
        }
        // Only the first element of the JSON array is used.
        Object o = jsonValue.values.get(0);
        Object defaultVal = property.get();

        // Modify json value to single type
        StringTransform[] transformers = property.getTransformers();
        if (transformers != null) {
            o = applyTransforms(o, transformers);
        }

        ValueRange range = property.getRange();
        if (range != null) {
            // Discrete
            if (o instanceof Boolean && range.getSteps() != null) {
                setIfChanged(property, o, isOverlay);
                return;
            }

            // Fix number range
            if (!(o instanceof Number)) {
                warnings.add("'" + cfgName + "' has invalid data type");
                return;
            }

            float number = Converter.TO_NUMBER.convert(o).floatValue();
            float v;
            try {
                // A processor may rescale the number or reject it; a ConfigException becomes a
                // warning and the entry is skipped.
                v = processor.process(number, range);
            } catch (ConfigException e) {
                warnings.add(e.getMessage());
                return;
            }

            if (node.getConfig().channel == 1) {
                v += host.calibration.getOffset();
            }
            Step[] discreteValues = range.getSteps();

            // A value equal to no step (within float rounding of the offset) is dropped silently,
            // with no warning.
            if (!range.isContinuous() && discreteValues != null && discreteValues.length > 0) {
                // Discrete
                boolean in = false;
                for (Step step : discreteValues) {
                    if (Floats.equal(step.value, v)) {
                        in = true;
                        break;
                    }
                }

                if (!in) {
                    return;
                }
            }

            // For example, a value that maps to 1.2 is clamped to 1.0. A warning is added only
            // when the two formatted strings differ.
            float norm = range.displayToNormalized(v);
            if (norm < 0.0F || norm > 1.0F) {
                String old = range.format(norm);

                // Possibly a raw value out of range
                norm = MathUtil.clamp(norm);

                String buf = range.format(norm);
                if (!old.equals(buf)) {
                    warnings.add("'" + cfgName + "' is out of bounds, using " + buf + " instead of " + old);
                }
            }

            // Snaps to the range's grid, then converts to the property's stored scale. An Integer
            // property rounds the result, so 3.6 becomes 4.
            float previewNorm = range.snap(norm);
            float preview = range.normalizedToValue(previewNorm);

            Object result;
            if (defaultVal.getClass() == Integer.class) {
                result = Math.round(preview);
            } else {
                result = converter.convertType(preview, Float.class, defaultVal.getClass());
            }

            setIfChanged(property, result, isOverlay);
            return;
        }

        // Compare converted settings type to default JSON type
        Class newType = o.getClass();
        Class type = defaultVal.getClass();
        if (newType != type) {
            if (property instanceof ChoiceProperty) {
                // For choice properties, only a Long is narrowed to Integer; any other mismatched
                // type is set unconverted.
                if (newType == Long.class) {
                    o = converter.convertType(o, newType, Integer.class);
                }
                setIfChanged(property, o, isOverlay);
                return;
            }
            // A failed conversion is recorded as an error, not a warning, and the property keeps
            // its value.
            if ((o = converter.convertType(o, newType, type)) == null) {
                errors.add("Could not restore " + cfgName + ":" + newType + " != " + type);
                return;
            }
        }
        setIfChanged(property, o, isOverlay);
    }

    private static Object applyTransforms(Object o, StringTransform[] transformers) {
        // Only strings are transformed, in array order; any other value passes through unchanged.
        if (!(o instanceof String)) {
            return o;
        }

        String buf = (String) o;
        for (StringTransform f : transformers) {
            buf = f.apply(buf);
        }

        return buf;
    }

    private static void normalizeKeys(JsonNode node) {
        // Keys are collected first so the map is not modified while it is being iterated. If both
        // "a*b" and "a.b" exist, the put replaces "a.b".
        List<String> badKeys = new ArrayList<>();
        for (Map.Entry entry : node.getValues().entrySet()) {
            if (((String) entry.getKey()).contains("*")) {
                badKeys.add((String) entry.getKey());
            }
        }

        for (String key : badKeys) {
            JsonArray value = node.getValues().remove(key);
            node.getValues().put(key.replace('*', '.'), value);
        }
    }

    @SneakyThrows
    private static void putValue(JsonNode node, String id, Object value) {
        // Only Boolean, Float, String and Integer are written; any other type throws
        // JsonException, which @SneakyThrows lets escape without a declaration.
        if (value instanceof Boolean) {
            node.put(id, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            node.put(id, ((Float) value).floatValue());
        } else if (value instanceof String) {
            node.putString(id, (String) value);
        } else if (value instanceof Integer) {
            node.put(id, ((Integer) value).intValue());
        } else {
            throw new JsonException("Unknown data type: " + value.getClass() + " of " + id);
        }
    }

    /**
     * Maps a raw number into the range's display units before the channel offset and bounds
     * checks; it throws ConfigException to reject the value with a warning.
     */
    public interface ValueProcessor {
        float process(float v, ValueRange range) throws ConfigException;
    }
}
