/*
 * Builds the INIT command JSON with a random id from 0 to 32766.
 */
package blob.dmix;

public final class InitMessage {

    public static String initMessage()
    {
        return "{\"cmd\":\"INIT\",\"id\":"
                + (int) (Math.random() * 32767) + ",\"args\":{}}";
    }

}
