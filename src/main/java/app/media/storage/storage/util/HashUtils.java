package app.media.storage.storage.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    /**
     * MD5 of the text as 32 lowercase hex characters; the same text always gives the same name.
     */
    public static String hash(String text) {
        try {
            // UTF-8 is fixed so one URL gives the same bytes on every device. b & 0xff turns the
            // signed byte into 0 to 255, so -1 prints as "ff", and %02x pads 10 to "0a".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
