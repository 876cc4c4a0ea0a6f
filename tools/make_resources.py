#!/usr/bin/env python3
"""Compiles the app's resources together with the libraries' with Debian's aapt (v1).

Usage: make_resources.py AARS_DIR APP_RES MANIFEST OUT_DIR
Copies each library's res/ to OUT_DIR/lib-res with the rewrites aapt v1 needs (macros inlined,
android:lStar and -v30+ folders dropped, id/dimen shorthands written out, @id made @+id in layouts,
duplicate or formatted android: attrs in styleables fixed), runs aapt once to write
OUT_DIR/resources.ap_ and R.java for the app and every library package into OUT_DIR/generated-sources/r,
and writes the properties Robolectric reads into OUT_DIR/test-classes/com/android/tools/.
"""
import os, re, shutil, subprocess, sys

aars, app_res, manifest, out = sys.argv[1:5]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
lib_res = os.path.join(out, "lib-res")
gen = os.path.join(out, "generated-sources", "r")
shutil.rmtree(lib_res, ignore_errors=True)
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)

def too_new(folder):
    m = re.search(r"-v(\d+)$", folder)
    return m is not None and int(m.group(1)) >= 30

libs = []
macros = {}
for name in sorted(os.listdir(aars)):
    res = os.path.join(aars, name, "res")
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    libs.append(name)
    for folder in os.listdir(res):
        if folder.startswith("values"):
            for f in os.listdir(os.path.join(res, folder)):
                text = open(os.path.join(res, folder, f), encoding="utf-8").read()
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
                    macros[m.group(1)] = m.group(2).strip()

def inline_macros(text):
    for _ in range(10):
        new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
        if new == text:
            return new
        text = new
    return text

def fix_styleables(text):
    def fix(block):
        body = block.group(0)
        body = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", body)
        body = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", body)
        seen = set()
        def once(m):
            key = m.group(1)
            if key in seen:
                return ""
            seen.add(key)
            return m.group(0)
        return re.sub(r'\s*<attr name="([^"]+)"\s*/>', once, body)
    return re.sub(r"<declare-styleable.*?</declare-styleable>", fix, text, flags=re.S)

for name in libs:
    res = os.path.join(aars, name, "res")
    for folder in sorted(os.listdir(res)):
        if too_new(folder):
            continue
        dest = os.path.join(lib_res, name, folder)
        os.makedirs(dest, exist_ok=True)
        for f in os.listdir(os.path.join(res, folder)):
            src = os.path.join(res, folder, f)
            if not f.endswith(".xml"):
                shutil.copy(src, os.path.join(dest, f))
                continue
            text = open(src, encoding="utf-8").read()
            text = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', "", text, flags=re.S)
            text = inline_macros(text)
            text = re.sub(r'\s*android:lStar="[^"]*"', "", text)
            text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)
            text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                          r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            if folder.startswith("values"):
                text = fix_styleables(text)
            if folder.startswith("layout"):
                text = text.replace("@id/", "@+id/")
            open(os.path.join(dest, f), "w", encoding="utf-8").write(text)

packages = []
for name in libs:
    rtxt = os.path.join(aars, name, "R.txt")
    if os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0:
        m = re.search(r'package="([^"]+)"', open(os.path.join(aars, name, "AndroidManifest.xml")).read())
        packages.append(m.group(1))

cmd = ["aapt", "package", "-f", "-m", "-J", gen, "-M", manifest, "-S", app_res]
for name in libs:
    cmd += ["-S", os.path.join(lib_res, name)]
cmd += ["--auto-add-overlay", "-I", FRAMEWORK, "-F", os.path.join(out, "resources.ap_"),
        "--extra-packages", ":".join(packages)]
result = subprocess.run(cmd)
if result.returncode != 0:
    sys.exit(result.returncode)

# androidx.core reads ColorStateListItem_android_lStar, which is gone with lStar: give it lStar's index.
for root, _, files in os.walk(gen):
    for f in files:
        path = os.path.join(root, f)
        text = open(path, encoding="utf-8").read()
        m = re.search(r"public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);", text)
        if m and "ColorStateListItem_android_lStar" not in text:
            text = text.replace(m.group(0), m.group(0) + "\n        public static %sint ColorStateListItem_android_lStar = %s;"
                                % (m.group(1) or "", m.group(2)))
            open(path, "w", encoding="utf-8").write(text)

config = os.path.join(out, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\n" % os.path.abspath(os.path.join(out, "resources.ap_")))
    f.write("android_merged_manifest=%s\n" % os.path.abspath(manifest))
    f.write("android_custom_package=com.pellelio.autoclicker\n")
