/*
 * Collection helpers: an emptiness check that accepts null, and a deep copy of a list made by a
 * Java serialization round trip through memory.
 */
package com.zalnonix.huiyuanlawyer.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListUtil {

    public static boolean isEmpty(Collection<?> list) {
        // Null counts as empty.
        return list == null || list.isEmpty();
    }

    /**
     * 深拷贝（元素须可序列化），改动拷贝不影响原列表
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> copy(List<T> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Copying into an ArrayList makes the list itself serializable whatever its original
            // type, so only the elements must be Serializable.
            out.writeObject(new ArrayList<>(list));
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (List<T>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // A non-serializable element raises NotSerializableException, an IOException, which
            // surfaces here as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}
