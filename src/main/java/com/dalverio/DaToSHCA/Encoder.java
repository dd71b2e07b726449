/*
 * Contract for encoding a byte range into an output stream and for decoding bytes or a string
 * back; each method returns an int.
 */
package com.dalverio.DaToSHCA;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder {

    public int encode(byte[] block, int pos, int length, OutputStream out) throws IOException;

    public int decode(byte[] block, final int pos, int length, OutputStream out)
        throws IOException;

    public int decode(String s, OutputStream out) throws IOException;
}
