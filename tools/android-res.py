#!/usr/bin/env python3
"""Makes AAR dependencies usable from Maven and links Android resources with Debian's aapt2.

Run by exec-maven-plugin in generate-sources, from the project directory. Inputs, written just
before by maven-dependency-plugin: target/aar-main.txt and target/aar-all.txt (AAR paths) and
target/android-fw/ (resources.arsc + AndroidManifest.xml of android-all API 34).
Outputs: AAR classes in target/classes (test-only AARs in target/test-classes), library R classes
compiled into target/classes, target/resources.ap_ and Robolectric's test_config.properties.
The app's R is hand-written; its ids are pinned with aapt2 --stable-ids derived from it."""
import glob, os, re, shutil, subprocess, sys, zipfile

T = 'target'
MANIFEST = 'src/main/AndroidManifest.xml'
APP_PKG = re.search(r'package="([^"]+)"', open(MANIFEST).read()).group(1)


def run(cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    out = '\n'.join(l for l in (r.stdout + r.stderr).splitlines() if 'Unknown chunk type' not in l)
    if r.returncode:
        sys.exit(out + '\nfailed: ' + ' '.join(cmd))


def aar_list(name):
    with open(f'{T}/{name}') as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for jar in [n for n in z.namelist() if n == 'classes.jar' or re.fullmatch(r'libs/[^/]+\.jar', n)]:
            with open(f'{T}/tmp.jar', 'wb') as f:
                f.write(z.read(jar))
            with zipfile.ZipFile(f'{T}/tmp.jar') as j:
                j.extractall(dest, [n for n in j.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
    if os.path.exists(f'{T}/tmp.jar'):
        os.remove(f'{T}/tmp.jar')


def compile_aar_res(aar, name):
    """Extracts res/ (inlining <macro>s, which this aapt2 predates), compiles it; returns (pkg, R.txt lines, flat zip)."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        pkg = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        rtxt = z.read('R.txt').decode().splitlines() if 'R.txt' in names else []
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if not res:
            return pkg, rtxt, None
        macros = {}
        for n in res:
            if '/values' in n and n.endswith('.xml'):
                macros.update(re.findall(r'<macro name="([^"]+)">\s*([^<]*?)\s*</macro>', z.read(n).decode()))
        d = f'{T}/aar-res/{name}'
        for n in res:
            data = z.read(n)
            if macros and n.endswith('.xml'):
                text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', data.decode())
                for _ in range(5):                                   # macros may refer to macros
                    text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
                data = text.encode()
            os.makedirs(os.path.dirname(f'{d}/{n}'), exist_ok=True)
            with open(f'{d}/{n}', 'wb') as f:
                f.write(data)
    run(['aapt2', 'compile', '--dir', f'{d}/res', '-o', f'{d}.zip'])
    return pkg, rtxt, f'{d}.zip'


def hand_written_ids():
    """(type, field) -> id from the app's hand-written R.java (or R$type.java files)."""
    ids = {}
    for path in glob.glob(f'src/main/java/{APP_PKG.replace(".", "/")}/R*.java'):
        typ = None
        for line in open(path):
            m = re.search(r'\bclass (?:R\$)?(\w+)', line)
            if m and m.group(1) != 'R':
                typ = m.group(1)
            m = re.search(r'public static int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
            if m and typ and typ != 'styleable':
                ids[(typ, m.group(1))] = int(m.group(2), 0)
    return ids


def link(flats, extra):
    cmd = ['aapt2', 'link', '-o', f'{T}/resources.ap_', '-I', f'{T}/android-fw.apk', '--manifest', MANIFEST,
           '--auto-add-overlay', '--java', f'{T}/aapt-r', '--output-text-symbols', f'{T}/R.txt', *extra]
    for flat in flats:                       # every input is an overlay: later ones win, the app comes last
        cmd += ['-R', flat]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    run(cmd)


def main():
    main_aars, all_aars = aar_list('aar-main.txt'), aar_list('aar-all.txt')
    for a in main_aars:
        unpack_classes(a, f'{T}/classes')
    for a in all_aars:
        if a not in main_aars:
            unpack_classes(a, f'{T}/test-classes')

    shutil.rmtree(f'{T}/aar-res', ignore_errors=True)
    flats, lib_symbols = [], {}
    for a in main_aars:                      # pom order; matters only if two AARs define the same resource
        pkg, rtxt, flat = compile_aar_res(a, os.path.basename(a)[:-4])
        if flat:
            flats.append(flat)
        if rtxt and pkg != APP_PKG:
            lib_symbols.setdefault(pkg, set()).update(rtxt)
    run(['aapt2', 'compile', '--dir', 'src/main/res', '-o', f'{T}/app-res.zip'])
    flats.append(f'{T}/app-res.zip')

    # aapt2 reads this arsc (not the zip64 android-all jar itself)
    with zipfile.ZipFile(f'{T}/android-fw.apk', 'w') as z:
        for n in ('resources.arsc', 'AndroidManifest.xml'):
            z.write(f'{T}/android-fw/{n}', n)

    # Pass 1 learns real resource names (R field Theme_Foo may be style Theme.Foo); pass 2 pins the ids.
    link(flats, ['--emit-ids', f'{T}/emitted-ids.txt'])
    names = {}
    for line in open(f'{T}/emitted-ids.txt'):
        typ, name = line.split(' = ')[0].split(':', 1)[1].split('/', 1)
        names[(typ, re.sub(r'[.:-]', '_', name))] = name
    stable, missing = [], []
    for (typ, field), rid in sorted(hand_written_ids().items(), key=lambda kv: kv[1]):
        if (typ, field) in names:
            stable.append(f'{APP_PKG}:{typ}/{names[(typ, field)]} = 0x{rid:08x}')
        else:
            missing.append(f'{typ}.{field}')
    if missing:
        print(f'android-res: {len(missing)} R fields have no resource', file=sys.stderr)
    with open(f'{T}/stable-ids.txt', 'w') as f:
        f.write('\n'.join(stable) + '\n')
    link(flats, ['--stable-ids', f'{T}/stable-ids.txt'])

    # Library R classes: each AAR's R.txt names its symbols; the values come from the linked R.txt.
    merged = {}
    for line in open(f'{T}/R.txt'):
        kind, typ, name, value = line.rstrip('\n').split(' ', 3)
        merged[(typ, name)] = (kind, value)
    shutil.rmtree(f'{T}/aar-r', ignore_errors=True)
    sources = []
    for pkg, symbols in sorted(lib_symbols.items()):
        types = {}
        for line in symbols:
            typ, name = line.split(' ')[1:3]
            if (typ, name) in merged:
                kind, value = merged[(typ, name)]
                types.setdefault(typ, set()).add(f'    public static {kind} {name} = {value};')
        body = ''.join(f'  public static final class {t} {{\n' + '\n'.join(sorted(f)) + '\n  }\n' for t, f in sorted(types.items()))
        path = f'{T}/aar-r/{pkg.replace(".", "/")}/R.java'
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'w') as f:
            f.write(f'package {pkg};\n\npublic final class R {{\n{body}}}\n')
        sources.append(path)
    run(['javac', '-nowarn', '--release', '8', '-d', f'{T}/classes', *sources])

    cfg = f'{T}/test-classes/com/android/tools/test_config.properties'
    os.makedirs(os.path.dirname(cfg), exist_ok=True)
    with open(cfg, 'w') as f:
        f.write(f'android_merged_manifest={os.path.abspath(MANIFEST)}\n'
                f'android_resource_apk={os.path.abspath(T)}/resources.ap_\n'
                f'android_custom_package={APP_PKG}\n')
    print(f'android-res: {len(main_aars)} AARs, {len(flats) - 1} with res, {len(sources)} library R classes, {len(stable)} pinned ids')


main()
