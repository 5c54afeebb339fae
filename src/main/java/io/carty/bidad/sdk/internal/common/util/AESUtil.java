/*
 * Encrypts and decrypts bytes with AES-GCM, using a key fetched from CartySdkNative on every call.
 * encrypt emits a 12-byte random IV followed by the ciphertext with its 16-byte tag, and decrypt
 * expects exactly that layout, so the two must change together. decryptString adds Base64 decoding
 * and UTF-8 conversion on top of decrypt.
 */
package io.carty.bidad.sdk.internal.common.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM helpers whose key comes from the native library CartySdkNative (in this build its
 * stand-in in stubs/).
 */
public abstract class AESUtil {

    public static final int MODE_NONE = 0;

    private static byte[] getAesKey() {
        return CartySdkNative.getAesKey();
    }

    public static String decryptString(String encryption) {
        // Null or empty input is returned as is. Any failure, such as bad Base64, a wrong key or a
        // tag mismatch, yields an empty string instead of an exception.
        if (TextUtils.isEmpty(encryption)) return encryption;
        String result = "";
        try {
            byte[] decode = decrypt(Base64.decode(encryption, Base64.DEFAULT));
            result = new String(decode, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] encrypt(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 生成一个安全的随机数生成器
        SecureRandom random = new SecureRandom();
        // 生成一个随机的12字节的初始化向量
        byte[] iv = new byte[12];
        // A fresh IV per call matters because GCM must never reuse an IV under the same key.
        random.nextBytes(iv);
        // 创建一个GCMParameterSpec对象，我们使用128位的标签长度
        GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv);
        // 创建一个SecretKeySpec对象，我们使用AES算法
        SecretKeySpec key = new SecretKeySpec(getAesKey(), "AES");
        // 创建一个Cipher对象，我们使用GCM模式和无填充
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // 初始化Cipher对象，我们使用加密模式，并传入密钥和参数
        cipher.init(Cipher.ENCRYPT_MODE, key, gcmSpec);
        // 使用Cipher对象加密数据，并得到输出
        byte[] output = cipher.doFinal(data);
        // 把初始化向量和输出拼接起来，形成最终的结果
        byte[] result = new byte[iv.length + output.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(output, 0, result, iv.length, output.length);
        // Example: 5 bytes of plaintext give 12 IV bytes plus 5 ciphertext bytes plus a 16-byte
        // tag, 33 bytes in all.
        return result;
    }

    public static byte[] decrypt(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 从数据中提取出初始化向量和输入
        byte[] iv = new byte[12];
        // Input shorter than 12 bytes makes this copy throw. Later, doFinal fails instead of
        // returning plaintext when the tag does not verify.
        System.arraycopy(data, 0, iv, 0, iv.length);
        byte[] input = new byte[data.length - iv.length];
        System.arraycopy(data, iv.length, input, 0, input.length);
        // 创建一个GCMParameterSpec对象，我们使用128位的标签长度
        GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv);
        // 创建一个SecretKeySpec对象，我们使用AES算法
        SecretKeySpec key = new SecretKeySpec(getAesKey(), "AES");
        // 创建一个Cipher对象，我们使用GCM模式和无填充
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // 初始化Cipher对象，我们使用解密模式，并传入密钥和参数
        cipher.init(Cipher.DECRYPT_MODE, key, gcmSpec);
        // 使用Cipher对象解密数据，并得到输出
        byte[] output = cipher.doFinal(input);
        return output;
    }

}
