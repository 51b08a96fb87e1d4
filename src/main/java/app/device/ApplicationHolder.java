/*
 * A single shared access point that fetches the Application from DemoApplication.instance() on
 * each call instead of storing it.
 */
package app.device;

import android.app.Application;

import com.tencent.qcloud.tim.demo.DemoApplication;

public class ApplicationHolder {
    private static final ApplicationHolder INSTANCE = new ApplicationHolder();

    public static ApplicationHolder instance() {
        return INSTANCE;
    }

    public Application application() {
        return DemoApplication.instance();
    }
}
