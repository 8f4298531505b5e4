/*
 * Writes any object to bytes or to a stream with Java object streams, and reads one object back,
 * either from raw bytes or from base64 text.
 */
package com.evnt.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Turns events (any serializable object) into bytes and back with Java serialization; the
 * base64 form carries the same bytes as text.
 */
public class EncoderDecoder {
    public byte[] encode(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        encode(object, bytes);
        return bytes.toByteArray();
    }

    public void encode(Object object, OutputStream out) throws IOException {
        // Each call makes a new ObjectOutputStream, which writes its own stream header, so each
        // encoded object needs its own ObjectInputStream to read it, as decode makes.
        ObjectOutputStream objectOut = new ObjectOutputStream(out);
        objectOut.writeObject(object);
        // flush pushes the buffered bytes through to out without closing it, so the caller keeps
        // the stream.
        objectOut.flush();
    }

    public Object decode(InputStream in) throws IOException {
        try {
            return new ObjectInputStream(in).readObject();
        } catch (ClassNotFoundException e) {
            // A class missing on the reading side comes back as an IOException, so callers handle
            // one checked exception only.
            throw new IOException(e.getMessage(), e);
        }
    }

    public Object decodeBase64(InputStream in) throws IOException {
        String text = new String(in.readAllBytes()).trim();
        // The text may arrive as a JSON string literal; the surrounding quotes are cut off first,
        // so a body "xyz" is decoded as xyz.
        if (text.startsWith("\"")) {
            text = text.substring(1, text.length() - 1);
        }
        return decode(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(text)));
    }
}
