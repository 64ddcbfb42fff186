/*
 * Gives an MD5 hex digest and an AES-CBC pair that exchange Base64 text; getConfig uses aesDecrypt
 * on asset data. Both AES methods take key and IV from the same secret string, so aesDecrypt
 * reverses aesEncrypt only with the same secret. Errors inside the AES methods are printed and
 * null is returned.
 */
package org.elbetia.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PlatUtilsEncrypt{
    //md5加密
    public static String md5(String data) {
        // Uses the platform default charset, so non-ASCII input can hash differently on another
        // charset.
        byte[] bytes = data.getBytes();
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
        byte[] digest = messageDigest.digest(bytes);
        StringBuilder digestString = new StringBuilder(digest.length * 2);
        int b;
        for (byte aDigest : digest) {
            // Each digest byte becomes two lowercase hex digits, with a leading zero below 0x10
            // (0x0a gives "0a"), so the 16-byte MD5 always yields 32 characters.
            b = aDigest & 0xFF;
            if (b < 0x10) {
                digestString.append('0');
            }
            digestString.append(Integer.toHexString(b));
        }
        return digestString.toString();
    }

    //AES加密
    public static String aesEncrypt(String content, String secretKey) throws Exception {
        try {
            // The secret's bytes are the key itself, so their length must be a valid AES key size
            // of 16, 24 or 32 bytes or cipher.init throws.
            byte[] byteKey = secretKey.getBytes();
            // The IV is the first 16 key bytes, zero-filled if the key is shorter.
            byte[] byteIv = Arrays.copyOf(byteKey, 16);
            //设置加密类型
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            //块大小
            int blockSize = cipher.getBlockSize();
            //原文数据
            byte[] dataBytes = content.getBytes();
            int length = dataBytes.length;
            if (length % blockSize != 0) {
                // Rounds up to a whole block, for example 20 bytes becomes 32. The added zero
                // bytes are encrypted along with the text, PKCS7 padding follows them, and
                // aesDecrypt drops them again.
                length = length + (blockSize - (length % blockSize));
            }
            //创建缓冲区对齐原文长度
            byte[] plaintext = new byte[length];
            //将要加密的数据拷贝到buffer里面去
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
            //---------------加密----------------
            SecretKeySpec keyspec = new SecretKeySpec(byteKey, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(byteIv);
            //设置密码
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivSpec);
            //加密
            byte[] encryptedData = cipher.doFinal(plaintext);
            // Base64.DEFAULT wraps lines, which is why getConfig joins asset lines before
            // decoding.
            return Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //AES解密
    public static String aesDecrypt(String encData, String secretKey) throws Exception {
        try {
            //base64解码
            byte[] encryptedData = Base64.decode(encData, Base64.DEFAULT);
            //密钥解析
            byte[] byteKey = secretKey.getBytes();
            // Key and IV must be formed exactly as in aesEncrypt for the data to decrypt.
            byte[] byteIv = Arrays.copyOf(byteKey, 16);
            //---------------解密----------------
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            SecretKeySpec keyspec = new SecretKeySpec(byteKey, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(byteIv);
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivSpec);

            // doFinal strips the PKCS7 padding and may throw on a wrong key or corrupt data, which
            // is caught below and yields null.
            byte[] original = cipher.doFinal(encryptedData);
            // The zero bytes that aesEncrypt added to fill the last block are dropped, and the
            // rest is read as UTF-8.
            int length = original.length;
            while (length > 0 && original[length - 1] == 0) length--;
            // Text that itself ends in NUL characters loses them too, since the loop above cannot
            // tell them from fill bytes.
            return new String(original, 0, length, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
