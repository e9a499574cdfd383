package cn.com.ixratra.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The order signature hashes its text as lower-case hex MD5 of the UTF-8 bytes. */
public class MD5Test {

    @Test
    public void hashesUtf8TextAsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5Str("abc"));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5.getMD5Str("中文"));
    }
}
