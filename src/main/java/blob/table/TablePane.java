package blob.table;

import blob.app.AppContext;
import blob.widget.Container;
import blob.widget.Widget;

/** A pane the content fills, such as a table with its controls. */
public class TablePane<T extends Widget> extends Container {
    public final T content;

    public TablePane(AppContext ac, T content) {
        super(ac);
        this.content = content;
        addChild(content);
    }

    /** Lets go of the content. */
    public void release() {
        removeChild(content);
        // The content is disposed and must not be used after release.
        content.dispose();
    }

    @Override public void layout() {
        // The content fills the pane exactly.
        content.setBounds(x, y, width, height);
    }
}
