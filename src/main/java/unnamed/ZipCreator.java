package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips files under their own names into one archive.
 */
public class ZipCreator {

    public final File[] files;
    public final String zipPath;

    public ZipCreator(File[] files, String zipPath) {
        this.files = files;
        this.zipPath = zipPath;
    }

    /** The archive, or null when no file could be read or the archive could not be written. */
    public File createZip() {
        File zip = new File(zipPath);
        int added = 0;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (file == null || !file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
                added++;
            }
        } catch (Exception e) {
            SdkLogger.error("ZipCreator", "createZip(): " + e);
            added = 0;
        }
        if (added == 0) {
            zip.delete();
            return null;
        }
        return zip;
    }
}
