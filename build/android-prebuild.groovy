// Android "pre-build" for a Maven-only build (no Android SDK, no Gradle). See build-recipe.md.
// Runs in the parent POM (validate phase) before the Android modules resolve anything.
import java.nio.file.*
import java.util.zip.ZipFile
import org.apache.maven.RepositoryUtils
import org.apache.maven.model.Dependency
import org.apache.maven.model.Exclusion
import org.apache.maven.model.Resource
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.ArtifactResolutionException

def repoSystem = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession

// Debian's aapt2 (Android 10) predates <macro> (used by material >= 1.7): inline them textually.
def inlineMacros(File res) {
  def xmls = []
  res.eachFileRecurse { if (it.name.endsWith('.xml')) xmls << it }
  def macros = [:]
  xmls.each { f ->
    String t = f.text
    if (!t.contains('<macro')) return
    (t =~ /(?s)<macro name="([^"]+)">(.*?)<\/macro>/).each { m -> macros[m[1]] = m[2].trim() }
    f.text = t.replaceAll(/(?s)\s*<macro name="[^"]+">.*?<\/macro>/, '')
  }
  if (!macros) return
  xmls.each { f ->
    String t = f.text, o = t
    for (int i = 0; i < 5 && t.contains('@macro/'); i++)
      t = t.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros.containsKey(n) ? macros[n] : all }
    if (t != o) f.text = t
  }
}

