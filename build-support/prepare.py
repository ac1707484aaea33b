#!/usr/bin/env python3
"""Build step run by Maven before compiling (see pom.xml).

- unpacks every AAR that copy-dependencies put in target/aars: its classes go into target/classes
  (androidx.test ones into target/test-classes) and its res/ into target/aar-res, rewritten where
  Debian's aapt v1 rejects it;
- runs aapt over the app's and the libraries' resources: R.java for every package, and the
  resource table target/resources.ap_ that Robolectric loads (test_config.properties);
- remaps the kotlin-android-extensions compiler plugin from the embeddable compiler's IntelliJ
  package to the plain one that kotlin-maven-plugin runs.
"""
import glob, os, re, shutil, struct, subprocess, sys, zipfile

root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(root, "target")
APP_PACKAGE = "com.garvozo.perspectiveapp"
EXTRA_APP_PACKAGES = ["com.garvozo.perspective"]
TEST_ONLY = ("monitor-", "espresso-idling-resource-")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unzip_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith("/") or n.startswith("META-INF/") and not n.startswith("META-INF/services") \
                    and not n.endswith(".kotlin_module"):
                continue
            path = os.path.join(dest, n)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(z.read(n))


def fix_values(text, ids_out):
    text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)

    def styleable(m):
        seen, out = set(), []
        for attr in re.finditer(r'<attr\b[^>]*?(/>|>.*?</attr>)', m.group(2), re.S):
            a = attr.group(0)
            name = re.search(r'name="([^"]+)"', a).group(1)
            if name in seen:
                continue
            seen.add(name)
            if name.startswith("android:"):
                a = re.sub(r'\s+format="[^"]*"', "", a)
            out.append(a)
        return m.group(1) + "\n".join(out) + "</declare-styleable>"

    return re.sub(r'(<declare-styleable\b[^>]*[^/]>)(.*?)</declare-styleable>', styleable, text, flags=re.S)


def copy_res(src, dest, ids):
    for path in glob.glob(os.path.join(src, "**", "*"), recursive=True):
        if os.path.isdir(path):
            continue
        rel = os.path.relpath(path, src)
        out = os.path.join(dest, rel)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        if path.endswith(".xml"):
            text = open(path, encoding="utf-8").read()
            if rel.startswith("values"):
                text = fix_values(text, ids)
            elif rel.startswith("layout"):
                declared = set(re.findall(r'@\+id/([A-Za-z0-9_]+)', text))
                for ref in re.findall(r'"@id/([A-Za-z0-9_]+)"', text):
                    if ref in declared:
                        ids.add(ref)
            open(out, "w", encoding="utf-8").write(text)
        else:
            shutil.copyfile(path, out)


def remap_plugin(src, dest, old=b"org/jetbrains/kotlin/com/intellij/", new=b"com/intellij/"):
    """Rewrites every constant-pool string of the plugin's classes (and its service files)."""
    def remap_class(data):
        count = struct.unpack(">H", data[8:10])[0]
        out, i, idx = [data[:10]], 10, 1
        while idx < count:
            tag = data[i]
            if tag == 1:
                n = struct.unpack(">H", data[i + 1:i + 3])[0]
                s = data[i + 3:i + 3 + n].replace(old, new).replace(old.replace(b"/", b"."), new.replace(b"/", b"."))
                out.append(bytes([1]) + struct.pack(">H", len(s)) + s)
                i += 3 + n
            else:
                size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
                out.append(data[i:i + size])
                i += size
            idx += 2 if tag in (5, 6) else 1
        out.append(data[i:])
        return b"".join(out)

    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dest, "w", zipfile.ZIP_DEFLATED) as zout:
        for item in zin.infolist():
            data = zin.read(item.filename)
            name = item.filename
            if name.endswith(".class"):
                data = remap_class(data)
            elif name.startswith("META-INF/services/"):
                data = data.replace(b"org.jetbrains.kotlin.com.intellij.", b"com.intellij.")
                name = name.replace("org.jetbrains.kotlin.com.intellij.", "com.intellij.")
            zout.writestr(name, data)


def main():
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    res_root = os.path.join(target, "aar-res")
    shutil.rmtree(res_root, ignore_errors=True)
    res_dirs, packages, ids = [], [], set()
    for aar in sorted(glob.glob(os.path.join(target, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        dest = test_classes if name.startswith(TEST_ONLY) else classes
        with zipfile.ZipFile(aar) as z:
            tmp = os.path.join(target, "aar-unpacked", name)
            shutil.rmtree(tmp, ignore_errors=True)
            z.extractall(tmp)
        for jar in [os.path.join(tmp, "classes.jar")] + glob.glob(os.path.join(tmp, "libs", "*.jar")):
            if os.path.exists(jar):
                unzip_classes(jar, dest)
        if dest is test_classes:
            continue
        manifest = open(os.path.join(tmp, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        packages.append(package)
        res = os.path.join(tmp, "res")
        if os.path.isdir(res) and os.listdir(res):
            copy_res(res, os.path.join(res_root, name), ids)
            res_dirs.append(os.path.join(res_root, name))
    ids_dir = os.path.join(res_root, "zz-forward-ids", "values")
    os.makedirs(ids_dir, exist_ok=True)
    with open(os.path.join(ids_dir, "ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")
    res_dirs.append(os.path.dirname(ids_dir))

    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    app_res = os.path.join(root, "src", "main", "res")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(root, "src", "main", "AndroidManifest.xml"),
           "--custom-package", APP_PACKAGE, "-S", app_res]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "--extra-packages", ":".join(sorted(set(packages + EXTRA_APP_PACKAGES))),
            "-J", gen, "-F", os.path.join(target, "resources.ap_")]
    if os.path.isdir(os.path.join(root, "src", "main", "assets")):
        cmd += ["-A", os.path.join(root, "src", "main", "assets")]
    subprocess.run(cmd, check=True)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % os.path.join(root, "src", "main", "AndroidManifest.xml"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)

    plugin = glob.glob(os.path.join(target, "tools", "kotlin-android-extensions-*.jar"))[0]
    remap_plugin(plugin, os.path.join(target, "tools", "kotlin-android-extensions-remapped.jar"))


if __name__ == "__main__":
    main()
