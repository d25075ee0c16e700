// Stand-in for ARouter's generated route index (arouter-compiler + dex scan): reads @Route from class files.
package com.alibaba.android.arouter.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

/**
 * @Route is kept only in the class file (CLASS retention), so reflection cannot see it: the class
 * files on the class path are read instead. Directories are read whole; jars only under the app's
 * package prefixes, as library jars (android-all, androidx) hold no routes and are large.
 */
public final class RouteScanner {
    private static final String TAG = "ARouter::";
    private static final String ROUTE_DESC = "Lcom/alibaba/android/arouter/facade/annotation/Route;";
    private static final byte[] ROUTE_BYTES = ROUTE_DESC.getBytes(java.nio.charset.StandardCharsets.US_ASCII);

    /** Top-level packages of the app's sources; jars are read only below these. */
    private static final String[] APP_PREFIXES = {
            "com/daldaren/", "com/prirora/", "activityresult/", "adapter/", "app/", "callback/", "caller/",
            "collect/", "display/", "dravino/", "emoji/", "f/q/", "hook/", "lib/router/", "meeting/",
            "net/zendezo/", "permission/", "share/", "sip/", "storage/", "ui/", "video/", "work/"
    };

    private RouteScanner() {
    }

    /**
     * Returns path -> {class name, group} for every class carrying @Route. The first class found
     * keeps a path that is declared twice.
     */
    public static Map<String, String[]> scan(ClassLoader loader) {
        Map<String, String[]> routes = new LinkedHashMap<>();
        for (File root : classPathRoots(loader)) {
            try {
                if (root.isDirectory()) {
                    scanDirectory(root.toPath(), routes);
                } else if (root.isFile() && root.getName().endsWith(".jar")) {
                    scanJar(root, routes);
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "cannot read " + root + ": " + e);
            }
        }
        return routes;
    }

