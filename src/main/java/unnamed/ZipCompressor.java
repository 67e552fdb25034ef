package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the given files into one zip archive (each file stored under its own name). Returns the
 * zip's path, or null when it could not be written.
 */
public class ZipCompressor {
    private final String[] files;
    private final String zipFile;

    public ZipCompressor(String[] files, String zipFile) {
        this.files = files;
        this.zipFile = zipFile;
    }

    public String zip() {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            for (String path : files) {
                File file = new File(path);
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
            return zipFile;
        } catch (IOException e) {
            AppLogger.e("ZipCompressor", "zip() " + e.getMessage());
            return null;
        }
    }

    public String compress() {
        return zip();
    }

    public String createZip() {
        return zip();
    }
}
