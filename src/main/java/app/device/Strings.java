/*
 * One shared charset, UTF-8 from StandardCharsets, so no lookup by name can fail.
 */
package app.device;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Strings {
    public static final Charset charset = StandardCharsets.UTF_8;
}
