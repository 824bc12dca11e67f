package com.ta.utdid2.a.a;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class a
{
  // Encrypts the text with AES and returns it as upper-case hex, or null on failure
  public static String a(String plainText)
  {
    byte[] encrypted = null;
    try
    {
      // The default charset is used here and in b(String), so both must run under the same
      // default. Any exception, including null text, returns null.
      encrypted = a(a(), plainText.getBytes());
    }
    catch (Exception e) {}
    if (encrypted != null) {
      return a(encrypted);
    }
    return null;
  }

  // AES decryption of raw bytes
  public static byte[] b(byte[] key, byte[] data)
    throws Exception
  {
    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    // Mode 2 is Cipher.DECRYPT_MODE. Data must have been encrypted with the IV from b().
    cipher.init(2, keySpec, new IvParameterSpec(b()));
    return cipher.doFinal(data);
  }

  // AES encryption of raw bytes
  public static byte[] a(byte[] key, byte[] data)
    throws Exception
  {
    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    // Mode 1 is Cipher.ENCRYPT_MODE.
    cipher.init(1, keySpec, new IvParameterSpec(b()));
    return cipher.doFinal(data);
  }

  // IV; falls back to sixteen zero bytes if it can't be decoded
  public static byte[] b()
  {
    try
    {
      byte[] ivBytes = b.decode("IUQSvE6r1TfFPdPEjfklLw==".getBytes("UTF-8"), 2);
      if (ivBytes != null) {
        return e_2.a(ivBytes);
      }
    }
    catch (Exception e) {}
    return new byte[16];
  }

  // Parses a hex string into bytes, two characters per byte
  public static byte[] a_6(String hex)
  {
    // An odd length drops the last character. A non-hex pair throws. For example, "0aFF" gives
    // {0x0A, (byte)0xFF}.
    int length = hex.length() / 2;
    byte[] result = new byte[length];
    for (int index = 0; index < length; index++)
    {
      int start = index * 2;
      result[index] = Integer.valueOf(hex.substring(start, start + 2), 16).byteValue();
    }
    return result;
  }

  public static void a(StringBuffer buffer, byte value)
  {
    // The shift sign-extends negative bytes, so the mask keeps only the high nibble. (byte)0xA5
    // gives "A5".
    buffer.append("0123456789ABCDEF".charAt(value >> 4 & 0xF)).append("0123456789ABCDEF".charAt(value & 0xF));
  }

  // AES key
  public static byte[] a()
    throws Exception
  {
    return e_2.a(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
  }

  // Decrypts a hex string produced by a(String), or returns null on failure
  public static String b(String hex)
  {
    try
    {
      byte[] decrypted = b(a(), a_6(hex));
      return new String(decrypted);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public static String a(byte[] data)
  {
    if (data == null) {
      // Null input gives an empty string, not null.
      return "";
    }
    StringBuffer buffer = new StringBuffer(data.length * 2);
    int i = 0;
    while (i < data.length)
    {
      a(buffer, data[i]);
      i += 1;
    }
    return buffer.toString();
  }
}
