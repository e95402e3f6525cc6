/*
 * Checked exception whose getMessage returns the message passed to its constructor.
 */
package unnamed;

public final class SdkException extends Exception {
    private final String message;

    public SdkException(String message) {
        super(message);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
