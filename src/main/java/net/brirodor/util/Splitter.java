package net.brirodor.util;

/**
 * Splitter interface.
 *
 * Simple statemachine interface that receives single byte information.
 */

public interface Splitter {

    /**
     * Add single byte to splitter for processing.
     *
     * @param pByte next data byte
     */
    void updateState( byte pByte);


    /**
     * Whether the splitter recently detected a necessary split
     * with the last data byte added to {@link #updateState(byte)}.
     *
     * @return <code>true</code> if a split is necessary
     */
    boolean isSplitNecessary();
}
