/*
 * Holds the bastion structure type and piece type in static fields that register() fills, and
 * exposes them through suppliers that read the fields on each call. Until register() runs, both
 * suppliers return null, so it must be called before any BastionStructure.type() call or
 * BastionPiece construction.
 */
package net.valreren.betterbastions.world;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.valreren.betterbastions.BetterBastions;
import net.valreren.betterbastions.Compat;

/** Registry suppliers for our structure and piece type (vanilla registries). */
public final class ModStructures
{
    private ModStructures() {}

    private static StructureType<BastionStructure> bastion;
    private static StructurePieceType bastionPiece;

    /**
     * The lambdas read the fields lazily, so these constants can be referenced before registration
     * has taken place.
     */
    public static final Supplier<StructureType<BastionStructure>> BASTION     = () -> bastion;
    public static final Supplier<StructurePieceType>              BASTION_PIECE = () -> bastionPiece;

    public static void register()
    {
        bastion = Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Compat.id(BetterBastions.MOD_ID, "bastion"), (StructureType<BastionStructure>) () -> BastionStructure.CODEC);
        // The piece type is contextless, so saved pieces are rebuilt from their tag alone through
        // BastionPiece's tag constructor. It uses the same id as the structure type, but in the
        // piece registry.
        bastionPiece = Registry.register(BuiltInRegistries.STRUCTURE_PIECE,
                Compat.id(BetterBastions.MOD_ID, "bastion"), (StructurePieceType.ContextlessType) BastionPiece::new);
    }
}
