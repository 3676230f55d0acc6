#!/usr/bin/env python3
"""Moves the waiting files that compile from src/pending/java into src/main/java (git mv).

Run from the project's root:  python3 tools/promote.py [--rounds N]
1. compiles everything (mvn -Pall) and takes the files that show no error;
2. drops from them, to a fixed point, each file that names a top-level declaration that only files
   staying out declare (a rough reading of the sources: over-cautious, never wrong the other way);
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
    rc, bad = mvn(True, 'target/promote-all.log')
    pending = files(PENDING)
    bad_rel = {p.split(PENDING + '/', 1)[1] for p in bad if p.startswith(PENDING + '/')}
    if any(p.startswith(MAIN + '/') for p in bad):
        sys.exit('main itself shows errors with -Pall: see target/promote-all.log')
    if rc != 0 and not bad:
        sys.exit('the build failed without file errors: see target/promote-all.log')
    cand = {p for p in pending if p not in bad_rel}
    owners = {}
    for p in pending:
        for n in decls(os.path.join(PENDING, p)):
            owners.setdefault(n, set()).add(p)
    for p in files(MAIN):
        for n in decls(os.path.join(MAIN, p)):
            owners.setdefault(n, set()).add('main:' + p)
    words = {p: set(WORD.findall(open(os.path.join(PENDING, p), errors='replace').read())) for p in cand}
    changed = True
    while changed:
        changed = False
        for p in sorted(cand):
            for w in words[p]:
                o = owners.get(w)
                if o and not (o & cand) and not any(x.startswith('main:') for x in o):
                    cand.discard(p); changed = True
                    break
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
        for p in back:
            dst = os.path.join(PENDING, p)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            subprocess.run(['git', 'mv', os.path.join(MAIN, p), dst], check=True)
            moved.remove(p)
        print(f'round {r}: {len(back)} files back to pending, {len(moved)} stay')
    sys.exit('no fixed point within the rounds: run again')


if __name__ == '__main__':
    sys.exit(main())
