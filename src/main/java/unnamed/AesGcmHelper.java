/*
 * Encrypts text with AES in GCM mode under a password from AppUtils.randomBase64(10), and embeds
 * that password in the Base64 output so that decrypt can recover it from the string alone. encrypt
 * stores the password in the static key field and turns it into a 16-byte key with buildKeySpec.
 * It then encrypts with an all-zero 16-byte IV and a 128-bit tag, and uses interleave to splice
 * the password into the middle of the Base64 text. decrypt reverses this: extractKeyPart and
 * removeKeyPart cut a 10-character window from the centre, and the remainder is decoded and
 * decrypted. Both methods log crypto failures and return an empty string; they throw
 * NullPointerException only for missing text or password.
 */
package unnamed;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesGcmHelper {
    /**
     * Evaluates to "Security", the simple name of java.security.Security, and labels every log
     * line from this class.
     */
    public static String tag =  Security.class.getSimpleName();
    /**
     * Shared static state that each encrypt call overwrites; decrypt never reads it and uses the
     * copy embedded in its input instead.
     */
    public static String key;

    public static String encrypt(String text) throws NullPointerException {
        try {

            // If generation throws, the catch only logs. The key then keeps the value from an
            // earlier call, or stays null and triggers the password exception below.
            key = AppUtils.randomBase64(10);
        } catch (Exception e) {
            DebugLog.log(tag,e.getMessage());
        }
        catch (Error e)
        {
            DebugLog.log(tag,e.getMessage());
        }

        // These two checks and the matching ones in decrypt are the only exceptions that leave the
        // class; everything else is logged and swallowed.
        if (key == null || key.length() == 0) {
            throw new NullPointerException("Please give Password");
        }
        if (text == null || text.length() == 0) {
            throw new NullPointerException("Please give text");
        }
        String finalText="";
        try {
            // AES needed 128 bit key, Put 0 byte on buffer of 16 byte size
            SecretKeySpec secretKey = buildKeySpec(key,false);
            byte[] passwordBytes = text.getBytes("UTF-8");
            byte[] iv = new byte[16];
            // With a 128-bit tag the output is 16 bytes longer than the input. For example,
            // "hello" is 5 bytes, which gives 21 bytes and 28 Base64 characters.
            GCMParameterSpec ivSpec = new GCMParameterSpec(128, iv);
            Arrays.fill(iv, (byte) 0x00);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            byte[] encrypted = cipher.doFinal(passwordBytes);
            String encryptedText = Base64.encodeToString(encrypted, Base64.NO_WRAP);
            // The key is embedded in the middle of the encrypted text
            finalText=interleave(key,encryptedText);
        } catch (InvalidKeyException e) {
            DebugLog.log(tag,"exception: " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            DebugLog.log(tag,"exception: " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            DebugLog.log(tag,"exception: " + e.getMessage());
        } catch (BadPaddingException e) {
            DebugLog.log(tag,"exception: " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            DebugLog.log(tag,"exception: " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            DebugLog.log(tag,"exception: " + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            DebugLog.log(tag,"exception: " + e.getMessage());
        } catch (Exception e) {
            DebugLog.log(tag, "exception: " + e.getMessage());
        }
        catch (Error e)
        {
            DebugLog.log(tag,e.getMessage());
        }
        // Still "" if any step above threw.
        return finalText;
    }

    /**
     * Splits at length/2 rounded down, so a 5-character input keeps 2 characters before the key
     * and 3 after. A null input is logged and gives null, and "Key appended" is logged either way.
     */
    public static String interleave(String key, String encryptedText) {
        String result=null;
        try {
            String prefix=encryptedText.substring(0,encryptedText.length()/2);
            String suffix=encryptedText.substring(encryptedText.length()/2,encryptedText.length());
            result=prefix+key+suffix;
        } catch (Exception e) {
            DebugLog.log(tag,e.getMessage());
        }
        catch (Error e)
        {
            DebugLog.log(tag,e.getMessage());
        }
        Log.d(tag, "Key appended");
        return result;
    }

    public static String decrypt(String ciphertext) throws NullPointerException {
        String myKey=null;
        try {
            // Both calls work on the original string, so extraction must come before reassignment.
            // Both assume a 10-character key in the exact middle: for 38 characters the window is
            // 14 to 24.
            myKey = extractKeyPart(ciphertext);
            ciphertext = removeKeyPart(ciphertext);
        } catch (Exception e) {
            DebugLog.log(tag,"exception: " + e.getMessage());
        }
        catch (Error e)
        {
            DebugLog.log(tag,e.getMessage());
        }
        String finalText = "";

        // If the input is null or shorter than 10 characters, both helpers return null. This check
        // runs first, so its message is the one thrown.
        if (ciphertext == null || ciphertext.length() == 0) {
            throw new NullPointerException("Please give text");
        }
        if (myKey == null || myKey.length() == 0) {
            throw new NullPointerException("Please give Password");
        }
        try {
            SecretKeySpec secretKey = buildKeySpec(myKey,false);
            byte[] iv=new byte[16];
            Arrays.fill(iv, (byte) 0x00);
            GCMParameterSpec ivSpec = new GCMParameterSpec(128,iv);
            byte[] decodedCipherText = Base64.decode(ciphertext, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // A wrong key or altered text throws AEADBadTagException. It is a subclass of
            // BadPaddingException, so it is caught below and the method returns "".
            byte[] decryptedBytes = cipher.doFinal(decodedCipherText);
            // Uses the platform default charset, which is UTF-8 on Android and so matches encrypt.
            finalText = new String(decryptedBytes);
        } catch (InvalidKeyException e) {
            DebugLog.log(tag,"exception: " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            DebugLog.log(tag,"exception: " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            DebugLog.log(tag,"exception: " + e.getMessage());
        } catch (BadPaddingException e) {
            DebugLog.log(tag,"exception: " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            DebugLog.log(tag,"exception: " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            DebugLog.log(tag,"exception: " + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            DebugLog.log(tag,"exception: " + e.getMessage());
        } catch (Exception e) {
            DebugLog.log(tag, "exception: " + e.getMessage());
        }
        catch (Error e)
        {
            DebugLog.log(tag,e.getMessage());
        }
        return finalText;
    }

    /**
     * Copies at most 16 UTF-8 bytes of the password into a zero-filled 16-byte buffer, giving
     * AES-128. Longer passwords are truncated; a 10-character ASCII password fills 10 bytes
     * followed by 6 zeros. A null password throws from getBytes.
     */
    public static SecretKeySpec buildKeySpec(String key,boolean isDecrypting) throws UnsupportedEncodingException {
        SecretKeySpec secretKey;
        byte[] passwordBuffer16Bytes = new byte[16];
        Arrays.fill(passwordBuffer16Bytes, (byte) 0x00);
        byte[] passwordBytes = key.getBytes("UTF-8");
        System.arraycopy(passwordBytes, 0, passwordBuffer16Bytes, 0, passwordBytes.length < 16 ? passwordBytes.length : 16);
        secretKey = new SecretKeySpec(passwordBuffer16Bytes, "AES");
        return secretKey;
    }

    public static String extractKeyPart(String ciphertext) {
        String keyPart = null;
        try {
            int difference = 10;
            // This inverts interleave. An n-character encoding plus the key gives length n+10, so
            // start is (n+10-10)/2 = n/2, the same split point. A string under 10 characters gives
            // a negative start, substring throws, and the method returns null.
            int start = (ciphertext.length() - difference) / 2;
            int end = (ciphertext.length() - difference) / 2 + difference;
            keyPart = ciphertext.substring(start, end).toString();
        } catch (Exception e) {
            DebugLog.log(tag, "exception: " + e.getMessage());
        }
        catch (Error e)
        {
            DebugLog.log(tag,e.getMessage());
        }
        return keyPart;
    }

    public static String removeKeyPart(String ciphertext) {
        String cipherTextWithoutKey = null;
        try {
            int difference = 10;
            int start = (ciphertext.length() - difference) / 2;
            int end = (ciphertext.length() - difference) / 2 + difference;
            StringBuffer cipherTextBuffer = new StringBuffer(ciphertext);
            // Removes the same window that extractKeyPart returns, leaving the Base64 ciphertext.
            cipherTextBuffer.delete(start, end);
            cipherTextWithoutKey=cipherTextBuffer.toString();
        } catch (Exception e) {
            DebugLog.log(tag, "exception: " + e.getMessage());
        }
        catch (Error e)
        {
            DebugLog.log(tag,e.getMessage());
        }
     return cipherTextWithoutKey;
    }
}
