// Mini "Android Gradle plugin" for Maven, run by gmavenplus-plugin (goal execute) in
// phase generate-sources.  Bound variables: project (MavenProject), log.
//  1. unpacks every <type>aar</type> dependency into target/aar/<groupId>-<artifactId>/
//  2. puts each AAR's classes.jar (+ libs/*.jar) on the compile/test classpath by pointing
//     the resolved Artifact at classes.jar and marking it "added to classpath"
//  3. copies the AARs' res/ folders into target/aar-res/, rewritten so that Debian's aapt v1
//     (Android 10 framework) accepts them (see sanitize())
//  4. runs aapt v1: R.java for the app package and every AAR package (--extra-packages),
//     and a binary resource APK for Robolectric
//  5. writes com/android/tools/test_config.properties (Robolectric "build system API")
//  6. writes a view binding class for every app layout (what AGP's viewBinding option generates)
import java.util.zip.ZipFile
import java.util.regex.Matcher
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.DefaultArtifact
import groovy.xml.XmlSlurper

def P = project.properties
File base = project.basedir
File target = new File(project.build.directory)
File fw = new File(P['android.frameworkRes'] ?: '/usr/share/android-framework-res/framework-res.apk')
String aapt = P['android.aapt'] ?: 'aapt'
int fwApi = (P['android.frameworkApi'] ?: '29') as int
File manifest = new File(base, P['android.manifest'] ?: 'src/main/AndroidManifest.xml')
File testManifest = new File(base, P['android.testManifest'] ?: 'src/test/AndroidManifest.xml')
File appRes = new File(base, P['android.res'] ?: 'src/main/res')
File appAssets = new File(base, P['android.assets'] ?: 'src/main/assets')
File genDir = new File(target, 'generated-sources/aapt')
File outDir = new File(target, 'android')
File aarDir = new File(target, 'aar')
File aarResDir = new File(target, 'aar-res')
long t0 = System.currentTimeMillis()
final String SANITIZER_VERSION = '3'   // bump when sanitize rules change (invalidates target/aar-res)

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            File f = new File(dest, e.name)
            if (!f.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad zip entry ${e.name}")
            if (e.directory) { f.mkdirs() } else { f.parentFile.mkdirs(); f.withOutputStream { o -> zf.getInputStream(e).withCloseable { i -> o << i } } }
        }
    }
}

// ---- 1+2: AARs -> classes.jar on the classpath --------------------------------------------
def handler = new DefaultArtifactHandler('aar')
handler.extension = 'aar'; handler.language = 'java'; handler.addedToClasspath = true
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'; jarHandler.language = 'java'; jarHandler.addedToClasspath = true
def libs = []   // [artifact, dir, package]
def extraArtifacts = []
project.artifacts.each { a ->
    if (a.type != 'aar') return
    File src = a.file
    File dir = new File(aarDir, "${a.groupId}-${a.artifactId}")
    File stamp = new File(dir, '.stamp')
    if (!stamp.exists() || stamp.text != src.absolutePath + src.lastModified()) {
        dir.deleteDir(); dir.mkdirs(); unzip(src, dir)
        stamp.text = src.absolutePath + src.lastModified()
    }
    File classes = new File(dir, 'classes.jar')
    if (!classes.exists()) { // e.g. KMP "anchor" AARs with just a manifest
        classes = new File(dir, 'empty.jar')
        if (!classes.exists()) new java.util.jar.JarOutputStream(new FileOutputStream(classes)).close()
    }
    a.file = classes
    a.artifactHandler = handler
    File libsDir = new File(dir, 'libs')
    if (libsDir.isDirectory()) libsDir.eachFileMatch(~/.*\.jar/) { jar ->
        def x = new DefaultArtifact(a.groupId, a.artifactId + '-libs-' + jar.name.replace('.jar', ''), a.version, a.scope, 'jar', null, jarHandler)
        x.file = jar
        extraArtifacts << x
    }
    def m = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)
    libs << [a, dir, m.find() ? m.group(1) : null]
}
if (extraArtifacts) {
    // project.artifacts is re-derived from the resolved set for every mojo: extend the resolved set itself
    def all = new LinkedHashSet(project.artifacts); all.addAll(extraArtifacts)
    project.setResolvedArtifacts(all)
}
new File(target, 'tmp').mkdirs()   // java.io.tmpdir of the test JVM (Robolectric's temp dirs)
log.info("android: ${libs.size()} AARs on the classpath (${extraArtifacts.size()} extra libs/*.jar)")

