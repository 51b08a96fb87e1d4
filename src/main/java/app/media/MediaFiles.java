/*
 * Path and name helpers for picked media. The validators check a path and its format, plus a 50 MB
 * cap for videos, and show a toast naming the problem. The other methods derive cache directories,
 * extensions, generated file names and name-based ids from strings. The methods share no state.
 */
package app.media;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.files.FileExtensions;
import app.files.PathChecker;
import app.format.MediaFormatChecker;
import app.resources.ResourceIds;

import com.jeremyliao.liveeventbus.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MediaFiles {
    public static boolean validateImageFile(String filename) {
        Logger.log("checkPhotoFile:" + filename);
        // An invalid path is rejected without a toast; only a wrong format shows one.
        if (!PathChecker.isValidPath(filename)) {
            return false;
        }

        if (!MediaFormatChecker.isImageFormat(filename)) {
            ToastUtils.show(AppUtils.getApp().getString(ResourceIds.qingxuanzejpg_pnggeshideshipingwenjian));
            return false;
        }
        return true;
    }

    public static boolean validateVideoFile(String filePicture) {
        if (!PathChecker.isValidPath(filePicture)) {
            return false;
        }

        File fileOutput = new File(filePicture);
        // The cap is 50 * 1024 * 1024 = 52,428,800 bytes. File.length() returns 0 for a missing
        // file, so a missing file passes this size check.
        if (fileOutput.length() > 50 * 1024 * 1024) { //视频文件大于50M不处理。系统限制
            ToastUtils.show(AppUtils.getApp().getString(ResourceIds.shipingwenjianguoda_xitongxianzhiwei50mb));
            return false;
        }
        if (!MediaFormatChecker.isVideoFormat(filePicture)) {
            ToastUtils.show(AppUtils.getApp().getString(ResourceIds.qingxuanze3gp_mp4geshideshipingwenjian));
            return false;
        }
        return true;
    }

    /**
     * 获取app缓存文件路径
     */
    public static String getCacheDirPath(Context context) {
        // Prefers the canonical path of the external cache directory. If that directory is
        // unavailable or resolving it fails, the method falls back to a folder named after the
        // package under the external storage root.
        String dirPath = null;
        try {
            //getExternalCacheDir()：外部存储中的应用缓存目录
            if (context.getExternalCacheDir() != null) {
                dirPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(dirPath)) {
            //获取SD卡目录
            File dir = Environment.getExternalStorageDirectory();
            dirPath = dir + "/" + context.getPackageName();
        }
        return dirPath;
    }


    /**
     * Drops the extension, Base64-encodes the rest and returns the name-based (MD5, version 3)
     * UUID of those bytes. The same base name with any extension therefore gives the same
     * 36-character id.
     */
    public static String getShortHash(String str) {
        str = stripExtension(str);
        str = StringCodec.encodeBase64(str);
        return UUID.nameUUIDFromBytes(str.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * Cuts at the last dot only when it is not the first character, so "a.b.png" gives "a.b" and
     * ".nomedia" is kept whole.
     */
    public static String stripExtension(String str) {
        int pos = str.lastIndexOf(".");
        if (pos > 0) return str.substring(0, pos);
        return str;
    }

    /**
     * When FileExtensions.getMimeExtension returns non-empty text, a dot is prepended to it.
     * Otherwise the result is everything from the last dot, so "x.tar.gz" gives ".gz", and a name
     * with no dot gives "".
     */
    public static String getFileExtension(String str) {
        String ext = FileExtensions.getMimeExtension(str);

        // 判断是否为null或空字符串，如果是则从文件名中截取后缀
        if (TextUtils.isEmpty(ext)) {
            int dotIndex = str.lastIndexOf(".");
            if (dotIndex != -1) {
                str = str.substring(dotIndex, str.length());
                Logger.log("挑选图片类型：" + str);
            }
            return dotIndex != -1 ? str : "";
        }

        ext = "." + ext;
        return ext;
    }

    /**
     * Takes the text after the last slash, cut to 44 characters when it is longer than 50, and
     * appends ".png" or ".mp4". An empty path gives "null" plus the current millis. A path ending
     * in a slash gives only the suffix, so "dir/" becomes ".png".
     */
    public static String buildFileName(String filePath, boolean isImage) {
        String name = "";
        if (TextUtils.isEmpty(filePath)) {
            Logger.log("1----getUriMark");
            name = "null" + System.currentTimeMillis();
        } else {
            int lastIndex = filePath.lastIndexOf("/");
            if (filePath.length() - 1 - lastIndex > 0) {
                if ((filePath.length() - (lastIndex + 1)) > 50) {
                    name = filePath.substring((lastIndex + 1), (lastIndex + 1) + 44);
                    Logger.log("1-挑选图片名称：" + name);
                } else {
                    name = filePath.substring(lastIndex + 1);
                    Logger.log("2-挑选图片名称：" + name);
                }
            }
        }

        name += (isImage ? ".png" : ".mp4");

        return name;
    }

    public static boolean fileExists(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

}
