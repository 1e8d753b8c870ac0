package support;

/** Called before the reminder's channel is made; nothing has to be prepared for it. */
public class NotificationSupport {

    public static void prepare() {
    }
}