// ---- 3: sanitize AAR resources for aapt v1 ---------------------------------------------------
if (!fw.isFile() || ['sh', '-c', "command -v '${aapt}'"].execute().waitFor() != 0)
    throw new RuntimeException("need Debian's aapt and ${fw}: apt-get install -y aapt android-framework-res")
def fwNames = new HashSet<String>()   // "attr/foo", "color/bar" known to the framework-res used by aapt
def dump = [aapt, 'dump', 'resources', fw.path].execute()
def dumpOut = new StringBuilder(); dump.consumeProcessOutput(dumpOut, new StringBuilder()); dump.waitFor()
(dumpOut =~ /spec resource 0x[0-9a-f]+ android:([a-z]+\/[A-Za-z0-9_.]+)/).each { fwNames << it[1] }

def macros = [:]
libs.each { l ->
    File values = new File(l[1], 'res/values/values.xml')
    if (values.exists()) (values.text =~ /(?s)<macro name="([^"]+)">(.*?)<\/macro>/).each { macros[it[1]] = it[2].trim() }
}
def expandMacros = { String s ->
    int guard = 0
    while (s.contains('@macro/') && guard++ < 10)
        s = s.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros.containsKey(n) ? Matcher.quoteReplacement(macros[n]) : all }
    s
}
def stats = [droppedDirs: [] as Set, renamedAttrs: [] as Set, strippedAttrs: [] as Set, dedupedAttrs: 0]
def sanitizeValues = { String s ->
    s = s.replaceAll(/(?s)<macro name="[^"]+">.*?<\/macro>/, '')
    s = s.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
    s = s.replaceAll(/(?s)<id name="([^"]+)">(.*?)<\/id>/, '<item type="id" name="$1">$2</item>')
    s = s.replaceAll(/(?s)<overlayable.*?<\/overlayable>/, '')
    // aapt v1 allows fractions only as <item type="dimen">
    s = s.replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item name="$1" type="dimen">$2</item>')
    s = s.replaceAll(/(?s)<declare-styleable name="([^"]+)">(.*?)<\/declare-styleable>/) { all, name, body ->
        def seen = [] as Set
        body = body.replaceAll(/(?s)<attr\b([^>]*?)(\/>|>(.*?)<\/attr>)/) { List g ->
            String attr = g[0], attrs = g[1]
            String an = (attrs =~ /name="([^"]+)"/).with { it.find() ? it.group(1) : null }
            if (an == null) return attr
            if (!seen.add(an)) { stats.dedupedAttrs++; return '' }
            if (!an.startsWith('android:')) return attr
            if (!fwNames.contains('attr/' + an.substring(8))) {
                // framework attribute newer than the framework-res aapt compiles against (e.g. android:lStar):
                // keep the styleable index by declaring a private attr android_X__compat; the R generator
                // below names the styleable field Foo_android_X again, as the library's code expects.
                String n = 'android_' + an.substring(8) + '__compat'
                stats.renamedAttrs << an
                return "<attr name=\"${n}\" format=\"string|float|integer|boolean|reference|color|dimension\"/>"
            }
            // aapt v1 treats <attr name="android:x" format=...> (or with enum children) as a redefinition
            "<attr name=\"${an}\"/>"
        }
        "<declare-styleable name=\"${name}\">${body}</declare-styleable>"
    }
    expandMacros(s)
}
def sanitizeXml = { String s ->
    s = expandMacros(s)
    // aapt v1 rejects forward references to ids that are declared (@+id) later in the same file
    s = s.replace('"@id/', '"@+id/')
    s.replaceAll(/\s(android:([A-Za-z_]+))="[^"]*"/) { all, full, an ->
        if (fwNames.contains('attr/' + an)) return all
        stats.strippedAttrs << full; ''
    }
}
def resDirs = []
libs.each { l ->
    def (a, dir, pkg) = l
    File res = new File(dir, 'res')
    if (!res.isDirectory() || !res.list()) return
    File out = new File(aarResDir, "${a.groupId}-${a.artifactId}")
    File stamp = new File(aarResDir, "${a.groupId}-${a.artifactId}.stamp")
    String key = new File(dir, '.stamp').text + fw.lastModified() + SANITIZER_VERSION
    if (!stamp.exists() || stamp.text != key) {
        out.deleteDir(); out.mkdirs()
        res.eachDir { sub ->
            def v = (sub.name =~ /-v(\d+)(-|$)/)
            if (v.find() && (v.group(1) as int) > fwApi) { stats.droppedDirs << sub.name; return }
            File o = new File(out, sub.name); o.mkdirs()
            sub.eachFile { f ->
                File of = new File(o, f.name)
                if (f.name.endsWith('.xml')) of.text = sub.name.startsWith('values') ? sanitizeValues(f.text) : sanitizeXml(f.text)
                else of.bytes = f.bytes
            }
        }
        stamp.text = key
    }
    resDirs << [out, pkg]
}
if (stats.droppedDirs || stats.renamedAttrs || stats.strippedAttrs)
    log.info("android: aapt-v1 fixes: dropped dirs ${stats.droppedDirs}, renamed styleable attrs ${stats.renamedAttrs}, stripped xml attrs ${stats.strippedAttrs}, ${stats.dedupedAttrs} duplicate styleable attrs")

