package blob.params;

import blob.datamodel.DataModelNode;
import blob.peq.Filter;
import blob.property.Property;

/**
 * A node for a set of filters that can be switched on and off as one, such as a sidechain filter.
 */
public class FilterNode extends DataModelNode {
    private final FilterSet filterSet;

    public FilterNode(FilterSet filterSet) {
        this.filterSet = filterSet;
    }

    public final FilterSet getFilterSet() {
        return filterSet;
    }

    public static class FilterSet {
        private final Filter[] filters;
        private final Property<Boolean> enabled;

        /**
         * @param filters null when the set has no filters of its own
         */
        public FilterSet(Filter[] filters, Property<Boolean> enabled) {
            // The array is stored as given, not copied.
            this.filters = filters;
            this.enabled = enabled;
        }

        /**
         * May be null when the set has no filters of its own.
         */
        public final Filter[] getFilters() {
            return filters;
        }

        public final Property<Boolean> getEnabled() {
            return enabled;
        }
    }
}
