// Stand-in for the chat UI kit's TUIThemeManager (the kit is not served): the app's language, which
// is the device's since nothing in the app chooses another.
package com.tencent.qcloud.tuicore;

import java.util.Locale;

public class TUIThemeManager {
    private static final TUIThemeManager instance = new TUIThemeManager();

    public static TUIThemeManager getInstance() {
        return instance;
    }

    public String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
