package com.al.funnymonkey.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * The saved values of the game, kept as strings by key in the first record of one record
 * store. Changes stay in memory until commit writes them.
 */
public final class Storage {

    private static Storage instance;
    private final Hashtable values = new Hashtable();
    private RecordStore store;

    private Storage() {
        try {
            store = RecordStore.openRecordStore("FunnyMonkey", true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int count = in.readInt(); count > 0; count--) {
                    values.put(in.readUTF(), in.readUTF());
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * @return the storage, opened on the first call.
     */
    public static synchronized Storage getInstance() {
        if (instance == null) {
            instance = new Storage();
        }
        return instance;
    }

    /**
     * @param key the key.
     * @return the number kept under the key, or Integer.MIN_VALUE when there is none.
     */
    public int getInt(String key) {
        String value = getString(key);
        return value == null ? Integer.MIN_VALUE : Integer.parseInt(value);
    }

    /**
     * @param key the key.
     * @return the string kept under the key, or null when there is none.
     */
    public String getString(String key) {
        return (String) values.get(key);
    }

    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    /**
     * Keeps text the player typed, in whatever characters it has.
     * @param key the key.
     * @param text the text.
     */
    public void putText(String key, String text) {
        putString(key, text);
    }

    /**
     * Writes the values to the record store.
     */
    public void commit() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            synchronized (values) {
                out.writeInt(values.size());
                for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
                    String key = (String) keys.nextElement();
                    out.writeUTF(key);
                    out.writeUTF((String) values.get(key));
                }
            }
            byte[] data = bytes.toByteArray();
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }
}
