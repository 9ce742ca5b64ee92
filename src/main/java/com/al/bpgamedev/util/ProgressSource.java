package com.al.bpgamedev.util;

/**
 * Something that loads and tells how far it is.
 */
public interface ProgressSource {

    /**
     * @return how much is loaded, from 0 to 100.
     */
    int getProgress();
}
