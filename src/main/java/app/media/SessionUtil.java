/*
 * Persists the session through SpUtils under fixed keys. The user and platform info are stored as
 * Gson JSON, and the flags are stored as booleans. getAccount and getSdkAppId read the in-memory
 * UserInfo singleton instead of storage. clear removes the user, the two flags and the platform
 * info, then cleans the singleton. The channel code and OSK data keys are never written here, only
 * read.
 */
package app.media;

import com.example.libutils.bean.NewPlatformInfoData;
import com.example.libutils.bean.UserInfo;

/**
 * The session kept between starts: the logged-in user's JSON and flags, the remembered account and
 * the install channel.
 */
public class SessionUtil {
    private static final String USER_INFO = "SESSION_USER_INFO";
    private static final String PAY_PASSWORD_SET = "SESSION_PAY_PASSWORD_SET";
    private static final String SECRET_SET = "SESSION_SECRET_SET";
    private static final String PLATFORM_INFO = "SESSION_PLATFORM_INFO";
    private static final String SAVED_ACCOUNT = "SAVED_ACCOUNT";
    private static final String SAVED_PASSWORD = "SAVED_PASSWORD";
    private static final String LAST_ACCOUNT = "LAST_ACCOUNT";
    public static final String CHANNEL_CODE = "CHANNEL_CODE";
    public static final String OSK_DATA = "OSK_DATA";

    public static void saveUserInfo(UserInfo userInfo) {
        // isLoggedIn reads this same key, so saving a user is what counts as logging in.
        SpUtils.INSTANCE.put(USER_INFO, SpUtils.INSTANCE.getGson().toJson(userInfo));
    }

    public static String getUserInfoJson() {
        return SpUtils.INSTANCE.getString(USER_INFO, "");
    }

    public static boolean isLoggedIn() {
        // Any stored JSON counts as logged in; its content is not checked.
        return !getUserInfoJson().isEmpty();
    }

    /** A server line has been chosen, so the config and the server can be reached. */
    public static boolean isSessionValid() {
        return !SpUtils.INSTANCE.getString("linkUrl", "").isEmpty();
    }

    public static String getAccount() {
        String account = UserInfo.getInstance().getAccount();
        // A null account becomes "".
        return account == null ? "" : account;
    }

    public static int getSdkAppId() {
        return UserInfo.getInstance().getSdkId();
    }

    public static void setPasswordPay(boolean set) {
        SpUtils.INSTANCE.put(PAY_PASSWORD_SET, set);
    }

    public static void setPayPasswordSet(boolean set) {
        // A second name that forwards to setPasswordPay, so both write the same key.
        setPasswordPay(set);
    }

    public static boolean hasPayPassword() {
        return SpUtils.INSTANCE.getBoolean(PAY_PASSWORD_SET);
    }

    public static void setSecretSet(boolean set) {
        SpUtils.INSTANCE.put(SECRET_SET, set);
    }

    public static boolean hasSecret() {
        return SpUtils.INSTANCE.getBoolean(SECRET_SET);
    }

    public static boolean hasSecretQuestion() {
        return hasSecret();
    }

    public static void savePlatformInfo(NewPlatformInfoData info) {
        SpUtils.INSTANCE.put(PLATFORM_INFO, SpUtils.INSTANCE.getGson().toJson(info));
    }

    public static NewPlatformInfoData getPlatformInfo() {
        // Gson returns null for the "" default, so this is null when nothing has been saved, and
        // callers must check.
        return SpUtils.INSTANCE.getGson().fromJson(SpUtils.INSTANCE.getString(PLATFORM_INFO, ""), NewPlatformInfoData.class);
    }

    public static void saveAccount(String account) {
        SpUtils.INSTANCE.put(SAVED_ACCOUNT, account);
    }

    public static String getSavedAccount() {
        return SpUtils.INSTANCE.getString(SAVED_ACCOUNT, "");
    }

    public static void savePassword(String password) {
        SpUtils.INSTANCE.put(SAVED_PASSWORD, password);
    }

    public static String getSavedPassword() {
        return SpUtils.INSTANCE.getString(SAVED_PASSWORD, "");
    }

    public static boolean isRememberPassword() {
        // Remembering the password just means a non-empty saved password, so saving "" turns it
        // off.
        return !getSavedPassword().isEmpty();
    }

    public static void saveLastAccount(String account) {
        SpUtils.INSTANCE.put(LAST_ACCOUNT, account);
    }

    public static String getChannelCode() {
        return SpUtils.INSTANCE.getString(CHANNEL_CODE, "");
    }

    public static String getOskData() {
        return SpUtils.INSTANCE.getString(OSK_DATA, "");
    }

    /** Logout: the stored user, its flags and its platform links go; the remembered account stays. */
    public static void clear() {
        // The keys are removed straight from MMKV. Saved account, saved password, last account,
        // channel code and OSK data are left untouched.
        for (String key : new String[]{USER_INFO, PAY_PASSWORD_SET, SECRET_SET, PLATFORM_INFO}) {
            SpUtils.INSTANCE.getMmkv().removeValueForKey(key);
        }
        // Storage alone is not enough, because getAccount and getSdkAppId read the UserInfo
        // singleton, so it is cleaned too.
        UserInfo.getInstance().cleanUserInfo();
    }
}
