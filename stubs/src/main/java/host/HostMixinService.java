// Stand-in for the mod launcher's Mixin service: class bytes from the parent loader, classes from MixinClassLoader, a stderr logger.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

public class HostMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private static final List<String> ERRORS = Collections.synchronizedList(new ArrayList<>());
    private static volatile ClassLoader classLoader;
    private static IConsumer<MixinEnvironment.Phase> phaseConsumer;

    private final ContainerHandleVirtual container = new ContainerHandleVirtual("host");

    /** Errors and fatal messages Mixin has logged so far in this JVM. */
    public static List<String> errors() {
        synchronized (ERRORS) {
            return List.copyOf(ERRORS);
        }
    }

    /** The loader that classes asked for by Mixin are loaded through (set by MixinClassLoader). */
    static void setClassLoader(ClassLoader loader) {
        classLoader = loader;
    }

    /** Moves Mixin to the given phase through the consumer that wire handed over. */
    static void gotoPhase(MixinEnvironment.Phase phase) {
        if (phaseConsumer == null) {
            throw new IllegalStateException("Mixin environment not wired");
        }
        phaseConsumer.accept(phase);
    }

    /** The one transformer of this JVM, from the factory Mixin offered during bootstrap. */
    IMixinTransformer createTransformer() {
        return getInternal(IMixinTransformerFactory.class).createTransformer();
    }

    private static ClassLoader parent() {
        return HostMixinService.class.getClassLoader();
    }

    @Override
    public String getName() {
        return "Host";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> consumer) {
        super.wire(phase, consumer);
        phaseConsumer = consumer;
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return null;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        // Mixin's own service for the mod launcher returns an audit trail here, but this stub
        // returns none, so no record of applied mixins is kept.
        return null;
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return Collections.emptyList();
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return container;
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return parent().getResourceAsStream(name);
    }

    @Override
    protected ILogger createLogger(String name) {
        return new StderrLogger(name);
    }

    // IClassProvider

    @Override
    @Deprecated
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return findClass(name, true);
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        ClassLoader loader = classLoader != null ? classLoader : Thread.currentThread().getContextClassLoader();
        return Class.forName(name, initialize, loader);
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, parent());
    }

    // IClassBytecodeProvider

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        byte[] bytes = classBytes(name.replace('.', '/'));
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, readerFlags);
        return node;
    }

    /** The class file of an internal name (a/b/C) as the parent loader has it, or null. */
    static byte[] classBytes(String internalName) throws IOException {
        try (InputStream in = parent().getResourceAsStream(internalName + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** Writes warnings and worse to stderr (Mixin's default logger drops everything); keeps errors for errors(). */
    private static class StderrLogger extends LoggerAdapterAbstract {
        StderrLogger(String name) {
            super(name);
        }

        @Override
        public String getType() {
            return "stderr";
        }

        @Override
        public void catching(Level level, Throwable t) {
            log(level, "Catching " + t, t);
        }

        @Override
        public void log(Level level, String message, Object... params) {
            FormattedMessage formatted = new FormattedMessage(message, params);
            log(level, formatted.getMessage(), formatted.getThrowable());
        }

        @Override
        public void log(Level level, String message, Throwable t) {
            if (level == Level.WARN && message.startsWith("Error loading class:")) {
                level = Level.DEBUG; // a @Pseudo target that is absent on purpose; a missing real target fails on its own
            }
            if (level.compareTo(Level.WARN) > 0 && !Boolean.getBoolean("mixin.debug.verbose")) {
                return;
            }
            if (level.compareTo(Level.ERROR) <= 0) {
                ERRORS.add(message);
            }
            System.err.println("[mixin/" + level + "] " + message);
            if (t != null) {
                t.printStackTrace();
            }
        }

        @Override
        public <T extends Throwable> T throwing(T t) {
            log(Level.WARN, "Throwing " + t, t);
            return t;
        }
    }
}
