#!/usr/bin/env python3
"""The Android build steps that Maven has no plugin for here (run at generate-sources).

Unpacks the AARs that maven-dependency-plugin copied to target/aars/<scope>/: their classes go to
target/classes (test scope: target/test-classes), their res/ folders to aapt. Keeps one definition
of each <attr> that two libraries define in different forms, which aapt1 refuses. Runs Debian's
aapt for the R classes and the resource apk, and writes the config that Robolectric reads.
Usage: android_build.py <project dir>
"""
import glob
import os
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
for prefix, uri in (("android", ANDROID_NS), ("tools", "http://schemas.android.com/tools"),
                    ("xliff", "urn:oasis:names:tc:xliff:document:1.2"),
                    ("app", "http://schemas.android.com/apk/res-auto")):
    ET.register_namespace(prefix, uri)


def unpack(target, scope, classes_dir):
    """Unzips each AAR of the scope once; returns their manifest packages and res folders."""
    packages, res_dirs = [], []
    folder = os.path.join(target, "aars", scope)
    if not os.path.isdir(folder):
        return packages, res_dirs
    # androidx.core holds android.support.v4 classes that support-compat 28 has too: 28's win.
    for name in sorted(os.listdir(folder), key=lambda n: (n.startswith("com.android.support."), n)):
        out = os.path.join(target, "aar", name[:-len(".aar")])
        if not os.path.isdir(out):
            with zipfile.ZipFile(os.path.join(folder, name)) as aar:
                aar.extractall(out)
            for jar in [os.path.join(out, "classes.jar")] + sorted(glob.glob(os.path.join(out, "libs", "*.jar"))):
                if os.path.isfile(jar):
                    with zipfile.ZipFile(jar) as classes:
                        classes.extractall(classes_dir, [m for m in classes.namelist() if not m.startswith("META-INF/")])
        packages.append(ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package"))
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
    return packages, res_dirs


def merge_attrs(res_dirs):
    """Leaves one definition of each attr (formats and enum/flag values joined); the others
    become plain references inside <declare-styleable>, or go at the top level."""
    trees, definitions = {}, {}
    for res in res_dirs:
        for path in sorted(glob.glob(os.path.join(res, "values*", "*.xml"))):
            tree = ET.parse(path)
            trees[path] = tree
            root = tree.getroot()
            for parent in [root] + root.findall("declare-styleable"):
                for attr in parent.findall("attr"):
                    name = attr.get("name", "")
                    if not name.startswith("android:") and (attr.get("format") or len(attr)):
                        definitions.setdefault(name, []).append((path, parent, attr))
    changed = set()
    for name, places in definitions.items():
        if len(places) < 2:
            continue
        keep = places[0][2]
        formats = [f for f in (keep.get("format") or "").split("|") if f]
        values = {(child.tag, child.get("name")) for child in keep}
        for path, parent, attr in places[1:]:
            for f in (attr.get("format") or "").split("|"):
                if f and f not in formats:
                    formats.append(f)
            for child in list(attr):
                key = (child.tag, child.get("name"))
                if key not in values and not (len(keep) and keep[0].tag != child.tag):
                    values.add(key)
                    keep.append(child)
            if parent.tag == "declare-styleable":
                attr.attrib.pop("format", None)
                for child in list(attr):
                    attr.remove(child)
            else:
                parent.remove(attr)
            changed.add(path)
        if formats:
            keep.set("format", "|".join(formats))
        changed.add(places[0][0])
    for path in changed:
        trees[path].write(path, encoding="utf-8", xml_declaration=True)


def main():
    base = os.path.abspath(sys.argv[1])
    target = os.path.join(base, "target")
    main_dir = os.path.join(base, "src", "main")
    packages, res_dirs = unpack(target, "compile", os.path.join(target, "classes"))
    unpack(target, "test", os.path.join(target, "test-classes"))
    merge_attrs(res_dirs)

    manifest = os.path.join(main_dir, "AndroidManifest.xml")
    app_package = ET.parse(manifest).getroot().get("package")
    extra = sorted({p for p in packages if p and p != app_package})
    r_dir = os.path.join(target, "generated-sources", "r")
    os.makedirs(r_dir, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
               "-S", os.path.join(main_dir, "res")]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-A", os.path.join(main_dir, "assets"), "-I", FRAMEWORK_RES, "-J", r_dir,
                "-F", os.path.join(target, "resources.ap_"), "--extra-packages", ":".join(extra)]
    subprocess.run(command, check=True)

    config_dir = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w") as config:
        config.write("android_merged_manifest=%s\n" % manifest)
        config.write("android_merged_assets=%s\n" % os.path.join(main_dir, "assets"))
        config.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
        config.write("android_custom_package=%s\n" % app_package)


if __name__ == "__main__":
    main()
