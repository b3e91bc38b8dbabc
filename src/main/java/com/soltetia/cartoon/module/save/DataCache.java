/*
 * Stores objects with Java serialization in files named by the key under the cache directory, so
 * read returns what save last wrote for that key, and each save replaces the file.
 */
package com.soltetia.cartoon.module.save;

import com.soltetia.cartoon.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable objects kept in the app's cache folder, one file per key.
 */
public class DataCache {

    /**
     * The object saved under the key, or null when there is none or it can't be read.
     */
    public static Object read(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Saves the object under the key; an object that is not Serializable is not saved.
     */
    public static void save(Object object, String key) {
        if (!(object instanceof Serializable)) {
            return;
        }
        // FileOutputStream truncates the old file first; a failed write, such as one with a
        // non-serializable field, is only printed.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File file(String key) {
        return new File(BaseApplication.getContext().getCacheDir(), key);
    }
}
