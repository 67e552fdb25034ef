// Rewrites android.support.* references to androidx.* (classes, layouts, manifest) in every
// *.aar of the given folders, in place, using the Jetifier library
// (com.android.tools.build.jetifier:jetifier-processor). Run by maven-antrun-plugin as a
// single-file Java program; AARs without android.support references are left untouched.
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Jetify {
    public static void main(String[] args) throws Exception {
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        Processor processor = Processor.Companion.createProcessor3(
            config, false, false, true, false, false, null);
        for (String dir : args) {
            File[] aars = new File(dir).listFiles((d, n) -> n.endsWith(".aar"));
            if (aars == null) continue;
            for (File aar : aars) {
                File stamp = new File(aar.getPath() + ".checked");  // size:mtime of the AAR once done
                if (stamp.exists() && Files.readString(stamp.toPath()).equals(id(aar))) continue;
                if (usesSupportLibrary(aar)) {
                    File out = new File(aar.getPath() + ".tmp");
                    processor.transform2(Set.of(new FileMapping(aar, out)), true, false);
                    Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    System.out.println("jetified " + aar.getName());
                }
                Files.writeString(stamp.toPath(), id(aar));
            }
        }
    }

    static String id(File f) { return f.length() + ":" + f.lastModified(); }

    static final Pattern SUPPORT_CLASS_IN_XML =
        Pattern.compile("android\\.support\\.(v\\d+|design|constraint|percent|transition|annotation)\\.");

    /** true if a class of the AAR refers to an android/support/ type, or one of its XML files names
     *  an android.support.* class; AndroidX's own AARs (package androidx.*) are never rewritten. */
    static boolean usesSupportLibrary(File aar) throws Exception {
        try (ZipFile z = new ZipFile(aar)) {
            ZipEntry manifest = z.getEntry("AndroidManifest.xml");
            if (manifest != null) {
                try (InputStream in = z.getInputStream(manifest)) {
                    if (new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("package=\"androidx.")) return false;
                }
            }
            for (Enumeration<? extends ZipEntry> e = z.entries(); e.hasMoreElements(); ) {
                ZipEntry en = e.nextElement();
                if (en.getName().equals("classes.jar") || en.getName().startsWith("libs/")) {
                    try (ZipInputStream in = new ZipInputStream(z.getInputStream(en))) {
                        for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                            // androidx.media itself keeps the android.support.v4.media package: not a reason
                            if (c.getName().endsWith(".class")
                                && new String(in.readAllBytes(), StandardCharsets.ISO_8859_1)
                                       .replace("android/support/v4/media/", "").contains("android/support/")) return true;
                        }
                    }
                } else if (en.getName().endsWith(".xml")) {
                    try (InputStream in = z.getInputStream(en)) {
                        if (SUPPORT_CLASS_IN_XML.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8)).find()) return true;
                    }
                }
            }
        }
        return false;
    }
}
