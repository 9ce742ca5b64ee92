package com.al.bpgamedev.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * The translation table of one language, read from a UTF-8 text file in the jar with a
 * KEY=value line for each string: /text.txt for the default language, /text_xx.txt for xx.
 */
public class TextResource {

    private final Hashtable strings = new Hashtable();

    /**
     * Reads the table of a language.
     * @param language the language, "" for the default.
     * @throws IOException when the table cannot be read.
     */
    public void open(String language) throws IOException {
        InputStream in = getClass().getResourceAsStream(
                "/text" + (language.length() == 0 ? "" : "_" + language) + ".txt");
        if (in == null) {
            throw new IOException("No text for language " + language);
        }
        Reader reader = new InputStreamReader(in, "UTF-8");
        try {
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = reader.read();
                if (c == '\n' || c == -1) {
                    String text = line.toString();
                    int split = text.indexOf('=');
                    if (split > 0) {
                        strings.put(text.substring(0, split), text.substring(split + 1));
                    }
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
        } finally {
            reader.close();
        }
    }

    /**
     * @param key the key of a string.
     * @return the string, or null when the table has none.
     */
    public String getString(String key) {
        return (String) strings.get(key);
    }

    /**
     * Drops the table.
     */
    public void close() {
        strings.clear();
    }
}
