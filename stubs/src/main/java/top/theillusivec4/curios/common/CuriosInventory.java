// Stand-in for Curios: the curios inventory attached to each player, with the slot types declared by data/*/curios/slots/*.json, saved with the player.
package top.theillusivec4.curios.common;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import com.google.common.collect.Multimap;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Curios loads slot types from data packs on each reload and gives an entity only the slots its
 * curios/entities files assign; this stub reads the slots folders once from the class path and
 * gives every slot type to every player.
 */
public final class CuriosInventory implements ICuriosItemHandler, ICapabilitySerializable<CompoundTag> {
    public static final Capability<ICuriosItemHandler> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});
    private static final ResourceLocation ID = new ResourceLocation("curios", "inventory");
    private static Map<String, Integer> slotTypes;

    private final LivingEntity entity;
    private final Map<String, StacksHandler> curios = new TreeMap<>();
    private final LazyOptional<ICuriosItemHandler> optional = LazyOptional.of(() -> this);

    private CuriosInventory(LivingEntity entity) {
        this.entity = entity;
        slotTypes().forEach((id, size) -> curios.put(id, new StacksHandler(size)));
    }

    /** Curios' own setup: its capability registered, a curios inventory attached to every player, and the Curios screen registered for its menu. Called once by the host's loader. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void register() {
        new RegisterCapabilitiesEvent().register(ICuriosItemHandler.class);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, AttachCapabilitiesEvent.class, (AttachCapabilitiesEvent e) -> {
            if (e.getGenericType() == Entity.class && e.getObject() instanceof Player player) {
                e.addCapability(ID, new CuriosInventory(player));
            }
        });
        net.minecraft.client.gui.screens.MenuScreens.m_96206_(CuriosMenu.TYPE, top.theillusivec4.curios.client.CuriosScreen::new);
    }

    /** Slot type id to size, from every data/NAMESPACE/curios/slots/ID.json on the class path; sizes of one id add up to the largest. */
    static synchronized Map<String, Integer> slotTypes() {
        if (slotTypes == null) {
            slotTypes = new TreeMap<>();
            try {
                for (URL root : Collections.list(CuriosInventory.class.getClassLoader().getResources("data"))) {
                    if (root.openConnection() instanceof JarURLConnection jar) {
                        for (var entry : Collections.list(jar.getJarFile().entries())) {
                            if (entry.getName().matches("data/[^/]+/curios/slots/[^/]+\\.json")) {
                                try (Reader reader = new InputStreamReader(jar.getJarFile().getInputStream(entry), StandardCharsets.UTF_8)) {
                                    read(entry.getName(), reader);
                                }
                            }
                        }
                    } else if ("file".equals(root.getProtocol())) {
                        Path base = Path.of(root.toURI());
                        try (Stream<Path> files = Files.walk(base, 4)) {
                            for (Path file : (Iterable<Path>) files::iterator) {
                                String name = "data/" + base.relativize(file).toString().replace('\\', '/');
                                if (name.matches("data/[^/]+/curios/slots/[^/]+\\.json")) {
                                    try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                                        read(name, reader);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException | java.net.URISyntaxException e) {
                throw new IllegalStateException("Unable to read the curios slot types", e);
            }
        }
        return slotTypes;
    }

    private static void read(String name, Reader reader) {
        JsonObject json = new Gson().fromJson(reader, JsonObject.class);
        String id = name.substring(name.lastIndexOf('/') + 1, name.length() - ".json".length());
        int size = json != null && json.has("size") ? json.get("size").getAsInt() : 1;
        slotTypes.merge(id, size, Math::max);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return CAPABILITY.orEmpty(cap, optional);
    }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(curios));
    }

    @Override
    public Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
        return Optional.ofNullable(curios.get(identifier));
    }

    @Override
    public void setEquippedCurio(String identifier, int index, ItemStack stack) {
        StacksHandler handler = curios.get(identifier);
        if (handler != null && index >= 0 && index < handler.getSlots()) {
            handler.stacks.setStackInSlot(index, stack);
        }
    }

    @Override
    public void addTransientSlotModifiers(Multimap<String, AttributeModifier> modifiers) {
        modifiers.forEach((id, modifier) -> {
            StacksHandler handler = curios.get(id);
            if (handler != null && handler.modifiers.add(modifier)) {
                handler.changed = true;
            }
        });
    }

    @Override
    public void removeSlotModifiers(Multimap<String, AttributeModifier> modifiers) {
        modifiers.forEach((id, modifier) -> {
            StacksHandler handler = curios.get(id);
            if (handler != null && handler.modifiers.remove(modifier)) {
                handler.changed = true;
            }
        });
    }

    @Override
    public Set<ICurioStacksHandler> getUpdatingInventories() {
        Set<ICurioStacksHandler> out = new HashSet<>();
        curios.values().stream().filter(h -> h.changed).forEach(out::add);
        return out;
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag out = new CompoundTag();
        curios.forEach((id, handler) -> {
            ListTag list = new ListTag();
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack stack = handler.stacks.getStackInSlot(i);
                if (!stack.m_41619_()) {
                    CompoundTag entry = stack.m_41739_(new CompoundTag());
                    entry.m_128405_("Slot", i);
                    list.add(entry);
                }
            }
            out.m_128365_(id, list);
        });
        return out;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        curios.forEach((id, handler) -> {
            for (int i = 0; i < handler.getSlots(); i++) {
                handler.stacks.setStackInSlot(i, ItemStack.f_41583_);
            }
            ListTag list = nbt.m_128437_(id, 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                setEquippedCurio(id, entry.m_128451_("Slot"), ItemStack.m_41712_(entry));
            }
        });
    }

    private final class StacksHandler implements ICurioStacksHandler {
        private final int baseSize;
        private final Set<AttributeModifier> modifiers = new HashSet<>();
        private DynamicStacks stacks;
        private boolean changed;

        StacksHandler(int baseSize) {
            this.baseSize = baseSize;
            this.stacks = new DynamicStacks(baseSize);
            this.renders = net.minecraft.core.NonNullList.m_122780_(baseSize, true);
        }

        @Override
        public int getSlots() {
            return stacks.getSlots();
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return stacks;
        }

        /** The size becomes the base size plus the modifiers' amounts; stacks in slots that go away return to the player's inventory. */
        @Override
        public void update() {
            // Every modifier's amount is added whatever its operation, while Curios applies
            // addition, then multiply-base, then multiply-total, as attributes do.
            int size = Math.max(0, (int) Math.round(baseSize + modifiers.stream().mapToDouble(AttributeModifier::m_22218_).sum()));
            DynamicStacks resized = new DynamicStacks(size);
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);
                if (i < size) {
                    resized.setStackInSlot(i, stack);
                } else if (!stack.m_41619_() && entity instanceof Player player) {
                    player.m_150109_().m_36054_(stack);
                }
            }
            stacks = resized;
            changed = false;
            renders = net.minecraft.core.NonNullList.m_122780_(size, true);
        }

        private net.minecraft.core.NonNullList<Boolean> renders;

        @Override
        public net.minecraft.core.NonNullList<Boolean> getRenders() {
            return renders;
        }
    }

    private static final class DynamicStacks extends ItemStackHandler implements IDynamicStackHandler {
        DynamicStacks(int size) {
            super(size);
        }
    }

    @Override
    public Optional<top.theillusivec4.curios.api.SlotResult> findFirstCurio(java.util.function.Predicate<ItemStack> filter) {
        for (Map.Entry<String, StacksHandler> entry : curios.entrySet()) {
            StacksHandler handler = entry.getValue();
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack stack = handler.stacks.getStackInSlot(i);
                if (!stack.m_41619_() && filter.test(stack)) {
                    boolean visible = i < handler.renders.size() && handler.renders.get(i);
                    return Optional.of(new top.theillusivec4.curios.api.SlotResult(
                            new top.theillusivec4.curios.api.SlotContext(entry.getKey(), entity, i, false, visible), stack));
                }
            }
        }
        return Optional.empty();
    }

    @Override
    public net.minecraft.nbt.Tag writeTag() {
        return serializeNBT();
    }

    @Override
    public void readTag(net.minecraft.nbt.Tag tag) {
        if (tag instanceof CompoundTag compound) {
            deserializeNBT(compound);
        }
    }

    @Override
    public void reset() {
        curios.clear();
        slotTypes().forEach((id, size) -> curios.put(id, new StacksHandler(size)));
    }
}
