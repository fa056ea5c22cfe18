package s3;

/**
 * Stand-in for the app's config-value cipher. GameConfig asks for it only for an entry marked
 * encrypted, and none is: reaching it is an error.
 */
public class ConfigCipher {
    public static String encrypt(String key, String value) {
        throw new UnsupportedOperationException("encrypted config entries are not part of this build: " + key);
    }
}
