/*
 * Encrypts request text with DES in CBC mode and decrypts it back, and encrypts with triple DES in
 * ECB mode; text is turned into bytes as UTF-8 or the given charset, and ciphertext travels as
 * uppercase hex. desCipher builds the DES cipher for either direction, so encodeDES and decodeDES
 * round-trip only when given the same key and iv. toHex and fromHex convert between bytes and
 * two-character hex pairs. Every public method catches any failure, prints the stack trace and
 * returns null instead of throwing.
 */
package com.solvivo.zf.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密：DES/CBC（钱包接口的 param）与 3DES/ECB（密码），密文为大写十六进制。
 */
public class DESUtil {
	/** 钱包接口默认的 DES 密钥和向量（8 字节，占位值，服务端与之相同） */
	public static String AKey = "CHANGEME";
	/**
	 * AKey and AIv are public and mutable, so assigning them changes every later one-argument
	 * encodeDES call.
	 */
	public static String AIv = "CHANGEME";

	/** 用默认密钥加密 */
	public static String encodeDES(String text) {
		return encodeDES(text, AKey, AIv);
	}

	public static String encodeDES(String text, String key, String iv) {
		try {
			return toHex(desCipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String decodeDES(String hex, String key, String iv) {
		try {
			return new String(desCipher(Cipher.DECRYPT_MODE, key, iv).doFinal(fromHex(hex)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 3DES/ECB 加密，text 按 charset 编码，密钥按字节补零或截取为 24 字节 */
	public static String des3EncodeECB(String text, String key, String charset) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			// For example, a 16-byte key gets 8 zero bytes appended, while a 30-byte key loses its
			// last 6 bytes.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(charset), 24), "DESede"));
			return toHex(cipher.doFinal(text.getBytes(charset)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Cipher desCipher(int mode, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// DESKeySpec takes the first 8 bytes of the key and throws if there are fewer; the iv is
		// padded with zero bytes or cut to exactly 8, the block size CBC needs.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))),
				new IvParameterSpec(Arrays.copyOf(iv.getBytes("UTF-8"), 8)));
		return cipher;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff treats the byte as unsigned, so -1 prints as "FF" and every byte
			// gives exactly two characters.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		// Parsing with radix 16 accepts either case; an odd-length string drops its last
		// character, so "0A1" gives the single byte 0x0A.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
