package blob.model;

/** A reference to model objects. */
public final class ModelRef {
        
    /** The name of the model objects. */
    public String name;
    
    /** The model ids. */
    public int[] modelIds = new int[] {};
}
