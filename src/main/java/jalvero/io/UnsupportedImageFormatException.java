package jalvero.io;

/**
 * An exception that should be thrown when the image's format cannot be parsed.
 */
@SuppressWarnings("serial")
public class UnsupportedImageFormatException extends Exception {

}
