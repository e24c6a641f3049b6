/*
 * Hashes a string with MD5 into 32 uppercase hexadecimal characters, or returns an empty string if
 * the MD5 algorithm is unavailable.
 */
package br.com.tellevan.conferencia.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	public MD5() {
		super();
	}
	/**
	 * Realiza o HASH em MD5 e sempre em UpperCase
	 */
	public String hash(String valor){
		try{
			// Uses the platform default charset, so non-ASCII input is hashed in that encoding.
			byte[] defaultBytes = valor.getBytes();
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(defaultBytes);
			byte messageDigest[] = algorithm.digest();
			StringBuffer hexString = new StringBuffer();
			for (byte element : messageDigest) {
				// Masking with 0xFF makes a negative byte such as -1 print as ff, and the padding
				// turns the single digit of 0x0a into 0a.
				String hex = Integer.toHexString(0xFF & element);
				while(hex.length()<2)hex = "0"+hex;
				hexString.append(hex);
			}
			return hexString.toString().toUpperCase();
		}catch(NoSuchAlgorithmException nsae){
			nsae.printStackTrace();
		}
		return "";
	}
}
