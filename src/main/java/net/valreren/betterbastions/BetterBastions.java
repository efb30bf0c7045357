/*
 * Mod entry point: on initialization it loads the settings, registers the structures, and hooks
 * the bastion command into command registration. It installs the self-check only when the JVM
 * system property betterbastions.selfcheck is true.
 */
package net.valreren.betterbastions;

import net.fabricmc.api.ModInitializer;
import net.valreren.betterbastions.command.BastionCommand;
import net.valreren.betterbastions.world.ModStructures;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BetterBastions implements ModInitializer {
    public static final String MOD_ID = "betterbastions";
    public static final Logger LOG = LoggerFactory.getLogger("BetterBastions");

    @Override
    public void onInitialize() {
        Config.load();
        ModStructures.register();
        Compat.onRegisterCommands(BastionCommand::register);
        if (Boolean.getBoolean("betterbastions.selfcheck")) SelfCheck.install();
    }
}
