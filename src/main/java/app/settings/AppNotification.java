package app.settings;

/** A notification received by the app. */
public class AppNotification {
    private String notificationTitle;
    private String notificationMessage;
    private String notificationType;
    private String notificationValue;
    private String notificationImage;

    public String getNotificationTitle() { return notificationTitle; }
    public void setNotificationTitle(String notificationTitle) { this.notificationTitle = notificationTitle; }
    public String getNotificationMessage() { return notificationMessage; }
    public void setNotificationMessage(String notificationMessage) { this.notificationMessage = notificationMessage; }
    public String getNotificationType() { return notificationType; }
    public void setNotificationType(String notificationType) { this.notificationType = notificationType; }
    public String getNotificationValue() { return notificationValue; }
    public void setNotificationValue(String notificationValue) { this.notificationValue = notificationValue; }
    public String getNotificationImage() { return notificationImage; }
    public void setNotificationImage(String notificationImage) { this.notificationImage = notificationImage; }
}
