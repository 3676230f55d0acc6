// Android support for a plain Maven build. Run by gmavenplus in generate-sources:
//  1. unpacks every resolved AAR under target/android/aars (only when the AAR changed),
//  2. puts each AAR's classes.jar (+ libs/*.jar) on the compile/test classpath of THIS build
//     (Maven itself never puts .aar files on a classpath),
//  3. makes the AARs' res/ digestible for Debian's aapt (framework = API 29): references to
//     android: attributes/resources that API 29 lacks (android:lStar, @android:color/system_*, ...)
//     are rewritten or dropped in a filtered copy,
//  4. runs aapt once (resource apk target/android/resources.ap_ + R.txt) and writes R classes with
//     identical ids for the app package, the extra packages and every AAR package as bytecode
//     (target/android/r-classes, put on the classpath like the AAR jars),
//  5. writes com/android/tools/test_config.properties (read by Robolectric) into target/test-classes.
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.project.MavenProject
import groovyjarjarasm.asm.ClassWriter
import groovyjarjarasm.asm.Opcodes

def P = project.properties
def out = new File(project.build.directory, 'android')
def aarRoot = new File(out, 'aars')
def filteredRoot = new File(out, 'res-filtered')
def framework = new File(P['android.frameworkRes'])
def manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
def appRes = new File(project.basedir, 'src/main/res')
def appAssets = new File(project.basedir, 'src/main/assets')
def aapt = P['android.aapt'] ?: 'aapt'
out.mkdirs()

def run = { List cmd, File log ->
    def pb = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true).redirectOutput(log)
    Process proc
    try { proc = pb.start() } catch (IOException e) {
        throw new IllegalStateException("cannot run ${cmd[0]}: install Debian's packages: apt-get install -y aapt android-framework-res", e)
    }
    int rc = proc.waitFor()
    if (rc != 0) throw new IllegalStateException("${cmd[0]} failed (exit $rc):\n" + log.readLines().take(60).join('\n'))
}

// ---- 1+2: unpack AARs, classpath --------------------------------------------------------------
def rf = MavenProject.getDeclaredField('resolvedArtifacts'); rf.accessible = true
Set resolved = new LinkedHashSet(rf.get(project) ?: project.artifacts)
def handler = new DefaultArtifactHandler('jar'); handler.addedToClasspath = true; handler.language = 'java'; handler.extension = 'jar'
def added = []
def libs = []   // [dir, package, scope] in dependency order
resolved.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.baseVersion}")
    def stamp = new File(dir, '.unpacked')
    def key = "${a.file.absolutePath} ${a.file.length()} ${a.file.lastModified()}"
    if (!stamp.exists() || stamp.text != key) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(a.file).withCloseable { z ->
            z.entries().each { e ->
                if (e.directory || e.name.contains('..')) return
                def t = new File(dir, e.name); t.parentFile.mkdirs()
                z.getInputStream(e).withCloseable { i -> t.withOutputStream { o -> o << i } }
            }
        }
        stamp.text = key
    }
    def jars = []
    if (new File(dir, 'classes.jar').exists()) jars << new File(dir, 'classes.jar')
    (new File(dir, 'libs').listFiles() ?: []).findAll { it.name.endsWith('.jar') }.sort { it.name }.each { jars << it }
    jars.eachWithIndex { File j, int i ->
        def na = new DefaultArtifact(a.groupId, a.artifactId, a.version, a.scope, 'jar', i == 0 ? 'aar-classes' : "aar-lib$i", handler)
        na.file = j; na.resolved = true
        added << na
    }
    def mf = new File(dir, 'AndroidManifest.xml')
    def pkg = mf.exists() ? ((mf.text =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null }) : null
    libs << [dir: dir, pkg: pkg, scope: a.scope, id: "${a.groupId}:${a.artifactId}"]
}
resolved.addAll(added)
project.setResolvedArtifacts(resolved)   // later mojos (kotlin, javac, surefire) see the jars
log.info("android: ${added.size()} AAR jars added to the classpath")

