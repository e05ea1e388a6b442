#!/usr/bin/env python3
"""The Android part of the Maven build, run by exec-maven-plugin in generate-sources.

1. Unpacks each AAR that Maven resolved (target/aars.txt, target/aars-test.txt): its classes.jar and
   libs/*.jar into target/classes (test-only AARs into target/test-classes), its res/ into target/aar/.
   Support-library AARs are jetified on the way: android.support class names become their androidx names
   (Jetifier's own map, from jetifier-core) in the class files' constant pools and in the XML.
2. Links the resources with Debian's aapt v1 into target/resources.ap_ and R for the app and the libraries,
   and compiles R into target/classes.
3. Writes the Robolectric test config that points at the manifest and the .ap_.
Each step is skipped when its inputs have not changed.
"""
import glob
import hashlib
import json
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile

TARGET = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
OWN_R = {"com.shockwave.pdfium", "androidx.lifecycle.process", "com.taldano.companion", "android"}
JETIFIER = "com/android/tools/build/jetifier/jetifier-core/1.0.0-beta10/jetifier-core-1.0.0-beta10.jar"
NAME = re.compile(rb"android[/.](?:support|arch)[/.][A-Za-z0-9_/.$]+")


def read_list(path):
    text = open(path).read().strip() if os.path.exists(path) else ""
    return [p for p in text.split(os.pathsep) if p]


def jetifier_map():
    repo = os.environ.get("M2_REPO") or os.path.expanduser("~/.m2/repository")
    jar = os.path.join(repo, JETIFIER)
    if not os.path.exists(jar):
        subprocess.run(["mvn", "-q", "-B", "dependency:get",
                        "-Dartifact=com.android.tools.build.jetifier:jetifier-core:1.0.0-beta10"], check=True)
    text = zipfile.ZipFile(jar).read("default.generated.config").decode()
    config = json.loads("\n".join(l for l in text.splitlines() if not l.lstrip().startswith("#")))
    types = config["map"]["types"]
    types.update({k.replace("/", "."): v.replace("/", ".") for k, v in list(types.items())})
    return types


def rename(types, match):
    name = match.group(0).decode()
    trail = ""
    while name and name[-1] in "./$":
        trail, name = name[-1] + trail, name[:-1]
    sep = "/" if "/" in name else "."
    if name in types:
        return (types[name] + trail).encode()
    outer, dollar, inner = name.partition("$")
    if dollar and outer in types:
        return (types[outer] + "$" + inner + trail).encode()
    return match.group(0)


def jetify_class(data, types):
    """Rewrites the UTF-8 entries of a class file's constant pool."""
    count = struct.unpack(">H", data[8:10])[0]
    out = [data[:10]]
    pos, i = 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = NAME.sub(lambda m: rename(types, m), data[pos + 3:pos + 3 + length])
            out.append(bytes([1]) + struct.pack(">H", len(text)) + text)
            pos += 3 + length
        else:
            out.append(data[pos:pos + 1 + sizes[tag]])
            pos += 1 + sizes[tag]
        i += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b"".join(out)


def unpack_jar(jar_bytes, dest, types):
    with zipfile.ZipFile(__import__("io").BytesIO(jar_bytes)) as jar:
        for entry in jar.infolist():
            if entry.is_dir() or entry.filename.startswith("META-INF/"):
                continue
            data = jar.read(entry)
            if entry.filename.endswith(".class") and (b"android/support/" in data or b"android/arch/" in data):
                data = jetify_class(data, types)
            path = os.path.join(dest, entry.filename)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(data)


def unpack(aars, test_aars, types):
    packages, res_dirs = [], []
    shutil.rmtree(os.path.join(TARGET, "aar"), ignore_errors=True)
    for index, aar in enumerate(aars + test_aars):
        dest = os.path.join(TARGET, "test-classes" if aar in test_aars else "classes")
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            for name in names:
                if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                    unpack_jar(z.read(name), dest, types)
            if aar in test_aars:
                continue
            package = re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml")).group(1).decode()
            packages.append(package)
            res = os.path.join(TARGET, "aar", "%02d-%s" % (index, package), "res")
            for name in names:
                if name.startswith("res/") and not name.endswith("/"):
                    data = z.read(name)
                    if name.endswith(".xml"):
                        data = NAME.sub(lambda m: rename(types, m), data)
                        if package.startswith("com.mikepenz.materialdrawer"):
                            data = data.replace(b'"@id/', b'"@+id/')
                    path = os.path.join(TARGET, "aar", "%02d-%s" % (index, package), name)
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    with open(path, "wb") as f:
                        f.write(data)
            if os.path.isdir(res):
                res_dirs.append(res)
    return packages, res_dirs


def digest(paths):
    h = hashlib.sha1()
    for top in paths:
        for path in sorted(glob.glob(os.path.join(top, "**"), recursive=True)) if os.path.isdir(top) else [top]:
            if os.path.isfile(path):
                h.update(path.encode())
                h.update(str(os.path.getmtime(path)).encode())
    return h.hexdigest()


def main():
    aars, test_aars = read_list(os.path.join(TARGET, "aars.txt")), read_list(os.path.join(TARGET, "aars-test.txt"))
    test_aars = [a for a in test_aars if a not in aars]
    state_file = os.path.join(TARGET, "android-state.json")
    state = json.load(open(state_file)) if os.path.exists(state_file) else {}
    key = digest(aars + test_aars + [__file__])
    if state.get("unpacked") != key or not os.path.isdir(os.path.join(TARGET, "classes")):
        print("android.py: unpacking %d AARs" % len(aars + test_aars))
        packages, res_dirs = unpack(aars, test_aars, jetifier_map())
        state = {"unpacked": key, "packages": packages, "res": res_dirs}
        json.dump(state, open(state_file, "w"))

    inputs = digest(["src/main/res", "stubs/res", "src/main/assets", "src/main/AndroidManifest.xml"]) + key
    if state.get("linked") != inputs:
        print("android.py: linking resources with aapt")
        gen = os.path.join(TARGET, "generated-sources", "r")
        shutil.rmtree(gen, ignore_errors=True)
        os.makedirs(gen)
        extra = [p for p in dict.fromkeys(state["packages"]) if p not in OWN_R]
        cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
               "-I", FRAMEWORK, "-J", gen, "-F", os.path.join(TARGET, "resources.ap_"),
               "--extra-packages", ":".join(extra)]
        for res in ["src/main/res", "stubs/res"] + state["res"]:
            cmd += ["-S", res] if os.path.isdir(res) else []
        if os.path.isdir("src/main/assets"):
            cmd += ["-A", "src/main/assets"]
        subprocess.run(cmd, check=True)
        sources = glob.glob(os.path.join(gen, "**", "R.java"), recursive=True)
        subprocess.run(["javac", "-nowarn", "-source", "8", "-target", "8", "-encoding", "UTF-8",
                        "-d", os.path.join(TARGET, "classes")] + sources, check=True)
        state["linked"] = inputs
        json.dump(state, open(state_file, "w"))

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.abspath("src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.abspath(os.path.join(TARGET, "resources.ap_")))
        f.write("android_custom_package=com.taldano.companion\n")


if __name__ == "__main__":
    sys.exit(main())