    private static Set<File> classPathRoots(ClassLoader loader) {
        Set<File> roots = new LinkedHashSet<>();
        String classPath = System.getProperty("java.class.path", "");
        for (String entry : classPath.split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                addRoot(new File(entry), roots);
            }
        }
        // Covers class loaders whose entries are not in java.class.path.
        List<String> names = new ArrayList<>();
        names.add("");
        for (String prefix : APP_PREFIXES) {
            names.add(prefix.substring(0, prefix.length() - 1));
        }
        for (String name : names) {
            try {
                Enumeration<URL> urls = loader.getResources(name);
                while (urls.hasMoreElements()) {
                    File root = rootOf(urls.nextElement(), name);
                    if (root != null) {
                        addRoot(root, roots);
                    }
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "cannot list resources " + name + ": " + e);
            }
        }
        return roots;
    }

    private static File rootOf(URL url, String name) {
        try {
            if ("file".equals(url.getProtocol())) {
                File dir = new File(url.toURI());
                int depth = name.isEmpty() ? 0 : name.split("/").length;
                for (int i = 0; i < depth && dir != null; i++) {
                    dir = dir.getParentFile();
                }
                return dir;
            }
            if ("jar".equals(url.getProtocol())) {
                URL jarUrl = ((JarURLConnection) url.openConnection()).getJarFileURL();
                return "file".equals(jarUrl.getProtocol()) ? new File(jarUrl.toURI()) : null;
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot resolve " + url + ": " + e);
        }
        return null;
    }

    /** Adds a root, following a jar manifest's Class-Path (surefire starts tests from such a jar). */
    private static void addRoot(File file, Set<File> roots) {
        File root = file.getAbsoluteFile();
        if (!root.exists() || !roots.add(root) || !root.isFile()) {
            return;
        }
        try (JarFile jar = new JarFile(root)) {
            Manifest manifest = jar.getManifest();
            String extra = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (extra == null) {
                return;
            }
            for (String item : extra.trim().split("\\s+")) {
                if (item.isEmpty()) {
                    continue;
                }
                try {
                    URI uri = root.toURI().resolve(item);
                    if ("file".equals(uri.getScheme())) {
                        addRoot(new File(uri), roots);
                    }
                } catch (IllegalArgumentException e) {
                    addRoot(new File(root.getParentFile(), item), roots);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot open " + root + ": " + e);
        }
    }

    private static void scanDirectory(Path dir, Map<String, String[]> routes) throws IOException {
        try (Stream<Path> files = Files.walk(dir)) {
            files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                try {
                    readClass(Files.readAllBytes(p), routes);
                } catch (IOException e) {
                    Log.w(TAG, "cannot read " + p + ": " + e);
                }
            });
        }
    }

    private static void scanJar(File file, Map<String, String[]> routes) throws IOException {
        try (JarFile jar = new JarFile(file)) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!name.endsWith(".class") || !underAppPrefix(name)) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    readClass(readAll(in), routes);
                }
            }
        }
    }

    private static boolean underAppPrefix(String name) {
        for (String prefix : APP_PREFIXES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void readClass(byte[] bytes, Map<String, String[]> routes) {
        if (!contains(bytes, ROUTE_BYTES)) {
            return;
        }
        try {
            String[] route = parseRoute(bytes);
            // Only an empty or missing path is rejected here; a path that does not start with "/"
            // is still indexed, while ARouter's annotation processor rejects such a route at build
            // time.
            if (route == null || route[1] == null || route[1].isEmpty()) {
                return;
            }
            String[] existing = routes.get(route[1]);
            if (existing != null) {
                Log.w(TAG, "path " + route[1] + " of " + route[0] + " already taken by " + existing[0]);
                return;
            }
            // A @Route without a group stores a null group here, whereas ARouter's compiler takes
            // the path's first segment as the group (for "/main/home", "main").
            routes.put(route[1], new String[]{route[0], route[2]});
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "bad class file: " + e);
        }
    }

    private static boolean contains(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Walks the class file to its class attributes and returns {class name, path, group} of the
     * @Route annotation, or null when the class itself does not carry it.
     */
    private static String[] parseRoute(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        if (in.readInt() != 0xCAFEBABE) {
            return null;
        }
        in.readUnsignedShort();
        in.readUnsignedShort();
        int count = in.readUnsignedShort();
        Object[] pool = new Object[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1:
                    pool[i] = in.readUTF();
                    break;
                case 7:
                case 8:
                case 16:
                case 19:
                case 20:
                    pool[i] = in.readUnsignedShort();
                    break;
                case 3:
                case 4:
                case 9:
                case 10:
                case 11:
                case 12:
                case 17:
                case 18:
                    in.readInt();
                    break;
                case 5:
                case 6:
                    in.readLong();
                    i++;
                    break;
                case 15:
                    in.readUnsignedByte();
                    in.readUnsignedShort();
                    break;
                default:
                    throw new IOException("unknown constant tag " + tag);
            }
        }
        in.readUnsignedShort();
        int thisClass = in.readUnsignedShort();
        String className = ((String) pool[(Integer) pool[thisClass]]).replace('/', '.');
        in.readUnsignedShort();
        in.skipBytes(2 * in.readUnsignedShort());
        for (int part = 0; part < 2; part++) {
            int members = in.readUnsignedShort();
            for (int m = 0; m < members; m++) {
                in.skipBytes(6);
                skipAttributes(in);
            }
        }
        int attributes = in.readUnsignedShort();
        for (int a = 0; a < attributes; a++) {
            String name = (String) pool[in.readUnsignedShort()];
            int length = in.readInt();
            if (!"RuntimeInvisibleAnnotations".equals(name) && !"RuntimeVisibleAnnotations".equals(name)) {
                in.skipBytes(length);
                continue;
            }
            int annotations = in.readUnsignedShort();
            for (int k = 0; k < annotations; k++) {
                Map<String, String> values = new LinkedHashMap<>();
                String type = readAnnotation(in, pool, values);
                if (ROUTE_DESC.equals(type)) {
                    return new String[]{className, values.get("path"), values.get("group")};
                }
            }
        }
        return null;
    }

    private static void skipAttributes(DataInputStream in) throws IOException {
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            in.readUnsignedShort();
            in.skipBytes(in.readInt());
        }
    }

    /** Reads one annotation; its top-level string members go into values. */
    private static String readAnnotation(DataInputStream in, Object[] pool, Map<String, String> values) throws IOException {
        String type = (String) pool[in.readUnsignedShort()];
        int pairs = in.readUnsignedShort();
        for (int i = 0; i < pairs; i++) {
            String name = (String) pool[in.readUnsignedShort()];
            String value = readElement(in, pool);
            if (values != null && value != null) {
                values.put(name, value);
            }
        }
        return type;
    }

    private static String readElement(DataInputStream in, Object[] pool) throws IOException {
        int tag = in.readUnsignedByte();
        switch (tag) {
            case 's':
                return (String) pool[in.readUnsignedShort()];
            case 'B':
            case 'C':
            case 'D':
            case 'F':
            case 'I':
            case 'J':
            case 'S':
            case 'Z':
            case 'c':
                in.readUnsignedShort();
                return null;
            case 'e':
                in.readUnsignedShort();
                in.readUnsignedShort();
                return null;
            case '@':
                readAnnotation(in, pool, null);
                return null;
            case '[':
                int n = in.readUnsignedShort();
                for (int i = 0; i < n; i++) {
                    readElement(in, pool);
                }
                return null;
            default:
                throw new IOException("unknown element tag " + (char) tag);
        }
    }
}
