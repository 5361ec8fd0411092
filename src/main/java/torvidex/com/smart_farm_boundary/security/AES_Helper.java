/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. Both directions build
 * a fresh Cipher through the shared cipher helper, so calls share no state.
 */
package torvidex.com.smart_farm_boundary.security;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES_Helper {

    public static byte[] encrypt(byte[] ivBytes, byte[] keyBytes, byte[] textBytes)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // The output is the input length rounded up to the next 16-byte block, with a full extra
        // block when the input is already aligned: 8 bytes give 16, and 16 give 32.
        return cipher(Cipher.ENCRYPT_MODE, ivBytes, keyBytes).doFinal(textBytes);
    }

    public static String decrypt(byte[] ivBytes, byte[] keyBytes, byte[] textBytes)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // The plaintext is read as UTF-8; a wrong key or IV, or altered data, usually ends in
        // BadPaddingException.
        return new String(cipher(Cipher.DECRYPT_MODE, ivBytes, keyBytes).doFinal(textBytes), "UTF-8");
    }

    private static Cipher cipher(int mode, byte[] ivBytes, byte[] keyBytes)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes and the IV 16 bytes, otherwise init throws.
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }
}
