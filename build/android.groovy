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
//  7. data binding (AGP's dataBinding option, plainest form): layouts with a <layout> root reach aapt
//     stripped (target/android/app-res), get a ViewDataBinding class instead, and BR classes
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

// ---- 7a: the app's res as aapt sees it: target/android/app-res, a copy of src/main/res in which every
// data-binding layout (<layout> root) is its inner root without <data> and @{...}/@={...} attributes (as AGP's
// layout processor does); a bound view without android:id gets android:tag="binding_N" to be found by.
// What was stripped goes to dataLayouts for section 7.
File appResOut = new File(outDir, 'app-res')
def pascal = { String n -> n.split('_').findAll { it }.collect { it[0].toUpperCase() + it.substring(1) }.join('') }
def camel = { String n -> String x = pascal(n); x[0].toLowerCase() + x.substring(1) }
def viewClass = { String tag ->
    if (tag.contains('.')) return tag
    if (tag in ['View', 'ViewStub', 'SurfaceView', 'TextureView']) return 'android.view.' + tag
    if (tag == 'WebView') return 'android.webkit.WebView'
    'android.widget.' + tag
}
def dataLayouts = [:]   // layout -> [vars: name -> type, imports, configs: n, bound: key -> [type, count, include, attrs: attr -> expr]]
def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance()
def elements = { org.w3c.dom.Node n -> def l = n.childNodes; (0..<l.length).collect { l.item(it) }.findAll { it.nodeType == org.w3c.dom.Node.ELEMENT_NODE } }
def stripLayout = { org.w3c.dom.Element layout, String name ->
    def D = dataLayouts.computeIfAbsent(name) { [vars: new LinkedHashMap(), imports: [] as Set, configs: 0, bound: new LinkedHashMap(), tags: 0] }
    D.configs++
    def data = elements(layout).find { it.tagName == 'data' }, root = elements(layout).find { it.tagName != 'data' }
    if (data) elements(data).each { e ->
        if (e.tagName == 'variable') D.vars[e.getAttribute('name')] = e.getAttribute('type')
        else if (e.tagName == 'import' && !e.getAttribute('alias')) D.imports << e.getAttribute('type')
        else throw new RuntimeException("data binding: ${name}.xml: <data> child ${e.tagName} ${e.getAttribute('alias') ? 'with alias ' : ''}not supported")
    }
    def attrs = layout.attributes
    (0..<attrs.length).each { a -> if (!root.hasAttribute(attrs.item(a).name)) root.setAttribute(attrs.item(a).name, attrs.item(a).value) }   // xmlns:*
    def all = root.getElementsByTagName('*')
    ([root] + (0..<all.length).collect { all.item(it) }).each { e ->
        def ea = e.attributes
        def exprs = (0..<ea.length).collect { ea.item(it) }.findAll { it.value.trim() ==~ /(?s)@=?\{.*\}/ }
        if (!exprs) return
        exprs.each { e.removeAttribute(it.name) }
        String id = e.getAttribute('android:id'), key
        if (id) key = 'id ' + id.substring(id.indexOf('/') + 1)
        else if (e.tagName == 'include' || e.hasAttribute('android:tag')) throw new RuntimeException("data binding: ${name}.xml: bound <${e.tagName}> needs an android:id")
        else { key = 'tag binding_' + D.tags++; e.setAttribute('android:tag', key.substring(4)) }
        def b = D.bound.computeIfAbsent(key) { [type: null, count: 0, attrs: [:]] }
        b.count++
        String type = e.tagName == 'include' ? null : viewClass(e.tagName == 'view' ? e.getAttribute('class') : e.tagName)
        b.type = b.count == 1 || b.type == type ? type : 'android.view.View'
        b.include = e.tagName == 'include'
        exprs.each { b.attrs[it.name] = it.value.trim().replaceAll(/(?s)^@=?\{(.*)\}$/, '$1') }
    }
    groovy.xml.XmlUtil.serialize(root)
}
appResOut.deleteDir()
if (appRes.isDirectory()) appRes.eachDir { sub ->
    sub.eachFile { f ->
        File o = new File(appResOut, sub.name + '/' + f.name); o.parentFile.mkdirs()
        def doc = sub.name ==~ /layout(-.*)?/ && f.name.endsWith('.xml') ? dbf.newDocumentBuilder().parse(f) : null
        if (doc?.documentElement?.tagName == 'layout') o.text = stripLayout(doc.documentElement, f.name - '.xml')
        else o.bytes = f.bytes
    }
}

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
if (appRes.isDirectory()) cmd += ['-S', appResOut.path]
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

