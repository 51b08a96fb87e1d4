package app.files;

import android.webkit.MimeTypeMap;

public class FileExtensions {
    /** The extension that the file's MIME type maps back to, or "" when the type is unknown. */
    public static String getMimeExtension(String path) {
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String type = map.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        String ext = type == null ? null : map.getExtensionFromMimeType(type);
        return ext == null ? "" : ext;
    }
}
