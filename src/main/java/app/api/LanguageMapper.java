package app.api;

import java.util.Locale;

/** The app's language code ("zh", "en", ...) as the server's Accept-language names it. */
public class LanguageMapper {
    public static String map(String language) {
        if (language == null || language.isEmpty()) return "zh-CN";
        String lower = language.toLowerCase(Locale.ROOT);
        if (lower.startsWith("zh")) return lower.contains("tw") || lower.contains("hk") ? "zh-TW" : "zh-CN";
        return lower;
    }

    public static String getHouTaiLangage(String language) {
        return map(language);
    }
}
