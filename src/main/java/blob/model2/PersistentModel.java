package blob.model2;

import blob.json.Encoder;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.annotation.Exposed;
import blob.annotation.RawJson;

/**
 * A model that serializes itself into a {@link JsonNode}.
 */
public abstract class PersistentModel {

    /**
     * Version of this model. To be serialized.
     * Set by {@link #serialize()}
     */
    @Exposed(name = "modelVersion") public int modelVersion;

    @Exposed @RawJson public JsonNode meta;

    /**
     * Sets modelVersion first, so every encoded result carries the current version.
     */
    public final JsonNode serialize() throws JsonException {
        modelVersion = getModelVersion();
        return Encoder.encode(this, false);
    }

    protected abstract int getModelVersion();
}
