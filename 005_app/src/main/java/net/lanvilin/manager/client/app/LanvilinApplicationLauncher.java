/*
 * Chooses how the desktop client starts and, when the running JVM lacks the module flags it needs,
 * relaunches itself as a child JVM with those flags. main tries four paths in order: a direct
 * FXLauncher call requested by a system property, an FXLauncher start against a manifest URI, a
 * relaunch onto the module path, and finally the plain preloader-based application. A relaunch
 * builds a java command from fixed export, read and module flags, the current JVM's own input
 * arguments, a module path split out of the class path, and marker system properties. The parent
 * then waits for the child and exits with its code. The reexecuted, bootstrapped, disabled and
 * invoke.direct properties steer which branch the child takes, and they keep it from relaunching
 * again.
 */
package net.lanvilin.manager.client.app;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.lanvilin.manager.client.app.config.LanvilinApiConfiguration;
import net.lanvilin.manager.client.app.preloader.LanvilinPreloader;

/**
 * Bootstraps JVM flags for FXLauncher/preloader, then delegates to
 * {@link LanvilinApplication} or {@code net.lanvilin.fxlauncher.Launcher}.
 */
public final class LanvilinApplicationLauncher {

    /**
     * Name of the module the class should run in; it is the relaunch target module and the name
     * isRunningInAppNamedModule compares against.
     */
    private static final String MODULE_NAME = "net.lanvilin.manager.client.app";

    /** Resolved via {@code --add-modules} on re-exec. */
    private static final String JAXB_RUNTIME_MODULE = "org.glassfish.jaxb.runtime";

    /** When set to {@code true}, skip FXLauncher and start the classic preloader-based application. */
    private static final String FXLAUNCHER_DISABLED_PROPERTY = "lanvilin.fxlauncher.disabled";

    /** Manifest base URI used for FXLauncher. */
    private static final String FXLAUNCHER_URI_PROPERTY = "lanvilin.fxlauncher.uri";

    /** Set to {@code true} once FXLauncher was invoked or the JVM was re-executed with its flags. */
    private static final String FXLAUNCHER_BOOTSTRAPPED_PROPERTY = "lanvilin.fxlauncher.bootstrapped";

    /** When {@code true}, invoke FXLauncher directly in this JVM. */
    private static final String FXLAUNCHER_INVOKE_DIRECT_PROPERTY = "lanvilin.fxlauncher.invoke.direct";

    /** Guard against re-exec loops when starting the application on the module path. */
    private static final String FXLAUNCHER_REEXECUTED_PROPERTY = "lanvilin.fxlauncher.reexecuted";

    /**
     * Exports the internal JavaFX application package to the launcher module, which
     * canFxLauncherAccessPlatformImpl tests through isExported; this flag is always added to a
     * relaunch command.
     */
    private static final String EXPORT_FXLAUNCHER =
            "--add-exports=javafx.graphics/com.sun.javafx.application=net.lanvilin.manager.client.launcher";

    /**
     * Exports the same package to the unnamed module, which holds whatever the child loads from
     * --class-path.
     */
    private static final String EXPORT_ALL_UNNAMED =
            "--add-exports=javafx.graphics/com.sun.javafx.application=ALL-UNNAMED";

    /** JRebirth 8.6.0 lance le preloader par {@code LauncherImpl}. */
    private static final String EXPORT_JREBIRTH_CORE =
            "--add-exports=javafx.graphics/com.sun.javafx.application=org.jrebirth.af.core";

    private static final String JAKARTA_XML_BIND_MODULE = "jakarta.xml.bind";

    private static final String JAKARTA_ACTIVATION_MODULE = "jakarta.activation";

    /**
     * Module set for an FXLauncher relaunch: the JAXB runtime, the binding API and activation
     * modules, plus every module on the module path.
     */
    private static final String ADD_MODULES_JAXB = "--add-modules="
            + JAXB_RUNTIME_MODULE + ","
            + JAKARTA_XML_BIND_MODULE + ","
            + JAKARTA_ACTIVATION_MODULE + ","
            + "ALL-MODULE-PATH";

    /**
     * Makes the runtime module readable by the binding API module; it is added in both kinds of
     * relaunch.
     */
    private static final String ADD_READS_XML_BIND_JAXB =
            "--add-reads=" + JAKARTA_XML_BIND_MODULE + "=" + JAXB_RUNTIME_MODULE;

