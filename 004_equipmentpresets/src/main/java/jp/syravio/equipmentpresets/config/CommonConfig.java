/*
 * Declares the mod's common Forge config: six values grouped under the equipment_presets section
 * and built once, in the static initializer, into SPEC. The value holders are read through SPEC
 * after Forge has loaded the config.
 */
package jp.syravio.equipmentpresets.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class CommonConfig
{
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue MAX_PRESETS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_IN_COMBAT;
    public static final ForgeConfigSpec.BooleanValue DETAILED_LOGS;
    public static final ForgeConfigSpec.BooleanValue ADMIN_RECOVERY;
    public static final ForgeConfigSpec.IntValue COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.EnumValue<DeathMode> DEATH_MODE;

    /**
     * These are the choices stored under deathBehavior. The default is MATCH_GAMERULE.
     */
    public enum DeathMode
    {
        MATCH_GAMERULE,
        ALWAYS_KEEP,
        ALWAYS_DROP
    }

    static
    {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Every key defined between push and pop is nested under this section, and pop has to run
        // before build.
        builder.push("equipment_presets");
        // The allowed range is 1 to 5 and the default is 5. EquipmentPresetData still pads its
        // list to five presets whatever this value is.
        MAX_PRESETS = builder.comment("Number of presets. The UI currently supports up to 5.")
                .defineInRange("maxPresets", 5, 1, 5);
        ALLOW_IN_COMBAT = builder.define("allowSwitchInCombat", true);
        // The value is in seconds, from 0 to 3600, and defaults to 0.
        COOLDOWN_SECONDS = builder.defineInRange("switchCooldownSeconds", 0, 0, 3600);
        DEATH_MODE = builder.defineEnum("deathBehavior", DeathMode.MATCH_GAMERULE);
        DETAILED_LOGS = builder.define("detailedLogs", false);
        ADMIN_RECOVERY = builder.define("adminRecovery", true);
        builder.pop();
        SPEC = builder.build();
    }

    private CommonConfig()
    {
    }
}
