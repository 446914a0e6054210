/*
 * Gives the resources the ids that the hand-kept R.java already holds, using two aapt runs over
 * the same inputs. unpack runs first and fills resDirs and packages from the library AARs. The
 * probe run writes only R classes. Its app R.java shows which of R.java's names the resource
 * folders really define, and those names become public entries in res-pins/values/public.xml. The
 * second run reads that folder as its first -S input. Its app R.java is compared with R.java and
 * then deleted.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's Android step, run by Maven before compiling (see pom.xml).
 * 1. Unpacks each library AAR under target/aar and copies its classes.jar and libs/*.jar classes into
 *    the class output folder (target/classes, or target/test-classes for test-only AARs).
 * 2. Compiles the manifest, src/main/res and the libraries' res/ with aapt into target/resources.ap_,
 *    and writes the libraries' R classes. Every resource that both res/ and the app's R.java name is
 *    pinned (generated values/public.xml) to R.java's value, so numeric ids in the code keep theirs.
 * 3. Fails when aapt's app R and R.java give one name two values.
 *
 * Usage: java AndroidResources.java BASEDIR AAPT FRAMEWORK_APK
 */
public class AndroidResources {
    static final String PKG = "com.zalrodor.daemonsync";
    /**
     * Matches one int constant, hex or decimal, with or without spaces around '='. For example,
     * "public static final int icon=0x7f020000;" gives the name icon and the value 0x7f020000.
     * int[] fields never match, because a word must follow "int ".
     */
    static final Pattern FIELD = Pattern.compile("public static final int (\\w+) ?= ?(0x[0-9a-fA-F]+|\\d+);");
    /**
     * The captured name is the resource type for every field up to the next class line, as
     * "drawable" in "public static final class drawable {".
     */
    static final Pattern CLASS = Pattern.compile("public static final class (\\w+) \\{");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = base.resolve("target");
        String aapt = args[1], framework = args[2];
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // Must come before both aapt runs, because they read resDirs and packages. Test AARs pass
        // null for both, so only their classes are copied.
        unpack(target.resolve("aars"), target.resolve("aar"), target.resolve("classes"), resDirs, packages);
        unpack(target.resolve("test-aars"), target.resolve("test-aar"), target.resolve("test-classes"), null, null);

        Map<String, Integer> declared = readR(base.resolve("src/main/java/com/zalrodor/daemonsync/R.java"));
        Path pins = target.resolve("res-pins"), gen = target.resolve("generated-sources/aapt"), probe = target.resolve("aapt-probe");
        // Cleared so that R classes of libraries no longer present, or an earlier public.xml,
        // cannot carry over into this run.
        deleteTree(pins); deleteTree(gen); deleteTree(probe);
        Files.createDirectories(pins.resolve("values")); Files.createDirectories(gen); Files.createDirectories(probe);

        // First pass: which resources do res/ and the libraries define?
        aapt(aapt, framework, base, pins, resDirs, packages, probe, null);
        // pins/values holds no public.xml yet, so these values are aapt's own. Only the key set is
        // used, to learn which names exist.
        Map<String, Integer> defined = readR(probe.resolve(PKG.replace('.', '/') + "/R.java"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Integer> e : declared.entrySet()) {
            if (!defined.containsKey(e.getKey())) continue;
            String[] tn = e.getKey().split("/");
            // Example: the key "id/button_ok" with value 0x7f0b0001 gives an item line declaring
            // button_ok and a public line with id "0x7f0b0001". Other types get only the public
            // line.
            if (tn[0].equals("id")) xml.append("  <item type=\"id\" name=\"").append(tn[1]).append("\"/>\n");
            xml.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", tn[0], tn[1], e.getValue()));
        }
        Files.writeString(pins.resolve("values/public.xml"), xml.append("</resources>\n"));

        // Second pass: the resource APK and the libraries' R classes.
        aapt(aapt, framework, base, pins, resDirs, packages, gen, target.resolve("resources.ap_"));
        Path appR = gen.resolve(PKG.replace('.', '/') + "/R.java");
        Map<String, Integer> linked = readR(appR);
        List<String> clashes = new ArrayList<>();
        for (Map.Entry<String, Integer> e : declared.entrySet()) {
            Integer v = linked.get(e.getKey());
            // A name aapt did not produce gives null and is not a clash. R.java 0x7f020001 against
            // aapt 0x7f020003 is listed.
            if (v != null && !v.equals(e.getValue()))
                clashes.add(String.format("%s: R.java 0x%08x, aapt 0x%08x", e.getKey(), e.getValue(), v));
        }
        // Deleted before the clash check, whatever its outcome. Only the libraries' R classes stay
        // in generated sources, so the app's R class is never defined twice.
        Files.delete(appR); // the app's R class is src/main/java/.../R.java
        if (!clashes.isEmpty()) {
            System.err.println("R.java and aapt give these names two values:\n  " + String.join("\n  ", clashes));
            System.exit(1);
        }
    }

