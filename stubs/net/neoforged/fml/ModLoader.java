// Stand-in for NeoForge's mod loader: finds each mod by its META-INF/neoforge.mods.toml, scans the classes beside
// it for @Mod and @EventBusSubscriber, constructs the mod on a new mod bus, subscribes the static listeners
// (mod-bus events on the mod bus, the rest on the game bus), fills the deferred registers in the host's order,
// then posts RegisterPayloadHandlersEvent. The host is a client with its own server, so Dist.CLIENT classes load.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    /**
     * The side is fixed as client here, while NeoForge reads the side the game actually runs on.
     */
    public static final Dist DIST = Dist.CLIENT;
    private static final List<ModContainer> MODS = new ArrayList<>();

    private ModLoader() {}

    /** Loads every mod on the class path, once. */
    public static synchronized List<ModContainer> loadMods() {
        if (MODS.isEmpty()) {
            try {
                ClassLoader loader = ModLoader.class.getClassLoader();
                for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                    Path root = Path.of(url.toURI()).getParent().getParent();
                    List<Class<?>> classes = scan(root, loader);
                    List<Config> mods = new TomlParser().parse(url).get("mods");
                    for (Config mod : mods) {
                        MODS.add(load(mod.get("modId"), classes));
                    }
                }
            } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
                throw new IllegalStateException("Mod loading failed", e);
            }
        }
        return MODS;
    }

    private static List<Class<?>> scan(Path root, ClassLoader loader) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                if (!name.equals("module-info.class")) {
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
        }
        return classes;
    }

    private static ModContainer load(String modId, List<Class<?>> classes) throws ReflectiveOperationException {
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId);
        Language.loadNamespace(modId);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                // Only a constructor taking (IEventBus, ModContainer) is looked up, while NeoForge
                // also accepts other mixes of bus, container and Dist.
                type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(DIST)) {
                for (Method method : type.getDeclaredMethods()) {
                    SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
                    if (subscribe != null && Modifier.isStatic(method.getModifiers())) {
                        subscribe(modBus, subscribe, method, method.getParameterTypes()[0].asSubclass(Event.class));
                    }
                }
            }
        }
        // Only these five registries get a RegisterEvent, while NeoForge posts one for every
        // registry.
        for (var registry : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE,
                Registries.SOUND_EVENT, Registries.CREATIVE_MODE_TAB)) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        return container;
    }

    private static <T extends Event> void subscribe(IEventBus modBus, SubscribeEvent subscribe, Method method, Class<T> eventType) {
        IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
        method.setAccessible(true);
        bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), eventType, event -> {
            try {
                method.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
