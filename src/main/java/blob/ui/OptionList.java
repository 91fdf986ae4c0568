package blob.ui;

/**
 * A list of options a renderer offers for a parameter.
 */
public class OptionList {
}
