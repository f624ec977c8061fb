// Stand-in for the application server's password cipher: AES under a key made when the process starts.
package weblogic.management;

import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionHelper {
    private static final byte[] KEY = new byte[16];
    static {
        new SecureRandom().nextBytes(KEY);
    }

    public static byte[] encrypt(byte[] b) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, b);
    }

    public byte[] decrypt(byte[] b) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, b);
    }

    private static byte[] crypt(int mode, byte[] b) throws Exception {
        Cipher c = Cipher.getInstance("AES");
        c.init(mode, new SecretKeySpec(KEY, "AES"));
        return c.doFinal(b);
    }
}
