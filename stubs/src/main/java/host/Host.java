// Stand-in host: plays Forge's loader and a client with its integrated server in one JVM; the boot is callable from tests.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.vicmatskiv.pointblank.item.HurtingItem;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.resource.PathPackResources;
import top.theillusivec4.curios.client.render.CuriosLayer;
import top.theillusivec4.curios.common.CuriosInventory;
import java.util.Set;
import com.mojang.datafixers.util.Either;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public final class Host {
    public static final String PLAYER_NAME = "Dev";

    private static final List<ModLoadingContext> MODS = new ArrayList<>();
    private static boolean loaded;
    private static MinecraftServer server;
    private static ServerPlayer player;
    private static CommandDispatcher<CommandSourceStack> clientCommands;
    private static final Map<String, java.nio.file.Path> MOD_ROOTS = new LinkedHashMap<>();
    /** The optional mods that the start can load as their stand-ins (--with), by mod id. */
    private static final Map<String, Supplier<Object>> STAND_IN_MODS = Map.of("apotheosis", host.mods.Apotheosis::new, "tacz", host.mods.Tacz::new,
            "taczmagazines", host.mods.TaczMagazines::new, "pointblank", host.mods.PointBlank::new);
    private static final Set<String> WITH = new java.util.LinkedHashSet<>();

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

    /**
     * Loads the named optional mods as their stand-ins, as the start's --with does: each joins ModList and registers what
     * the mods' code looks up. Named before the first boot, they load before the mods; named later, at once.
     */
    public static synchronized void with(String... modIds) {
        for (String modId : modIds) {
            if (!STAND_IN_MODS.containsKey(modId)) {
                throw new IllegalArgumentException("No stand-in for the mod " + modId + "; there are " + STAND_IN_MODS.keySet());
            }
            if (WITH.add(modId) && loaded) {
                loadStandIn(modId);
            }
        }
    }

    private static void loadStandIn(String modId) {
        ModList.get().add(modId);
        STAND_IN_MODS.get(modId).get();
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
        CuriosInventory.register();
        Items.f_42411_.hashCode();
        net.minecraft.world.level.block.Blocks.f_50016_.hashCode();
        net.minecraft.world.effect.MobEffects.f_19611_.hashCode();
        net.minecraft.sounds.SoundEvents.f_11678_.hashCode();
        Enchantments.f_44952_.hashCode();
        WITH.forEach(Host::loadStandIn);
        try {
            for (ModScanner.ModInfo info : ModScanner.scan(Host.class.getClassLoader())) {
                ModLoadingContext context = new ModLoadingContext(info.modId());
                ModLoadingContext.setActive(context);
                ModList.get().add(info.modId());
                MODS.add(context);
                MOD_ROOTS.put(info.modId(), info.root());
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
        loadConfigs(false);
        for (ForgeRegistry<?> registry : ForgeRegistries.ALL) {
            fireOnModBuses(() -> new RegisterEvent(registry));
        }
        fireOnModBuses(RegisterCapabilitiesEvent::new);
        fireOnModBuses(FMLCommonSetupEvent::new);
        fireOnModBuses(RegisterKeyMappingsEvent::new);
        List<ResourceManagerReloadListener> reloadListeners = new ArrayList<>();
        fireOnModBuses(() -> new RegisterClientReloadListenersEvent(reloadListeners));
        fireOnModBuses(RegisterClientTooltipComponentFactoriesEvent::new);
        fireOnModBuses(FMLClientSetupEvent::new);
        loadClientResources(reloadListeners);
        fireOnModBuses(FMLLoadCompleteEvent::new);
    }

    /**
     * The client's first resource load, over the mods' own packs: the model layers are registered and baked into the
     * entity model set, the block entity renderers made, render layers added to the entity renderers (and Curios' layer to
     * the player renderers), the shaders
     * registered, the baked models offered for change, then each reload listener run against the resources.
     */
    private static void loadClientResources(List<ResourceManagerReloadListener> reloadListeners) {
        Minecraft mc = Minecraft.m_91087_();
        List<PackResources> packs = new ArrayList<>();
        MOD_ROOTS.forEach((modId, root) -> packs.add(new PathPackResources(modId, true, root)));
        ResourceManager resources = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, packs);
        mc.setResourceManager(resources);
        Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();
        fireOnModBuses(() -> new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        layers.forEach((layer, definition) -> mc.m_167973_().register(layer, definition.get()));
        Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>();
        fireOnModBuses(() -> new EntityRenderersEvent.RegisterRenderers(blockEntityRenderers));
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(mc.m_167982_(), mc.m_167973_());
        blockEntityRenderers.forEach((type, provider) -> mc.m_167982_().register(type, provider.m_173570_(context)));
        EntityRenderDispatcher dispatcher = mc.m_91290_();
        fireOnModBuses(() -> new EntityRenderersEvent.AddLayers(dispatcher.f_114363_,
                new EntityRendererProvider.Context(dispatcher, new ItemInHandRenderer(mc.m_91291_()))));
        dispatcher.f_114363_.values().forEach(renderer -> ((PlayerRenderer) renderer).m_115326_(new CuriosLayer<>((PlayerRenderer) renderer)));
        fireOnModBuses(() -> new RegisterShadersEvent(resources));
        fireOnModBuses(() -> new ModelEvent.ModifyBakingResult(mc.m_91304_().getModels()));
        reloadListeners.forEach(listener -> listener.onResourceManagerReload(resources));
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
            fireOnModBus(context, event.get());
        }
    }

    /** Posts the event on one mod's bus, with that mod active. */
    private static void fireOnModBus(ModLoadingContext context, Event event) {
        ModLoadingContext.setActive(context);
        try {
            context.getModEventBus().post(event);
        } finally {
            ModLoadingContext.setActive(new ModLoadingContext("minecraft"));
        }
    }

    private static void startServer() {
        loadConfigs();
        server = new MinecraftServer(Long.getLong("host.seed", new java.util.Random().nextLong()));
        layGround(server.m_129783_());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_(), Commands.CommandSelection.INTEGRATED));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8)), PLAYER_NAME);
        server.setPermission(PLAYER_NAME, 4);
        server.setSingleplayerName(PLAYER_NAME);
        player = new ServerPlayer(server, server.m_129783_(), profile);
        server.m_129783_().m_7967_(player);
        server.m_6846_().m_11314_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        Client.join(player);
        clientCommands = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        Client.leave();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.m_7570_(false);
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStoppedEvent(server));
        server = null;
        player = null;
    }

    /** One game tick of the server. */
    public static void tick() {
        server.tick();
        Client.sync();
        Client.tick();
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
        if (args.length > 0) {
            if (args.length != 2 || !args[0].equals("--with")) {
                throw new IllegalArgumentException("usage: ./start [--with MOD,MOD...]; the mods: " + STAND_IN_MODS.keySet());
            }
            with(args[1].split(","));
        }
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
            if (!line.trim().startsWith("/")) {
                act(line.trim());
                continue;
            }
            int result = command(line.trim());
            System.out.println("  result " + result);
            tick();
        }
        stop();
        System.out.println("Stopped.");
    }

    /** Reads each mod's registered config files from FMLPaths.CONFIGDIR, writing them with their defaults where missing. */
    public static void loadConfigs() {
        loadConfigs(true);
    }

    /**
     * Reads the configs, SERVER ones only with a server (they belong to its world); the owning mod is told through
     * ModConfigEvent.Loading the first time a config is read, and ModConfigEvent.Reloading each time after.
     */
    private static void loadConfigs(boolean withServer) {
        for (ModLoadingContext context : MODS) {
            for (ModConfig config : context.getConfigs()) {
                if (config.getSpec() instanceof ForgeConfigSpec spec && (withServer || config.getType() != ModConfig.Type.SERVER)) {
                    boolean first = !spec.isLoaded();
                    spec.load(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
                    fireOnModBus(context, first ? new ModConfigEvent.Loading(config) : new ModConfigEvent.Reloading(config));
                }
            }
        }
    }

    /** The game's sync to the client after a handled packet. */
    public static void syncClient() {
        Client.sync();
    }

    /** The player opens a mod's config screen from the mods list, as made by the mod's ConfigScreenFactory; the screen returns to the one open before. */
    public static void openConfigScreen(String modId) {
        Minecraft mc = Minecraft.m_91087_();
        ModLoadingContext context = MODS.stream().filter(c -> c.getActiveNamespace().equals(modId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No mod " + modId));
        ConfigScreenHandler.ConfigScreenFactory factory = context.<ConfigScreenHandler.ConfigScreenFactory>getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class)
                .orElseThrow(() -> new IllegalStateException("The mod " + modId + " has no config screen"));
        mc.m_91152_(factory.screenFunction().apply(mc, mc.f_91080_));
    }

    /** The player presses a key, then the game ticks. */
    public static void pressKey(int key) {
        Client.pressKey(key);
        tick();
    }

    /** The player opens the inventory screen, as the inventory key does. */
    public static void openInventory() {
        Client.openInventory();
    }

    /** The player clicks the button with this label on the open screen. */
    public static void clickButton(String label) {
        Client.click(Client.button(label));
    }

    /** The player clicks a widget of the open screen. */
    public static void click(AbstractWidget widget) {
        Client.click(widget);
    }

    /** The n-th widget of the type on the open screen. */
    public static <T extends GuiEventListener> T widget(Class<T> type, int n) {
        return Client.widget(type, n);
    }

    /** The player clicks a slot of the open container screen, shift held or not. */
    public static void clickSlot(int index, boolean shift) {
        Client.clickSlot(index, shift);
    }

    /** The player types text into the focused widget of the open screen. */
    public static void type(String text) {
        Client.type(text);
    }

    /** The player takes generic damage through its hurt flow: the cooldown after a hit, LivingHurtEvent, death. */
    public static void hurt(float amount) {
        player.m_6469_(damage("generic", null, null), amount);
    }

    /** The player dies: without keepInventory the inventory drops; LivingDropsEvent may change or cancel the drops; then the player respawns as a new player, and PlayerEvent.Clone is fired with the old one, whose capabilities are invalid by then. */
    public static void die() {
        ServerPlayer old = player;
        old.m_21153_(0);
        boolean keep = old.m_9236_().m_46469_().m_46207_(GameRules.f_46133_);
        List<ItemEntity> drops = new ArrayList<>();
        if (!keep) {
            for (int i = 0; i < old.m_150109_().m_6643_(); i++) {
                ItemStack stack = old.m_150109_().m_8016_(i);
                if (!stack.m_41619_()) {
                    drops.add(new ItemEntity(old.m_9236_(), old.m_20185_(), old.m_20186_(), old.m_20189_(), stack));
                }
            }
        }
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(old, drops))) {
            drops.forEach(old.m_9236_()::m_7967_);
        }
        removePlayer(old);
        ServerPlayer fresh = new ServerPlayer(server, server.m_129783_(), old.m_36316_());
        if (keep) {
            fresh.m_150109_().m_36035_(old.m_150109_().m_36026_(new net.minecraft.nbt.ListTag()));
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old));
        addPlayer(fresh);
        player = fresh;
        Client.join(fresh);
    }

    /** The player quits and joins again: saved to NBT and loaded into a new player. */
    public static void rejoin() {
        ServerPlayer old = player;
        Client.leave();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(old));
        CompoundTag saved = old.m_20240_(new CompoundTag());
        removePlayer(old);
        player = new ServerPlayer(server, server.m_129783_(), old.m_36316_());
        player.m_20258_(saved);
        addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        Client.join(player);
    }

    /** The player leaves the level and the server; its capabilities are invalidated. */
    private static void removePlayer(ServerPlayer old) {
        old.m_9236_().removeEntity(old);
        old.m_146870_();
        old.invalidateCaps();
        server.m_6846_().m_11314_().remove(old);
    }

    private static void addPlayer(ServerPlayer joined) {
        server.m_129783_().m_7967_(joined);
        server.m_6846_().m_11314_().add(joined);
    }

    /** A line of the start that is not a command: what the player does with keys, mouse and screens, or what befalls the player. */
    private static void act(String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        try {
            switch (words[0]) {
                case "key" -> pressKey(rest.equalsIgnoreCase("esc") ? 256 : rest.length() == 1 ? Character.toUpperCase(rest.charAt(0)) : Integer.parseInt(rest));
                case "hold", "release" -> {
                    if (rest.isEmpty() && words[0].equals("release")) {
                        printChanges(Host::releaseUse, true);
                    } else {
                        holdKey(switch (rest) {
                            case "shift" -> 340;
                            case "ctrl" -> 341;
                            case "alt" -> 342;
                            default -> Character.toUpperCase(rest.charAt(0));
                        }, words[0].equals("hold"));
                    }
                }
                case "enchant" -> enchant(rest);
                case "reload" -> {
                    if (rest.equals("hold")) {
                        holdReload();
                    } else {
                        printChanges(Host::reload, false);
                    }
                }
                case "shoot" -> printChanges(Host::shootGun, true);
                case "scroll" -> scroll(Double.parseDouble(rest));
                case "worn" -> worn();
                case "wait" -> waitSeconds(Double.parseDouble(rest));
                case "mouse" -> mouseButton(rest.equals("right") ? 1 : 0);
                case "inventory" -> openInventory();
                case "config" -> openConfigScreen(rest);
                case "click" -> {
                    if (rest.matches("-?[0-9.]+ -?[0-9.]+")) {
                        clickAt(Double.parseDouble(rest.split(" ")[0]), Double.parseDouble(rest.split(" ")[1]));
                    } else {
                        clickButton(rest);
                    }
                }
                case "slot" -> clickSlot(Integer.parseInt(rest.split(" ")[0]), rest.endsWith("shift"));
                case "type" -> type(rest);
                case "hurt" -> hurt(Float.parseFloat(rest));
                case "attack" -> System.out.println(attack(target()) ? "  hit, target health " + target().m_21223_() : "  attack cancelled");
                case "shot" -> shot(rest);
                case "tooltip" -> System.out.println("  " + tooltip(rest.equals("chest") ? player.m_6844_(EquipmentSlot.CHEST) : player.m_21205_()).stream()
                        .map(e -> e.left().map(text -> (Object) ((Component) text).getString()).orElse(e.right().orElse(null))).toList());
                case "die" -> die();
                case "rejoin" -> rejoin();
                case "give" -> give(rest);
                case "use" -> {
                    if (rest.isEmpty() || rest.equals("off")) {
                        System.out.println("  " + useItem(rest.equals("off") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND));
                    } else {
                        useOnBlock(rest);
                    }
                }
                case "break" -> breakBlock(blockPos(rest));
                case "curios" -> openCurios();
                case "creative" -> creative(rest);
                case "hover" -> hover(Integer.parseInt(rest));
                case "effect" -> System.out.println(effect(rest.split(" ")[0], Integer.parseInt(rest.split(" ")[1])) ? "  effect taken" : "  effect refused");
                case "tick" -> {
                    for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) {
                        tick();
                    }
                }
                default -> System.out.println("  unknown action; try key P, hold H, release H, hold shift, release, scroll N, mouse [right], worn, wait S, inventory, curios, config MODID, click LABEL, click X Y, slot N [shift], hover N, type TEXT, give ID [N], creative TAB [N], use [off], use X Y Z [FACE], enchant ID LEVEL, reload [hold], shoot, break X Y Z, effect ID TICKS, hurt N, die, rejoin, tick [N], attack, shot front|back|left|right N [pointblank], tooltip [chest], or a /command");
            }
        } catch (RuntimeException e) {
            System.out.println("  " + e.getMessage());
        }
    }

    /** The player holds a key down or lets it go, then the game ticks. */
    public static void holdKey(int key, boolean down) {
        Client.holdKey(key, down);
        tick();
    }

    /** The player clicks a mouse button (0 left, 1 right) with no screen open, then the game ticks. */
    public static void mouseButton(int button) {
        Client.mouseButton(button);
        tick();
    }

    /** An item stack comes to the player's inventory, as from /give: "minefen_armor:m50_mask 2". */
    public static void give(String idAndCount) {
        String[] parts = idAndCount.trim().split(" ");
        net.minecraft.world.item.Item item = ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation(parts[0]));
        if (item == null) {
            throw new IllegalArgumentException("No item " + parts[0]);
        }
        player.m_150109_().m_36054_(new ItemStack(item, parts.length > 1 ? Integer.parseInt(parts[1]) : 1));
        Client.sync();
    }

    /** An effect reaches the player, as from a potion or a cloud: "minecraft:poison 200". False when it was refused. */
    public static boolean effect(String id, int ticks) {
        net.minecraft.world.effect.MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new net.minecraft.resources.ResourceLocation(id));
        if (effect == null) {
            throw new IllegalArgumentException("No effect " + id);
        }
        return player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(effect, ticks));
    }

    /** The player opens the Curios screen: the curio slots, then the inventory. */
    public static void openCurios() {
        net.minecraftforge.network.NetworkHooks.openScreen(player, top.theillusivec4.curios.common.CuriosMenu.PROVIDER, buffer -> { });
    }

    /** The mouse rests over a slot of the open container screen; the frame draws its tooltip. */
    public static void hover(int slot) {
        Client.hover(slot);
    }

    /** The last item tooltip drawn: its elements after the mods' changes, and the client components drawn for them. */
    public static Client.Tooltip tooltip() {
        return Client.tooltip();
    }

    private static net.minecraft.world.level.block.Block ground;

    /** The world's ground: a floor of solid blocks at y -1 around the spawn point (0, 0, 0), where the player stands. */
    private static void layGround(net.minecraft.world.level.Level level) {
        if (ground == null) {
            ground = new net.minecraft.world.level.block.Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_());
        }
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                level.m_7731_(new net.minecraft.core.BlockPos(x, -1, z), ground.m_49966_(), 18);
            }
        }
    }

    /** The player left-clicks a point of the open screen. */
    public static void clickAt(double x, double y) {
        Client.click(x, y, false);
    }

    /** "use X Y Z [FACE]": the player right-clicks that face of the block, the top by default. */
    private static void useOnBlock(String rest) {
        String[] words = rest.split(" ");
        net.minecraft.core.Direction face = words.length > 3 ? net.minecraft.core.Direction.valueOf(words[3].toUpperCase(java.util.Locale.ROOT)) : net.minecraft.core.Direction.UP;
        System.out.println("  " + useOn(blockPos(rest), face));
    }

    private static net.minecraft.core.BlockPos blockPos(String rest) {
        String[] words = rest.split(" ");
        return new net.minecraft.core.BlockPos(Integer.parseInt(words[0]), Integer.parseInt(words[1]), Integer.parseInt(words[2]));
    }

    /**
     * The player right-clicks a face of the block at pos with the main hand, as the server runs it: the block is
     * used, and unless that takes the click, the held item is used on the face (a block item places its block).
     * Then the game ticks.
     */
    public static net.minecraft.world.InteractionResult useOn(net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face) {
        net.minecraft.world.level.Level level = player.m_9236_();
        net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
        net.minecraft.world.phys.BlockHitResult hit = new net.minecraft.world.phys.BlockHitResult(
                net.minecraft.world.phys.Vec3.m_82512_(pos).m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5), face, pos, false);
        net.minecraft.world.InteractionResult result = state.m_60734_().m_6227_(state, level, pos, player, net.minecraft.world.InteractionHand.MAIN_HAND, hit);
        if (!result.m_19077_() && player.m_21120_(net.minecraft.world.InteractionHand.MAIN_HAND).m_41720_() instanceof net.minecraft.world.item.BlockItem item) {
            result = item.useOn(new net.minecraft.world.item.context.UseOnContext(player, net.minecraft.world.InteractionHand.MAIN_HAND, hit));
        }
        tick();
        return result;
    }

    /** The player breaks the block at pos: the block is told first, then it turns to air, which its neighbours see. Then the game ticks. */
    public static void breakBlock(net.minecraft.core.BlockPos pos) {
        net.minecraft.world.level.Level level = player.m_9236_();
        net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
        if (!state.m_60795_()) {
            state.m_60734_().m_5707_(level, pos, state, player);
            level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
        }
        tick();
    }

    /** The items of a creative tab (e.g. minefen_armor:main), as the creative inventory lists them. */
    public static List<ItemStack> creativeTab(String id) {
        net.minecraft.world.item.CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(new net.minecraft.resources.ResourceLocation(id));
        if (tab == null) {
            throw new IllegalArgumentException("No creative tab " + id);
        }
        return tab.displayItems();
    }

    /** In the creative inventory, the player takes the n-th item of a tab into the selected hotbar slot. */
    public static void takeFromCreativeTab(String id, int n) {
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, creativeTab(id).get(n).m_41777_());
        Client.sync();
    }

    /** The start's creative TAB [N]: lists the tab's items, or takes the n-th. */
    private static void creative(String rest) {
        String[] words = rest.split(" ");
        if (words.length > 1) {
            takeFromCreativeTab(words[0], Integer.parseInt(words[1]));
            System.out.println("  took " + player.m_21120_(net.minecraft.world.InteractionHand.MAIN_HAND).m_41786_().getString());
            return;
        }
        List<ItemStack> items = creativeTab(words[0]);
        for (int i = 0; i < items.size(); i++) {
            System.out.println("  " + i + ": " + items.get(i).m_41786_().getString() + (items.get(i).m_41782_() ? " " + items.get(i).m_41783_() : ""));
        }
    }

    /** Damage of a vanilla damage type, carrying the given tags of that type. */
    @SafeVarargs
    public static DamageSource damage(String type, Entity direct, Entity causing, TagKey<DamageType>... tags) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("damage_type")), new ResourceLocation(type));
        return new DamageSource(new Holder.Reference<>(key, new DamageType(type, 0.1F), Set.of(tags)), direct, causing, null);
    }

    /** The player uses the item in the hand, as the use key does: unless an input listener cancels the key, the item's use runs on the client, then on the server, and the stack the server gives goes to the hand. */
    public static InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_() || MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1))) {
            return InteractionResult.PASS;
        }
        Minecraft mc = Minecraft.m_91087_();
        ItemStack local = mc.f_91074_.m_21120_(hand);
        if (!local.m_41619_()) {
            local.m_41720_().m_7203_(mc.f_91073_, mc.f_91074_, hand);
        }
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
        if (result.m_19095_() != stack) {
            player.m_21008_(hand, result.m_19095_());
        }
        Client.sync();
        return result.m_19089_();
    }

    /** The player punches the entity, as the attack key does: unless an input listener cancels the key or an AttackEntityEvent listener the attack, the target takes 1 damage from the player; returns whether it was hurt. */
    public static boolean attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0)) || MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target))) {
            return false;
        }
        return target.m_6469_(damage("player", player, player), 1.0F);
    }

    /**
     * An arrow shot by a shooter standing at from flies at the player's chest (0.6 of its height) and hits the front of its box:
     * Forge's ProjectileImpactEvent, then, unless a listener changed the impact, the arrow's damage (is_projectile) through the
     * player's hurt flow. Returns whether the player was hurt.
     */
    public static boolean shoot(Vec3 from, float amount) {
        Level level = player.m_9236_();
        Projectile arrow = projectile(from);
        ProjectileImpactEvent event = new ProjectileImpactEvent(arrow, hit(arrow));
        MinecraftForge.EVENT_BUS.post(event);
        boolean hurt = event.getImpactResult() != ProjectileImpactEvent.ImpactResult.SKIP_ENTITY
                && event.getImpactResult() != ProjectileImpactEvent.ImpactResult.STOP_AT_CURRENT_NO_DAMAGE
                && player.m_6469_(damage("arrow", arrow, new ArmorStand(level, from.f_82479_, from.f_82480_, from.f_82481_), DamageTypeTags.f_268524_), amount);
        arrow.m_146870_();
        return hurt;
    }

    /** A PointBlank round of that damage from the m4, shot by an armor stand at from, hits the player's chest through HurtingItem.hurtEntity; returns the sounds that played at the hit. */
    public static List<SoundEvent> shootPointBlank(Vec3 from, float damage) {
        Level level = player.m_9236_();
        HurtingItem m4 = (HurtingItem) ForgeRegistries.ITEMS.getValue(new ResourceLocation("pointblank", "m4"));
        m4.setDamage(damage);
        Projectile bullet = projectile(from);
        level.played = new ArrayList<>();
        try {
            m4.hurtEntity(new ArmorStand(level, from.f_82479_, player.m_20186_(), from.f_82481_), hit(bullet), bullet,
                    new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("pointblank", "ammo556"))));
            return level.played;
        } finally {
            level.played = null;
            bullet.m_146870_();
        }
    }

    /** A projectile one step of flight before the player's chest, flying from that point towards it, added to the level. */
    private static Projectile projectile(Vec3 from) {
        Vec3 chest = new Vec3(player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.6, player.m_20189_());
        Vec3 motion = chest.m_82546_(from).m_82541_().m_82490_(3.0);
        Projectile projectile = new Projectile(player.m_9236_()) {
        };
        Vec3 start = chest.m_82546_(motion);
        projectile.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        projectile.setDeltaMovement(motion);
        player.m_9236_().m_7967_(projectile);
        return projectile;
    }

    /** Where the projectile's next step of flight meets the player's box, or the chest it flies to. */
    private static EntityHitResult hit(Projectile projectile) {
        Vec3 start = projectile.m_20182_();
        Vec3 chest = start.m_82549_(projectile.m_20184_());
        return new EntityHitResult(player, player.m_20191_().m_82371_(start, chest).orElse(chest));
    }

    /** The tooltip of a stack as the client gathers it for a screen: the name and the item's lines, the item's image below the name, then Forge's GatherComponents. */
    public static List<Either<FormattedText, TooltipComponent>> tooltip(ItemStack stack) {
        return gatherTooltip(stack).getTooltipElements();
    }

    /** Gathers a stack's tooltip as tooltip(stack) says and returns the GatherComponents event posted with it. */
    public static RenderTooltipEvent.GatherComponents gatherTooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(stack.m_41786_()));
        stack.m_41720_().m_7373_(stack, Minecraft.m_91087_().f_91073_, lines, TooltipFlag.f_256752_);
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        lines.forEach(line -> elements.add(Either.left(line)));
        stack.m_41720_().m_142422_(stack).ifPresent(image -> elements.add(1, Either.right(image)));
        RenderTooltipEvent.GatherComponents event = new RenderTooltipEvent.GatherComponents(stack, elements);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** The start's attack target: an armor stand two blocks in front of the player, placed on the first attack. */
    private static ArmorStand target() {
        Level level = player.m_9236_();
        return level.entities().stream().filter(ArmorStand.class::isInstance).map(ArmorStand.class::cast).findFirst().orElseGet(() -> {
            ArmorStand stand = new ArmorStand(level, player.m_20185_(), player.m_20186_(), player.m_20189_() + 2);
            level.m_7967_(stand);
            return stand;
        });
    }

    /** The start's shot: an arrow from ten blocks away at the player's chest height, from the side of the player's body named. */
    private static void shot(String line) {
        String[] words = line.split(" ");
        double yaw = Math.toRadians(player.f_20883_ + switch (words[0]) {
            case "back" -> 180;
            case "left" -> -90;
            case "right" -> 90;
            default -> 0;
        });
        Vec3 from = new Vec3(player.m_20185_() - Math.sin(yaw) * 10, player.m_20186_() + player.m_20206_() * 0.6, player.m_20189_() + Math.cos(yaw) * 10);
        float before = player.m_21223_();
        if (words.length > 2 && words[2].equals("pointblank")) {
            if (!WITH.contains("pointblank")) {
                System.out.println("  refused: PointBlank is not loaded; start with --with pointblank");
                return;
            }
            List<SoundEvent> sounds = shootPointBlank(from, Float.parseFloat(words[1]));
            System.out.println("  health " + before + " -> " + player.m_21223_() + ", sounds at the hit: " + sounds.stream().map(sound -> sound.location().toString()).toList());
            return;
        }
        boolean hurt = shoot(from, Float.parseFloat(words[1]));
        System.out.println(hurt ? "  hit, health " + before + " -> " + player.m_21223_() : "  no hurt, health " + player.m_21223_());
    }

    /** The player turns the mouse wheel (positive is up), then the game ticks. */
    public static void scroll(double delta) {
        Client.scroll(delta);
        tick();
    }

    /** Prints what the player wears, head to feet, each stack with its tag. */
    public static void worn() {
        for (net.minecraft.world.entity.EquipmentSlot slot : new net.minecraft.world.entity.EquipmentSlot[] {net.minecraft.world.entity.EquipmentSlot.HEAD,
                net.minecraft.world.entity.EquipmentSlot.CHEST, net.minecraft.world.entity.EquipmentSlot.LEGS, net.minecraft.world.entity.EquipmentSlot.FEET}) {
            ItemStack stack = player.m_6844_(slot);
            System.out.println("  " + slot.name().toLowerCase() + ": " + stack + (stack.m_41782_() ? " " + stack.m_41783_() : ""));
        }
    }

    /** The game runs on at its own pace for that many seconds of real time: a tick each 50 ms. */
    public static void waitSeconds(double seconds) {
        for (long i = Math.round(seconds * 20); i > 0; i--) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            tick();
        }
    }

    /** The player lets go of the use key: the item in use is let go of, on the client, then on the server (a drawn bow shoots). */
    public static void releaseUse() {
        Minecraft.m_91087_().f_91074_.m_21253_();
        player.m_21253_();
        Client.sync();
    }

    /** The start's enchant ID LEVEL, as Minecraft's /enchant does: the held item takes the enchantment if it goes on the item and the level is not above its highest. */
    private static void enchant(String rest) {
        String[] words = rest.split(" ");
        net.minecraft.world.item.enchantment.Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(words[0]));
        int level = Integer.parseInt(words[1]);
        ItemStack held = player.m_21205_();
        if (enchantment == null) {
            throw new IllegalArgumentException("No enchantment " + words[0]);
        } else if (!enchantment.m_6081_(held)) {
            System.out.println("  " + describe(held) + " cannot take " + words[0]);
        } else if (level > enchantment.m_6586_()) {
            System.out.println("  " + level + " is above the highest level of " + words[0] + ", " + enchantment.m_6586_());
        } else {
            held.m_41663_(enchantment, level);
            Client.sync();
            System.out.println("  enchanted " + describe(held));
        }
    }

    /** The start's reload hold: the reload key held down opens the TaCZ Magazines selector, which is printed. */
    private static void holdReload() {
        com.raiiiden.taczmagazines.client.MagazineSelectorOverlay.open(Minecraft.m_91087_().f_91074_);
        String offered = com.raiiiden.taczmagazines.client.MagazineSelectorOverlay.offered();
        System.out.print(offered.isEmpty() ? "  the selector offers no magazine\n" : offered.indent(2));
    }

    /**
     * The start's reload with the held gun, as its mod runs it: for a TaCZ gun of a TaCZ Magazines family the reload key let
     * go asks for a magazine; another TaCZ gun, or a PointBlank gun, loads rounds. Prints what the mods' code computed.
     */
    private static void reload() {
        ItemStack gun = player.m_21205_();
        if (gun.m_41720_() instanceof com.tacz.guns.api.item.gun.AbstractGunItem tacz
                && com.raiiiden.taczmagazines.magazine.MagazineFamilySystem.getFamilyForGun(tacz.getGunId(gun)) != null) {
            int level = com.raiiiden.taczmagazines.client.ClientReloadKeyHandler.onReloadKeyReleased(Minecraft.m_91087_().f_91074_);
            System.out.println(level < 0 ? "  no usable magazine" : "  the reload asks for a magazine of ext level " + level);
        } else if (gun.m_41720_() instanceof com.tacz.guns.api.item.gun.AbstractGunItem tacz) {
            System.out.println("  rounds loaded: " + tacz.reload(player, gun));
        } else if (gun.m_41720_() instanceof com.vicmatskiv.pointblank.item.GunItem pointBlank) {
            com.vicmatskiv.pointblank.item.FireModeInstance mode = pointBlank.fireMode();
            System.out.println("  rounds loaded: " + (pointBlank.canReloadGun(gun, player, mode) > 0 ? pointBlank.reloadGun(gun, player, mode) : com.vicmatskiv.pointblank.item.GunItem.getAmmo(gun, mode)));
        } else {
            throw new IllegalArgumentException("No gun in hand");
        }
        Client.sync();
    }

    /** The start's shoot with the held gun: its mod's request to shoot, sent to the server with the player as its sender. */
    private static void shootGun() {
        Item gun = player.m_21205_().m_41720_();
        if (gun instanceof com.tacz.guns.api.item.gun.AbstractGunItem) {
            com.tacz.guns.network.message.ClientMessagePlayerShoot.handle(new com.tacz.guns.network.message.ClientMessagePlayerShoot(), () -> new net.minecraftforge.network.NetworkEvent.Context(player));
        } else if (gun instanceof com.vicmatskiv.pointblank.item.GunItem) {
            new com.vicmatskiv.pointblank.network.HitScanFireRequestPacket().handleEnqueued(() -> new net.minecraftforge.network.NetworkEvent.Context(player));
        } else {
            throw new IllegalArgumentException("No gun in hand");
        }
        Client.sync();
    }

    /** Runs the player's action, then prints whether something was shot, for a shot, and each stack the player carries that changed (one that keeps others stands for them). */
    private static void printChanges(Runnable action, boolean shooting) {
        Map<String, ItemStack> before = carried();
        int entities = player.m_9236_().entities().size();
        action.run();
        Map<String, ItemStack> after = carried();
        if (shooting) {
            System.out.println(player.m_9236_().entities().size() > entities ? "  shot" : "  nothing shot");
        }
        Set<String> places = new java.util.LinkedHashSet<>(before.keySet());
        places.addAll(after.keySet());
        boolean changed = false;
        for (String where : places) {
            ItemStack was = before.getOrDefault(where, ItemStack.f_41583_);
            ItemStack now = after.getOrDefault(where, ItemStack.f_41583_);
            boolean keepsOthers = places.stream().anyMatch(other -> other.startsWith(where + " "));
            if (!keepsOthers && !ItemStack.m_41728_(was, now)) {
                System.out.println("  " + where + ": " + describe(was) + " -> " + describe(now));
                changed = true;
            }
        }
        if (!changed) {
            System.out.println("  nothing the player carries changed");
        }
    }

    /** Each stack the player carries, by where it lies: the inventory's slots, the curio slots, and the stacks that a carried stack keeps in an Items list of its tag, as armor storage keeps them. */
    private static Map<String, ItemStack> carried() {
        Map<String, ItemStack> carried = new LinkedHashMap<>();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            carry(carried, "inventory " + i, player.m_150109_().m_8020_(i));
        }
        top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(player).ifPresent(curios -> curios.getCurios().forEach((type, handler) -> {
            for (int i = 0; i < handler.getSlots(); i++) {
                carry(carried, type + " " + i, handler.getStacks().getStackInSlot(i));
            }
        }));
        return carried;
    }

    private static void carry(Map<String, ItemStack> carried, String where, ItemStack stack) {
        carried.put(where, stack.m_41777_());
        if (stack.m_41782_()) {
            carryKept(carried, where, stack.m_41783_());
        }
    }

    private static void carryKept(Map<String, ItemStack> carried, String where, CompoundTag tag) {
        for (String key : tag.m_128431_()) {
            if (tag.m_128423_(key) instanceof CompoundTag child) {
                carryKept(carried, where + (child.m_128441_("Items") ? " " + key : ""), child);
            } else if (key.equals("Items") && tag.m_128423_(key) instanceof net.minecraft.nbt.ListTag items) {
                for (net.minecraft.nbt.Tag entry : items) {
                    carry(carried, where + " slot " + ((CompoundTag) entry).m_128445_("Slot"), ItemStack.m_41712_((CompoundTag) entry));
                }
            }
        }
    }

    private static String describe(ItemStack stack) {
        return stack.m_41619_() ? "empty" : stack.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + (stack.m_41782_() ? " " + stack.m_41783_() : "");
    }
}
