/*
 * Decrypts Base64 text and encrypts plain strings with AES, keying each call from a passphrase.
 * Each of the three cipher methods gets its key from deriveKey, which hashes the passphrase with
 * SHA-256 and keeps the first 16 bytes. decryptGcm and encryptGcm build the cipher from the
 * mutable transformation field with a GCM parameter spec, while decryptDefault uses
 * defaultTransformation and no parameters. The decrypt methods swallow every failure and return an
 * empty string, whereas encryptGcm logs and rethrows.
 */
package unnamed;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Public and non-final, so reassigning it changes the cipher used by both decryptGcm and
     * encryptGcm on every later call.
     */
    public static String transformation = "AES/GCM/NoPadding";
    // a hidden value: StringDecoder leaves it encoded (callers fall back to the GCM cipher)
    public static final String defaultTransformation = StringDecoder.decode("JHiWi8PdBqfg6zIpYDGFUNCfhbZ4THFEhxwEuUtmfHrzMeC3zSsBYNxzRp");

    /**
     * Any failure ends in a printed stack trace and an empty return, so a caller cannot tell
     * failure apart from an empty plaintext. Failures include a wrong key or altered ciphertext,
     * which GCM rejects at doFinal.
     */
    public static String decryptGcm(String strToDecrypt, String strSecretKey) {
        try {
            byte[] ivBytes = new byte[16];
            Arrays.fill(ivBytes, (byte) 0x00);
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, ivBytes);
            // If deriveKey returned null, init below throws InvalidKeyException, which is caught
            // and yields "".
            SecretKey secretKey = AesCipher.deriveKey(strSecretKey);
            byte[] encryptedData = Base64.decode(strToDecrypt, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(AesCipher.transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec);
            byte[] decrypted = cipher.doFinal(encryptedData);
            String fullJson = new String(decrypted);
            return fullJson;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Initialises the cipher with the key alone and no parameter spec; errors are handled as in
     * decryptGcm and end in an empty string.
     */
    public static String decryptDefault(String strToDecrypt, String strSecretKey) {
        try {
            SecretKey secretKey = AesCipher.deriveKey(strSecretKey);
            byte[] encryptedData = Base64.decode(strToDecrypt, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(AesCipher.defaultTransformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decrypted = cipher.doFinal(encryptedData);
            String fullJson = new String(decrypted);
            return fullJson;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The plaintext is encoded as UTF-8 before encryption. The output uses java.util.Base64's
     * basic encoder, which adds no line breaks, so it can go straight back into the decrypt
     * methods' Base64.decode call. Errors are logged and then rethrown to the caller.
     */
    public static String encryptGcm(String strToEncrypt, String strSecretKey) throws Exception {
        try {
            byte[] ivBytes = new byte[16];
            Arrays.fill(ivBytes, (byte) 0x00);
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, ivBytes);
            SecretKey secretKey = AesCipher.deriveKey(strSecretKey);
            Cipher cipher = Cipher.getInstance(AesCipher.transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmParameterSpec);
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(strToEncrypt.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Log.e("Errorencrypting -> %s ", e.getMessage());
            throw e;
        }

    }


    /**
     * The 32-byte SHA-256 digest of the UTF-8 bytes is cut to its first 16 bytes, giving a 128-bit
     * AES key, so the same input always yields the same key. It returns null only when SHA-256 is
     * unavailable, after logging. A null input throws NullPointerException from getBytes, which is
     * not caught here.
     */
    public static SecretKey deriveKey(String input) {
        SecretKey secretKey = null;
        try {
            byte[] bytes = input.getBytes(StandardCharsets.UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(bytes, 0, bytes.length);
            byte[] key = messageDigest.digest();
            byte[] subKey = Arrays.copyOf(key, 16);
            secretKey = new SecretKeySpec(subKey, "AES");
        } catch (NoSuchAlgorithmException e) {
            Log.e("Error secretKey -> %s ", e.getMessage());
        }
        return secretKey;
    }
}
