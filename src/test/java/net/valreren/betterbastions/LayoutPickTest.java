/*
 * Checks the weighted layout pick: over seeds 0 to 199 every layout turns up and both pickers
 * agree for each seed, a single nonzero weight forces its layout, and all-zero weights fall back
 * to the citadel. The weights are set straight on the config values, and a reset runs after each
 * test.
 */
package net.valreren.betterbastions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.EnumSet;
import java.util.Set;

import net.valreren.betterbastions.gen.Layout;
import net.valreren.betterbastions.world.BastionStructure;
import net.valreren.betterbastions.world.Plans;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LayoutPickTest {

    private static void weights(int citadel, int stables, int vault, int bridge) {
        Config.WEIGHT_CITADEL.value = citadel;
        Config.WEIGHT_STABLES.value = stables;
        Config.WEIGHT_VAULT.value = vault;
        Config.WEIGHT_BRIDGE.value = bridge;
    }

    /**
     * Puts the weights back to the defaults the settings file is written with, so a changed weight
     * never leaks into another test.
     */
    @AfterEach
    void defaults() { weights(30, 25, 20, 25); }

    @Test
    void theWeightedPickFollowsTheWeightsAndFallsBackToTheCitadel() {
        Set<Layout> seen = EnumSet.noneOf(Layout.class);
        for (long seed = 0; seed < 200; seed++) {
            seen.add(BastionStructure.pickLayout(seed));
            assertEquals(BastionStructure.pickLayout(seed), Plans.pickLayout(seed));
        }
        assertEquals(EnumSet.allOf(Layout.class), seen);
        // Only the vault has weight, so every seed must land on it whatever its roll.
        weights(0, 0, 7, 0);
        for (long seed = 0; seed < 50; seed++) assertEquals(Layout.VAULT, BastionStructure.pickLayout(seed));
        weights(0, 0, 0, 0);
        for (long seed = 0; seed < 50; seed++) {
            assertEquals(Layout.CITADEL, BastionStructure.pickLayout(seed));
            assertEquals(Layout.CITADEL, Plans.pickLayout(seed));
        }
    }
}
