/*
 * Fixed catalogue of plate kinds. Each constant gives, in order, an id, a rating label, a weight
 * in kilograms, the most damage one intercept can stop, and the total wear the plate can take
 * before remaining reaches 0. ArmorPlateState reads intercept and durability, and the weight feeds
 * the movement penalty.
 */
package com.minefen.armor.plate;

/** Armor plate classes with their rating, weight, per-hit intercept and durability. */
public enum ArmorPlateType {
    ARAMID("aramid_plate", "IIIA", 0.8f, 5, 25),
    STEEL("steel_plate", "III", 3.7f, 7, 60),
    PE("pe_plate", "III", 1.4f, 7, 35),
    REINFORCED_CERAMIC("reinforced_ceramic_plate", "RF2", 1.8f, 12, 30),
    ALUMINA("alumina_plate", "IV", 3.2f, 10, 30),
    SILICON_CARBIDE("silicon_carbide_plate", "IV", 2.0f, 10, 30);

    private final String id;
    private final String rating;
    private final float weight;
    private final float intercept;
    private final int durability;

    ArmorPlateType(String id, String rating, float weight, float intercept,
                   int durability) {
        this.id = id;
        this.rating = rating;
        this.weight = weight;
        this.intercept = intercept;
        this.durability = durability;
    }

    public String id() {
        return id;
    }

    public String rating() {
        return rating;
    }

    public float weightKg() {
        return weight;
    }

    public float maxIntercept() {
        return intercept;
    }

    public int durability() {
        return durability;
    }
}
