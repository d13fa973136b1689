#!/usr/bin/env python3
"""The Android steps of the Maven build (run by exec-maven-plugin at generate-sources).

1. Unzips each AAR's classes.jar and libs/*.jar onto the class path (target/classes; the
   test-only AARs into target/test-classes), since neither compiler reads AARs.
2. Copies each AAR's res/ with the changes Debian's aapt2 needs, links them with src/main/res and
   the manifest against Debian's framework-res.apk into target/resources.ap_ and the R classes, and
   writes the test_config.properties through which Robolectric loads them.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
GEN_R = os.path.join(TARGET, "generated-sources", "r")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "io.ralbevex.foodless"
# Packages whose R.java lies committed in src/main/java: no R is generated for them.
COMMITTED_R = {"androidx.core.remoteviews", "coil.base", "com.dalbera.compose"}


def aars(folder):
    folder = os.path.join(TARGET, "aars", folder)
    return sorted(os.listdir(folder)) if os.path.isdir(folder) else []


def unzip_classes(aar_path, dest):
    stamp = os.path.join(TARGET, "aar-stamps", os.path.basename(aar_path))
    if os.path.exists(stamp) and os.path.exists(dest):
        return
    with zipfile.ZipFile(aar_path) as aar:
        for entry in aar.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                tmp = os.path.join(TARGET, "aar-tmp.jar")
                with open(tmp, "wb") as out:
                    out.write(aar.read(entry))
                with zipfile.ZipFile(tmp) as jar:
                    for member in jar.namelist():
                        if not member.endswith("/"):
                            jar.extract(member, dest)
                os.remove(tmp)
    os.makedirs(os.path.dirname(stamp), exist_ok=True)
    open(stamp, "w").close()


def api_level(folder_name):
    match = re.search(r"-v(\d+)$", folder_name)
    return int(match.group(1)) if match else 0


def filter_res(aar_path, dest, macros):
    """Copies an AAR's res/ in the form Debian's aapt2 (API 29) links."""
    with zipfile.ZipFile(aar_path) as aar:
        entries = [e for e in aar.namelist() if e.startswith("res/") and not e.endswith("/")]
        if not entries:
            return False
        for entry in entries:
            folder = entry.split("/")[1]
            if api_level(folder) >= 30:
                continue
            data = aar.read(entry)
            out = os.path.join(dest, entry)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if entry.endswith(".xml"):
                text = data.decode("utf-8")
                for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[name] = value
                text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'(<attr[^>]*name="android:[^"]+"[^>]*?)\s+format="[^"]*"', r"\1", text)
                text = re.sub(r'(<attr)\s+format="[^"]*"([^>]*name="android:[^"]+")', r"\1\2", text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                              r'<item type="dimen" name="\1">\2</item>', text)
                if not folder.startswith("values"):
                    text = text.replace('="@id/', '="@+id/')
                text = text.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')
                data = text.encode("utf-8")
            with open(out, "wb") as f:
                f.write(data)
    return True


def inline_macros(res_dirs, macros):
    for res in res_dirs:
        for folder, _, files in os.walk(res):
            for name in files:
                if not name.endswith(".xml"):
                    continue
                path = os.path.join(folder, name)
                text = open(path, encoding="utf-8").read()
                if "@macro/" not in text:
                    continue
                for _ in range(3):
                    text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
                open(path, "w", encoding="utf-8").write(text)


def manifest_package(aar_path):
    with zipfile.ZipFile(aar_path) as aar:
        if "AndroidManifest.xml" not in aar.namelist():
            return None
        match = re.search(r'package="([^"]+)"', aar.read("AndroidManifest.xml").decode("utf-8"))
        r_txt = aar.read("R.txt").decode("utf-8") if "R.txt" in aar.namelist() else ""
        return match.group(1) if match and r_txt.strip() else None


def link_resources(main_aars):
    res_root = os.path.join(TARGET, "aar-res")
    shutil.rmtree(res_root, ignore_errors=True)
    macros, res_dirs, packages = {}, [], set()
    for name in main_aars:
        path = os.path.join(TARGET, "aars", "main", name)
        dest = os.path.join(res_root, name[:-4])
        if filter_res(path, dest, macros):
            res_dirs.append(os.path.join(dest, "res"))
        package = manifest_package(path)
        if package:
            packages.add(package)
    inline_macros(res_dirs, macros)
    shutil.rmtree(GEN_R, ignore_errors=True)
    os.makedirs(GEN_R)
    # aapt2, since aapt has no res/navigation. A later -R overrides an earlier one: libraries
    # first, the app last.
    flat = os.path.join(TARGET, "res-flat")
    shutil.rmtree(flat, ignore_errors=True)
    os.makedirs(flat)
    app_res = os.path.join(ROOT, "src/main/res")
    command = ["aapt2", "link", "--auto-add-overlay",
               "--manifest", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
               "--java", GEN_R, "-o", os.path.join(TARGET, "resources.ap_")]
    for i, res in enumerate(res_dirs[::-1] + ([app_res] if os.path.isdir(app_res) else [])):
        out = os.path.join(flat, f"{i}.zip")
        run(["aapt2", "compile", "--dir", res, "-o", out])
        command += ["-R", out]
    run(command)
    app_r = os.path.join(GEN_R, *APP_PACKAGE.split("."), "R.java")
    text = open(app_r, encoding="utf-8").read().replace("public static final class", "public static class")
    open(app_r, "w", encoding="utf-8").write(text)
    for package in sorted(packages - COMMITTED_R - {APP_PACKAGE}):
        classes = re.findall(r"public static class (\w+) \{", text)
        body = "".join(f"    public static class {c} extends {APP_PACKAGE}.R.{c} {{}}\n" for c in classes)
        folder = os.path.join(GEN_R, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
            f.write(f"package {package};\n\npublic final class R {{\n{body}}}\n")


def run(command):
    result = subprocess.run(command, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stderr)
        sys.exit(result.returncode)


def test_config():
    folder = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={os.path.join(TARGET, 'resources.ap_')}\n"
                f"android_merged_manifest={os.path.join(ROOT, 'src/main/AndroidManifest.xml')}\n"
                f"android_custom_package={APP_PACKAGE}\n")


def main():
    main_aars = aars("main")
    for name in main_aars:
        unzip_classes(os.path.join(TARGET, "aars", "main", name), os.path.join(TARGET, "classes"))
    for name in aars("all"):
        if name not in main_aars:
            unzip_classes(os.path.join(TARGET, "aars", "all", name), os.path.join(TARGET, "test-classes"))
    link_resources(main_aars)
    test_config()


if __name__ == "__main__":
    main()
