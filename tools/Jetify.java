/*
 * Rewrites support-library class names to AndroidX names inside compiled class files, either in
 * place under chosen package folders or while copying a jar entry by entry. main picks the mode
 * and sends each class file through rewrite. rewrite walks the constant pool, passes every UTF-8
 * constant through rename and copies all other bytes unchanged. rename applies NAMES in insertion
 * order, so that order shapes the result.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The build's jetifier, as the Android build's does for libraries built against the support
 * library: it rewrites the support-library class names in class files to their AndroidX names.
 * Run with the JDK's source launcher:
 *   java tools/Jetify.java in.jar out.jar            rewrites every class of a jar
 *   java tools/Jetify.java classes-dir pkg/a pkg/b   rewrites the classes under those packages
 */
public class Jetify {
    /** Support name (prefix) to AndroidX name, most specific first. */
    private static final Map<String, String> NAMES = new LinkedHashMap<>();

    static {
        // A specific name must come before any prefix that covers it. For
        // "android/support/v4/view/ViewPager", the ViewPager entry gives
        // "androidx/viewpager/widget/ViewPager". If the "v4/view/" prefix ran first, the result
        // would be "androidx/core/view/ViewPager" and the specific entry could no longer match.
        // Keys are plain substrings, so each one also catches longer names that begin with it.
        NAMES.put("android/support/annotation/", "androidx/annotation/");
        NAMES.put("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");
        NAMES.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
        NAMES.put("android/support/v4/app/Activity", "androidx/core/app/Activity");
        NAMES.put("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment");
        NAMES.put("android/support/v4/content/", "androidx/core/content/");
        NAMES.put("android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter");
        NAMES.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        NAMES.put("android/support/v4/view/", "androidx/core/view/");
        NAMES.put("android/support/v4/widget/", "androidx/core/widget/");
        NAMES.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
    }

    public static void main(String[] args) throws IOException {
        Path in = Paths.get(args[0]);
        // A directory as the first argument selects in-place mode. The remaining arguments are
        // package paths under it, and any that are not directories are skipped.
        if (Files.isDirectory(in)) {
            for (int i = 1; i < args.length; i++) {
                Path root = in.resolve(args[i]);
                if (!Files.isDirectory(root)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        Files.write(file, rewrite(Files.readAllBytes(file)));
                    }
                }
            }
            return;
        }
        // toAbsolutePath keeps getParent non-null even for a bare name such as out.jar.
        Files.createDirectories(Paths.get(args[1]).toAbsolutePath().getParent());
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(Paths.get(args[1])))) {
            for (ZipEntry entry; (entry = zin.getNextEntry()) != null; ) {
                byte[] data = readAll(zin);
                // The fresh entry keeps only the name, so fields such as the time are not carried
                // over. Entries that are not classes, directories included, are copied byte for
                // byte.
                zout.putNextEntry(new ZipEntry(entry.getName()));
                zout.write(entry.getName().endsWith(".class") ? rewrite(data) : data);
                zout.closeEntry();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Rewrites the names in the constant pool's UTF-8 entries; the rest is copied as it is. */
    static byte[] rewrite(byte[] classFile) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(classFile));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The magic number, then the minor and major versions read together as one int.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool slots run from 1 to count-1, because slot 0 does not exist in the class-file
        // format.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    // readUTF and writeUTF use the class file's length-prefixed modified UTF-8, so
                    // a renamed string is written with its new length. writeUTF throws if the
                    // encoding grows past 65535 bytes.
                    out.writeUTF(rename(in.readUTF()));
                    break;
                case 3: case 4:
                    out.writeInt(in.readInt());
                    break;
                case 5: case 6:
                    out.writeLong(in.readLong());
                    // Long and double constants take two pool slots, so the next index is skipped.
                    i++;
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                // Each of these holds two 2-byte indexes, copied together as one int.
                case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt());
                    break;
                default:
                    throw new IOException("unknown constant tag " + tag);
            }
        }
        // The rest of the class refers to constants by index, not by byte offset. It stays valid
        // when UTF-8 entries change length, so it is copied unparsed.
        out.write(readAll(in));
        return bytes.toByteArray();
    }

    /** Each support name in the text, in slash or dot form, becomes its AndroidX name. */
    static String rename(String text) {
        // Text with neither prefix skips the table. Otherwise each entry is applied in slash form
        // and in dot form, so "android.support.annotation.Keep" becomes
        // "androidx.annotation.Keep".
        if (!text.contains("android/support/") && !text.contains("android.support.")) {
            return text;
        }
        for (Map.Entry<String, String> name : NAMES.entrySet()) {
            text = text.replace(name.getKey(), name.getValue())
                    .replace(name.getKey().replace('/', '.'), name.getValue().replace('/', '.'));
        }
        return text;
    }
}