    /**
     * The -S order is pins, then src/main/res, then each library res in sorted AAR order. A null
     * apk, as in the probe run, leaves out -F, so only R classes are written.
     */
    static void aapt(String aapt, String framework, Path base, Path pins, List<Path> resDirs, Set<String> packages,
                     Path gen, Path apk) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-S", pins.toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        cmd.add("--extra-packages"); cmd.add(String.join(":", packages));
        cmd.add("-J"); cmd.add(gen.toString());
        if (apk != null) { cmd.add("-F"); cmd.add(apk.toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + cmd);
    }

    /** Name "type/name" to value, from an R.java that aapt or a person wrote. */
    static Map<String, Integer> readR(Path file) throws IOException {
        Map<String, Integer> out = new LinkedHashMap<>();
        String type = null;
        for (String line : Files.readAllLines(file)) {
            Matcher c = CLASS.matcher(line), f = FIELD.matcher(line);
            // styleable is skipped because its int fields are indexes into attribute arrays, not
            // resource ids. Integer.decode reads both hex and decimal, and a hex value above
            // 0x7fffffff throws NumberFormatException.
            if (c.find()) type = c.group(1);
            else if (type != null && !type.equals("styleable") && f.find())
                out.put(type + "/" + f.group(1), Integer.decode(f.group(2)));
        }
        return out;
    }

    /**
     * Does nothing when the aars folder is missing. AARs are handled in sorted file-name order, so
     * resDirs and the copied classes come out the same on every run.
     */
    static void unpack(Path aars, Path into, Path classes, List<Path> resDirs, Set<String> packages) throws IOException {
        if (!Files.isDirectory(aars)) return;
        Files.createDirectories(classes);
        List<Path> list;
        try (Stream<Path> s = Files.list(aars)) { list = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        for (Path aar : list) {
            Path dir = into.resolve(aar.getFileName().toString().replace(".aar", ""));
            deleteTree(dir);
            unzip(Files.newInputStream(aar), dir, name -> !name.endsWith(".readme"));
            // classes.jar is extracted before the libs jars, so a same-named class from a libs jar
            // replaces it.
            List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
            for (Path jar : jars)
                if (Files.exists(jar)) unzip(Files.newInputStream(jar), classes, name -> !name.startsWith("META-INF/"));
            if (resDirs != null && Files.isDirectory(dir.resolve("res"))) {
                resDirs.add(dir.resolve("res"));
                // When res exists, the manifest must exist too. The first package="..." attribute
                // names the library, so package="x.y.ui" adds x.y.ui.
                Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
    }

    interface NameFilter { boolean accept(String name); }

    static void unzip(InputStream in, Path dest, NameFilter filter) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dest.resolve(e.getName()).normalize();
                // normalize plus startsWith drops entries that would land outside dest, such as
                // "../a.class", before the filter is even asked.
                if (!out.startsWith(dest) || !filter.accept(e.getName())) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                // Files.copy reads only the current entry. REPLACE_EXISTING lets a later jar
                // overwrite an earlier one's file.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parent, so each folder is empty when it is
            // deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