    /**
     * Makes the JAXB runtime readable by the launcher module; like the other reads flags, it is
     * added unconditionally.
     */
    private static final String ADD_READS_FXLAUNCHER_JAXB =
            "--add-reads=net.lanvilin.manager.client.launcher=" + JAXB_RUNTIME_MODULE;

    /**
     * Used on re-exec when the application is started without FXLauncher.
     */
    private static final String ADD_MODULES_JAXB_RUNTIME_ONLY = "--add-modules="
            + JAXB_RUNTIME_MODULE + ","
            + "ALL-MODULE-PATH";

    /**
     * Added on re-exec unless the JVM already has an {@code enable-native-access} flag.
     */
    private static final String DEFAULT_ENABLE_NATIVE_ACCESS =
            "--enable-native-access=javafx.graphics,org.bytedeco.javacpp,org.bytedeco.ffmpeg";

    /**
     * Makes the WebP image reader module readable by the common client module, and by the
     * framework core module below.
     */
    private static final String ADD_READS_COMMON_WEBP =
            "--add-reads=net.lanvilin.manager.client.common=com.twelvemonkeys.imageio.webp";

    private static final String ADD_READS_JREBIRTH_WEBP =
            "--add-reads=org.jrebirth.af.core=com.twelvemonkeys.imageio.webp";

