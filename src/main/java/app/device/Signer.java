package app.device;

import android.app.Application;

import com.tencent.qcloud.tim.demo.DemoApplication;

public class Signer {
    private static final Signer INSTANCE = new Signer();

    public static Signer instance() {
        return INSTANCE;
    }

    public Application application() {
        return DemoApplication.instance();
    }
}
