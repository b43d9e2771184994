package flipboard.base;

/**
 * Base of the app's plain data models.
 */
public class BaseModel {
}
