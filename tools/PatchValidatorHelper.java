/*
 * Copies a jar entry by entry into a new jar, sending only the entry named CLASS through patch,
 * which needs FROM exactly once and overwrites it in place with TO, failing the run otherwise.
 */
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build tool: copies the AndroidAnnotations processor jar and patches ValidatorHelper so that
 * "type instanceof ErrorType" no longer counts on JDK 9+, where javac's ClassType implements
 * ErrorType and @Pref fields would otherwise be dropped silently.
 * Usage: java PatchValidatorHelper.java in.jar out.jar
 */
public class PatchValidatorHelper {
    static final String CLASS = "org/androidannotations/helper/ValidatorHelper.class";
    /**
     * TO must be no longer than FROM, since patch writes TO.length bytes at the match.
     */
    static final byte[] FROM = {0x19, 0x04, (byte) 0xc1, 0x00, (byte) 0xb7, (byte) 0x9a, 0x00, 0x10};
    static final byte[] TO = {0x19, 0x04, (byte) 0xc1, 0x00, (byte) 0xb7, 0x57, 0x00, 0x00};

    public static void main(String[] args) throws Exception {
        try (ZipFile in = new ZipFile(args[0]);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            Enumeration<? extends ZipEntry> entries = in.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                byte[] data = read(in.getInputStream(entry));
                if (entry.getName().equals(CLASS)) {
                    data = patch(data);
                }
                // A fresh entry with only the name lets the stream compute size and CRC for the
                // patched bytes; times are not carried over.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }

    static byte[] patch(byte[] data) {
        int found = -1;
        // Scans every start past the first match so duplicates are caught; for 100 bytes, starts 0
        // to 92.
        for (int i = 0; i + FROM.length <= data.length; i++) {
            boolean match = true;
            for (int j = 0; j < FROM.length && match; j++) {
                match = data[i + j] == FROM[j];
            }
            if (match) {
                if (found >= 0) {
                    throw new IllegalStateException("pattern occurs more than once in " + CLASS);
                }
                found = i;
            }
        }
        // Fails too on an already patched jar, whose match was overwritten.
        if (found < 0) {
            throw new IllegalStateException("pattern not found in " + CLASS);
        }
        System.arraycopy(TO, 0, data, found, TO.length);
        return data;
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        // Writes only the n bytes read, which may be fewer than 8192.
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
