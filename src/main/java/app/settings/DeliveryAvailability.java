package app.settings;

/** Whether delivery is available where the user is, with its message. */
public class DeliveryAvailability {
    /**
     * False until set, so an unset result reads as not available, with a null message.
     */
    private boolean available;
    private String message;

    public boolean isAvailable() { return available; }
    public void setAvailable(boolean available) { this.available = available; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
