package app.settings;

import java.util.ArrayList;
import java.util.List;

/** A search filter: a slider range or a list of values the user can select. */
public class Filter {
    private String filterTitle = "";
    private String filterAlias = "";
    /** "slider" for range filters; the JSON sets no type for the others. */
    private String type = "";
    /**
     * range is null unless set, as for non-slider filters, so check it before calling
     * getRange().isRangeSelected().
     */
    private FilterRange range;
    private List<FilterValue> filterValues = new ArrayList<>();

    public void setFilterTitle(String filterTitle) { this.filterTitle = filterTitle; }
    public String getFilterAlias() { return filterAlias; }
    public void setFilterAlias(String filterAlias) { this.filterAlias = filterAlias; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public FilterRange getRange() { return range; }
    public void setRange(FilterRange range) { this.range = range; }
    public List<FilterValue> getFilterValues() { return filterValues; }
    public void setFilterValues(List<FilterValue> filterValues) { this.filterValues = filterValues; }

    /** A slider's bounds and the part of it the user selected. */
    public static class FilterRange {
        /**
         * All four start at 0. With bounds 10 to 50 and no selection set, the selection reads 0 to
         * 0 and counts as narrowed.
         */
        private double min, max, selectedMin, selectedMax;

        public double getMin() { return min; }
        public void setMin(double min) { this.min = min; }
        public double getMax() { return max; }
        public void setMax(double max) { this.max = max; }
        public void setSelectedMin(double selectedMin) { this.selectedMin = selectedMin; }
        public double getSelectedMax() { return selectedMax; }
        public void setSelectedMax(double selectedMax) { this.selectedMax = selectedMax; }

        /** Whether the user narrowed the range. */
        public boolean isRangeSelected() {
            // Exact double comparison. With bounds 0 to 100, a selection of 0 to 100 gives false
            // and 10 to 100 gives true.
            return selectedMin != min || selectedMax != max;
        }
    }

    /** A selectable value of a filter. */
    public static class FilterValue {
        private String name = "";
        private String alias = "";
        /**
         * count is 0 and selected is false until set.
         */
        private int count;
        private boolean selected;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getAlias() { return alias; }
        public void setAlias(String alias) { this.alias = alias; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
