// Stand-in for com.wjwl.ald.datamanage.Md5: only what this app calls.
package com.wjwl.ald.datamanage;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
	/** MD5 of the UTF-8 bytes, 32 lowercase hex characters. */
	public static String md5(String s) throws NoSuchAlgorithmException {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}
}
