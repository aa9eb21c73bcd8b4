/*
 * Holds one received notification's title, message, type, value and image address as text. It has
 * only setters, so these values can be written through this class but not read back.
 */
package app.settings;

/** A notification received by the app. */
public class AppNotification {
    private String notificationTitle;
    private String notificationMessage;
    private String notificationType;
    private String notificationValue;
    private String notificationImage;

    public void setNotificationTitle(String notificationTitle) { this.notificationTitle = notificationTitle; }
    public void setNotificationMessage(String notificationMessage) { this.notificationMessage = notificationMessage; }
    public void setNotificationType(String notificationType) { this.notificationType = notificationType; }
    public void setNotificationValue(String notificationValue) { this.notificationValue = notificationValue; }
    public void setNotificationImage(String notificationImage) { this.notificationImage = notificationImage; }
}
