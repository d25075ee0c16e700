#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs, runs aapt, writes R classes,
and copies src/main/java less excluded.txt to target/included-src."""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGES = ["com.daldaren.yuntongxun.sdk", "com.daldaren.basicres", "com.daldaren.clouddisk",
                "com.daldaren.component.commonlib", "com.daldaren.work", "com.daldaren.share",
                "com.daldaren.location", "com.daldaren.meeting", "com.daldaren.live",
                "com.daldaren.collect", "com.daldaren.call", "com.daldaren.video",
                "com.daldaren.imagepicker", "com.tencent.liteav.trtccalling",
                "com.shuyu.gsyvideoplayer"]


def unpack_aars():
    aars = open(os.path.join(T, "aars.txt")).read().strip().split(os.pathsep)
    classes = os.path.join(T, "classes")
    out = []
    for aar in filter(None, aars):
        name = os.path.basename(aar)[:-4]
        d = os.path.join(T, "aars", name)
        if not os.path.isdir(d):
            with zipfile.ZipFile(aar) as z:
                z.extractall(d)
            libs = os.path.join(d, "libs")
            jars = [os.path.join(d, "classes.jar")]
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
            for jar in jars:
                if os.path.isfile(jar):
                    with zipfile.ZipFile(jar) as z:
                        for n in z.namelist():
                            if not n.startswith("META-INF/") or n.startswith("META-INF/services/") or n.endswith(".kotlin_module"):
                                z.extract(n, classes)
            fix_res(os.path.join(d, "res"))
        out.append(d)
    return out


def fix_res(res):
    """The three textual fixes aapt v1 needs on AAR resources, and no android:lStar."""
    if not os.path.isdir(res):
        return
    for dirpath, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            p = os.path.join(dirpath, f)
            s = open(p, encoding="utf-8").read()
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)
            t = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', t)
            t = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', t)
            t = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', t)
            t = re.sub(r'\s+android:lStar="[^"]*"', '', t)
            if os.path.basename(dirpath).startswith("layout"):
                t = t.replace('"@id/', '"@+id/')
            if t != s:
                open(p, "w", encoding="utf-8").write(t)


def build_assets():
    """src/main/assets, with each skin under src/main/skin built by aapt into assets/skin/NAME.skin."""
    out = os.path.join(T, "assets")
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, "src/main/assets"), out)
    skins = os.path.join(ROOT, "src/main/skin")
    os.makedirs(os.path.join(out, "skin"))
    for name in sorted(os.listdir(skins)):
        d = os.path.join(skins, name)
        subprocess.run(["aapt", "package", "-f", "-M", os.path.join(d, "AndroidManifest.xml"), "-I", FRAMEWORK,
                        "-S", os.path.join(d, "res"), "-F", os.path.join(out, "skin", name + ".skin")], check=True)
    return out


def run_aapt(aar_dirs):
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M",
           os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(ROOT, "src/main/res")]
    for d in aar_dirs:
        if os.path.isdir(os.path.join(d, "res")):
            cmd += ["-S", os.path.join(d, "res")]
    cmd += ["-A", build_assets()]
    cmd += ["--extra-packages", ":".join(APP_PACKAGES), "-J", gen, "--output-text-symbols", T,
            "-F", os.path.join(T, "app-res.apk")]
    subprocess.run(cmd, check=True)
    symbols = {}
    for line in open(os.path.join(T, "R.txt")):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    lstar = symbols.get(("styleable", "ColorStateListItem_lStar"))
    if lstar:
        symbols[("styleable", "ColorStateListItem_android_lStar")] = lstar
    for d in aar_dirs:
        rtxt, man = os.path.join(d, "R.txt"), os.path.join(d, "AndroidManifest.xml")
        if not os.path.isfile(rtxt) or not os.path.isfile(man):
            continue
        pkg = re.search(r'package="([^"]+)"', open(man, encoding="utf-8").read()).group(1)
        if pkg in APP_PACKAGES or pkg == "com.prirora":
            continue
        types = {}
        for line in open(rtxt):
            parts = line.split(None, 3)
            if len(parts) == 4 and (parts[1], parts[2]) in symbols:
                types.setdefault(parts[1], []).append(parts[2])
        if not types:
            continue
        out = os.path.join(gen, *pkg.split("."))
        os.makedirs(out, exist_ok=True)
        with open(os.path.join(out, "R.java"), "w") as w:
            w.write("package %s;\n\npublic final class R {\n" % pkg)
            for typ, names in sorted(types.items()):
                w.write("    public static final class %s {\n" % typ)
                for n in sorted(set(names)):
                    jt, v = symbols[(typ, n)]
                    w.write("        public static final %s %s = %s;\n" % (jt, n, v))
                w.write("    }\n")
            w.write("}\n")


def copy_sources():
    src = os.path.join(ROOT, "src/main/java")
    dst = os.path.join(T, "included-src")
    shutil.rmtree(dst, ignore_errors=True)
    excluded = set()
    ex = os.environ.get("EXCLUDED", os.path.join(ROOT, "excluded.txt"))
    if os.path.isfile(ex):
        excluded = {l.strip() for l in open(ex) if l.strip() and not l.startswith("#")}
    kept = 0
    for dirpath, _, files in os.walk(src):
        for f in files:
            p = os.path.join(dirpath, f)
            rel = os.path.relpath(p, src)
            if rel in excluded:
                continue
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(p, os.path.join(dst, rel))
            kept += 1
    print("sources: %d in the build, %d on excluded.txt" % (kept, len(excluded)))


if __name__ == "__main__":
    os.makedirs(T, exist_ok=True)
    copy_sources()
    run_aapt(unpack_aars())
    cfg = os.path.join(T, "test-config/com/android/tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as w:
        w.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.prirora\n"
                % (os.path.join(ROOT, "src/main/AndroidManifest.xml"), os.path.join(T, "app-res.apk")))
