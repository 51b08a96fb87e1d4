package app.media;

import android.annotation.SuppressLint;

import app.resources.App;

import java.io.File;

public class ImageSource {
    /**
     * Maps an image key to something Glide can load. Text containing http: or https: is returned
     * unchanged, an existing file path becomes its absolute path, and a drawable resource id is
     * returned as is. Anything else is prefixed with the stored CONSTANTS_URL_CACHE base; a null
     * key gives "".
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static Object resolveImageSource(Object imageSource) {
        if (imageSource != null) {
            String imageSrc = imageSource.toString();
            String imageSrcLowercase = imageSrc.toLowerCase();

            if (imageSrcLowercase.contains("http:") || imageSrcLowercase.contains("https:")) {
                return imageSrc;
            } else {
                File imageFile = new File(imageSrc);
                if (MediaFiles.fileExists(imageFile.getAbsolutePath())) {
                    return imageFile.getAbsolutePath();
                } else {
                    // 尝试作为资源id加载，失败则拼接缓存地址
                    try {
                        // The cast throws for any key that is not an Integer, such as a String,
                        // and getDrawable throws for an unknown id. Either failure falls through
                        // to the cache URL branch.
                        App.getAppContext().getResources().getDrawable((int) imageSource);
                        return imageSource;
                    } catch (Exception e) {
                        String cacheUrl = SpUtils.INSTANCE.getString("CONSTANTS_URL_CACHE", "");
                        return cacheUrl + imageSrc;
                    }
                }
            }
        }
        return "";
    }
}