    /**
     * Entry point.
     *
     * @param args command line arguments
     */
    public static void main(final String[] args) {
        // Installed first, so that a failure in any later branch, including one on another thread,
        // is printed to standard error with its thread name and stack trace.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            System.err.println("LanviLin uncaught on " + thread.getName() + ": " + error);
            error.printStackTrace(System.err);
        });

        // A bootstrap relaunch sets this when its URI does not skip updates. The call then goes
        // straight to FXLauncher with no reachability or readiness checks, and a reflection
        // failure is fatal instead of falling back.
        if (Boolean.parseBoolean(System.getProperty(FXLAUNCHER_INVOKE_DIRECT_PROPERTY, "false"))) {
            try {
                // launcherArgsForUri rebuilds the arguments from --uri= or the URI property; when
                // neither is present, the original arguments pass through unchanged.
                invokeFxLauncherMain(launcherArgsForUri(args));
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                    | InvocationTargetException e) {
                throw new IllegalStateException("FXLauncher direct invoke failed", e);
            }
            return;
        }

        // Each step returns true once it has taken over startup. When FXLauncher declines, the
        // module-path relaunch may still apply, and the classic start runs only when both decline.
        if (tryStartViaFxLauncher(args)) {
            return;
        }

        // A relaunched child carries the reexecuted property, so it falls through to the classic
        // start below instead of relaunching again.
        if (tryReexecOnModulePathIfNeeded(args)) {
            return;
        }

        // javafx.preloader is the standard JavaFX property naming the preloader class, so it has
        // to be set before LanvilinApplication.main launches the toolkit.
        System.setProperty("javafx.preloader", LanvilinPreloader.class.getName());
        LanvilinApplication.main(args);
    }

    /**
     * Starts via FXLauncher when a manifest URI can be resolved from {@code --uri=},
     * {@code lanvilin.fxlauncher.uri} or the API base URL.
     *
     * @param args command line arguments
     * @return {@code true} if FXLauncher was started
     */
    private static boolean tryStartViaFxLauncher(final String[] args) {
        // Guards, in order: disabled by property, already bootstrapped in this JVM or by a parent,
        // or an explicit --app= argument. Each returns false so the caller tries the next path.
        if (Boolean.parseBoolean(System.getProperty(FXLAUNCHER_DISABLED_PROPERTY, "false"))) {
            return false;
        }

        if (Boolean.parseBoolean(System.getProperty(FXLAUNCHER_BOOTSTRAPPED_PROPERTY, "false"))) {
            return false;
        }

        if (Arrays.stream(args).anyMatch(arg -> arg.startsWith("--app="))) {
            return false;
        }

        final String uri;
        try {
            // Any error while resolving, including one raised while the API configuration loads,
            // is treated as having no URI.
            uri = resolveFxLauncherUri(args);
        } catch (final Throwable fallback) {
            return false;
        }

        if (uri == null || uri.isBlank()) {
            return false;
        }

        // True only for a localhost launcher URI when developer mode is on or the API base URL is
        // also localhost; that setup never contacts the manifest.
        final boolean localDevNoUpdates = shouldSkipFxLauncherUpdates(uri);

        // With updates skipped and a JVM that is already ready, FXLauncher is bypassed and the
        // start is left to tryReexecOnModulePathIfNeeded and the classic path.
        if (localDevNoUpdates && shouldStartApplicationOnModulePath()) {
            return false;
        }

        // Otherwise the manifest has to answer first; an unreachable server leads to the later
        // startup paths.
        if (!localDevNoUpdates && !isManifestReachable(uri)) {
            return false;
        }

        // The launcher needs both the JavaFX export and the JAXB runtime module. Without them, one
        // relaunch carrying the flags is attempted, and the reexecuted property guards against a
        // loop.
        if (!isFxLauncherJvmReady()) {
            if (!Boolean.parseBoolean(System.getProperty(FXLAUNCHER_REEXECUTED_PROPERTY, "false"))) {
                try {
                    // reexecOnModulePath ends in System.exit with the child's exit code, so this
                    // return is not reached after a successful start.
                    reexecWithFxLauncherJvmFlags(uri, args);
                    return true;
                } catch (final InterruptedException interrupted) {
                    // Restores the interrupt flag after an interrupted wait for the child.
                    Thread.currentThread().interrupt();
                    return false;
                } catch (final IOException reexecFailure) {
                    return false;
                }
            }
            // Already relaunched but still not ready, so FXLauncher is given up instead of
            // relaunching again.
            return false;
        }

        try {
            // Ready JVM: the launcher runs in this process with only the --uri= argument, and the
            // other command line arguments are not forwarded.
            invokeFxLauncherMain(fxLauncherArgs(uri));
            return true;
        } catch (final ClassNotFoundException | NoSuchMethodException noLauncher) {
            return false;
        } catch (final IllegalAccessException | InvocationTargetException launcherFailure) {
            return false;
        }
    }

    /**
     * Builds launcher arguments for the direct-invoke path with the first non-blank --uri=
     * argument, else the URI property, and without the API fallback. Example: --uri=X becomes
     * [--uri=X/], with --offline appended when updates are skipped.
     */
    private static String[] launcherArgsForUri(final String[] args) {
        final String explicitUri = Arrays.stream(args)
                .filter(arg -> arg.startsWith("--uri="))
                .map(arg -> arg.substring("--uri=".length()))
                .filter(value -> !value.isBlank())
                .map(String::trim)
                .findFirst()
                .orElse(null);

        if (explicitUri != null) {
            return withOfflineIfNeeded(fxLauncherArgs(ensureTrailingSlash(explicitUri)), args);
        }

        final String uri = System.getProperty(FXLAUNCHER_URI_PROPERTY);

        if (uri != null && !uri.isBlank()) {
            return withOfflineIfNeeded(fxLauncherArgs(ensureTrailingSlash(uri.trim())), args);
        }

        // No URI is known, so the launcher receives the original arguments as they are.
        return args;
    }

    /**
     * The launcher receives a single --uri= argument.
     */
    private static String[] fxLauncherArgs(final String uri) {
        return new String[] {"--uri=" + uri};
    }

    /**
     * Appends {@code --offline} when updates should be skipped for the launcher URI.
     */
    private static String[] withOfflineIfNeeded(final String[] launcherArgs, final String[] originalArgs) {
        // If --offline is already among the original arguments, nothing is appended, and only the
        // launcher arguments are returned.
        if (Arrays.stream(originalArgs).anyMatch(arg -> "--offline".equals(arg))) {
            return launcherArgs;
        }

        // Reads the URI back from the --uri= entry that fxLauncherArgs built.
        final String uri = Arrays.stream(launcherArgs)
                .filter(arg -> arg.startsWith("--uri="))
                .map(arg -> arg.substring("--uri=".length()))
                .findFirst()
                .orElse("");

        if (!shouldSkipFxLauncherUpdates(uri)) {
            return launcherArgs;
        }

        // Copies into an array one element longer, e.g. [--uri=X] becomes [--uri=X, --offline].
        final String[] extended = Arrays.copyOf(launcherArgs, launcherArgs.length + 1);
        extended[launcherArgs.length] = "--offline";
        return extended;
    }

    /**
     * True when FXLauncher is disabled by property or the JVM already has the launcher's export
     * and JAXB module.
     */
    private static boolean shouldStartApplicationOnModulePath() {
        if (Boolean.parseBoolean(System.getProperty(FXLAUNCHER_DISABLED_PROPERTY, "false"))) {
            return true;
        }

        return isFxLauncherJvmReady();
    }

    /**
     * Updates are skipped only for a localhost launcher URI. Beyond that, either early developer
     * mode or a localhost API base URL is enough.
     */
    private static boolean shouldSkipFxLauncherUpdates(final String launcherUri) {
        if (!LanvilinApiConfiguration.isLocalhostBaseUrl(launcherUri)) {
            return false;
        }

        if (LanvilinApiConfiguration.isDeveloperModeEnabledEarly()) {
            return true;
        }

        return LanvilinApiConfiguration.isLocalhostBaseUrl(LanvilinApiConfiguration.resolveApiBaseUrl());
    }

    private static void invokeFxLauncherMain(final String[] args)
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Loaded by name, so a missing launcher shows up to callers as ClassNotFoundException and
        // they fall back.
        final Class<?> launcherClass = Class.forName("net.lanvilin.fxlauncher.Launcher");
        final Method mainMethod = launcherClass.getMethod("main", String[].class);
        // Set before the call, so later startup checks in this JVM see the launcher as
        // bootstrapped even if main throws.
        System.setProperty(FXLAUNCHER_BOOTSTRAPPED_PROPERTY, "true");
        mainMethod.invoke(null, (Object) args);
    }

    /**
     * @return {@code true} when {@code com.sun.javafx.application.PlatformImpl} is accessible to the
     *         {@code net.lanvilin.fxlauncher} module (requires {@value #EXPORT_FXLAUNCHER}) and the JAXB
     *         runtime module is resolved
     */
    private static boolean isFxLauncherJvmReady() {
        // Both checks have to pass; a run whose boot layer lacks the JAXB runtime is not ready
        // even when the export is present.
        return canFxLauncherAccessPlatformImpl() && isJaxbRuntimeResolved();
    }

    private static boolean canFxLauncherAccessPlatformImpl() {
        try {
            final Class<?> platformImpl = Class.forName("com.sun.javafx.application.PlatformImpl");
            final Class<?> launcherClass = Class.forName("net.lanvilin.fxlauncher.Launcher");
            final Module fxModule = launcherClass.getModule();

            if (fxModule == null) {
                return true;
            }

            // Asks the JavaFX graphics module whether the internal package is exported to the
            // launcher's module, which depends on an --add-exports flag such as EXPORT_FXLAUNCHER.
            return platformImpl.getModule().isExported("com.sun.javafx.application", fxModule);
        } catch (final ReflectiveOperationException notOnClasspath) {
            return false;
        }
    }

    /**
     * Whether the JAXB runtime module is present in the boot layer.
     */
    private static boolean isJaxbRuntimeResolved() {
        // Only the boot layer is checked, so a JAXB jar that sits on the class path alone does not
        // count.
        return ModuleLayer.boot().findModule(JAXB_RUNTIME_MODULE).isPresent();
    }

    /**
     * Re-executes the JVM on the module path when the application should start there but is not
     * yet running in its named module.
     *
     * @param args command line arguments
     * @return {@code true} if a child JVM was started (parent should exit)
     */
    private static boolean tryReexecOnModulePathIfNeeded(final String[] args) {
        // A relaunched child never relaunches again, even if it ends up outside its named module.
        if (Boolean.parseBoolean(System.getProperty(FXLAUNCHER_REEXECUTED_PROPERTY, "false"))) {
            return false;
        }

        if (!shouldStartApplicationOnModulePath()) {
            return false;
        }

        // Already in the named module, so the classic start can go ahead in this JVM.
        if (isRunningInAppNamedModule()) {
            return false;
        }

        try {
            // With a null URI and false, the child gets the disabled property and the runtime-only
            // module set, and it starts the application without FXLauncher.
            reexecOnModulePath(args, null, false);
            return true;
        } catch (final InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            return false;
        } catch (final IOException reexecFailure) {
            // The failure is not fatal: a warning is printed and startup continues on the class
            // path.
            System.err.println("LanviLin: module-path re-exec failed, continuing on classpath (CSS/resources may be missing): "
                    + reexecFailure.getMessage());
            return false;
        }
    }

    private static boolean isRunningInAppNamedModule() {
        final Module module = LanvilinApplicationLauncher.class.getModule();
        // An unnamed module, as in a class path start, or a different module name both mean the
        // app is not on its module path.
        return module != null && module.isNamed() && MODULE_NAME.equals(module.getName());
    }

    private static void reexecWithFxLauncherJvmFlags(final String uri, final String[] args)
            throws IOException, InterruptedException {
        reexecOnModulePath(args, uri, true);
    }

    /**
     * @param fxLauncherBootstrap {@code true} to start FXLauncher in the child JVM with required exports;
     *                            {@code false} to start the application with FXLauncher disabled
     */
    private static void reexecOnModulePath(
            final String[] args,
            final String fxLauncherUri,
            final boolean fxLauncherBootstrap) throws IOException, InterruptedException {
        // The module path comes from jdk.module.path when that is set, otherwise from class path
        // entries; an empty result is reported as IOException so callers fall back.
        final ReexecModuleLayout layout = buildReexecModuleLayout();

        if (layout.modulePath().isBlank()) {
            throw new IOException("empty module path (no jdk.module.path and no java.class.path entries)");
        }

        // The child uses the same Java installation as this JVM, found through java.home.
        final boolean windows = System.getProperty("os.name", "").toLowerCase().contains("win");
        final Path java = Path.of(System.getProperty("java.home"), "bin", windows ? "java.exe" : "java");

        final List<String> command = new ArrayList<>();
        command.add(java.toString());
        command.add(EXPORT_FXLAUNCHER);
        command.add(EXPORT_ALL_UNNAMED);
        command.add(EXPORT_JREBIRTH_CORE);
        // The FXLauncher child also gets the binding API and activation modules; the plain
        // application gets only the runtime.
        if (fxLauncherBootstrap) {
            command.add(ADD_MODULES_JAXB);
        } else {
            command.add(ADD_MODULES_JAXB_RUNTIME_ONLY);
        }
        command.add(ADD_READS_XML_BIND_JAXB);
        command.add(ADD_READS_FXLAUNCHER_JAXB);
        command.add(ADD_READS_COMMON_WEBP);
        command.add(ADD_READS_JREBIRTH_WEBP);

        // An existing enable-native-access flag takes precedence, and the copy loop below carries
        // it over unchanged.
        if (!hasJvmFlag("enable-native-access=")) {
            command.add(DEFAULT_ENABLE_NATIVE_ACCESS);
        }

        // Copies this JVM's own flags, except those shouldSkipWhenReexec drops, so the fixed flags
        // above are neither duplicated nor contradicted.
        for (final String jvmArg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (shouldSkipWhenReexec(jvmArg)) {
                continue;
            }

            command.add(jvmArg);
        }

        // Loop guard that main's branches read in the child.
        command.add("-D" + FXLAUNCHER_REEXECUTED_PROPERTY + "=true");

        // In a bootstrap relaunch the child is marked bootstrapped and given the URI. Unless
        // updates are skipped it invokes the launcher directly; when they are skipped, it falls
        // through to the classic start.
        if (fxLauncherBootstrap && fxLauncherUri != null) {
            command.add("-D" + FXLAUNCHER_BOOTSTRAPPED_PROPERTY + "=true");
            if (!shouldSkipFxLauncherUpdates(fxLauncherUri)) {
                command.add("-D" + FXLAUNCHER_INVOKE_DIRECT_PROPERTY + "=true");
            }
            command.add("-D" + FXLAUNCHER_URI_PROPERTY + "=" + fxLauncherUri);
        } else {
            // In a plain relaunch, the disabled property stops the child from trying FXLauncher.
            command.add("-D" + FXLAUNCHER_DISABLED_PROPERTY + "=true");
        }

        command.add("--module-path");
        command.add(layout.modulePath());

        // Class-path-only entries are passed only when some were found.
        if (!layout.classPath().isBlank()) {
            command.add("--class-path");
            command.add(layout.classPath());
        }

        // Starts this same class as the main class of the named module, so the child re-enters
        // main with the original arguments appended.
        command.add("--module");
        command.add(MODULE_NAME + "/net.lanvilin.manager.client.app.LanvilinApplicationLauncher");

        command.addAll(Arrays.asList(args));

        // inheritIO shares the console with the child. The parent blocks until the child ends and
        // then exits with its code, so this method never returns normally after a successful
        // start.
        final Process child = new ProcessBuilder(command).inheritIO().start();
        System.exit(child.waitFor());
    }

    /**
     * Module path and class path for the re-exec child JVM.
     *
     * <p>The jaxb-runtime jar from {@code java.class.path} is added to the module path when missing.
     * IDEA and shim jars stay classpath-only.
     */
    private record ReexecModuleLayout(String modulePath, String classPath) {}

    /**
     * LinkedHashSet keeps class path order and drops duplicates, so a jar listed twice appears
     * only once.
     */
    private static ReexecModuleLayout buildReexecModuleLayout() {
        final Set<String> moduleEntries = new LinkedHashSet<>();
        final Set<String> classPathOnly = new LinkedHashSet<>();

        final String jdkModulePath = System.getProperty("jdk.module.path");
        if (jdkModulePath != null && !jdkModulePath.isBlank()) {
            // When a module path is given, the class path is not split and no class-path-only
            // entries are produced.
            moduleEntries.addAll(Arrays.asList(jdkModulePath.split(File.pathSeparator)));
        } else {
            splitClasspathForReexec(moduleEntries, classPathOnly);
        }

        // Adds the jaxb-runtime jar from the class path when no module entry mentions it, since
        // --add-modules in the child names that module.
        appendJarFromClasspathIfAbsent(moduleEntries, "jaxb-runtime");

        return new ReexecModuleLayout(
                String.join(File.pathSeparator, moduleEntries),
                String.join(File.pathSeparator, classPathOnly));
    }

    private static void splitClasspathForReexec(final Set<String> moduleEntries, final Set<String> classPathOnly) {
        final String classpath = System.getProperty("java.class.path");

        if (classpath == null || classpath.isBlank()) {
            return;
        }

        // Keeps only jars and class directories. Example: a.jar, target/classes, lib/idea_rt.jar
        // and notes.txt give module entries a.jar and target/classes, a class-path-only
        // idea_rt.jar, and notes.txt is dropped.
        Arrays.stream(classpath.split(File.pathSeparator))
                .map(String::trim)
                .filter(path -> !path.isEmpty())
                .filter(path -> path.endsWith(".jar") || path.endsWith("classes") || path.endsWith("test-classes"))
                .forEach(path -> {
                    if (belongsOnClassPathOnlyForReexec(path)) {
                        classPathOnly.add(path);
                    } else {
                        moduleEntries.add(path);
                    }
                });
    }

    /**
     * IDEA runtime and shim jars are kept on the class path only, never on the module path.
     */
    private static boolean belongsOnClassPathOnlyForReexec(final String path) {
        // The markers are matched as substrings of the whole path, so a directory whose name
        // contains one also counts.
        if (path.contains("idea_rt.jar")) {
            return true;
        }

        return path.contains("java8-shim") || path.contains("java10-shim");
    }

    private static void appendJarFromClasspathIfAbsent(final Set<String> entries, final String marker) {
        // Matched as a substring, so any entry whose path contains the marker counts as present, a
        // directory included.
        final boolean alreadyPresent = entries.stream()
                .anyMatch(path -> path != null && path.contains(marker));

        if (alreadyPresent) {
            return;
        }

        findJarOnClasspath(marker).ifPresent(entries::add);
    }

    private static Optional<String> findJarOnClasspath(final String marker) {
        final String classpath = System.getProperty("java.class.path");

        if (classpath == null || classpath.isBlank()) {
            return Optional.empty();
        }

        // Returns the first matching jar in class path order; entries are not trimmed here, unlike
        // in splitClasspathForReexec.
        return Arrays.stream(classpath.split(File.pathSeparator))
                .filter(path -> path != null && path.contains(marker) && path.endsWith(".jar"))
                .findFirst();
    }

    /**
     * Decides which of this JVM's flags are left out of the child's command.
     */
    private static boolean shouldSkipWhenReexec(final String jvmArg) {
        if (jvmArg == null || jvmArg.isBlank()) {
            return true;
        }

        // Drops every system property under this prefix.
        if (jvmArg.startsWith("-Dezdojo.fxlauncher.")) {
            return true;
        }

        // Drops any existing flag that names the internal JavaFX package, since the relaunch adds
        // its own exports for it.
        if (jvmArg.contains("com.sun.javafx.application")) {
            return true;
        }

        // Drops the module set and readability flags, which the fixed ones replace; any flag
        // naming the JAXB runtime module is dropped as well.
        if (jvmArg.contains(JAXB_RUNTIME_MODULE)
                || jvmArg.startsWith("--add-modules")
                || jvmArg.startsWith("--add-reads")) {
            return true;
        }

        // Drops the module path and main module flags, because the command sets its own.
        return jvmArg.equals("--module-path")
                || jvmArg.equals("--module")
                || jvmArg.startsWith("--module=");
    }

    private static boolean hasJvmFlag(final String needle) {
        // Substring match over the input arguments, e.g. --enable-native-access=ALL-UNNAMED
        // matches enable-native-access=.
        return ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .anyMatch(arg -> arg != null && arg.contains(needle));
    }

    /**
     * Resolves the FXLauncher manifest base URI.
     *
     * <p>Order: {@code --uri=} argument, {@code lanvilin.fxlauncher.uri} system property, then
     * the API base URL plus {@code /fxlauncher-desktop}.
     *
     * @param args command line arguments
     * @return manifest base URI with trailing slash, or {@code null} when none is available
     */
    private static String resolveFxLauncherUri(final String[] args) {
        // The first non-blank --uri= wins and later ones are ignored.
        final String fromArgs = Arrays.stream(args)
                .filter(arg -> arg.startsWith("--uri="))
                .map(arg -> arg.substring("--uri=".length()))
                .filter(value -> !value.isBlank())
                .findFirst()
                .orElse(null);

        if (fromArgs != null) {
            return ensureTrailingSlash(fromArgs.trim());
        }

        final String fromProperty = System.getProperty(FXLAUNCHER_URI_PROPERTY);

        if (fromProperty != null && !fromProperty.isBlank()) {
            return ensureTrailingSlash(fromProperty.trim());
        }

        // Loads the local configuration override before the API base URL is read.
        LanvilinApiConfiguration.loadLocalOverrideEarly();

        final String apiBase = LanvilinApiConfiguration.resolveApiBaseUrl();

        if (apiBase == null || apiBase.isBlank()) {
            return null;
        }

        // Example: an API base B yields B/fxlauncher-desktop/.
        return ensureTrailingSlash(apiBase + "/fxlauncher-desktop");
    }

    /**
     * Appends a slash only when one is missing, so adding app.xml forms a path under the base.
     */
    private static String ensureTrailingSlash(final String value) {
        return value.endsWith("/") ? value : value + "/";
    }

    /**
     * @param launcherBaseUri manifest base URI ending with {@code /}
     * @return {@code true} when {@code app.xml} answers with an HTTP success/redirect
     */
    private static boolean isManifestReachable(final String launcherBaseUri) {
        try {
            // The manifest is app.xml directly under the base URI, which is why the base has to
            // end with a slash.
            final URL manifestUrl = URI.create(launcherBaseUri + "app.xml").toURL();
            final HttpURLConnection connection = (HttpURLConnection) manifestUrl.openConnection();
            connection.setRequestMethod("GET");
            // The 1200 ms connect and read limits keep a server that is down from stalling startup
            // for long.
            connection.setConnectTimeout(1200);
            connection.setReadTimeout(1200);
            connection.connect();
            final int code = connection.getResponseCode();
            // Success and redirect codes count as reachable, e.g. 200 or 302, while 404 or 500 do
            // not.
            return code >= 200 && code < 400;
        } catch (final IOException unreachable) {
            // Connection errors and timeouts are both treated as unreachable.
            return false;
        }
    }

    private LanvilinApplicationLauncher() {
    }
}