// ---- 3: filter AAR resources against what framework-res (API 29) knows --------------------------
def fwList = new File(out, 'framework-resources.txt')
if (!framework.isFile()) throw new IllegalStateException("$framework missing: apt-get install -y aapt android-framework-res")
if (!fwList.exists() || fwList.lastModified() < framework.lastModified()) {
    def dump = new File(out, 'framework-dump.txt')
    run([aapt, 'dump', 'resources', framework.path], dump)
    def names = new TreeSet()
    dump.eachLine { l -> def m = l =~ /spec resource 0x\w+ android:([\w.]+\/[\w.]+):/; if (m.find()) names << m.group(1) }
    fwList.text = names.join('\n')
}
def known = fwList.readLines() as HashSet
def knownAttr = { String n -> known.contains('attr/' + n) }
def knownRef = { String type, String n -> known.contains(type + '/' + n.replace('.', '_')) || known.contains(type + '/' + n) }
def compatAttrs = new TreeSet()   // android:X attrs unknown to API 29, declared locally as android_X
def refRx = /(@\+?|\?)android:(?:(\w+)\/)?([\w.]+)/
def badRef = { String s ->
    def m = s =~ refRx
    while (m.find()) {
        def type = m.group(2) ?: 'attr'
        if (m.group(1) == '?' && type == 'attr' ? !knownAttr(m.group(3)) : !knownRef(type, m.group(3))) return true
    }
    return false
}
def filterValues = { String text ->
    // <item name="android:X">..</item> with unknown X, or with a value referencing unknown android resources
    text = text.replaceAll(/(?s)<item\s+name="android:(\w+)"[^>]*?(\/>|>.*?<\/item>)/) { all, n, rest ->
        (!knownAttr(n) || badRef(rest)) ? '' : all
    }
    text = text.replaceAll(/(?s)<item\s+name="[\w.:]+"[^>]*>([^<]*)<\/item>/) { all, v -> badRef(v) ? '' : all }
    // <attr [format=..] name="android:X"/> inside declare-styleable: aapt v1 rejects a format on android: attrs;
    // for X unknown to API 29 keep the R.styleable field by pointing it at a local attr android_X
    text = text.replaceAll(/<attr\s+([^>]*?)name="android:(\w+)"([^>]*?)\/>/) { all, pre, n, post ->
        if (knownAttr(n)) return "<attr name=\"android:$n\"/>"
        compatAttrs << n
        "<attr name=\"android_$n\"/>"
    }
    // aapt v1 knows <item type="id"/>, not <id/>; <macro> (aapt2, API 31+) is expanded by expandMacros
    text = text.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
    text = text.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
    text = text.replaceAll(/(?s)<macro\s+name="[^"]+"\s*>.*?<\/macro>/, '')
    // aapt2 accepts <dimen>30%</dimen> (a fraction); aapt v1 only as an <item> with format="fraction"
    text = text.replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+%p?)\s*<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
    // top-level resources whose value is an unknown android reference (e.g. @android:color/system_accent1_100)
    text = text.replaceAll(/(?s)<(color|dimen|integer|bool|string|drawable)(\s+name="[^"]+"[^>]*)>\s*([@?]android:[\w\/.]+)\s*<\/\1>/) { all, tag, attrs, v ->
        if (!badRef(v)) return all
        def dflt = [color: '#00000000', dimen: '0dp', integer: '0', bool: 'false', string: '', drawable: '@null'][tag]
        "<$tag$attrs>$dflt</$tag>"
    }
    text.replaceAll(/parent="(@android:style\/|android:)([\w.]+)"/) { all, p, n -> knownRef('style', n) ? all : 'parent=""' }
}
def expandMacros = { String text, Map macros ->
    if (!macros) return text
    for (int i = 0; i < 5 && text.contains('@macro/'); i++)
        text = text.replaceAll(/@macro\/([\w.]+)/) { all, n -> macros.containsKey(n) ? macros[n] : all }
    text
}
def filterXml = { String text ->
    // aapt2 accepts forward references to ids declared later in a layout; aapt v1 wants @+id
    text = text.replaceAll(/="@id\//, '="@+id/')
    text.replaceAll(/\s+android:(\w+)\s*=\s*"([^"]*)"/) { all, n, v -> (!knownAttr(n) || badRef(v)) ? '' : all }
}
def filterTree = { File src, File dst ->
    dst.deleteDir()
    def macros = [:]
    src.eachDirMatch(~/values.*/) { d -> d.eachFileMatch(~/.*\.xml/) { f ->
        def m = f.getText('UTF-8') =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/
        while (m.find()) macros[m.group(1)] = m.group(2).trim()
    } }
    src.eachFileRecurse { File f ->
        if (f.directory) return
        def t = new File(dst, src.toPath().relativize(f.toPath()).toString()); t.parentFile.mkdirs()
        if (f.name.endsWith('.xml')) {
            def txt = expandMacros(f.getText('UTF-8'), macros)
            t.setText(f.parentFile.name.startsWith('values') ? filterValues(txt) : filterXml(txt), 'UTF-8')
        } else {
            t.bytes = f.bytes
        }
    }
}
def resDirs = []
// the app's own res/ (filtered on every run: it may use newer android: attributes too) ...
if (appRes.isDirectory()) {
    def dst = new File(filteredRoot, 'app/res'); filterTree(appRes, dst); resDirs << dst
}
// ... then each library's res/ (filtered again only when the AAR changed)
// AARs whose res/ clashes with a newer copy of the same library (exoplayer-ui 2 vs media3-ui: same
// attributes, other formats); their R fields come from the newer copy, which keeps the names
def skipRes = (P['android.skipRes'] ?: '').split(',').findAll { it } as Set
libs.findAll { it.scope != 'test' && !skipRes.contains(it.id.toString()) }.each { lib ->
    def src = new File(lib.dir, 'res')
    if (!src.isDirectory() || !src.list()) return
    def dst = new File(filteredRoot, lib.dir.parentFile.name + '/' + lib.dir.name)
    def stamp = new File(dst, '.filtered')
    def key = new File(lib.dir, '.unpacked').text
    if (!stamp.exists() || stamp.text.readLines()[0] != key) {
        def before = new TreeSet(compatAttrs); compatAttrs.clear()
        filterTree(src, new File(dst, 'res'))
        stamp.text = key + '\n' + compatAttrs.join(',')
        compatAttrs.addAll(before)
    } else {
        stamp.text.readLines().drop(1).join(',').split(',').findAll { it }.each { compatAttrs << it }
    }
    resDirs << new File(dst, 'res')
}
// the manifest as aapt sees it (Robolectric reads the original, see step 5)
def aaptManifest = new File(out, 'AndroidManifest.xml')
aaptManifest.setText(filterXml(manifest.getText('UTF-8')), 'UTF-8')
def compatRes = new File(out, 'res-compat/values'); compatRes.mkdirs()
new File(compatRes, 'android_compat_attrs.xml').text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
    compatAttrs.collect { "    <attr name=\"android_$it\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>" }.join('\n') +
    '\n</resources>\n'

