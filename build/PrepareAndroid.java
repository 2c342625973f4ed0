/*
 * Build step run by exec-maven-plugin in generate-sources (java PrepareAndroid.java basedir target framework-res.apk).
 * Maven puts no AAR on a class path, so this unpacks each AAR's classes.jar into target/classes (test-only AARs
 * into target/test-classes), runs Debian's aapt over the app's and the AARs' resources to make R.java and the
 * resource package, and writes the test_config.properties that Robolectric reads.
 */

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Copies each AAR's classes into the build output and writes R.java, the resource package and
 * Robolectric's config. Every path it produces is derived from base and target, so a rerun
 * overwrites the same files.
 */
public class PrepareAndroid {
    public static void main(String[] args) throws Exception {
        // args[0] is the project base, args[1] the build output directory and args[2] the
        // framework package given to aapt -I; with fewer than three arguments this throws before
        // anything is written.
        Path base = Paths.get(args[0]).toAbsolutePath(), target = Paths.get(args[1]).toAbsolutePath();
        String framework = args[2];
        Path mainAars = target.resolve("aars/main"), testAars = target.resolve("aars/test");
        // File names of the main AARs, so the test loop skips any AAR already unpacked for main
        // code.
        Set<String> mainNames = new TreeSet<>();
        List<String> resDirs = new ArrayList<>();
        // Manifest packages of the main AARs; aapt's --extra-packages also writes an R class into
        // each of them. The TreeSet drops duplicates and keeps the joined order stable.
        Set<String> packages = new TreeSet<>();
        for (Path aar : list(mainAars)) {
            mainNames.add(aar.getFileName().toString());
            // Each main AAR gets its own folder under aar-res, named after the AAR file, so two
            // AARs with the same resource path do not overwrite each other.
            Path res = target.resolve("aar-res").resolve(aar.getFileName().toString());
            String pkg = unpack(aar, target.resolve("classes"), res);
            if (pkg != null) packages.add(pkg);
            // Only an AAR that carried res/ files adds an -S directory; an AAR holding only code
            // adds none.
            if (Files.isDirectory(res.resolve("res"))) resDirs.add(res.resolve("res").toString());
        }
        for (Path aar : list(testAars)) {
            // A null resDir means only classes are copied; the manifest package is still read but
            // dropped.
            if (!mainNames.contains(aar.getFileName().toString())) unpack(aar, target.resolve("test-classes"), null);
        }
        // Always added, so packages is never empty and an R class is generated for this package
        // even if no unpacked manifest declares it.
        packages.add("android.support.v4");

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // -f overwrites old output, -m creates package directories under -J, and
        // --auto-add-overlay lets later -S directories add resources. The app's own res is listed
        // first, and with several -S directories the first match wins.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString(), "-I", framework,
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output to the build log; a non-zero exit stops the build and
        // names the full command.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + cmd);

        // Put under test-classes so it sits on the test class path at com/android/tools, where
        // Robolectric reads it; the paths written into it are absolute.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + base.resolve("src/main/assets") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.ld.android.fyj.rizhao\n");
    }

    /**
     * Returns the .aar files sorted by path, so the unpack order is the same on every run; a
     * missing directory gives an empty list.
     */
    private static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (var s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /** Unzips classes.jar into classesDir and, when resDir is given, res/ into it; returns the manifest package. */
    private static String unpack(Path aar, Path classesDir, Path resDir) throws IOException {
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                // classes.jar is read as a stream from inside the AAR without being extracted
                // first; META-INF entries are skipped so manifests and signatures do not land
                // among the classes.
                if (e.getName().equals("classes.jar")) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            if (!c.isDirectory() && !c.getName().startsWith("META-INF/")) copy(jar, classesDir.resolve(c.getName()));
                        }
                    }
                } else if (resDir != null && !e.isDirectory() && e.getName().startsWith("res/")) {
                    // Entry names keep their res/ prefix, so files land in resDir/res/..., which
                    // is the folder main checks for.
                    try (InputStream in = zip.getInputStream(e)) { copy(in, resDir.resolve(e.getName())); }
                } else if (e.getName().equals("AndroidManifest.xml")) {
                    try (InputStream in = zip.getInputStream(e)) {
                        // A regex over the raw text works only on a plain-text manifest, and the
                        // first match wins; with no match pkg stays null and the caller skips it.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), "UTF-8"));
                        if (m.find()) pkg = m.group(1);
                    }
                }
            }
        }
        return pkg;
    }

    /**
     * Creates parent folders first and overwrites an existing file, so a later AAR replaces the
     * same path written by an earlier one.
     */
    private static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
