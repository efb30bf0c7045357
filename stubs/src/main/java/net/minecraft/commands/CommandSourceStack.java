// Stand-in for Minecraft's CommandSourceStack (host class), written from Better Bastions' calls.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource output;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;

    public CommandSourceStack(CommandSource output, Vec3 position, ServerLevel level, int permissionLevel, MinecraftServer server) {
        this.output = output; this.position = position; this.level = level; this.permissionLevel = permissionLevel; this.server = server;
    }

    public ServerLevel getLevel() { return level; }

    public Vec3 getPosition() { return position; }

    public MinecraftServer getServer() { return server; }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /**
     * broadcastToAdmins is ignored; Minecraft may also relay the message to operators when it is
     * true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { output.sendSystemMessage(message.get()); }

    public void sendFailure(Component message) { output.sendSystemMessage(message); }
}
