/*
 * Maps each chest role to a loot table id. `id` puts the minecraft namespace in front of the
 * stored path, e.g. TREASURE gives minecraft:chests/bastion_treasure.
 */
package net.valreren.betterbastions.gen;

/**
 * Vanilla bastion loot tables, by chest role.
 */
public enum Loot {
    OTHER("chests/bastion_other"),
    TREASURE("chests/bastion_treasure"),
    BRIDGE("chests/bastion_bridge"),
    STABLE("chests/bastion_hoglin_stable");

    private final String path;

    Loot(String path) {
        this.path = path;
    }

    public String id() {
        return "minecraft:" + path;
    }
}
