/*
 * A label whose preferred height is fixed to the row height, while its preferred width stays the
 * label's own.
 */
package blob.section;

import blob.app.AppContext;
import blob.geom.Vec2;
import blob.text.Label;
import blob.ui.Dimens;

/** The title above a group of rows. */
public final class SectionHeader extends Label {
    public SectionHeader(AppContext context, String title) {
        super(context, title, 1, 1);
    }

    @Override public Vec2 getPreferredSize() {
        return preferredSize.set(super.getPreferredSize().x, Dimens.rowHeight);
    }
}
