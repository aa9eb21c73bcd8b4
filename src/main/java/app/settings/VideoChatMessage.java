/*
 * Carries one live chat message's colour, sender email and name, text, sender type and timestamp.
 * The empty constructor and the getter and setter pairs let an object mapper build it from stored
 * data and read it back by property name, which is why the accessors keep the snake_case names of
 * the stored keys. The full constructor builds a message ready to send.
 */
package app.settings;

/**
 * One live-video chat message as stored in the live database under
 * live_video_chats/{app}/{live}/comments/{pushKey}. The viewer sends it with a colour, the host
 * with its sender id; user_type is "User" or "Owner".
 */
public class VideoChatMessage {
    private String color;
    private String email;
    private String customer_name;
    private String message;
    private String user_type;
    /**
     * The value is whatever the caller passes in; the class never fills in a time itself.
     */
    private long timestamp;

    public VideoChatMessage() {
    }

    public VideoChatMessage(String color, String email, String customer_name, String message, String user_type, long timestamp) {
        this.color = color;
        this.email = email;
        this.customer_name = customer_name;
        this.message = message;
        this.user_type = user_type;
        this.timestamp = timestamp;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
