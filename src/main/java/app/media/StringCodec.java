package app.media;

import android.text.TextUtils;
import android.util.Base64;

public class StringCodec {

    /**
     * base64解码
     */
    public static String decodeBase64(String str) {
        // Null or empty input is returned as is, and text that cannot be decoded comes back
        // unchanged rather than throwing.
        if (TextUtils.isEmpty(str)) return str;
        try {
            byte[] value = Base64.decode(str, Base64.NO_WRAP);
            return new String(value, "UTF-8");
        } catch (Exception e) {
            return str;
        }

    }

    /**
     * base64编码
     */
    public static String encodeBase64(String str) {
        // NO_WRAP keeps the output on one line, unlike the Base64.DEFAULT output of FileCipher.
        if (TextUtils.isEmpty(str)) return str;
        try {
            byte[] value = str.getBytes("UTF-8");
            return Base64.encodeToString(value, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * 是否为base64字符串
     */
    public static boolean isBase64(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }

        String stripped = str.replace("\n", "");
        stripped = stripped.replace("\r", "");
        // 检查是否符合 Base64 编码的规则
        if (stripped.length() % 4 == 1) {
            return false;
        }

        if (!stripped.matches("^[A-Za-z0-9+/=]*$")) {
            return false;
        }

        // 尝试解码原始字符串
        try {
            Base64.decode(str, Base64.DEFAULT);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * 加密
     */
    public static String encrypt(String str) {
        // Empty input returns "" here before FileCipher is called; a cipher failure returns the
        // plain text.
        if (TextUtils.isEmpty(str)) return "";
        return FileCipher.encryptStringOrSelf(str);
    }

    public static String buildEncryptedUrl(String str) {
        if (TextUtils.isEmpty(str)) return "";
        String encrypted = FileCipher.encryptStringOrSelf(str);
        String encoded = StringCodec.encodeBase64(encrypted);
        Logger.log("1----jiamAesBase64:" + encrypted);
        Logger.log("2----jiamAesBase64:" + encoded);
        return "http://" + encoded + ".jpeg";
    }

    /**
     * 解密
     */
    public static String decrypt(String str) {
        // Empty input returns "" here; text that cannot be decrypted is returned unchanged.
        if (TextUtils.isEmpty(str)) return "";
        return FileCipher.decryptStringOrSelf(str);
    }

    public static String decodeAndDecrypt(String str) {
        if (TextUtils.isEmpty(str)) {
            Logger.log("1----jiemAesBase64");
            return "";
        }
        String decoded = decodeBase64(str);
        String decrypted = FileCipher.decryptStringOrSelf(decoded);
        Logger.log("2----jiemAesBase64:" + decoded);
        Logger.log("3----jiemAesBase64:" + decrypted);
        return decrypted;
    }
}
