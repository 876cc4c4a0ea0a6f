#!/usr/bin/env python3
"""Unpacks each AAR in TARGET/aar-files into TARGET/aars/NAME and merges its classes.jar
(and libs/*.jar) into TARGET/classes, with their Kotlin module files, so that the module's jar carries the library classes."""
import os, sys, zipfile

target = sys.argv[1]
src = os.path.join(target, "aar-files")
classes = os.path.join(target, "classes")
os.makedirs(classes, exist_ok=True)
for name in sorted(os.listdir(src)):
    if not name.endswith(".aar"):
        continue
    out = os.path.join(target, "aars", name[:-4])
    with zipfile.ZipFile(os.path.join(src, name)) as aar:
        aar.extractall(out)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if not os.path.isfile(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for entry in z.namelist():
                if entry.endswith("/") or (entry.startswith("META-INF/") and not entry.endswith(".kotlin_module")):
                    continue
                dest = os.path.join(classes, entry)
                if not os.path.exists(dest):
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with open(dest, "wb") as f:
                        f.write(z.read(entry))
