// Stand-in for Minecraft's BooleanProperty (host class), written from Better Bastions' calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name, Direction side) { super(name, List.of(false, true), side); }

    public static BooleanProperty create(String name) { return new BooleanProperty(name, null); }

    static BooleanProperty side(Direction side) { return new BooleanProperty(side.name().toLowerCase(), side); }
}
