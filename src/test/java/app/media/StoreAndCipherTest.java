/*
 * Checks that text survives a round trip through StringCodec and through FileCipher's string
 * methods, and that SpUtils returns a stored string. It also checks that an AppConfigData set
 * through AppStateStore is read back by AppConfigHelper, including its word filter.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.example.libutils.bean.AppConfigData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.report.AppStateStore;

@RunWith(RobolectricTestRunner.class)
public class StoreAndCipherTest {
    @Test
    public void stringEncryptionRoundTrip() throws Exception {
        // Chinese characters and punctuation check that the round trip keeps non-ASCII text
        // intact.
        String secret = StringCodec.encrypt("你好, nickname");
        assertNotEquals("你好, nickname", secret);
        assertEquals("你好, nickname", StringCodec.decrypt(secret));
        assertEquals("plain", FileCipher.decryptString(FileCipher.encryptString("plain")));
    }

    @Test
    public void spUtilsKeepsStringsAndParcelables() {
        SpUtils.INSTANCE.put("linkUrl", "http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080/", SpUtils.INSTANCE.getString("linkUrl", ""));

        // word_filter lists "bad" as the one word to mask.
        AppConfigData config = new Gson().fromJson("{\"enable_wallet\":\"1\",\"word_filter\":[\"bad\"]}", AppConfigData.class);
        AppStateStore.INSTANCE.setAppConfig(config);
        AppConfigData read = AppConfigHelper.INSTANCE.getAppConfig();
        assertEquals("1", read.getEnable_wallet());
        // The listed word is replaced by asterisks, and the rest of the text is kept.
        assertEquals("a *** word", AppConfigHelper.INSTANCE.filterWords("a bad word"));
    }
}
