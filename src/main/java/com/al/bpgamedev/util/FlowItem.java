package com.al.bpgamedev.util;

/**
 * An item of the game flow: the name of what it opens and the data it opens it with. Packed data
 * starts with a 0 byte, then each field as its length and its bytes; data without that byte is
 * a single field.
 */
public class FlowItem {

    private final int type;
    private final String name;
    private final byte[] data;
    /* Where the next field starts in packed data. */
    private int position;

    /**
     * @param type the kind of item; 2 opens a screen.
     * @param name the name of what the item opens.
     * @param data the data, packed by packData or a single field.
     * @param next the item that follows; none is used.
     */
    public FlowItem(int type, String name, byte[] data, FlowItem next) {
        this.type = type;
        this.name = name;
        this.data = data;
        reset();
    }

    /**
     * @param name the name of what the item opens.
     * @return a screen item without data.
     */
    public static FlowItem create(String name) {
        return new FlowItem(2, name, null, null);
    }

    /**
     * @param fields the fields, each at most 255 bytes.
     * @return the fields packed in one array.
     */
    public static byte[] packData(byte[][] fields) {
        int size = 1;
        for (int i = 0; i < fields.length; i++) {
            size += 1 + fields[i].length;
        }
        byte[] packed = new byte[size];
        int at = 1;
        for (int i = 0; i < fields.length; i++) {
            packed[at] = (byte) fields[i].length;
            System.arraycopy(fields[i], 0, packed, at + 1, fields[i].length);
            at += 1 + fields[i].length;
        }
        return packed;
    }

    /**
     * @param value a flag.
     * @return the flag as a field.
     */
    public static byte[] toBytes(boolean value) {
        return new byte[]{(byte) (value ? 1 : 0)};
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    private byte[] nextField() {
        if (data[0] != 0) {
            return data;
        }
        byte[] field = new byte[data[position] & 0xFF];
        System.arraycopy(data, position + 1, field, 0, field.length);
        position += 1 + field.length;
        return field;
    }

    /**
     * @return the next field read as a decimal number.
     */
    public int getIntData() {
        return Integer.parseInt(new String(nextField()));
    }

    /**
     * @return the next field read as a flag.
     */
    public boolean getBooleanData() {
        return nextField()[0] != 0;
    }

    /**
     * Reads the fields from the first one again.
     */
    public void reset() {
        position = 1;
    }
}
