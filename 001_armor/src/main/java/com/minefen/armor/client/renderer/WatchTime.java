/*
 * Converts a world day-time tick count into a 24-hour clock reading with analog hand angles, plus
 * digit and seven-segment helpers for an HH:MM display.
 */
package com.minefen.armor.client.renderer;

/** Analog watch hand angles plus the HH:MM digit display for the current day time. */
public record WatchTime(
        int hour,
        int minute,
        int second,
        float hourRadians,
        float minuteRadians,
        float secondRadians) {

    private static final int[] SEGMENTS = {
            0b0111111, 0b0000110, 0b1011011, 0b1001111, 0b1100110,
            0b1101101, 0b1111101, 0b0000111, 0b1111111, 0b1101111
    };

    public static WatchTime at(long dayTime, float partialTick) {
        // Adding 6000 ticks makes tick 0 read 06:00, and 24000 ticks span 86400 seconds, 3.6 per
        // tick: dayTime 0 gives 21600 s, so 06:00:00, with the hour hand at π radians, half of its
        // 12-hour turn.
        double ticks = (Math.floorMod(dayTime, 24_000L) + 6_000.0D
                + Math.max(0.0F, Math.min(1.0F, partialTick))) % 24_000.0D;
        double seconds = ticks * 3.6D;
        int whole = (int) seconds;
        return new WatchTime(
                whole / 3_600,
                whole / 60 % 60,
                whole % 60,
                (float) (Math.PI * 2.0D * (seconds % 43_200.0D) / 43_200.0D),
                (float) (Math.PI * 2.0D * (seconds % 3_600.0D) / 3_600.0D),
                (float) (Math.PI * 2.0D * (seconds % 60.0D) / 60.0D));
    }

    public int digit(int position) {
        return switch (position) {
            // For 13:07, positions 0 to 3 give 1, 3, 0, 7.
            case 0 -> hour / 10;
            case 1 -> hour % 10;
            case 2 -> minute / 10;
            case 3 -> minute % 10;
            default -> throw new IllegalArgumentException("Digit position: " + position);
        };
    }

    public static boolean segmentLit(int digit, int segment) {
        // Digits outside 0–9 or segments outside 0–6 report unlit instead of throwing.
        return digit >= 0 && digit <= 9 && segment >= 0 && segment < 7
                && (SEGMENTS[digit] & (1 << segment)) != 0;
    }
}
