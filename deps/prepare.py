#!/usr/bin/env python3
"""Takes the Android libraries that deps/pom.xml fetched (target/deps) apart for a Maven build without Gradle:
the classes of every AAR and jar go into target/android-libs.jar (service files joined), each AAR's res/ into
target/aar-res/<name>/ (with aapt2's <id name=".."/> written the way aapt v1 reads it), and the AARs' packages into
target/aar-packages.txt for aapt --extra-packages."""
import os, re, shutil, sys, zipfile, io

top = sys.argv[1] if len(sys.argv) > 1 else '.'
deps, target = os.path.join(top, 'target/deps'), os.path.join(top, 'target')
skip = re.compile(r'^(kotlin-stdlib|annotations-13)')
res_root = os.path.join(target, 'aar-res')
shutil.rmtree(res_root, ignore_errors=True)
entries, services, packages = {}, {}, []


def take_jar(data):
    with zipfile.ZipFile(io.BytesIO(data)) as z:
        for info in z.infolist():
            name = info.filename
            if info.is_dir() or name.upper().startswith('META-INF/') and name.upper().endswith(('.SF', '.RSA', '.DSA', 'MANIFEST.MF')):
                continue
            if name.startswith('META-INF/services/'):
                services.setdefault(name, []).append(z.read(name).decode().strip())
            elif name not in entries:
                entries[name] = z.read(name)


for f in sorted(os.listdir(deps)):
    path = os.path.join(deps, f)
    if skip.match(f):
        continue
    if f.endswith('.jar'):
        take_jar(open(path, 'rb').read())
    elif f.endswith('.aar'):
        name = f[:-4]
        with zipfile.ZipFile(path) as z:
            names = z.namelist()
            if 'classes.jar' in names:
                take_jar(z.read('classes.jar'))
            for n in names:
                if n.startswith('libs/') and n.endswith('.jar'):
                    take_jar(z.read(n))
            manifest = z.read('AndroidManifest.xml').decode()
            pkg = re.search(r'package="([^"]+)"', manifest).group(1)
            res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
            if res:
                packages.append(pkg)
                for n in res:
                    out = os.path.join(res_root, name, n)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    data = z.read(n)
                    if n.startswith('res/values') and n.endswith('.xml'):
                        data = re.sub(rb'<id name="([^"]+)"\s*/>', rb'<item type="id" name="\1"/>', data)
                    open(out, 'wb').write(data)

with zipfile.ZipFile(os.path.join(target, 'android-libs.jar'), 'w', zipfile.ZIP_DEFLATED) as out:
    for name, data in entries.items():
        out.writestr(name, data)
    for name, parts in services.items():
        out.writestr(name, '\n'.join(parts) + '\n')
open(os.path.join(target, 'aar-packages.txt'), 'w').write(':'.join(sorted(set(packages))))
