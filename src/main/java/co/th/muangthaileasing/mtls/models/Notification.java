/*
 * Notification record with a title and body, an int read flag, a type string and a foreign id.
 */
package co.th.muangthaileasing.mtls.models;

public class Notification {
    public int notificationid;
    public String created;

    public String title;
    public String body;
    public int read;

    public String type;
    public int foreignid;
}
