/*
 * Hands out the application context from DemoApplication, which is null until its onCreate runs.
 */
package app.resources;

import android.content.Context;

import com.tencent.qcloud.tim.demo.DemoApplication;

public class App {
    public static Context getAppContext() {
        return DemoApplication.instance();
    }
}
