package unnamed;

/**
 * Type of a HomeActivity field (ReportManager); no code calls a member of it.
 */
public class ReportManager {
}
