// Stand-in for AgentWeb's file-compressor registry, which the app imports renamed as
// app.compress.CompressManager (AgentWeb is served through JitPack only).
package app.compress;

import android.net.Uri;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;

public class CompressManager {
    private static final CompressManager instance = new CompressManager();
    private final List<CompressEngine> engines = new ArrayList<>();

    public interface CompressEngine {
        void compressFile(String type, Uri[] uris, ValueCallback<Uri[]> callback);
    }

    public static CompressManager getInstance() {
        return instance;
    }

    public void registerFileCompressEngine(CompressEngine engine) {
        if (!engines.contains(engine)) {
            engines.add(engine);
        }
    }

    public void unregisterFileCompressEngine(CompressEngine engine) {
        engines.remove(engine);
    }
}
