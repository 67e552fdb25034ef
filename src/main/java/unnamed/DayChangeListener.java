package unnamed;

/**
 * Told which day of the week list was picked (0 is today).
 */
public interface DayChangeListener {
    void onDayChanged(int position);
}
