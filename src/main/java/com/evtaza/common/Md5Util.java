/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, or "" if
 * the runtime lacks MD5.
 */
package com.evtaza.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
  public final static String md5(String s) {
    try {

      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(s.getBytes());
      byte digest[] = md.digest();

      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < digest.length; i++) {
        byte b = digest[i];
        // Masking with 0xFF maps a negative byte into 0–255, and the padding below keeps two
        // digits per byte, so 0x0A becomes "0a".
        String ns = Integer.toHexString(0xFF & b);
        while (ns.length() < 2)
          ns = "0" + ns;
        sb.append(ns);
      }
      return sb.toString();
    } catch (NoSuchAlgorithmException ex) {
      ex.printStackTrace();
    }
    return "";
  }
}
