/*
 * Prepares the project's AAR dependencies so plain Java tooling and aapt can use them, then
 * generates the R sources and a resource package. main walks every archive under target/aars/all
 * in sorted name order. For each one, mentionsSupportLibrary decides whether Jetifier rewrites it
 * first, and unzip extracts it and merges its jars into a class directory. For archives also
 * present under target/aars/main, patchResources edits the unpacked res tree and manifestPackage
 * collects the package name. publicXml then turns the checked-in recyclerview R into fixed ids,
 * and a single aapt run combines the project resources, the pinned values and every collected res
 * root; a non-zero exit ends the step with an exception.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step: Maven puts no AAR on a class path and Debian's aapt (v1) can't read every newer AAR resource.
 * It unpacks the AARs that dependency:copy-dependencies left in target/aars/{main,all}, jetifies the ones whose
 * classes still name android.support, puts their classes on the main (or test) class path, patches their resources
 * for aapt v1, pins the ids of the checked-in androidx/recyclerview/R.java, and runs aapt for R and resources.ap_.
 * Usage: Aars <project root>
 */
public class Aars {
    /**
     * Passed to aapt with -I so that references to android: resources resolve; the path is fixed,
     * so the file must exist at exactly this location.
     */
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] must be the project root; running with no argument throws
        // ArrayIndexOutOfBoundsException.
        Path root = Path.of(args[0]);
        Path target = root.resolve("target");
        Path unpacked = target.resolve("aar");
        // Holds file names only, e.g. "foo.aar". Being in this set decides whether an archive's
        // classes go to target/classes and whether its resources are compiled at all.
        Set<String> mainAars = names(target.resolve("aars/main"));
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // TreeSet iteration makes the order of the -S roots, and which same-named class file wins
        // in the merge, depend only on the file names.
        for (String name : names(target.resolve("aars/all"))) {
            Path aar = target.resolve("aars/all").resolve(name);
            // Only a trailing .aar is dropped, so target/aars/all/foo-1.0.aar unpacks to
            // target/aar/foo-1.0.
            Path dir = unpacked.resolve(name.replaceAll("\\.aar$", ""));
            if (mentionsSupportLibrary(aar)) {
                // The jetified copy lands directly in target/aars, e.g.
                // target/aars/foo-1.0-jetified.aar, outside the all and main directories that
                // names() lists.
                Path jetified = target.resolve("aars/" + name.replaceAll("\\.aar$", "-jetified.aar"));
                // Uses the default Jetifier configuration. The output replaces aar for the rest of
                // this iteration, so unzip and every later step see only the rewritten archive.
                Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, true, false, false, null)
                        .transform2(Set.of(new FileMapping(aar.toFile(), jetified.toFile())), true, false);
                aar = jetified;
            }
            // unzip drops META-INF content other than services and overwrites files already
            // present in dir.
            unzip(aar, dir);
            // An archive that appears only in all, not in main, feeds target/test-classes.
            Path classes = target.resolve(mainAars.contains(name) ? "classes" : "test-classes");
            // Every jar anywhere in the unpacked tree, whether classes.jar or a jar under libs, is
            // merged into the same class directory. A later jar overwrites a class file of the
            // same name.
            try (Stream<Path> jars = Files.walk(dir)) {
                for (Path jar : jars.filter(p -> p.toString().endsWith(".jar")).toList()) {
                    unzip(jar, classes);
                }
            }
            Path res = dir.resolve("res");
            // Resources count only for main archives whose res tree contains at least one regular
            // file; a res tree with only empty folders is skipped.
            if (mainAars.contains(name) && Files.isDirectory(res) && hasFiles(res)) {
                patchResources(res);
                resDirs.add(res.toString());
                // Each collected package goes to --extra-packages so aapt also writes an R class
                // for it. androidx.recyclerview is left out because its R.java is checked in under
                // src/main/java and its ids are pinned below; the TreeSet also removes duplicate
                // packages.
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                if (!pkg.equals("androidx.recyclerview")) {
                    packages.add(pkg);
                }
            }
        }
        // The pinned values get their own res root, target/pinned-res, so they can be handed to
        // aapt as one more -S directory.
        Path pinned = target.resolve("pinned-res/values");
        Files.createDirectories(pinned);
        Files.writeString(pinned.resolve("public.xml"), publicXml(root.resolve("src/main/java/androidx/recyclerview/R.java")));

        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        Files.createDirectories(target.resolve("aapt"));
        // -f forces overwriting and -m creates package directories under -J. The -S order is
        // project res, then the pinned ids, then the library roots, and aapt gives earlier roots
        // precedence. --auto-add-overlay lets the later roots add resources that the earlier ones
        // lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", root.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK_RES, "-S", root.resolve("src/main/res").toString(),
                "-S", pinned.getParent().toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        // -A is added only when src/main/assets exists, since assets are optional.
        if (Files.isDirectory(root.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(root.resolve("src/main/assets").toString());
        }
        // Package names are joined with colons, e.g. "androidx.core:androidx.fragment".
        cmd.addAll(List.of("--extra-packages", String.join(":", packages), "-J", gen.toString(),
                "-F", target.resolve("aapt/resources.ap_").toString()));
        // inheritIO sends aapt's output to this process's console. waitFor blocks until aapt
        // exits, and the failure message repeats the whole command.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }
    }

    /**
     * Returns the sorted .aar file names found directly in dir. A missing directory gives an empty
     * set, not an error, so if aars/main is absent every archive is treated as test scope.
     */
    static Set<String> names(Path dir) throws IOException {
        Set<String> names = new TreeSet<>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> files = Files.list(dir)) {
                files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".aar")).forEach(names::add);
            }
        }
        return names;
    }

    /**
     * Takes the first package="..." attribute in the raw manifest text using a regex, not an XML
     * parser. A manifest without one stops the build.
     */
    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) {
            throw new IllegalStateException("no package in " + manifest);
        }
        return m.group(1);
    }

    /**
     * True if a regular file exists at any depth; directories alone do not count.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> files = Files.walk(dir)) {
            return files.anyMatch(Files::isRegularFile);
        }
    }

    /**
     * Looks for android.support references by scanning raw class bytes. Each .class entry of
     * classes.jar is decoded as ISO-8859-1, so every byte maps to one char, and the text is
     * searched for the internal-name prefix android/support/. Only classes.jar is inspected, and
     * an AAR without it returns false.
     */
    static boolean mentionsSupportLibrary(Path aar) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry entry = zip.getEntry("classes.jar");
            if (entry == null) {
                return false;
            }
            // ZipFile can only read a real file, so the nested jar is copied to a temporary file;
            // the finally block deletes it even when the method returns true early.
            Path tmp = Files.createTempFile("classes", ".jar");
            try (InputStream in = zip.getInputStream(entry)) {
                Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING);
            }
            try (ZipFile classes = new ZipFile(tmp.toFile())) {
                for (ZipEntry e : classes.stream().toList()) {
                    if (e.getName().endsWith(".class")) {
                        String text = new String(classes.getInputStream(e).readAllBytes(), StandardCharsets.ISO_8859_1);
                        if (text.contains("android/support/")) {
                            return true;
                        }
                    }
                }
            } finally {
                Files.delete(tmp);
            }
        }
        return false;
    }

    /**
     * Extracts file entries into dest and replaces existing files. Directory entries are skipped
     * because each file's parent directories are created as needed. META-INF content is dropped
     * except META-INF/services, which keeps the signature files and manifests of merged jars out
     * of the class directory while service registrations are kept.
     */
    static void unzip(Path zipFile, Path dest) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile.toFile())) {
            for (ZipEntry e : zip.stream().toList()) {
                String name = e.getName();
                if (e.isDirectory() || name.startsWith("META-INF/") && !name.startsWith("META-INF/services/")) {
                    continue;
                }
                // An entry whose normalized path leaves dest, such as ../x, is skipped.
                Path out = dest.resolve(name).normalize();
                if (!out.startsWith(dest)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Rewrites the newer resource syntax that aapt v1 rejects, in the unpacked copy only. */
    static void patchResources(Path res) throws IOException {
        // The top-level listing is collected in full first, because the loop deletes some of these
        // directories.
        List<Path> dirs;
        try (Stream<Path> list = Files.list(res)) {
            dirs = list.toList();
        }
        for (Path dir : dirs) {
            // Folders qualified for API 31 to 99 are removed whole. For example, values-v31 and
            // drawable-v33-night match, while values-v30, values-v3 and values-v100 do not.
            if (dir.getFileName().toString().matches(".*-v(3[1-9]|[4-9]\\d)(-.*)?")) {
                try (Stream<Path> walk = Files.walk(dir)) {
                    // Reverse order puts children before their parent, so each directory is
                    // already empty when it is deleted.
                    for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) {
                        Files.delete(p);
                    }
                }
                continue;
            }
            // Only folders starting with values or layout are rewritten, qualified ones such as
            // values-night included; XML files in other folders stay as they are.
            boolean values = dir.getFileName().toString().startsWith("values");
            boolean layout = dir.getFileName().toString().startsWith("layout");
            try (Stream<Path> files = Files.list(dir)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".xml")).toList()) {
                    String text = Files.readString(file);
                    String patched = text;
                    if (values) {
                        // <id name="x"/> becomes <item type="id" name="x"/>. A dimen whose text
                        // ends with % becomes a fraction item, e.g. <dimen name="w">50%</dimen>
                        // becomes <item type="dimen" format="fraction" name="w">50%</item>.
                        patched = patched.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                        patched = patched.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                                "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                        patched = dropAndroidAttrFormats(patched);
                    }
                    if (layout) {
                        // Turns @id/x references into @+id/x, so aapt declares an id that no
                        // values file defines.
                        patched = patched.replace("\"@id/", "\"@+id/");
                    }
                    // A file is written back only when a rewrite changed it.
                    if (!patched.equals(text)) {
                        Files.writeString(file, patched);
                    }
                }
            }
        }
    }

    /**
     * Removes the format attribute from <attr> elements that name an android: attribute, whether
     * format comes before or after name, but only inside declare-styleable blocks, which are
     * matched non-greedily across lines. For example, <attr format="color"
     * name="android:textColor"/> becomes <attr name="android:textColor"/>. Text outside the blocks
     * is copied unchanged.
     */
    static String dropAndroidAttrFormats(String text) {
        Matcher styleable = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(text);
        StringBuilder out = new StringBuilder();
        while (styleable.find()) {
            String block = styleable.group()
                    .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")
                    .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            // quoteReplacement keeps any $ or backslash in the block as literal text.
            styleable.appendReplacement(out, Matcher.quoteReplacement(block));
        }
        styleable.appendTail(out);
        return out.toString();
    }

    /** public.xml pinning every non-attr id of the checked-in recyclerview R, so the resource table matches it. */
    static String publicXml(Path rJava) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Holds the nested class seen most recently, so each field is tagged with the resource
        // type of its enclosing class.
        String type = null;
        for (String line : Files.readAllLines(rJava)) {
            Matcher cls = Pattern.compile("static final class (\\w+)").matcher(line);
            if (cls.find()) {
                type = cls.group(1);
                continue;
            }
            Matcher field = Pattern.compile("public static final int (\\w+) = (\\d+);").matcher(line);
            // Fields of attr and styleable are skipped. Only lines with a decimal initializer
            // match the field pattern, so a hex literal such as 0x7f010000 produces no entry.
            if (field.find() && !"attr".equals(type) && !"styleable".equals(type)) {
                // The decimal value is printed as eight hex digits, e.g. 2131230720 becomes
                // id="0x7f080000". Long.parseLong also accepts values above Integer.MAX_VALUE.
                xml.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n",
                        type, field.group(1), Long.parseLong(field.group(2))));
            }
        }
        return xml.append("</resources>\n").toString();
    }
}
