/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 text, using PKCS#1 padding. Input
 * longer than one block is split into chunks, each encrypted separately, and the ciphertexts are
 * concatenated. Any failure returns null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    public static byte[] encrypt(String data, String publicKey) {
        byte[] retData = null;
        ByteArrayOutputStream bao = null;

        try {
            PublicKey publicKeyObject = loadPublicKey("RSA", publicKey);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE,  publicKeyObject);
            byte[] bytes =  data.getBytes("UTF-8");
            // Each chunk is capped at the block size the cipher reports for this key and padding.
            int blockSize = cipher.getBlockSize();
            bao = new ByteArrayOutputStream();
            for (int i = 0; i < bytes.length; i += blockSize) {
                // The last chunk takes what is left: with 250 bytes and block size 117, chunks are
                // 117, 117 and 16 bytes.
                int n = bytes.length - i < blockSize ? bytes.length - i : blockSize;
                bao.write(cipher.doFinal(bytes, i, n));
            }
            retData = bao.toByteArray();
        } catch (Exception e) {
            // retData is still null here, so callers get null on any exception.
            com.alipay.sdk.m.q.d.a(e);
        } finally {
            if (bao != null){
                try {
                    bao.close();
                } catch (IOException e) {
                    com.alipay.sdk.m.q.d.a(e);
                }
            }
        }
        return retData;
    }

    /**
     * 加载公钥
     */
    public static PublicKey loadPublicKey(String algorithm, String publicKey) throws NoSuchAlgorithmException, Exception {
        // The Base64 text is decoded to X.509 encoded key bytes, which KeyFactory turns into a
        // PublicKey for the named algorithm.
        byte[] keyBytes = Base64Utils.decode(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance(algorithm).generatePublic(keySpec);
    }

}