def androidModules = session.projects.findAll { it.properties.getProperty('android.package') }
androidModules.each { app ->
  long t0 = System.currentTimeMillis()
  def prop = { String k, String d = null -> app.properties.getProperty(k, d) }
  String pkg = prop('android.package')
  // sources, resources and excludes.txt live in the project root (android.projectDir), not in the module dir
  File base = new File(prop('android.projectDir', app.basedir.path)).canonicalFile
  // outside the module's target/: survives "mvn clean test" (module clean runs after this)
  File work = new File(project.build.directory, 'android/' + app.artifactId)
  work.mkdirs()

  // ---------- 1. resolve the graph ourselves; AAR referenced as jar -> fetch as aar ----------
  def types = repoSession.artifactTypeRegistry
  // Gradle semantics instead of Maven's "nearest wins": collect, take the HIGHEST version of every g:a
  // (an AAR is referenced as type aar by some POMs and as jar by others: Maven sees two artifacts),
  // manage both types to it, collect again until stable. Versions in <dependencyManagement> still win.
  def userManaged = (app.dependencyManagement?.dependencies ?: []).collect { RepositoryUtils.toDependency(it, types) }
  def pinned = userManaged.collect { "${it.artifact.groupId}:${it.artifact.artifactId}".toString() } as Set
  def chosen = [:]                                // g:a -> version
  userManaged.each { chosen["${it.artifact.groupId}:${it.artifact.artifactId}".toString()] = it.artifact.version }
  def directDeps = app.dependencies.collect { RepositoryUtils.toDependency(it, types) }
  def nodes
  // raw graph (no conflict resolution) to see every requested version; final pass uses Maven's session
  def rawSession = new org.eclipse.aether.DefaultRepositorySystemSession(repoSession)
  rawSession.dependencyGraphTransformer = null
  boolean last = false
  for (int pass = 0; pass < 10; pass++) {
    def managed = []
    chosen.each { ga, v ->
      def (g, a) = ga.split(':')
      ['jar', 'aar'].each { ext -> managed << new org.eclipse.aether.graph.Dependency(new DefaultArtifact(g, a, '', ext, v), null) }
    }
    def um = userManaged.findAll { it.scope || it.exclusions }   // keep managed scopes/exclusions
    def req = new CollectRequest(directDeps, um + managed, app.remoteProjectRepositories)
    nodes = []
    def seen = new HashSet()
    def walk
    walk = { n -> if (n.dependency && !seen.add(n.artifact.toString())) return; nodes << n; n.children.each { walk(it) } }
    walk(repoSystem.collectDependencies(last ? repoSession : rawSession, req).root)
    if (last) break
    boolean changed = false
    // Gradle "constraints" (e.g. collection-jvm 1.4.4 -> collection 1.4.4) are published as the POM's
    // <dependencyManagement>: let them take part in highest-version for g:a present in the graph
    def present = nodes.findAll { it.dependency }.collect { "${it.artifact.groupId}:${it.artifact.artifactId}".toString() } as Set
    def candidates = nodes.findAll { it.dependency }.collect { it.artifact }
    nodes.findAll { it.dependency }.each { n ->
      def dr = repoSystem.readArtifactDescriptor(repoSession,
          new org.eclipse.aether.resolution.ArtifactDescriptorRequest(n.artifact, app.remoteProjectRepositories, null))
      dr.managedDependencies.each { md ->
        if (present.contains("${md.artifact.groupId}:${md.artifact.artifactId}".toString()) && !md.artifact.version.contains('[')
            && !md.artifact.version.contains('(')) candidates << md.artifact
      }
    }
    candidates.each { art ->
      def n = [artifact: art, dependency: true]
      String ga = "${n.artifact.groupId}:${n.artifact.artifactId}"
      if (pinned.contains(ga) || n.artifact.version.startsWith('[')) return
      String cur = chosen[ga]
      if (cur == null || new org.apache.maven.artifact.versioning.ComparableVersion(n.artifact.version) >
                         new org.apache.maven.artifact.versioning.ComparableVersion(cur)) { chosen[ga] = n.artifact.version; changed = true }
    }
    if (!changed) last = true
  }
  // one entry per g:a (aar wins over jar of the same g:a)
  def byGa = new LinkedHashMap()
  nodes.each { n -> if (!n.dependency) return
    String k = "${n.artifact.groupId}:${n.artifact.artifactId}:${n.artifact.classifier}"
    if (!byGa.containsKey(k) || n.artifact.extension == 'aar') byGa[k] = n }
  nodes = [null] + byGa.values()
  def resolve = { a -> repoSystem.resolveArtifact(repoSession, new ArtifactRequest(a, app.remoteProjectRepositories, null)).artifact }
  File aarRoot = new File(work, 'aars')
  def libs = []           // unpacked AARs in resolution order: [dir, pkg]
  def flat = []           // new <dependencies>
  nodes.each { n ->
    def d = n?.dependency
    if (d == null) return
    def a = d.artifact
    File file = null; boolean aar = a.extension == 'aar'
    if (!aar) {
      try { file = resolve(a).file }
      catch (ArtifactResolutionException e) {      // e.g. material's POM lists androidx deps without <type>aar</type>
        aar = true
      }
    }
    if (aar) {
      File aarFile
      try { aarFile = resolve(new DefaultArtifact(a.groupId, a.artifactId, a.classifier, 'aar', a.version)).file }
      catch (ArtifactResolutionException e2) {    // neither jar nor aar (pom-only / klib-only, e.g. kotlin-stdlib-common 2.x)
        log.warn("android-prebuild: skipping ${a} (no jar, no aar)"); return
      }
      File dir = new File(aarRoot, "${a.groupId}_${a.artifactId}")
      File stamp = new File(dir, '.from')
      if (!stamp.exists() || stamp.text != aarFile.absolutePath) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(aarFile).withCloseable { z ->
          z.entries().each { e ->
            if (e.isDirectory()) return
            File out = new File(dir, e.name)
            if (!out.canonicalPath.startsWith(dir.canonicalPath)) return
            out.parentFile.mkdirs()
            out.withOutputStream { os -> os << z.getInputStream(e) }
          }
        }
        stamp.text = aarFile.absolutePath
      }
      File mf = new File(dir, 'AndroidManifest.xml')
      libs << [dir: dir, pkg: mf.exists() ? new groovy.xml.XmlSlurper().parse(mf).@package.text() : '']
      def jars = []
      if (new File(dir, 'classes.jar').exists()) jars << new File(dir, 'classes.jar')
      new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { jars << it }
      jars.eachWithIndex { File j, int i ->
        def md = new Dependency(groupId: a.groupId, artifactId: i == 0 ? a.artifactId : a.artifactId + '__' + j.name,
            version: a.baseVersion, type: 'jar', scope: 'system', systemPath: j.absolutePath)
        flat << md
      }
    } else {
      flat << new Dependency(groupId: a.groupId, artifactId: a.artifactId, version: a.baseVersion,
          type: a.extension, classifier: a.classifier ?: null, optional: d.optional,
          // POMs written by Gradle mark 'implementation' deps as runtime; javac needs them (supertypes)
          scope: (!d.scope || d.scope == 'runtime') ? 'compile' : d.scope)
    }
  }
  flat.each { it.addExclusion(new Exclusion(groupId: '*', artifactId: '*')) }
  def used = libs*.dir*.name as Set                 // drop AARs no longer in the graph
  aarRoot.listFiles()?.each { if (!used.contains(it.name)) it.deleteDir() }
  app.model.dependencies = flat
  long tRes = System.currentTimeMillis()

  // ---------- 2. aapt: resource apk + R.java for the app and every AAR package ----------
  File manifest = new File(work, 'AndroidManifest.xml')
  manifest.text = new File(base, 'src/main/AndroidManifest.xml').text.replace('${applicationId}', pkg)
  File assets = new File(work, 'merged-assets')
  assets.deleteDir(); assets.mkdirs()
  def copyTree = { File from, File to ->
    if (!from.isDirectory()) return
    Path f = from.toPath()
    Files.walk(f).each { Path s ->
      Path t = to.toPath().resolve(f.relativize(s).toString())
      if (Files.isDirectory(s)) Files.createDirectories(t) else Files.copy(s, t, StandardCopyOption.REPLACE_EXISTING)
    }
  }
  libs.reverse().each { copyTree(new File(it.dir, 'assets'), assets) }
  copyTree(new File(base, 'src/main/assets'), assets)                   // app assets win
  File rDir = new File(work, 'generated-sources/r')
  rDir.deleteDir(); rDir.mkdirs()
  File apk = new File(work, 'resources.ap_')
  String aapt2 = prop('android.aapt2', 'aapt2')
  def run = { List cmd ->
    def proc = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true).start()
    String out = proc.inputStream.text
    int rc = proc.waitFor()
    if (rc != 0 || prop('android.aapt.verbose') == 'true') log.info(out)
    if (rc != 0) throw new IllegalStateException("aapt2 failed ($rc): ${cmd.join(' ')}")
  }
  // aapt2 compile: each AAR's res once (cached next to it), the app's res every build
  def flats = []                                     // lowest priority first
  libs.reverse().each { lib ->
    File r = new File(lib.dir, 'res'); if (!r.isDirectory() || !r.list().length) return
    File fl = new File(lib.dir, 'res.flata')
    if (!fl.exists()) {
      inlineMacros(r)
      // Debian's framework-res.apk is API 29: leave out the qualifier folders for newer API levels (-v30 and up),
      // which only apply on such devices and name framework resources that API 29 lacks
      r.listFiles().findAll { (it.name =~ /-v(\d+)$/).with { m -> m.find() && (m.group(1) as int) > 29 } }*.deleteDir()
      // androidx.core's ColorStateListItem names the API 31 attribute android:lStar: an attribute of its own with the
      // same R field name (ColorStateListItem_android_lStar) keeps the library's code working
      r.eachFileRecurse { f -> if (f.name.endsWith('.xml') && f.text.contains('"android:lStar"'))
        f.text = f.text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>') }
      File tmp = new File(lib.dir, 'res.flata.tmp'); tmp.delete()
      run([aapt2, 'compile', '--dir', r, '-o', tmp])       // a failed compile leaves a partial file
      tmp.renameTo(fl)
    }
    flats << fl
  }
  File appRes = new File(base, 'src/main/res')
  if (appRes.isDirectory()) {
    File fl = new File(work, 'app-res.flata'); fl.delete()
    run([aapt2, 'compile', '--dir', appRes, '-o', fl])
    flats << fl                                    // app overrides libraries
  }
  // R for every AAR package and for the code's own R packages (android.rPackages, ':'-separated)
  def extraPkgs = (libs*.pkg + (prop('android.rPackages', '').split(':') as List)).findAll { it && it != pkg }.unique()
  // Framework resources to link against. Debian's framework-res.apk is API 29 and lacks e.g.
  // android:color/system_neutral1_* (API 31) used by material; aapt2 (Android 10) cannot read
  // android-all 15's resources.arsc, but can read android-all 14's: repack its resources.arsc.
  File fw
  String fwProp = prop('android.frameworkRes', 'org.robolectric:android-all:14-robolectric-10818077')
  if (fwProp.endsWith('.apk')) fw = new File(fwProp)
  else {
    fw = new File(project.build.directory, 'android/framework-res-' + fwProp.split(':')[-1] + '.apk')
    if (!fw.exists()) {
      def c = fwProp.split(':')
      File jar = resolve(new DefaultArtifact(c[0], c[1], 'jar', c[2])).file
      fw.parentFile.mkdirs()
      new ZipFile(jar).withCloseable { z ->
        new java.util.zip.ZipOutputStream(new FileOutputStream(fw)).withCloseable { zo ->
          ['AndroidManifest.xml', 'resources.arsc'].each { n ->
            zo.putNextEntry(new java.util.zip.ZipEntry(n)); zo << z.getInputStream(z.getEntry(n)); zo.closeEntry()
          }
        }
      }
    }
  }
  def cmd = [aapt2, 'link', '-o', apk, '--manifest', manifest, '-I', fw,
             '-A', assets, '--java', rDir, '--auto-add-overlay', '--no-version-vectors',
             '--min-sdk-version', prop('android.minSdk'), '--target-sdk-version', prop('android.targetSdk'),
             '--version-code', prop('android.versionCode'), '--version-name', prop('android.versionName')]
  File stable = new File(base, prop('android.stableIds', 'stable-ids.txt'))
  if (stable.exists()) cmd += ['--stable-ids', stable]
  if (extraPkgs) cmd += ['--extra-packages', extraPkgs.join(':')]
  flats.each { cmd += ['-R', it] }
  run(cmd)
  // aapt2 writes every resource, with javadoc, into each package's R (over 2 MB apiece): drop the comments, and keep
  // only the symbols of a library's own R.txt in that library's R, so that javac reads a few MB
  def filterR = { File rJava, Set keep ->
    if (!rJava.exists()) return
    def out = new StringBuilder()
    String type = null
    boolean skipping = false, comment = false
    rJava.eachLine { line ->
      String t = line.trim()
      if (comment) { if (t.endsWith('*/')) comment = false; return }
      if (t.startsWith('/*')) { comment = !t.endsWith('*/'); return }
      if (skipping) { if (t.endsWith(';')) skipping = false; return }
      def c = t =~ /^public static final class (\w+)/
      if (c.find()) type = c.group(1)
      def f = t =~ /^public static (?:final )?int(?:\[\])? (\w+)=/
      if (keep != null && f.find() && !keep.contains(type + '/' + f.group(1))) { skipping = !t.endsWith(';'); return }
      out << line << '\n'
    }
    rJava.text = out.toString()
  }
  def rOf = { String p -> new File(rDir, p.replace('.', '/') + '/R.java') }
  libs.each { lib ->
    File txt = new File(lib.dir, 'R.txt')
    if (!lib.pkg || lib.pkg == pkg) return               // an AAR with no R.txt has no resources
    filterR(rOf(lib.pkg), (txt.exists() ? txt.readLines() : []).findAll { it.trim() }.collect { l -> def p = l.split(' '); p[1] + '/' + p[2] } as Set)
  }
  (extraPkgs + [pkg] - libs*.pkg).each { p -> filterR(rOf(p), null) }
  long tAapt = System.currentTimeMillis()

  // ---------- 3. BuildConfig ----------
  File bcDir = new File(work, 'generated-sources/buildconfig')
  File bc = new File(bcDir, pkg.replace('.', '/') + '/BuildConfig.java')
  bc.parentFile.mkdirs()
  if (new File(base, 'src/main/java/' + pkg.replace('.', '/') + '/BuildConfig.java').exists()) bc.delete()   // the tree has its own
  else bc.text = """package ${pkg};
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "${pkg}";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = ${prop('android.versionCode')};
  public static final String VERSION_NAME = "${prop('android.versionName')}";
}
"""

  // ---------- 4. source exclusion: copy src/{main,test}/java minus excludes.txt globs ----------
  File exFile = new File(base, prop('android.excludes', 'excludes.txt'))
  def matchers = (exFile.exists() ? exFile.readLines() : []).collect { it.trim() }
      .findAll { it && !it.startsWith('#') }.collect { FileSystems.default.getPathMatcher('glob:' + it) }
  int excluded = 0, removed = 0
  def sync = { File src, File dst ->
    Path s = src.toPath(), t = dst.toPath()
    def keep = new HashSet<Path>()
    if (src.isDirectory()) Files.walk(s).filter { Files.isRegularFile(it) }.toList().each { Path f ->
      if (matchers.any { it.matches(base.toPath().relativize(f)) }) { excluded++; return }
      Path rel = s.relativize(f); keep << rel
      Path o = t.resolve(rel)
      if (!Files.exists(o) || Files.getLastModifiedTime(o) != Files.getLastModifiedTime(f) || Files.size(o) != Files.size(f)) {
        Files.createDirectories(o.parent)
        Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES)
      }
    }
    if (Files.isDirectory(t)) Files.walk(t).filter { Files.isRegularFile(it) }.toList().each {
      if (!keep.contains(t.relativize(it))) { Files.delete(it); removed++ }
    }
  }
  File mainOut = new File(work, 'src/main'), testOut = new File(work, 'src/test')
  File stubsMainOut = new File(work, 'stubs/main'), stubsTestOut = new File(work, 'stubs/test')
  // a source that left the build must not stay behind as a compiled class (nor may a stub compiled
  // before stubs/ were copied here, as such a removal went unseen)
  boolean stubsCopied = new File(work, 'stubs').isDirectory()
  sync(new File(base, 'src/main/java'), mainOut)
  sync(new File(base, 'stubs/main/java'), stubsMainOut)
  if (removed || !stubsCopied) new File(app.build.directory, 'classes').deleteDir()
  removed = 0
  sync(new File(base, 'src/test/java'), testOut)
  sync(new File(base, 'stubs/test/java'), stubsTestOut)
  if (removed || !stubsCopied) new File(app.build.directory, 'test-classes').deleteDir()
  // stubs/: stand-ins for outside libraries compile with the app (stubs/main/java), replacements of
  // servers with the tests and the start command (stubs/test/java)
  app.compileSourceRoots.clear()
  [mainOut, rDir, bcDir, stubsMainOut].findAll { it.isDirectory() }.each { app.addCompileSourceRoot(it.path) }
  app.testCompileSourceRoots.clear()
  [testOut, stubsTestOut].findAll { it.isDirectory() }.each { app.addTestCompileSourceRoot(it.path) }

  // ---------- 5. Robolectric: com/android/tools/test_config.properties as a test resource ----------
  File tcRoot = new File(work, 'test-config')
  File tc = new File(tcRoot, 'com/android/tools/test_config.properties')
  tc.parentFile.mkdirs()
  tc.text = """android_merged_manifest=${manifest.absolutePath}
android_merged_assets=${assets.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${pkg}
"""
  app.addTestResource(new Resource(directory: tcRoot.path))
  log.info("android-prebuild ${app.artifactId}: ${flat.size()} deps (${libs.size()} AARs), resolve ${tRes - t0} ms, " +
      "aapt ${tAapt - tRes} ms, ${extraPkgs.size()} R packages, ${excluded} sources excluded, total ${System.currentTimeMillis() - t0} ms")
}
