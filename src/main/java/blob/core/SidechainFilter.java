package blob.core;

import blob.params.FilterNode;

/**
 * The filter of a dynamics processor's sidechain.
 */
public class SidechainFilter extends FilterNode {
    /**
     * Adds nothing to FilterNode; the filter set is passed through unchanged.
     */
    public SidechainFilter(FilterSet filters) {
        super(filters);
    }
}
