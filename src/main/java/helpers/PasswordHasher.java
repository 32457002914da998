package helpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password rule of the screens (at least 8 characters) and a SHA-256 hash of a password.
 */
public class PasswordHasher {

    private static final int MIN_LENGTH = 8;

    /**
     * Lowercase hex SHA-256 of the UTF-8 text.
     */
    public String hash(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // %02x keeps the leading zero, so every byte gives two characters and the hash 64.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * An empty text means no new password (the profile keeps the current one); any other text
     * needs at least 8 characters.
     */
    public boolean isValid(String password) {
        // password must not be null; length counts UTF-16 units.
        return password.length() == 0 || password.length() >= MIN_LENGTH;
    }
}