// ---- 4: aapt package ---------------------------------------------------------------------------
String appPkg = (manifest.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
// "merged" manifest: main manifest + <application> children of src/test/AndroidManifest.xml (test-only activities)
String merged = manifest.text
if (testManifest.exists()) {
    def m = (testManifest.text =~ /(?s)<application[^>]*>(.*)<\/application>/)
    if (m.find()) merged = merged.replaceFirst(/(?s)<\/application>/, Matcher.quoteReplacement(m.group(1) + '</application>'))
}
outDir.mkdirs()
File mergedManifest = new File(outDir, 'AndroidManifest.xml'); mergedManifest.text = merged
File apk = new File(outDir, 'resources.ap_')
File aaptGen = new File(outDir, 'aapt-gen')   // aapt's own R.java (javadoc-heavy); only R.txt is used
aaptGen.deleteDir(); aaptGen.mkdirs()
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', mergedManifest.path, '-I', fw.path, '-J', aaptGen.path, '-F', apk.path,
           '--output-text-symbols', outDir.path]
if (appRes.isDirectory()) cmd += ['-S', appRes.path]
resDirs.each { cmd += ['-S', it[0].path] }
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
new File(outDir, 'aapt-command.txt').text = cmd.join(' ')
def p = cmd.execute()
def so = new StringBuilder(), se = new StringBuilder()
p.consumeProcessOutput(so, se)
int rc = p.waitFor()
if (rc != 0)
    throw new RuntimeException("aapt failed (${rc}):\n" + se.toString().readLines().findAll { !it.contains('ANDROID_AAPT_IGNORE') }.take(60).join('\n'))

