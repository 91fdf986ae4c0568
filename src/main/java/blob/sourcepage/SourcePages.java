package blob.sourcepage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

/**
 * The source pages of a mixer.
 */
public final class SourcePages {
    public final List<SourcePage> pages;

    public SourcePages(List<SourcePage> pages) {
        // The list is kept as given, not copied, so later changes to it show here.
        this.pages = pages;
    }

    /**
     * Marks an int that holds a source page id.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface PageType {
    }
}
