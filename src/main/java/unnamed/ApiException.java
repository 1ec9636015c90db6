package unnamed;

/** A failed API call; subclasses tell the cases apart. */
public class ApiException extends Exception {
}
