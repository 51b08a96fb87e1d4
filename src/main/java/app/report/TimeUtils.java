package app.report;

public class TimeUtils {
    /** The time now in seconds since 1970, as the server gives a red packet's create_time. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
