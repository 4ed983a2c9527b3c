/*
 * Compares Base64Codec with the JDK encoder on urls of 14, 15 and 16 bytes, which leave remainders
 * of 2, 0 and 1 modulo three. Each padding case is therefore covered.
 */
package com.rennevel.appcenter;

import static org.junit.Assert.assertEquals;

import java.util.Base64;

import org.junit.Test;

public class Base64CodecTest
{
  @Test
  public void encodesEachRemainderWithStandardPadding()
  {
    for (String text : new String[] { "http://a/b.png", "http://a/bc.png", "http://a/bcd.png" }) {
      assertEquals(Base64.getEncoder().encodeToString(text.getBytes()), new String(Base64Codec.encode(text.getBytes())));
    }
  }
}
