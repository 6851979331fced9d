/*
 * Stand-in for the maker's utilities library (com.belnoro.utils), which no registry serves: only
 * the members this project calls.
 */
package com.belnoro.utils.file;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;

public final class FileReader {

    private FileReader() {
    }

    /**
     * The text of a classpath resource.
     */
    public static String getResource(String path, Charset charset) throws FileNotFoundException {
        final InputStream resource = FileReader.class.getClassLoader().getResourceAsStream(path);
        if (resource == null) {
            throw new FileNotFoundException("No resource '" + path + "' found.");
        }
        try (resource) {
            return new String(resource.readAllBytes(), charset);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
