#!/usr/bin/env python3
"""Moves the waiting files that compile from src/pending/java into src/main/java (git mv).

Run from the project's root:  python3 tools/promote.py [--rounds N] [--reuse]
1. compiles everything (mvn -Pall) and takes the files that show no error;
2. drops from them, to a fixed point, each file that imports, or names from its own package, a
   top-level declaration of a file staying out (a rough reading of the sources; the compile in
   step 3 has the last word);
3. moves the rest into src/main/java and compiles main alone; files that then show errors go back,
   and step 3 repeats until main compiles.
"""
import os, re, subprocess, sys

MAIN, PENDING = 'src/main/java', 'src/pending/java'
ERR = re.compile(r'^(?:\[ERROR\] |e: )(?:file://)?(/\S+?\.(?:kt|java))(?::\[?\d+[:,]\d+\]?)')
DECL = re.compile(r'^(?:(?:public|internal|private|protected|open|abstract|sealed|data|enum|inline|value|'
                  r'annotation|inner|final|const|lateinit|override|suspend|operator|infix|tailrec|fun|'
                  r'@\w+(?:\([^)]*\))?)\s+)*(?:class|object|interface|typealias|fun(?:\s+<[^>]*>)?|val|var)\s+'
                  r'(?:[\w.<>?, ]+\.)?`?(\w+)', re.M)
JDECL = re.compile(r'^public\s+(?:final\s+|abstract\s+)*(?:class|interface|enum)\s+(\w+)', re.M)
WORD = re.compile(r'\b[A-Za-z_]\w*\b')
PKG = re.compile(r'^package\s+([\w.]+)', re.M)
IMP = re.compile(r'^import\s+([\w.]+)(?:\s+as\s+\w+)?\s*$', re.M)
STAR = re.compile(r'^import\s+([\w.]+)\.\*', re.M)


def mvn(profile_all, log):
    cmd = ['mvn', '-B', '-o', 'compile'] + (['-Pall'] if profile_all else [])
    with open(log, 'w') as f:
        rc = subprocess.run(cmd, stdout=f, stderr=subprocess.STDOUT).returncode
    bad = set()
    root = os.getcwd() + '/'
    for line in open(log, errors='replace'):
        m = ERR.match(line)
        if m and m.group(1).startswith(root):
            bad.add(m.group(1)[len(root):])
    return rc, bad


def files(base):
    out = []
    for d, _, fs in os.walk(base):
        out += [os.path.join(d, f)[len(base) + 1:] for f in fs if f.endswith(('.kt', '.java'))]
    return out


def decls(path):
    text = open(path, errors='replace').read()
    if path.endswith('.java'):
        return set(JDECL.findall(text))
    # top-level only: lines that start at column 0
    return set(DECL.findall(text))


def main():
    rounds = int(sys.argv[sys.argv.index('--rounds') + 1]) if '--rounds' in sys.argv else 6
    os.makedirs('target', exist_ok=True)
    if '--reuse' in sys.argv:   # the errors of the last -Pall run, e.g. after a promotion of part of them
        rc, bad = 1, set()
        root = os.getcwd() + '/'
        for line in open('target/promote-all.log', errors='replace'):
            m = ERR.match(line)
            if m and m.group(1).startswith(root):
                bad.add(m.group(1)[len(root):])
        bad = {b.replace(MAIN + '/', PENDING + '/', 1) for b in bad}
    else:
        rc, bad = mvn(True, 'target/promote-all.log')
    pending = files(PENDING)
    bad_rel = {p.split(PENDING + '/', 1)[1] for p in bad if p.startswith(PENDING + '/')}
    if any(p.startswith(MAIN + '/') for p in bad):
        sys.exit('main itself shows errors with -Pall: see target/promote-all.log')
    if rc != 0 and not bad:
        sys.exit('the build failed without file errors: see target/promote-all.log')
    cand = {p for p in pending if p not in bad_rel}
    # who declares what: by package and top-level name
    info = {}
    for base, tag in ((PENDING, ''), (MAIN, 'main:')):
        for p in files(base):
            text = open(os.path.join(base, p), errors='replace').read()
            m = PKG.search(text)
            info[tag + p] = ((m.group(1) if m else ''), decls(os.path.join(base, p)), text)
    by_pkg = {}
    for f, (pkg, names, _) in info.items():
        for n in names:
            by_pkg.setdefault(pkg, {}).setdefault(n, set()).add(f)
    deps = {}
    for p in cand:
        pkg, _, text = info[p]
        words = set(WORD.findall(text))
        d = set()
        for imp in IMP.findall(text):
            parts = imp.split('.')
            for i in range(len(parts) - 1, 0, -1):   # a.b.C.D: C declared in a.b
                d |= by_pkg.get('.'.join(parts[:i]), {}).get(parts[i], set())
        for star in STAR.findall(text):
            for n, fs in by_pkg.get(star, {}).items():
                if n in words:
                    d |= fs
        for n, fs in by_pkg.get(pkg, {}).items():
            if n in words:
                d |= fs
        d.discard(p)
        deps[p] = {x for x in d if not x.startswith('main:')}
    changed = True
    while changed:
        changed = False
        for p in sorted(cand):
            if any(x not in cand for x in deps[p]):
                cand.discard(p); changed = True
    print(f'{len(pending)} waiting, {len(bad_rel)} with errors, {len(cand)} to try')
    moved = []
    for p in sorted(cand):
        dst = os.path.join(MAIN, p)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        subprocess.run(['git', 'mv', os.path.join(PENDING, p), dst], check=True)
        moved.append(p)
    for r in range(rounds):
        rc, bad = mvn(False, f'target/promote-main{r}.log')
        back = [p for p in moved if os.path.join(MAIN, p) in bad]
        if rc == 0:
            print(f'main compiles with {len(moved)} files promoted')
            return 0
        if not back:
            sys.exit(f'main fails without errors in promoted files: see target/promote-main{r}.log')
        grow = True   # with them, the promoted files that depend on them (same reading as step 2)
        while grow:
            grow = False
            for p in moved:
                if p not in back and any(x in back for x in deps[p]):
                    back.append(p); grow = True
        for p in back:
            dst = os.path.join(PENDING, p)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            subprocess.run(['git', 'mv', os.path.join(MAIN, p), dst], check=True)
            moved.remove(p)
        print(f'round {r}: {len(back)} files back to pending, {len(moved)} stay')
    sys.exit('no fixed point within the rounds: run again')


if __name__ == '__main__':
    sys.exit(main())
