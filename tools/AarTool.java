import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Stream;
import java.util.zip.*;

/**
 * Build helper, run by exec-maven-plugin in generate-sources:
 * unpacks the AARs that maven-dependency-plugin copied to target/aar-files/{main,test}
 * (classes.jar and libs/*.jar into target/classes or target/test-classes, res/ to
 * target/aar-res/NAME) and runs aapt once over the app's and the libraries' resources.
 * Arguments: project dir, build dir, framework-res.apk.
 */
public class AarTool {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        packages.add("com.avl.avllibrary");
        for (String kind : new String[] {"main", "test"}) {
            Path dir = target.resolve("aar-files").resolve(kind);
            if (!Files.isDirectory(dir)) continue;
            Path classes = target.resolve(kind.equals("main") ? "classes" : "test-classes");
            try (DirectoryStream<Path> aars = Files.newDirectoryStream(dir, "*.aar")) {
                for (Path aar : aars) {
                    String name = aar.getFileName().toString().replace(".aar", "");
                    Path res = target.resolve("aar-res").resolve(name);
                    unpackAar(aar, classes, res);
                    if (kind.equals("main")) {
                        Path manifest = res.resolve("AndroidManifest.xml");
                        if (Files.exists(manifest)) {
                            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                                    .matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
                            if (m.find()) packages.add(m.group(1));
                        }
                        Path resFolder = res.resolve("res");
                        if (Files.isDirectory(resFolder)) {
                            try (Stream<Path> entries = Files.list(resFolder)) {
                                if (entries.findAny().isPresent()) {
                                    resDirs.add(resFolder.toString());
                                }
                            }
                        }
                    }
                }
            }
        }
        Path gen = target.resolve("generated-sources").resolve("aapt");
        Files.createDirectories(gen);
        Files.createDirectories(target.resolve("aapt"));
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args[2],
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        cmd.addAll(Arrays.asList("-J", gen.toString(), "-F", target.resolve("aapt/resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    }

    static void unpackAar(Path aar, Path classes, Path res) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) {
                        unpackJar(in, classes);
                    }
                } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml")) {
                    Path out = res.resolve(n);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static void unpackJar(InputStream jar, Path classes) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
            Path out = classes.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
