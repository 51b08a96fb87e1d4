/*
 * Copies this app's own installed package file into its private files directory. On success the
 * copy's path is the request result. On an I/O error the result is a failure status carrying the
 * error's message.
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.media.Logger;

import java.io.File;
import java.io.IOException;

public class ApkCopier extends SimpleRequest
{
    public ApkCopier(ClientConfig config, ResponseParser parser)
    {
        super(config, parser);
    }

    @Override
    public RequestResult execute()
    {
        Context context = ApplicationHolder.instance().application();
        ApplicationInfo info = context.getApplicationInfo();
        String source = info.sourceDir;
        // The destination is the package name plus ".apk" under getFilesDir(), for example
        // files/com.example.app.apk.
        String dest = context.getFilesDir() + File.separator + context.getPackageName() + ".apk";

        try
        {
            FileUtils.copy(null, new File(source), new File(dest));
            return RequestResult.success(dest);
        } catch (IOException e)
        {
            // The stack trace is printed only when logging is on, but the failure is returned
            // either way.
            if (Logger.enabled)
                e.printStackTrace();

            return RequestResult.TaskStatus.REQUEST_FAIL.withMessage(e.getMessage());
        }
    }
}
