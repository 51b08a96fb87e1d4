/*
 * A static front to the UserInfo singleton for the chat user id and signature, where clear()
 * cleans the whole UserInfo.
 */
package app.download;

import com.example.libutils.bean.UserInfo;

/** The chat account of the logged-in user, as kept in UserInfo. */
public class AccountSession {
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        AccountSession.enabled = enabled;
    }

    public static void setUserId(String userId) {
        UserInfo.getInstance().setUserId(userId);
    }

    public static String getUserId() {
        String userId = UserInfo.getInstance().getUserId();
        // A null id becomes "", so callers can test it with isEmpty.
        return userId == null ? "" : userId;
    }

    public static String getUserSig() {
        return UserInfo.getInstance().getUserSig();
    }

    public static void clear() {
        UserInfo.getInstance().cleanUserInfo();
    }
}
