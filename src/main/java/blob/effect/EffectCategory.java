package blob.effect;

/**
 * The group an effect view is listed under.
 */
public enum EffectCategory {
    /**
     * The declaration order fixes ordinal(), so inserting a constant shifts the ones after it.
     */
    REVERB, PITCH, DELAY, EQ
}
