/*
 * Static helpers that move files and strings into and out of a stored form. Strings and
 * Gson-serialized maps go through AES in ECB mode with PKCS5 padding under a fixed key and travel
 * as Base64 text; the decrypt methods Base64-decode and then decrypt. Picture files are copied
 * into the app cache with the key string's bytes prepended as a header and the body left
 * unchanged, and decryptPicToCache strips that header again. The two IfEnabled wrappers apply
 * either step only while the stored boolean isPicEncrypt is true. decryptFileToCache instead pipes
 * the whole file through an AES decrypting stream.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class FileCipher {
    /**
     * 加密指定的文件（在文件头写入密钥字节）
     */
    public static File encryptFileToCache(Context context, File fileOriginal, String fileType) {
        // The output name is the current millisecond count with fileType appended directly, so a
        // type of ".png" gives digits followed by ".png". Two calls in the same millisecond with
        // the same type target the same file.
        File fileEncrypt = new File(context.getCacheDir(), System.currentTimeMillis() + fileType);
        Logger.log("文件目录：" + fileEncrypt.getAbsolutePath());
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(fileOriginal);
            os = new FileOutputStream(fileEncrypt);
            byte[] keyBytes = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8);
            byte[] b = new byte[1024];
            int i = 0;
            // The key string's UTF-8 bytes are written first as a header, and the input is then
            // copied byte for byte with no cipher applied. decryptPicToCache skips exactly that
            // many bytes, so both methods must use the same string.
            os.write(keyBytes, 0, keyBytes.length);
            // read returns -1 at end of stream, so the copy stops at the first result that is not
            // above zero.
            while ((i = is.read(b)) > 0) {
                os.write(b, 0, i);
            }
            System.out.println("文件" + fileOriginal + "加密完成，加密后的文件是:" + fileEncrypt);
        } catch (Exception e) {
            System.out.println("加密文件" + fileOriginal + "出现异常:" + e.getMessage());
            e.printStackTrace();
            // Returning null marks the failure; encryptPicIfEnabled hands that null straight back
            // to its caller.
            fileEncrypt = null;
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // other; close errors are ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
        return fileEncrypt;
    }

    /**
     * 解密指定的文件
     */
    public static File decryptFileToCache(Context context, File fileEncrypt, String fileName) {
        // Writes fileName inside the cache directory, replacing any file of that name. Unlike
        // decryptPicToCache, this treats the whole input, from its first byte, as AES/ECB
        // ciphertext keyed by the raw string bytes, with no header skipped.
        File fileDecrypt = new File(context.getCacheDir(), fileName);
        InputStream is = null;
        OutputStream os = null;
        CipherOutputStream cos = null;
        try {
            is = new FileInputStream(fileEncrypt);
            os = new FileOutputStream(fileDecrypt);
            byte[] keyBytes = "YOUR_AES_KEY_16B".getBytes("UTF-8");
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // CipherOutputStream decrypts as bytes are written, but it emits the final block with
            // padding removed only when closed. The output file is therefore complete only after
            // cos.close() runs in the finally block.
            cos = new CipherOutputStream(os, cipher);
            byte[] b = new byte[1024];
            int i = 0;
            while ((i = is.read(b)) > 0) {
                cos.write(b, 0, i);
            }
            System.out.println("文件" + fileEncrypt + "解密完成，解密后的文件是:" + fileDecrypt);
        } catch (Exception e) {
            System.out.println("解密文件" + fileEncrypt + "出现异常");
            e.printStackTrace();
            fileDecrypt = null;
        } finally {
            // cos is closed first because closing it writes the final block and closes os beneath
            // it; the later os.close() then has nothing left to flush.
            if (cos != null) {
                try {
                    cos.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
        return fileDecrypt;
    }


    /**
     * Decrypts Base64 text into a UTF-8 string. Any failure, or a plaintext that comes out empty,
     * returns the input unchanged, so a caller cannot tell unencrypted input from a failed
     * decrypt. Failures print their stack trace.
     */
    public static String decryptString(String decryptString) throws Exception {
        byte[] keyBytes = "YOUR_AES_KEY_16B".getBytes();
        // An AES key must be 16, 24 or 32 bytes, so a key whose length is not a multiple of 16 is
        // zero-padded up to the next multiple. For example, a 20-byte key gives (20/16 + 1) * 16 =
        // 32 bytes, and the 12 extra bytes are zeros.
        if (keyBytes.length % 16 != 0) {
            int length = (keyBytes.length / 16 + (keyBytes.length % 16 != 0 ? 1 : 0)) * 16;
            byte[] newKeyBytes = new byte[length];
            Arrays.fill(newKeyBytes, (byte) 0);
            System.arraycopy(keyBytes, 0, newKeyBytes, 0, keyBytes.length);
            keyBytes = newKeyBytes;
        }
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        String decryptedText = decryptString;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decryptedBytes = cipher.doFinal(Base64.decode(decryptString, Base64.DEFAULT));
            decryptedText = new String(decryptedBytes, "utf-8");
            // An empty plaintext is treated like a failure, and the original text is returned.
            if (decryptedText.isEmpty()) {
                decryptedText = decryptString;
            }
        } catch (Exception e) {
            e.printStackTrace();
            decryptedText = decryptString;
        }
        return decryptedText;
    }

    /**
     * Same steps and fallbacks as decryptString, but it declares no exception and prints nothing
     * on failure. StringCodec.decrypt and decodeAndDecrypt call it.
     */
    public static String decryptStringOrSelf(String decryptString) {
        byte[] keyBytes = "YOUR_AES_KEY_16B".getBytes();
        if (keyBytes.length % 16 != 0) {
            int length = (keyBytes.length / 16 + (keyBytes.length % 16 != 0 ? 1 : 0)) * 16;
            byte[] newKeyBytes = new byte[length];
            Arrays.fill(newKeyBytes, (byte) 0);
            System.arraycopy(keyBytes, 0, newKeyBytes, 0, keyBytes.length);
            keyBytes = newKeyBytes;
        }
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        String decryptedText = decryptString;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decryptedBytes = cipher.doFinal(Base64.decode(decryptString, Base64.DEFAULT));
            decryptedText = new String(decryptedBytes, "utf-8");
            if (decryptedText.isEmpty()) {
                decryptedText = decryptString;
            }
        } catch (Exception e) {
            decryptedText = decryptString;
        }
        return decryptedText;
    }

    /**
     * Returns "" for null or empty input. Otherwise the UTF-8 bytes are encrypted and encoded with
     * Base64.DEFAULT, which breaks lines every 76 characters and ends with a newline, so the
     * result can contain line breaks. Cipher errors propagate to the caller.
     */
    public static String encryptString(String encryptString) throws Exception {
        if (TextUtils.isEmpty(encryptString)) return "";
        byte[] keyBytes = "YOUR_AES_KEY_16B".getBytes("UTF-8");
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encryptedBytes = cipher.doFinal(encryptString.getBytes("UTF-8"));
        String encryptedText = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        return encryptedBytes != null ? encryptedText : "";
    }

    /**
     * Like encryptString, but if any cipher step fails it returns the original text instead of
     * throwing; null or empty input still yields "".
     */
    public static String encryptStringOrSelf(String encryptString) {
        try {
            if (TextUtils.isEmpty(encryptString)) return "";
            byte[] keyBytes = "YOUR_AES_KEY_16B".getBytes("UTF-8");
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedBytes = cipher.doFinal(encryptString.getBytes("UTF-8"));
            String encryptedText = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            if (encryptedBytes != null) encryptString = encryptedText;
        } catch (Exception e) {
        }
        return encryptString;
    }

    /**
     * Serializes the map to JSON with Gson and encrypts it the same way as encryptString. A null
     * map serializes to the text "null", which is then encrypted rather than rejected. On a cipher
     * failure the result is "", not the JSON.
     */
    public static String encryptMap(Map<String, String> map) {
        String encryptString = new Gson().toJson(map);
        if (TextUtils.isEmpty(encryptString)) return "";
        byte[] encryptedBytes = new byte[0];
        String encryptedText = "";
        try {
            byte[] keyBytes = "YOUR_AES_KEY_16B".getBytes("UTF-8");
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptedBytes = cipher.doFinal(encryptString.getBytes("UTF-8"));
            encryptedText = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            encryptedText = "";
        }
        return encryptedBytes != null ? encryptedText : "";
    }

    /**
     * Reads the isPicEncrypt flag on every call. When the flag is set, the result is the
     * header-prefixed cache copy, or null if that copy failed; otherwise the input file is
     * returned as is.
     */
    public static File encryptPicIfEnabled(Context context, File file, String suffix) {
        boolean isEncrypt = SpUtils.INSTANCE.getBoolean("isPicEncrypt");
        if (isEncrypt)
            file = FileCipher.encryptFileToCache(context, file, suffix);
        return file;
    }

    /**
     * Counterpart of encryptPicIfEnabled, gated by the same flag. It calls decryptPicToCache
     * rather than decryptFileToCache, so it reads the header format written by encryptFileToCache.
     */
    public static File decryptPicIfEnabled(Context context, File file, String name) {
        boolean isEncrypt = SpUtils.INSTANCE.getBoolean("isPicEncrypt");
        if (isEncrypt)
            file = decryptPicToCache(context, file, name);
        return file;
    }


    /**
     * Copies fileEncrypt into the cache as fileName and drops the leading header bytes, reversing
     * encryptFileToCache. Like the other file methods, it returns null on any exception.
     */
    public static File decryptPicToCache(Context context, File fileEncrypt, String fileName) {
        File fileDecrypt = new File(context.getCacheDir(), fileName);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(fileEncrypt);
            os = new FileOutputStream(fileDecrypt);
            // 跳过文件头中的密钥字节
            int offset = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8).length;

            byte[] b = new byte[1024];
            int i = 0;
            // Only the first chunk read holds the header. With a 16-byte header and a first read
            // of 1024 bytes, bytes 16 through 1023 are written (1008 bytes), and every later chunk
            // is copied whole. The first read must return at least offset bytes, or the length
            // passed to write would be negative.
            boolean isFirstRead = true;
            while ((i = is.read(b)) > 0) {
                if (isFirstRead) {
                    isFirstRead = false;
                    os.write(b, offset, i - offset);
                } else {
                    os.write(b, 0, i);
                }
            }
            System.out.println("文件" + fileEncrypt + "解密完成，解密后的文件是:" + fileDecrypt);
        } catch (Exception e) {
            System.out.println("解密文件" + fileEncrypt + "出现异常");
            e.printStackTrace();
            fileDecrypt = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
        return fileDecrypt;
    }

}
