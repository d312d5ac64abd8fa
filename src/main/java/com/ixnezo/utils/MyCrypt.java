/*
 * Provides hex and MD5 helpers, AES/ECB/NoPadding encryption and decryption, and a
 * serial-number-keyed scheme for device passwords built on them. encrypt_passwd and decrypt_passwd
 * derive the same 16-byte key from the sn, so a string produced by one is read back by the other.
 * aes_ecb_init fills the static cipher and key that the one-argument aes_ecb_decrypt uses, so it
 * must run first. packageShareUrlSuf combines the user's device serials, a time salt and
 * SHARE_PASSWORD into a checksummed query string.
 */
package com.ixnezo.utils;

import android.content.Context;

import com.ixnezo.common.UserManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MyCrypt {
	/**
	 * Shared by every caller of the one-argument aes_ecb_decrypt; null until aes_ecb_init runs.
	 */
	private static Cipher cipher;
	private static SecretKeySpec skeySpec ;

	/**
	 * 分享链接校验用的盐
	 */
	public static final String SHARE_PASSWORD = "SHARE_SALT_PLACEHOLDER";
	public static final String public_key = "12345";

	/**
	 * Lowercase, two digits per byte, e.g. {0x0A, 0xFF} gives 0aff; null gives an empty string.
	 */
	public static String getHexString(byte[] b) {
		if (b != null){
			StringBuffer buffer = new StringBuffer("");
			for (int i = 0; i < b.length; i++) {
				buffer.append(String.format(Locale.US,  "%02x", b[i]));
			}
			return buffer.toString();
		}

		return "";
	}
	/**

	 * 返回一个二进制表示的MD5摘要.
	 * @param src byte[]
	 * @return byte[]
	 */
	public  final static byte[] encodeByMd5(byte[] src) {
		// Returns null rather than throwing if the platform has no MD5 provider.
		byte[] rst = null;
		try {
			rst = encodeByMd5(src, src.length);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return rst;

	}

	public  final static byte[] encodeByMd5(byte[] src, int len) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(src,0,len);
		return md.digest();
	}

	public static final byte[] aes_ecb_decrypt(byte[] keyVal, byte[] encrypted) throws Exception
	{
		SecretKeySpec skeySpec = new SecretKeySpec(keyVal, "AES");
		// NoPadding means the input must be a multiple of 16 bytes or doFinal throws; the key must
		// be 16, 24 or 32 bytes.
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	public static final void aes_ecb_init(byte[] keyVal)throws  Exception
	{
		skeySpec = new SecretKeySpec(keyVal, "AES");
		cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
	}
	public static final byte[] aes_ecb_decrypt( byte[] encrypted) throws Exception
	{
		// Uses the cipher set up by aes_ecb_init; calling this first throws NullPointerException.
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	public static final byte[] aes_ecb_encrypt(byte[] keyVal, byte[] password) throws Exception
	{
		SecretKeySpec skeySpec = new SecretKeySpec(keyVal, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(password);

		return encrypted;
	}

	public static final byte[] rsa_ecb_encrypt(byte[] keyVal,byte[] encryptBytes) throws Exception
	{
		SecretKeySpec skeySpec = new SecretKeySpec(keyVal, "RSA/ECB/PKCS1Padding");
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(encryptBytes);

		return encrypted;
	}
	
	public static final byte[] rsa_ecb_decrypt(byte[] keyVal, String privateExponent, byte[] decryptBytes) throws Exception
	{
		SecretKeySpec skeySpec = new SecretKeySpec(keyVal, "RSA/ECB/PKCS1Padding");
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(decryptBytes);

		return decrypted;
	}

	public final static String decrypt_passwd(long sn, String passwd) {
		String str_password = "";
		String str_encrypted;
		byte[] aes_key;
		byte[] str_encrypted_byte;
		byte[] pwd_byte;
		int i;
		int tmp, num1, num2;
		int sn_sum;
		try {
			// The key starts as the MD5 of the sn zero-padded to 12 digits, e.g. 123 becomes
			// 000000000123.
			aes_key = encodeByMd5(MyUtils.FormatSn(sn).getBytes(), MyUtils.FormatSn(sn).getBytes().length);
			sn_sum = 0;

			// Digit sum of sn: 123 gives 6, 987654321098 gives 62.
			while ((sn / 10) > 0) {
				sn_sum += sn % 10;
				sn /= 10;
			}
			sn_sum += sn;

			// Chooses which two key bytes to swap: a sum of 6 swaps bytes 0 and 6, a sum of 62
			// swaps bytes 6 and 2; encrypt_passwd does the same, so both sides share one key.
			if (sn_sum < 10) {
				num1 = sn_sum;
				num2 = 0;
			} else {
				num1 = sn_sum % 10;
				num2 = sn_sum / 10;
			}

			tmp = aes_key[num2];
			aes_key[num2] = aes_key[num1];
			aes_key[num1] = (byte) tmp;

			str_encrypted = passwd;
			// Non-hex input throws, and the method then returns null.
			str_encrypted_byte = hex2byte(str_encrypted);

			pwd_byte = aes_ecb_decrypt(aes_key, str_encrypted_byte);
			// The plaintext was zero-padded by encrypt_passwd, so reading stops at the first zero
			// byte and each remaining byte becomes one char.
			for (i = 0; i < pwd_byte.length; i++) {
				if (pwd_byte[i] == 0) {
					break;
				}
				str_password += (char)pwd_byte[i];
			}
			return str_password;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public final static String encrypt_passwd(long sn, String passwd) {
		String str_password;
		byte[] data;
		byte[] aes_key;
		byte[] encrypted_byte;
		int tmp, num1, num2;
		int sn_sum;
		int i;

		str_password = passwd;

		try {
			aes_key = encodeByMd5(MyUtils.FormatSn(sn).getBytes(),
					MyUtils.FormatSn(sn).getBytes().length);
			sn_sum = 0;

			while ((sn / 10) > 0) {
				sn_sum += sn % 10;
				sn /= 10;
			}
			sn_sum += sn;

			if (sn_sum < 10) {
				num1 = sn_sum;
				num2 = 0;
			} else {
				num1 = sn_sum % 10;
				num2 = sn_sum / 10;
			}

			tmp = aes_key[num2];
			aes_key[num2] = aes_key[num1];
			aes_key[num1] = (byte) tmp;

			// Pads the password with zeros to 64 bytes, four AES blocks, as NoPadding needs;
			// longer passwords are cut at 64 bytes.
			data = new byte[64];
			for (i = 0; i < data.length; i++) {
				if (i < str_password.getBytes().length) {
					data[i] = str_password.getBytes("UTF-8")[i];
				} else {
					data[i] = 0;
				}
			}
			encrypted_byte = aes_ecb_encrypt(aes_key, data);
			str_password = byte2hex(encrypted_byte);
			return str_password;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public final static String byte2hex(byte[] b)
	{
		StringBuffer sb = new StringBuffer(b.length * 2);
		int n;
		for (n = 0; n < b.length; n++)
		{
			// Masks to 0–255 so negative bytes print as two digits, e.g. -1 gives FF, and 5 is
			// padded to 05.
			String tmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
			if (tmp.length() == 1)
			{
				sb.append("0");
			}
			sb.append(tmp);
		}
		return sb.toString().toUpperCase();
	}
	public final static byte[] hex2byte(String inputString)
	{
		// Null or shorter than 2 chars gives an empty array; an odd trailing char is dropped, so
		// abc gives {0xAB}.
		if (inputString == null || inputString.length() < 2)
		{
			return new byte[0];
		}
		inputString = inputString.toLowerCase();
		int l = inputString.length() / 2;
		byte[] result = new byte[l];
		for (int i = 0; i < l; ++i)
		{
			String tmp = inputString.substring(2 * i, 2 * i + 2);
			result[i] = (byte) (Integer.parseInt(tmp, 16) & 0xFF);
		}
		return result;
	}


	/**
	 *  拼接带sn、salt和MD5校验和的分享链接参数
	 * @param context context
	 * @param sigleSn  是否只取第一个sn
	 * @return String 拼接后的字符串
	 */
	public static String packageShareUrlSuf(Context context, boolean sigleSn) {

		// The salt is the current time in milliseconds, so each call yields a new checksum.
		String salt = String.valueOf(System.currentTimeMillis());
		StringBuffer sBuffer = new StringBuffer("");
		StringBuffer formatSn = new StringBuffer("");

		ArrayList<Long> sns = UserManager.getAllDevSn(Config.getInstance(context).getAirPlugIsPhoneUser());
		if (sns.size() > 0) {
			int j = sns.size();
			// Joins serials with commas, e.g. 11 and 22 give 11,22; with sigleSn only the first is
			// kept, and no serials leave sn empty.
			for (int i = 0; i < j; i++) {
				formatSn.append(String.valueOf(sns.get(i)));
				if (sigleSn) {
					break;
				}
				if (i < j - 1) {
					formatSn.append(",");
				}
			}
		}

		String md5Str = formatSn.toString() + salt + SHARE_PASSWORD;
		// The checksum is the lowercase hex MD5 of serials, salt and SHARE_PASSWORD concatenated
		// in that order, encoded with the platform default charset.
		String checkSum = getHexString(encodeByMd5(md5Str.getBytes()));

		sBuffer.append("?sn=").append(formatSn).append("&").append("salt=").append(salt).
				append("&checksum=").append(checkSum);

		return sBuffer.toString();
	}
}
