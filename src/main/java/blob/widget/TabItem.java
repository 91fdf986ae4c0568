package blob.widget;

/** A tab of a {@link PageSelector}. */
public final class TabItem {

    /**
     * The text shown on the tab's button.
     */
    public final String label;

    public TabItem(String label) {
        this.label = label;
    }
}