// ---- 7: data binding classes --------------------------------------------------------------------
// A layout with a <layout> root gets, from section 6, <Name>Binding extends androidx.databinding.ViewDataBinding:
// the view binding fields, inflate(inflater[, parent, attach]), bind(view), getRoot() (ViewDataBinding's, a View),
// and from dataBinding() below, per <variable name="x" type="T"/>: setX(T)/getX() and setVariable(BR.x, ..).
// Setting a variable requests a rebind (next frame, as AGP; executePendingBindings() runs it at once). A value
// that is an androidx.databinding.Observable is registered: any notifyPropertyChanged(..) on it rebinds all.
// executeBindings() applies every attribute binding as target.setAttr(value): android:text="@{e}" ->
// setText(e), app:fooBar="@{e}" -> setFooBar(e); on an <include android:id=..> the target is the included
// binding, so app:item="@{e}" sets its variable item (and its pending bindings run with this one's).
// A binding is skipped while a variable its expression names is null (the view keeps its value).
// Expressions are Java over the variables, with these rewrites: x.foo -> x.getFoo(), or x.isFoo() when the
// source of x's type (src/main/java/<type>.kt|.java) declares fun/val/var/boolean isFoo; x.isFoo -> x.isFoo();
// deeper steps x.a.b -> getB() (isB() for isB); calls x.foo(args) stay (one level of parentheses in args);
// `text` -> "text"; @string/s, @string/s(args), @color/c, @drawable/d, @dimen/d -> the resource's value;
// ", default=.." is dropped; <import type="a.B"/> becomes a Java import. A view's bindings are merged over its
// layout configurations. Not supported: ??, lambdas and method references (set listeners in code), binding
// adapters, two-way @={} (bound one-way), LiveData/StateFlow variables, <import alias>, <merge> roots, null in
// a deeper step of a chain (throws). BR (app package and android.extraRPackages): _all = 0, then alphabetically
// every variable name of all layouts plus the names in the pom property android.extraBindableNames (names used
// only by notifyPropertyChanged(BR.x)). androidx.databinding.DataBinderMapperImpl lets DataBindingUtil find these.
def prim = { String t -> t in ['boolean', 'byte', 'char', 'short', 'int', 'long', 'float', 'double'] }
def typeSource = { String t, Set imports ->
    t = t.replaceAll(/<.*/, '')
    if (!t.contains('.')) t = imports.find { it.endsWith('.' + t) } ?: t
    ['.kt', '.java'].collect { new File(base, 'src/main/java/' + t.replace('.', '/') + it) }.find { it.isFile() }?.text ?: ''
}
def getter = { String n, String src -> n ==~ /is[A-Z].*/ ? n + '()' : (src =~ /\b(fun|va[lr]|boolean)\s+is${n.capitalize()}\b/).find() ? "is${n.capitalize()}()" : "get${n.capitalize()}()" }
def translate
translate = { String e, Map D, Map srcs ->
    String res = 'getRoot().getResources()', R = appPkg + '.R'
    e = e.replaceAll(/(?s),\s*default\s*=.*$/, '').replaceAll(/`([^`]*)`/) { all, t -> '"' + t + '"' }
    e = e.replaceAll(/@string\/(\w+)\(/, "${res}.getString(${R}.string.\$1, ").replaceAll(/@string\/(\w+)/, "${res}.getString(${R}.string.\$1)")
    e = e.replaceAll(/@color\/(\w+)/, "getColorFromResource(getRoot(), ${R}.color.\$1)").replaceAll(/@drawable\/(\w+)/, "getDrawableFromResource(getRoot(), ${R}.drawable.\$1)")
    e = e.replaceAll(/@dimen\/(\w+)/, "${res}.getDimension(${R}.dimen.\$1)")
    if (!D.vars) return e
    e.replaceAll(/(?<![\w.])(${D.vars.keySet().join('|')})((?:\s*\.\s*\w+(?:\s*\([^()]*\))?)+)/) { all, v, chain ->
        int step = 0
        v + chain.replaceAll(/\s*\.\s*(\w+)(\s*\(([^()]*)\))?/) { m, n, call, args -> '.' + (call ? n + '(' + translate(args, D, srcs) + ')' : getter(n, step++ == 0 ? srcs[v] : '')) }
    }
}
// the rest of the constructor (after super/fields) and the data binding members of the class
def dataBinding = { String name, Map D, Map L ->
    def ctor = new StringBuilder(), w = new StringBuilder(), members = new StringBuilder("  private boolean mDirty;\n"), exec = new StringBuilder(), pending = ['mDirty']
    def srcs = D.vars.collectEntries { n, t -> [n, prim(t) ? '' : typeSource(t, D.imports)] }
    D.bound.eachWithIndex { key, b, i ->
        String id = key.substring(key.indexOf(' ') + 1), tgt = "mBound${i}"
        boolean nullable = b.count < D.configs
        if (b.include) { tgt = 'this.' + camel(id); nullable = L.views[id].count < L.configs }
        else {
            members << "  private final ${b.type} ${tgt};\n"
            ctor << "    ${tgt} = (${b.type}) rootView.${key.startsWith('id ') ? "findViewById(${appPkg}.R.id.${id})" : "findViewWithTag(\"${id}\")"};\n"
        }
        b.attrs.each { attr, expr ->
            String x = translate(expr, D, srcs)
            def conds = D.vars.findAll { n, t -> !prim(t) && x =~ /(?<![\w.])${n}\b/ }.collect { n, t -> n + ' != null' } + (nullable ? [tgt + ' != null'] : [])
            exec << "    ${conds ? 'if (' + conds.join(' && ') + ') ' : ''}${tgt}.set${attr.substring(attr.indexOf(':') + 1).capitalize()}(${x});\n"
        }
    }
    L.views.findAll { vid, v -> v.include && dataLayouts[v.include] }.each { vid, v ->
        String f = 'this.' + camel(vid), nn = v.count < L.configs ? "${f} != null && " : ''
        exec << "    if (${nn}${f}.hasPendingBindings()) executeBindingsOn(${f});\n"
        pending << "${nn}${f}.hasPendingBindings()".toString()
    }
    ctor << "    setRootTag(rootView);\n    invalidateAll();\n  }\n\n"
    int slot = 0
    D.vars.each { n, t ->
        String nul = prim(t) ? '' : '@androidx.annotation.Nullable ', f = 'm' + n.capitalize()
        members << "  private ${t} ${f};\n"
        w << "  public void set${n.capitalize()}(${nul}${t} ${n}) {\n"
        if (!prim(t)) w << "    updateRegistration(${slot}, ((Object) ${n}) instanceof androidx.databinding.Observable ? (androidx.databinding.Observable) (Object) ${n} : null);\n"
        w << "    this.${f} = ${n};\n    mDirty = true;\n    notifyPropertyChanged(${appPkg}.BR.${n});\n    super.requestRebind();\n  }\n\n"
        w << "  ${nul}public ${t} get${n.capitalize()}() { return ${f}; }\n\n"
        exec.insert(0, "    ${t} ${n} = ${f};\n")
        slot++
    }
    w << "  @Override @SuppressWarnings(\"unchecked\") public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {\n"
    D.vars.each { n, t -> w << "    if (variableId == ${appPkg}.BR.${n}) { set${n.capitalize()}((${t}) variable); return true; }\n" }
    w << "    return false;\n  }\n\n"
    w << "  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { mDirty = true; return true; }\n\n"
    w << "  @Override public void invalidateAll() { mDirty = true; requestRebind(); }\n\n"
    w << "  @Override public boolean hasPendingBindings() { return ${pending.join(' || ')}; }\n\n"
    w << "  @Override protected void executeBindings() {\n    mDirty = false;\n" << exec << "  }\n\n"
    ctor.append(members).append('\n').append(w)
}

// ---- 6: view binding classes -------------------------------------------------------------------
// One <Name>Binding per layout (all configurations merged): a field per view with an android:id
// (nullable when a configuration lacks it), <include> with an id as its own binding, inflate/bind.
// Reads the layouts aapt compiles (app-res: data-binding layouts as their inner root; section 7 adds the rest).
String bindingPkg = P['android.bindingPackage'] ?: (appPkg + '.databinding')
def bindingPkgOf = [:]   // layout -> package, from "pkg:layout,layout;pkg:layout"
(P['android.bindingPackageOverrides'] ?: '').split(';').each { e ->
    def kv = e.trim().split(':'); if (kv.size() == 2) kv[1].split(/[,\s]+/).findAll { it }.each { bindingPkgOf[it] = kv[0].trim() }
}
def layouts = [:]   // name -> [configs: n, root: tag, views: id -> [type, count, layout?]]
if (appResOut.isDirectory()) appResOut.eachDirMatch(~/layout(-.*)?/) { d ->   // = src/main/res, data-binding layouts stripped
    d.eachFileMatch(~/.*\.xml/) { f ->
        def x = new XmlSlurper(false, false).parse(f)
        if (x.@'tools:viewBindingIgnore'.text() == 'true' && !dataLayouts[f.name - '.xml']) return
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
    def D = dataLayouts[name]
    if (D && merge) throw new RuntimeException("data binding: ${name}.xml: <merge> inside <layout> is not supported")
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
    if (D) { rootType = 'android.view.View'; D.imports.each { w << "import ${it};\n" }; w << "\npublic class ${cls} extends androidx.databinding.ViewDataBinding {\n" }
    else w << "public final class ${cls} implements androidx.viewbinding.ViewBinding {\n  @androidx.annotation.NonNull private final ${rootType} rootView;\n"
    fields.each { w << it << '\n' }
    w << "\n  private ${cls}(@androidx.annotation.NonNull ${rootType} rootView${names.collect { ', ' + L.views.find { k, v -> camel(k) == it }.with { e -> e.value.include ? ((bindingPkgOf[e.value.include] ?: bindingPkg) + '.' + pascal(e.value.include) + 'Binding') : e.value.type } + ' ' + it }.join('')}) {\n"
    w << (D ? "    super((androidx.databinding.DataBindingComponent) null, rootView, ${D.vars.size()});\n" : "    this.rootView = rootView;\n")
    names.each { w << "    this.${it} = ${it};\n" }
    if (D) w << dataBinding(name, D, L)
    else w << "  }\n\n  @Override @androidx.annotation.NonNull public ${rootType} getRoot() { return rootView; }\n\n"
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
// data binding's mapper (DataBindingUtil.inflate/bind by layout id), DataBindingComponent and BR
def mapper = new StringBuilder("/* generated by build/android.groovy: DataBindingUtil's layout id -> binding */\npackage androidx.databinding;\n\n")
mapper << "public class DataBinderMapperImpl extends DataBinderMapper {\n  @Override public ViewDataBinding getDataBinder(DataBindingComponent component, android.view.View view, int layoutId) {\n"
dataLayouts.keySet().each { mapper << "    if (layoutId == ${appPkg}.R.layout.${it}) return ${bindingPkgOf[it] ?: bindingPkg}.${pascal(it)}Binding.bind(view);\n" }
mapper << "    return null;\n  }\n\n  @Override public ViewDataBinding getDataBinder(DataBindingComponent component, android.view.View[] views, int layoutId) { return null; }\n\n"
mapper << "  @Override public int getLayoutId(String tag) { return 0; }\n\n  @Override public String convertBrIdToString(int id) { return null; }\n}\n"
new File(genDir, 'androidx/databinding').mkdirs(); new File(genDir, 'androidx/databinding/DataBinderMapperImpl.java').text = mapper.toString()
// the runtime refers to this app-generated interface (getters of binding adapter instances; none here)
new File(genDir, 'androidx/databinding/DataBindingComponent.java').text = "/* generated by build/android.groovy */\npackage androidx.databinding;\n\npublic interface DataBindingComponent {}\n"
def brNames = ['_all'] + (((dataLayouts.values().collect { it.vars.keySet() }.flatten()) + (P['android.extraBindableNames'] ?: '').split(/[,\s]+/).findAll { it }) as TreeSet - '_all')
([appPkg] + extraPkgs).each { pkg ->
    File f = new File(genDir, pkg.replace('.', '/') + '/BR.java')
    f.text = "/* generated by build/android.groovy: data binding's variable ids */\npackage ${pkg};\n\npublic class BR {\n" + brNames.withIndex().collect { n, i -> "  public static final int ${n} = ${i};\n" }.join('') + "}\n"
}
log.info("android: ${layouts.size()} view binding classes (${dataLayouts.size()} of them data binding), BR with ${brNames.size()} ids")

// ---- 5: Robolectric build-system API ------------------------------------------------------------
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def props = new Properties()
props['android_merged_manifest'] = mergedManifest.absolutePath
props['android_resource_apk'] = apk.absolutePath
props['android_custom_package'] = appPkg
cfg.withWriter { props.store(it, 'generated by build/android.groovy') }
log.info("android: aapt ok: R for ${appPkg} (${appSymbols.size()} symbols) + ${libR} library packages (${missingSyms} library symbols without a resource, skipped), ${apk.length() >> 10} KiB resource apk, ${System.currentTimeMillis() - t0} ms")
