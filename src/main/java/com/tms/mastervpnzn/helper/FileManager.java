/*
 * Writes text, or a resource downloaded from a URL, to a file path. prepare first creates any
 * missing parent folders.
 */
package com.tms.mastervpnzn.helper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileManager {

    public void save(String data, String path) throws IOException {
        File file = prepare(path);
        // Files.write with no options creates the file or truncates an existing one.
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Downloads url into the file at path, replacing what it held.
     */
    public void saveFileFromUrl(String url, String path) throws IOException {
        File file = prepare(path);
        // try-with-resources closes the URL's stream even when the copy fails.
        try (InputStream input = new URL(url).openStream()) {
            Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private File prepare(String path) throws IOException {
        File file = new File(path);
        File folder = file.getParentFile();
        // A path with no parent, such as a bare file name, skips the check. An existing folder is
        // left as it is.
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        return file;
    }
}