// ---- R classes from R.txt: full R for the app package, and for every AAR package an R with just
// the symbols of that AAR's own R.txt (like AGP's non-transitive R), all with the ids of resources.ap_
def parseRtxt = { File f ->
    def m = new LinkedHashMap<String, String>()   // "type name" -> "int ..." / "int[] ..." value
    f.eachLine { line ->
        def x = (line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/)
        if (x.find()) {
            String type = x.group(2), name = x.group(3)
            // styleable entries of renamed framework attrs: Foo_android_lStar__compat -> Foo_android_lStar
            if (type == 'styleable') name = name.replaceAll(/(_android_\w+?)__compat$/, '$1')
            m[type + ' ' + name] = [x.group(1), x.group(4)]
        }
    }
    m
}
def appSymbols = parseRtxt(new File(outDir, 'R.txt'))
def missingLog = new StringBuilder()
def writeR = { String pkg, Collection<String> keys ->
    def byType = new TreeMap<String, List<String>>()
    int missing = 0
    keys.each { k ->
        def v = appSymbols[k]
        def (type, name) = k.split(' ')
        if (v == null) { missing++; missingLog << "${pkg} ${k}\n"; return }   // e.g. only defined in a dropped -v31+ folder
        byType.computeIfAbsent(type) { [] } << (v[0] == 'int[]' ? "public static final int[] ${name} = ${v[1]};" : "public static final int ${name} = ${v[1]};")
    }
    File f = new File(genDir, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
    f.withWriter('UTF-8') { w ->
        w << "/* generated by build/android.groovy from aapt R.txt */\npackage ${pkg};\n\npublic final class R {\n  private R() {}\n"
        byType.each { t, lines -> w << "  public static final class ${t} {\n    private ${t}() {}\n"; lines.each { w << '    ' << it << '\n' }; w << '  }\n' }
        w << '}\n'
    }
    missing
}
genDir.deleteDir(); genDir.mkdirs()
writeR(appPkg, appSymbols.keySet())
// the app's other module packages read the same resources under their own R (same ids)
def extraPkgs = (P['android.extraRPackages'] ?: '').split(/[,\s]+/).findAll { it }
extraPkgs.each { writeR(it, appSymbols.keySet()) }
int libR = 0, missingSyms = 0
def done = ([appPkg] + extraPkgs) as Set
libs.each { l ->
    def (a, dir, pkg) = l
    File rtxt = new File(dir, 'R.txt')
    if (!pkg || !rtxt.exists() || rtxt.length() == 0 || !done.add(pkg)) return
    missingSyms += writeR(pkg, parseRtxt(rtxt).keySet())
    libR++
}
new File(outDir, 'library-symbols-without-resource.txt').text = missingLog.toString()
project.addCompileSourceRoot(genDir.path)

// ---- 6: view binding classes -------------------------------------------------------------------
// One <Name>Binding per layout (all configurations merged): a field per view with an android:id
// (nullable when a configuration lacks it), <include> with an id as its own binding, inflate/bind.
String bindingPkg = P['android.bindingPackage'] ?: (appPkg + '.databinding')
def bindingPkgOf = [:]   // layout -> package, from "pkg:layout,layout;pkg:layout"
(P['android.bindingPackageOverrides'] ?: '').split(';').each { e ->
    def kv = e.trim().split(':'); if (kv.size() == 2) kv[1].split(/[,\s]+/).findAll { it }.each { bindingPkgOf[it] = kv[0].trim() }
}
def pascal = { String n -> n.split('_').findAll { it }.collect { it[0].toUpperCase() + it.substring(1) }.join('') }
def camel = { String n -> String x = pascal(n); x[0].toLowerCase() + x.substring(1) }
def viewClass = { String tag ->
    if (tag.contains('.')) return tag
    if (tag in ['View', 'ViewStub', 'SurfaceView', 'TextureView']) return 'android.view.' + tag
    if (tag == 'WebView') return 'android.webkit.WebView'
    'android.widget.' + tag
}
def layouts = [:]   // name -> [configs: n, root: tag, views: id -> [type, count, layout?]]
if (appRes.isDirectory()) appRes.eachDirMatch(~/layout(-.*)?/) { d ->
    d.eachFileMatch(~/.*\.xml/) { f ->
        def x = new XmlSlurper(false, false).parse(f)
        if (x.@'tools:viewBindingIgnore'.text() == 'true' || x.name() == 'layout') return
        String name = f.name - '.xml'
        def L = layouts.computeIfAbsent(name) { [configs: 0, root: null, views: new LinkedHashMap()] }
        L.configs++
        String rootTag = x.name()
        L.root = L.root == null || L.root == rootTag ? rootTag : 'View'
        x.depthFirst().each { n ->
            String id = n.@'android:id'.text()
            if (!id.startsWith('@+id/') && !id.startsWith('@id/')) return
            String vid = id.substring(id.indexOf('/') + 1)
            String tag = n.name()
            if (tag == 'fragment' || tag == 'requestFocus') return
            String type, incl = null
            if (tag == 'include') { incl = n.@layout.text() - '@layout/'; type = null } else type = viewClass(tag == 'view' ? n.@class.text() : tag)
            def v = L.views[vid]
            if (v == null) L.views[vid] = [type: type, count: 1, include: incl, root: n.is(x)]
            else { v.count++; if (v.type != type) v.type = 'android.view.View'; if (!n.is(x)) v.root = false }
        }
    }
}
layouts.each { name, L ->
    String pkg = bindingPkgOf[name] ?: bindingPkg
    String cls = pascal(name) + 'Binding'
    boolean merge = L.root == 'merge'
    String rootType = merge || L.root == 'View' ? 'android.view.View' : viewClass(L.root)
    def fields = [], binds = []
    L.views.each { vid, v ->
        boolean nullable = v.count < L.configs
        String t = v.include ? ((bindingPkgOf[v.include] ?: bindingPkg) + '.' + pascal(v.include) + 'Binding') : v.type
        String f = camel(vid)
        fields << "  ${nullable ? '@androidx.annotation.Nullable' : '@androidx.annotation.NonNull'} public final ${t} ${f};"
        String find = v.root ? "rootView" : "androidx.viewbinding.ViewBindings.findChildViewById(rootView, ${appPkg}.R.id.${vid})"
        if (v.include) {
            binds << "    android.view.View ${f}View = ${find};"
            if (!nullable) binds << "    if (${f}View == null) throw new NullPointerException(\"Missing required view with ID: \" + rootView.getResources().getResourceName(${appPkg}.R.id.${vid}));"
            binds << "    ${t} ${f} = ${f}View == null ? null : ${t}.bind(${f}View);"
        } else {
            binds << "    ${t} ${f} = (${t}) ${find};"
            if (!nullable) binds << "    if (${f} == null) throw new NullPointerException(\"Missing required view with ID: \" + rootView.getResources().getResourceName(${appPkg}.R.id.${vid}));"
        }
    }
    def names = L.views.keySet().collect { camel(it) }
    File out = new File(genDir, pkg.replace('.', '/') + '/' + cls + '.java'); out.parentFile.mkdirs()
    def w = new StringBuilder("/* generated by build/android.groovy from the layout ${name}.xml */\npackage ${pkg};\n\n")
    w << "public final class ${cls} implements androidx.viewbinding.ViewBinding {\n  @androidx.annotation.NonNull private final ${rootType} rootView;\n"
    fields.each { w << it << '\n' }
    w << "\n  private ${cls}(@androidx.annotation.NonNull ${rootType} rootView${names.collect { ', ' + L.views.find { k, v -> camel(k) == it }.with { e -> e.value.include ? ((bindingPkgOf[e.value.include] ?: bindingPkg) + '.' + pascal(e.value.include) + 'Binding') : e.value.type } + ' ' + it }.join('')}) {\n"
    w << "    this.rootView = rootView;\n"; names.each { w << "    this.${it} = ${it};\n" }; w << "  }\n\n"
    w << "  @Override @androidx.annotation.NonNull public ${rootType} getRoot() { return rootView; }\n\n"
    if (merge) {
        w << "  @androidx.annotation.NonNull public static ${cls} inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.NonNull android.view.ViewGroup parent) {\n"
        w << "    inflater.inflate(${appPkg}.R.layout.${name}, parent);\n    return bind(parent);\n  }\n\n"
    } else {
        w << "  @androidx.annotation.NonNull public static ${cls} inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }\n\n"
        w << "  @androidx.annotation.NonNull public static ${cls} inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {\n"
        w << "    android.view.View root = inflater.inflate(${appPkg}.R.layout.${name}, parent, false);\n    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n\n"
    }
    w << "  @androidx.annotation.NonNull public static ${cls} bind(@androidx.annotation.NonNull android.view.View rootView) {\n"
    binds.each { w << it << '\n' }
    w << "    return new ${cls}(${merge || rootType == 'android.view.View' ? 'rootView' : '(' + rootType + ') rootView'}${names.collect { ', ' + it }.join('')});\n  }\n}\n"
    out.text = w.toString()
}
log.info("android: ${layouts.size()} view binding classes")

// ---- 5: Robolectric build-system API ------------------------------------------------------------
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def props = new Properties()
props['android_merged_manifest'] = mergedManifest.absolutePath
props['android_resource_apk'] = apk.absolutePath
props['android_custom_package'] = appPkg
cfg.withWriter { props.store(it, 'generated by build/android.groovy') }
log.info("android: aapt ok: R for ${appPkg} (${appSymbols.size()} symbols) + ${libR} library packages (${missingSyms} library symbols without a resource, skipped), ${apk.length() >> 10} KiB resource apk, ${System.currentTimeMillis() - t0} ms")
