#!/usr/bin/env python3
"""scripts/autoexclude.py BUILD_DIR EXCL_FILE [max_iter]: recomputes the list of files left out; compile with EXCLUDED=EXCL_FILE, add every
included-src file with an error to EXCL_FILE (paths relative to src/main/java), repeat until clean."""
import os, re, subprocess, sys, time
B = os.path.abspath(sys.argv[1]); X = os.path.abspath(sys.argv[2])
N = int(sys.argv[3]) if len(sys.argv) > 3 else 40
ROOT = os.environ.get("ROOT", os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
log = open(B + ".log", "a")
pat = re.compile(r'(?:file://)?(' + re.escape(B) + r'/included-src/[^\s:\[]+\.(?:java|kt))')
import shutil
for i in range(N):
    t = time.time()
    # no class file of an earlier round may stand in for a source that is now left out
    if os.path.isdir(B + "/aars"):
        if not os.path.isdir(B + "/aarclasses"):
            shutil.rmtree(B + "/classes", ignore_errors=True)
            shutil.rmtree(B + "/aars", ignore_errors=True)
        else:
            shutil.rmtree(B + "/classes", ignore_errors=True)
            shutil.copytree(B + "/aarclasses", B + "/classes", symlinks=True)
    env = dict(os.environ, EXCLUDED=X)
    p = subprocess.run(["mvn", "-q", "-B", "compile", "-Dbuild.dir=" + B], cwd=ROOT, env=env,
                       capture_output=True, text=True)
    out = p.stdout + p.stderr
    if not os.path.isdir(B + "/aarclasses") and os.path.isdir(B + "/aars"):
        # the AAR classes alone, for the next rounds
        tmp = B + "/aarclasses"; os.makedirs(tmp)
        for d in os.listdir(B + "/aars"):
            import zipfile
            for j in [B + "/aars/" + d + "/classes.jar"] + [B + "/aars/" + d + "/libs/" + x for x in (os.listdir(B + "/aars/" + d + "/libs") if os.path.isdir(B + "/aars/" + d + "/libs") else []) if x.endswith(".jar")]:
                if os.path.isfile(j):
                    with zipfile.ZipFile(j) as z:
                        for n in z.namelist():
                            if not n.startswith("META-INF/") or n.startswith("META-INF/services/") or n.endswith(".kotlin_module"):
                                z.extract(n, tmp)
    bad = set()
    for m in pat.finditer(out):
        bad.add(m.group(1)[len(B + "/included-src/"):])
    cur = set(l.strip() for l in open(X) if l.strip() and not l.startswith("#")) if os.path.exists(X) else set()
    new = bad - cur
    log.write(f"round {i}: rc={p.returncode} errors-in {len(bad)} new {len(new)} {time.time()-t:.0f}s\n"); log.flush()
    print(f"round {i}: rc={p.returncode} bad {len(bad)} new {len(new)} {time.time()-t:.0f}s", flush=True)
    if p.returncode == 0:
        print("CLEAN"); break
    if not new:
        open(B + ".out", "w").write(out); print("STUCK: errors outside included-src, see", B + ".out"); break
    with open(X, "w") as f:
        f.write("\n".join(sorted(cur | new)) + "\n")
