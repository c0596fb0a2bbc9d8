// Stand-in host: plays Forge's loader and a client with its integrated server in one JVM; the boot is callable from tests.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class Host {
    public static final String PLAYER_NAME = "Dev";

    private static final List<ModLoadingContext> MODS = new ArrayList<>();
    private static boolean loaded;
    private static MinecraftServer server;
    private static ServerPlayer player;
    private static CommandDispatcher<CommandSourceStack> clientCommands;

    private Host() {
    }

    public static MinecraftServer server() {
        return server;
    }

    public static ServerPlayer player() {
        return player;
    }

    public static List<ModLoadingContext> mods() {
        return MODS;
    }

    /** Loads the mods once per JVM, then starts a fresh server that the player joins. */
    public static synchronized MinecraftServer boot() {
        load();
        if (server != null) {
            stop();
        }
        startServer();
        return server;
    }

    private static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        FMLEnvironment.dist = Dist.CLIENT;
        Items.f_42411_.hashCode();
        Enchantments.f_44952_.hashCode();
        try {
            for (ModScanner.ModInfo info : ModScanner.scan(Host.class.getClassLoader())) {
                ModLoadingContext context = new ModLoadingContext(info.modId());
                ModLoadingContext.setActive(context);
                ModList.get().add(info.modId());
                MODS.add(context);
                Class.forName(info.modClass(), true, Host.class.getClassLoader()).getConstructor().newInstance();
                for (String name : info.subscribers()) {
                    registerSubscriber(context, Class.forName(name, true, Host.class.getClassLoader()));
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to load the mods", e);
        } finally {
            ModLoadingContext.setActive(new ModLoadingContext("minecraft"));
        }
        for (ForgeRegistry<?> registry : ForgeRegistries.ALL) {
            fireOnModBuses(() -> new RegisterEvent(registry));
        }
        fireOnModBuses(FMLCommonSetupEvent::new);
        fireOnModBuses(FMLClientSetupEvent::new);
        fireOnModBuses(FMLLoadCompleteEvent::new);
    }

    private static void registerSubscriber(ModLoadingContext context, Class<?> type) {
        Mod.EventBusSubscriber annotation = type.getAnnotation(Mod.EventBusSubscriber.class);
        if (!List.of(annotation.value()).contains(FMLEnvironment.dist)) {
            return;
        }
        if (!annotation.modid().isEmpty() && !annotation.modid().equals(context.getActiveNamespace())) {
            return;
        }
        IEventBus bus = annotation.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModEventBus() : MinecraftForge.EVENT_BUS;
        bus.register(type);
    }

    /** Posts a fresh event on each mod's bus, in load order, with that mod active. */
    public static void fireOnModBuses(Supplier<? extends Event> event) {
        for (ModLoadingContext context : MODS) {
            ModLoadingContext.setActive(context);
            try {
                context.getModEventBus().post(event.get());
            } finally {
                ModLoadingContext.setActive(new ModLoadingContext("minecraft"));
            }
        }
    }

    private static void startServer() {
        server = new MinecraftServer(Long.getLong("host.seed", new java.util.Random().nextLong()));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_(), Commands.CommandSelection.INTEGRATED));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8)), PLAYER_NAME);
        server.setPermission(PLAYER_NAME, 4);
        player = new ServerPlayer(server, server.m_129783_(), profile);
        server.m_129783_().m_7967_(player);
        server.m_6846_().m_11314_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        clientCommands = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.m_7570_(false);
        server = null;
        player = null;
    }

    /** One game tick of the server. */
    public static void tick() {
        server.tick();
    }

    /** Runs a chat command as the player: on the client's dispatcher when it knows the command, else on the server's. */
    public static int command(String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        CommandSourceStack source = player.m_20203_();
        if (clientCommands.knows(command, source)) {
            try {
                return clientCommands.execute(command, source);
            } catch (CommandSyntaxException e) {
                source.m_81352_(Component.m_237113_(e.getMessage()));
                return 0;
            }
        }
        return server.m_129892_().m_230957_(source, command);
    }

    /** The start: boots, then reads standard input line by line as the player's chat commands until it ends. */
    public static void main(String[] args) throws IOException {
        boot();
        for (net.minecraft.server.level.ServerLevel level : server.levels()) {
            System.out.println("Level " + level.m_46472_().m_135782_() + " seed " + level.m_7328_());
        }
        System.out.println("Ready: " + PLAYER_NAME + " joined; mods " + ModList.get().ids() + ". Type commands, one a line.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            int result = command(line.trim());
            System.out.println("  result " + result);
            tick();
        }
        stop();
        System.out.println("Stopped.");
    }
}
