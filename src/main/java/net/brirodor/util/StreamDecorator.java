package net.brirodor.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream decorator to offer various OutputStream implementations wrapping their real counterpart.
 */

public interface StreamDecorator {

    /**
     * Decorate OutputStream for writing into file.
     *
     * @param pOutput output stream
     * @param pOutputFile output file
     * @return decorated output stream
     * @throws IOException Any I|O error when decorating the stream
     */
    OutputStream decorate( final OutputStream pOutput, final File pOutputFile)
	    throws IOException;
}
