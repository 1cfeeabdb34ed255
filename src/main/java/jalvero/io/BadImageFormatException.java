package jalvero.io;

/**
 * An exception that should be thrown when the image's format is unexpected.
 */
@SuppressWarnings("serial")
public class BadImageFormatException extends Exception {
}
