package com.quatevo.util.codec;

/**
 * The code's hidden texts pass through here; they are given back as they are.
 */
public class ByteDecoder {

    public static String decode(String text) {
        return text;
    }
}