// ---- 4: aapt -> resources.ap_ + R.txt; R classes for every package as bytecode ---------------------
// (aapt --extra-packages would write one ~3 MB R.java per package: ~160 packages = 480 MB of source.
//  Instead, like AGP's R.jar, emit the classes directly from R.txt with the ASM that Groovy bundles.)
def pkgs = ([P['android.package']] + (P['android.extraPackages'] ?: '').split(':').toList() + libs.findAll { it.scope != 'test' }.collect { it.pkg })
    .findAll { it } .unique()
def apk = new File(out, 'resources.ap_')
def rJava = new File(out, 'r-java'); rJava.deleteDir(); rJava.mkdirs()
def cmd = [aapt, 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '--no-crunch',
           '-M', aaptManifest.path, '-I', framework.path, '-F', apk.path, '-J', rJava.path, '--output-text-symbols', out.path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['-S', compatRes.parentFile.path]
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
new File(out, 'aapt-command.txt').text = cmd.join(' \\\n  ')
run(cmd, new File(out, 'aapt.log'))

def symbols = new LinkedHashMap()   // type -> [[kind, name, value]]
new File(out, 'R.txt').eachLine { l ->
    def m = l =~ /^(int\[\]|int) (\w+) (\w+) (.*)$/
    if (m.matches()) symbols.computeIfAbsent(m.group(2)) { [] } << [m.group(1), m.group(3), m.group(4).trim()]
}
def rClasses = new File(out, 'r-classes'); rClasses.deleteDir()
def writeClass = { String name, byte[] bytes -> def f = new File(rClasses, name + '.class'); f.parentFile.mkdirs(); f.bytes = bytes }
def push = { mv, int i ->
    if (i >= -1 && i <= 5) mv.visitInsn(Opcodes.ICONST_0 + i)
    else if (i >= -128 && i <= 127) mv.visitIntInsn(Opcodes.BIPUSH, i)
    else if (i >= -32768 && i <= 32767) mv.visitIntInsn(Opcodes.SIPUSH, i)
    else mv.visitLdcInsn(i)
}
int PF = Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL
pkgs.each { String pkg ->
    def outer = pkg.replace('.', '/') + '/R'
    def cw = new ClassWriter(0)
    cw.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, outer, null, 'java/lang/Object', null)
    symbols.keySet().each { t -> cw.visitInnerClass("$outer\$$t", outer, t, PF) }
    cw.visitEnd(); writeClass(outer, cw.toByteArray())
    symbols.each { String t, List entries ->
        def cn = "$outer\$$t"
        def w = new ClassWriter(ClassWriter.COMPUTE_MAXS)
        w.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, cn, null, 'java/lang/Object', null)
        w.visitInnerClass(cn, outer, t, PF)
        def arrays = []
        entries.each { kind, name, value ->
            if (kind == 'int') w.visitField(PF, name, 'I', null, Long.decode(value).intValue()).visitEnd()
            else {
                w.visitField(PF, name, '[I', null, null).visitEnd()
                arrays << [name, value.replaceAll(/[{}\s]/, '').split(',').findAll { it }.collect { Long.decode(it).intValue() }]
            }
        }
        if (arrays) {   // int[] styleables: initialised in chunks so no method exceeds 64 KB
            def chunks = [[]]; int n = 0
            arrays.each { a -> if (n + a[1].size() > 4000 && chunks[-1]) { chunks << []; n = 0 }; chunks[-1] << a; n += a[1].size() }
            chunks.eachWithIndex { chunk, ci ->
                def mv = w.visitMethod(Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC, "init\$$ci", '()V', null, null); mv.visitCode()
                chunk.each { name, vals ->
                    push(mv, vals.size()); mv.visitIntInsn(Opcodes.NEWARRAY, Opcodes.T_INT)
                    vals.eachWithIndex { int v, int i -> mv.visitInsn(Opcodes.DUP); push(mv, i); mv.visitLdcInsn(v); mv.visitInsn(Opcodes.IASTORE) }
                    mv.visitFieldInsn(Opcodes.PUTSTATIC, cn, name, '[I')
                }
                mv.visitInsn(Opcodes.RETURN); mv.visitMaxs(0, 0); mv.visitEnd()
            }
            def mv = w.visitMethod(Opcodes.ACC_STATIC, '<clinit>', '()V', null, null); mv.visitCode()
            chunks.eachWithIndex { c, ci -> mv.visitMethodInsn(Opcodes.INVOKESTATIC, cn, "init\$$ci", '()V', false) }
            mv.visitInsn(Opcodes.RETURN); mv.visitMaxs(0, 0); mv.visitEnd()
        }
        w.visitEnd(); writeClass(cn, w.toByteArray())
    }
}
def rArtifact = new DefaultArtifact(project.groupId, project.artifactId + '-r', project.version, 'compile', 'jar', 'r-classes', handler)
rArtifact.file = rClasses; rArtifact.resolved = true
def withR = new LinkedHashSet([rArtifact]); withR.addAll(resolved)   // R first: an AAR shipping stale R classes must not win
project.setResolvedArtifacts(withR)
log.info("android: R classes for ${pkgs.size()} packages, ${resDirs.size()} library res dirs -> ${apk}")

// ---- 5: Robolectric build-system properties ----------------------------------------------------
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def props = new Properties()
props['android_merged_manifest'] = manifest.absolutePath
props['android_resource_apk'] = apk.absolutePath
props['android_custom_package'] = P['android.package']
cfg.withWriter { props.store(it, 'generated by src/build/android.groovy') }
