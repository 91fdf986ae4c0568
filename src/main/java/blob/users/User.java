/*
 * Stores a web API user and checks passwords against a salted SHA-256 hash. setPassword draws a
 * fresh random salt and stores the hash of the salt followed by the password. checkPassword
 * rehashes the attempt with the stored salt and compares the results.
 */
package blob.users;

import blob.annotation.Exposed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HexFormat;

/**
 * A web API user. Only a hash of the password is kept.
 */
public class User {
    @Exposed
    public String name;
    @Exposed
    public boolean enabled = true;
    /**
     * Whether the user may call routes that need the write permission.
     */
    @Exposed
    public boolean apiWrite;
    @Exposed
    public String salt;
    @Exposed
    public String passwordHash;

    public User() {
    }

    public User(String name, boolean apiWrite) {
        this.name = name;
        this.apiWrite = apiWrite;
    }

    public boolean isAdmin() {
        // Admin rights follow from the name alone.
        return "admin".equals(name);
    }

    public boolean hasPassword() {
        return passwordHash != null;
    }

    public void setPassword(String password) {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        // 16 random bytes become a 32-character hex salt, drawn anew at every password change.
        salt = HexFormat.of().formatHex(bytes);
        passwordHash = hash(password);
    }

    public boolean checkPassword(String password) {
        // A user without a password, or a null attempt, never matches. isEqual compares the whole
        // hashes, regardless of where they differ.
        return hasPassword() && password != null && MessageDigest.isEqual(
                passwordHash.getBytes(StandardCharsets.UTF_8), hash(password).getBytes(StandardCharsets.UTF_8));
    }

    private String hash(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
