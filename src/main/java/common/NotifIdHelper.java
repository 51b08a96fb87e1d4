package common;

public class NotifIdHelper {
    /** A group's notification id: the same group always gets the same non-negative id. */
    public static int toNotifId(String groupId) {
        return groupId.hashCode() & Integer.MAX_VALUE;
    }
}
