package unnamed;

/**
 * A screen whose list can be narrowed by a filter that its FilteredList switches.
 */
interface FilterHost {

    boolean isFiltered();

    void setFiltered(boolean filtered);

    void applyFilter();
}
