package flipboard.activities;

/**
 * The detail screen for items whose page keeps its orientation.
 */
public class DetailActivityStayOnRotation extends DetailActivity {
}
