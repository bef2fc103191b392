/*
 * Turns Serializable objects into single-line Base64 text and back.
 */
package com.albeza.albeza_shop.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Java serialization to a Base64 string and back. */
public class SerializeUtils {

    public static String serialize(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            // A non-Serializable object fails with NotSerializableException, which is rethrown
            // here unchecked.
            throw new IllegalArgumentException("cannot serialize " + object.getClass().getName(), e);
        }
        // NO_WRAP keeps the text on one line, and decoding uses the same flag.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deSerialization(String str) throws IOException, ClassNotFoundException {
        if (str == null || str.isEmpty()) {
            return null;
        }
        // Text that is not valid Base64 throws IllegalArgumentException.
        byte[] data = Base64.decode(str, Base64.NO_WRAP);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // The caller casts the result; the class must still be on the classpath, or
            // ClassNotFoundException is thrown.
            return in.readObject();
        }
    }
}
