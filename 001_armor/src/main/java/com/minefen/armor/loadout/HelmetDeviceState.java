/*
 * Keeps the on/off and mode state of helmet-mounted devices (a Helstar marker light, a reading
 * light and a flashlight) in the helmet stack's NBT. One root compound holds a compound per device
 * id, each with an Enabled boolean and a Mode string. Presence checks go through VestLoadout, and
 * for the reading light also through MountResolver. Toggles and cycles do nothing unless the
 * device is attached, but stored state stays when the device is removed. deviceTag is the single
 * path into that NBT and creates tags only on write paths.
 */
package com.minefen.armor.loadout;

import com.minefen.armor.content.AttachmentItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class HelmetDeviceState {
    public static final String HELSTAR_DEVICE_ID = "helstar_6";
    public static final String READING_LIGHT_DEVICE_ID = "reading_light";
    public static final String FLASHLIGHT_DEVICE_ID = "m300c_flashlight";
    /**
     * Full registry ids are compared against loadout values, so presence matches the device at any
     * slot path, not at one specific mount.
     */
    private static final ResourceLocation HELSTAR_ITEM = new ResourceLocation("minefen_armor", HELSTAR_DEVICE_ID);
    private static final ResourceLocation FLASHLIGHT_ITEM = new ResourceLocation("minefen_armor", FLASHLIGHT_DEVICE_ID);
    private static final String ROOT = "MinefenArmorHelmetDevices";
    private static final String ENABLED = "Enabled";
    private static final String MODE = "Mode";

    private HelmetDeviceState() {
    }

    public enum HelstarMode {
        STEADY("steady"),
        STROBE("strobe"),
        IR("ir");

        private final String id;

        HelstarMode(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }

        public HelstarMode next() {
            return switch (this) {
                case STEADY -> STROBE;
                case STROBE -> IR;
                case IR -> STEADY;
            };
        }

        /**
         * Unknown or empty ids fall back to STEADY, so a missing or unrecognised Mode reads as
         * steady.
         */
        public static HelstarMode fromId(String id) {
            for (HelstarMode mode : values()) {
                if (mode.id.equals(id)) {
                    return mode;
                }
            }
            return STEADY;
        }
    }

    public static boolean hasHelstar(ItemStack helmet) {
        if (helmet == null || helmet.m_41619_()) {
            return false;
        }
        return VestLoadout.read(helmet).values().stream().anyMatch(HELSTAR_ITEM::equals);
    }

    public static boolean isHelstarEnabled(ItemStack helmet) {
        if (!hasHelstar(helmet)) {
            return false;
        }
        CompoundTag tag = deviceTag(helmet, HELSTAR_DEVICE_ID, false);
        return tag != null && tag.m_128471_(ENABLED);
    }

    public static HelstarMode helstarMode(ItemStack helmet) {
        CompoundTag tag = deviceTag(helmet, HELSTAR_DEVICE_ID, false);
        // Reads without creating tags and does not check that a Helstar is attached.
        if (tag == null || !tag.m_128441_(MODE)) {
            return HelstarMode.STEADY;
        }
        return HelstarMode.fromId(tag.m_128461_(MODE));
    }

    public static boolean toggleHelstar(ItemStack helmet) {
        if (!hasHelstar(helmet)) {
            return false;
        }
        CompoundTag tag = deviceTag(helmet, HELSTAR_DEVICE_ID, true);
        boolean enabled = !tag.m_128471_(ENABLED);
        tag.m_128379_(ENABLED, enabled);
        // The first toggle also seeds Mode as steady, so later reads find an explicit value.
        if (!tag.m_128441_(MODE)) {
            tag.m_128359_(MODE, HelstarMode.STEADY.id());
        }
        return enabled;
    }

    public static HelstarMode cycleHelstarMode(ItemStack helmet) {
        if (!hasHelstar(helmet)) {
            return HelstarMode.STEADY;
        }
        CompoundTag tag = deviceTag(helmet, HELSTAR_DEVICE_ID, true);
        // helstarMode is read after deviceTag has ensured the compound exists; a missing Mode
        // counts as STEADY, so the first cycle yields STROBE.
        HelstarMode next = helstarMode(helmet).next();
        tag.m_128359_(MODE, next.id());
        return next;
    }

    /**
     * One-button sequence: off turns on in STEADY, STEADY goes to STROBE, STROBE goes to IR, and
     * IR turns off. Turning off from IR keeps Mode as ir and returns IR; the next press switches
     * on again and resets the mode to STEADY.
     */
    public static HelstarMode advanceHelstarState(ItemStack helmet) {
        if (!hasHelstar(helmet)) {
            return HelstarMode.STEADY;
        }
        CompoundTag tag = deviceTag(helmet, HELSTAR_DEVICE_ID, true);
        boolean enabled = tag.m_128471_(ENABLED);
        HelstarMode mode = helstarMode(helmet);
        if (!enabled) {
            tag.m_128379_(ENABLED, true);
            tag.m_128359_(MODE, HelstarMode.STEADY.id());
            return HelstarMode.STEADY;
        }
        // IR is the last lit stage, so a press here switches the light off instead of wrapping
        // round to STEADY.
        if (mode == HelstarMode.IR) {
            tag.m_128379_(ENABLED, false);
            return HelstarMode.IR;
        }
        HelstarMode next = mode.next();
        tag.m_128359_(MODE, next.id());
        return next;
    }

    public enum ReadingLightMode {
        OFF("off"),
        WHITE("white"),
        RED("red");

        private final String id;

        ReadingLightMode(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }

        public ReadingLightMode next() {
            // Uses declaration order, so the modes cycle OFF, WHITE, RED and RED wraps to OFF;
            // reordering the constants changes the cycle.
            return values()[(ordinal() + 1) % values().length];
        }

        static ReadingLightMode fromId(String id) {
            for (ReadingLightMode mode : values()) {
                if (mode.id.equals(id)) {
                    return mode;
                }
            }
            return OFF;
        }
    }

    public static net.minecraft.resources.ResourceLocation readingLightItem(ItemStack helmet) {
        if (helmet == null || helmet.m_41619_()) {
            return null;
        }
        // Checks a direct mount first, then one under the rail system; the first path holding the
        // reading light whose resolved mount accepts it wins.
        for (String path : new String[] { "reading_light", "rail_system/reading_light" }) {
            AttachmentItem item = VestLoadout.resolveAttachment(helmet, path);
            MountResolver.ResolvedMount mount = MountResolver.resolve(helmet, path);
            if (item != null && mount != null
                    && READING_LIGHT_DEVICE_ID.equals(item.getDefinition().id())
                    && mount.accepts(item)) {
                // Returns the registry id stored at that path, not the resolved item.
                return VestLoadout.get(helmet, path);
            }
        }
        return null;
    }

    public static boolean hasReadingLight(ItemStack helmet) {
        return readingLightItem(helmet) != null;
    }

    public static ReadingLightMode readingLightMode(ItemStack helmet) {
        if (!hasReadingLight(helmet)) {
            return ReadingLightMode.OFF;
        }
        CompoundTag tag = deviceTag(helmet, READING_LIGHT_DEVICE_ID, false);
        // A missing Mode reads as an empty string, which fromId maps to OFF.
        return tag == null ? ReadingLightMode.OFF : ReadingLightMode.fromId(tag.m_128461_(MODE));
    }

    public static ReadingLightMode advanceReadingLight(ItemStack helmet) {
        if (!hasReadingLight(helmet)) {
            return ReadingLightMode.OFF;
        }
        ReadingLightMode next = readingLightMode(helmet).next();
        // Only the mode is written: the reading light has no Enabled flag, and OFF serves as its
        // off state.
        deviceTag(helmet, READING_LIGHT_DEVICE_ID, true).m_128359_(MODE, next.id());
        return next;
    }

    public static void resetReadingLight(ItemStack helmet) {
        // Neither creates tags nor checks for the device, so a helmet that never stored
        // reading-light state is left untouched.
        CompoundTag tag = deviceTag(helmet, READING_LIGHT_DEVICE_ID, false);
        if (tag != null) {
            tag.m_128359_(MODE, ReadingLightMode.OFF.id());
        }
    }

    public static boolean hasFlashlight(ItemStack helmet) {
        if (helmet == null || helmet.m_41619_()) {
            return false;
        }
        return VestLoadout.read(helmet).values().stream().anyMatch(FLASHLIGHT_ITEM::equals);
    }

    public static boolean isFlashlightEnabled(ItemStack helmet) {
        if (!hasFlashlight(helmet)) {
            return false;
        }
        CompoundTag tag = deviceTag(helmet, FLASHLIGHT_DEVICE_ID, false);
        return tag != null && tag.m_128471_(ENABLED);
    }

    public static boolean toggleFlashlight(ItemStack helmet) {
        if (!hasFlashlight(helmet)) {
            return false;
        }
        CompoundTag tag = deviceTag(helmet, FLASHLIGHT_DEVICE_ID, true);
        // Unlike the Helstar toggle, no Mode is written, because the flashlight has only on and
        // off.
        boolean enabled = !tag.m_128471_(ENABLED);
        tag.m_128379_(ENABLED, enabled);
        return enabled;
    }

    public static boolean shouldRenderHelstarLed(ItemStack helmet, long gameTime, boolean nvgActive) {
        if (!isHelstarEnabled(helmet)) {
            return false;
        }
        return switch (helstarMode(helmet)) {
            case STEADY -> true;
            case STROBE -> {
                // Double flash every 20 ticks
                long cycle = Math.floorMod(gameTime, 20L);
                // floorMod keeps the cycle within 0 to 19 even for negative times. The LED is lit
                // on ticks 0, 1, 4 and 5, so time 45 gives 5 (lit) and time 46 gives 6 (dark).
                yield cycle < 2L || (cycle >= 4L && cycle < 6L);
            }
            // IR mode shows only while night vision is active.
            case IR -> nvgActive;
        };
    }

    /**
     * Returns the per-device compound, or null for a null or empty helmet. With create false it
     * also returns null when the root or the device entry is absent; with create true it never
     * returns null for a non-empty stack.
     */
    private static CompoundTag deviceTag(ItemStack helmet, String deviceId, boolean create) {
        if (helmet == null || helmet.m_41619_()) {
            return null;
        }
        CompoundTag root = create
                ? helmet.m_41698_(ROOT)
                : helmet.m_41737_(ROOT);
        if (root == null) {
            return null;
        }
        // 10 is the compound tag type id
        if (!root.m_128425_(deviceId, 10)) {
            // An entry under this id that is not a compound counts as absent, and on write paths
            // it is replaced with an empty compound.
            if (!create) {
                return null;
            }
            root.m_128365_(deviceId, new CompoundTag());
        }
        return root.m_128469_(deviceId);
    }
}
