/*
 * Carries a model's name and id together with one unit's identity; the no-argument constructor
 * leaves the name null and the id zero for the caller to fill in.
 */
package blob.model;

/**
 * Names a mixer model and the unit.
 */
public final class ModelInfo {
    public String modelName;
    public int modelId;
    public final Identity identity = new Identity();

    public ModelInfo() {
    }

    public ModelInfo(int modelId, String modelName) {
        this.modelId = modelId;
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }

    /** Identifies one unit. */
    public static final class Identity {
        public int id;

        public int getId() {
            return id;
        }
    }
}
