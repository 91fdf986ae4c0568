package blob.models;

import blob.annotation.Exposed;

/**
 * A mixer model as the API lists it.
 */
public class ModelEntry {
    /**
     * Exposed marks the fields the API lists.
     */
    @Exposed
    public String name;
    @Exposed
    public int id;

    public ModelEntry(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
