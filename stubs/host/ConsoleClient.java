// Stand-in for the game client, driven from the console: it starts the mod as the loader does and
// fires the host's events for the lines typed on standard input. It is not the game.
package host;

import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_642;

public class ConsoleClient {
    private final class_310 client = class_310.method_1551();
    private final class_1937 world = new class_1937(true);
    private final CommandDispatcher<Object> dispatcher = new CommandDispatcher<>();
    private final String playerName;

    /** Starts the client entrypoint named in fabric.mod.json, on a fresh host with no player. */
    public ConsoleClient(String playerName) throws Exception {
        this.playerName = playerName;
        client.field_1724 = null;
        client.serverEntry = null;
        // Fabric's Event offers no way to clear listeners. Here each new host empties these shared
        // static lists, so only the newly started mod's handlers fire.
        List.of(ClientCommandRegistrationCallback.EVENT, AttackEntityCallback.EVENT, ClientTickEvents.END_CLIENT_TICK,
                ClientReceiveMessageEvents.GAME, ClientPlayConnectionEvents.JOIN).forEach(event -> event.listeners().clear());
        try (Reader reader = new InputStreamReader(ConsoleClient.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            String entrypoint = JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
            ((ClientModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        ClientCommandRegistrationCallback.EVENT.listeners().forEach(listener -> listener.register(dispatcher, null));
    }

    /** Handles one input line: join, /command, attack, hurt or chat. */
    public void run(String line) throws InterruptedException {
        String[] words = line.trim().split(" ", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        class_1657 player = client.field_1724;
        if (line.startsWith("/")) {
            // The stub dispatcher reports an unknown command with IllegalArgumentException, unlike
            // Brigadier, whose execute throws CommandSyntaxException.
            try {
                dispatcher.execute(line.substring(1), client);
            } catch (IllegalArgumentException e) {
                System.out.println("[error] " + e.getMessage());
            }
        } else if (words[0].equals("join")) {
            client.serverEntry = rest.isEmpty() ? null : new class_642(rest);
            client.field_1724 = new class_1657(playerName);
            ClientPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onPlayReady(null, null, client));
        } else if (words[0].equals("attack")) {
            if (player == null) return;
            class_1297 target = rest.equals("mob") ? new class_1297() : new class_1657("Opponent");
            AttackEntityCallback.EVENT.listeners().forEach(listener -> listener.interact(player, world, null, target, null));
        } else if (words[0].equals("hurt")) {
            if (player == null) return;
            for (player.field_6235 = 10; player.field_6235 > 0; ) {
                player.field_6235--;
                ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(client));
            }
        } else if (words[0].equals("chat")) {
            ClientReceiveMessageEvents.GAME.listeners().forEach(listener -> listener.onReceiveGameMessage(class_2561.method_43470(rest), false));
        } else {
            System.out.println("[error] Unknown line: " + line);
        }
        // As a person reads what a line showed before typing the next, wait until the client has
        // run no task (such as an action-bar frame) for 150 ms.
        do Thread.sleep(150); while (System.nanoTime() - client.lastTaskNanos < 150_000_000L);
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        ConsoleClient console = new ConsoleClient(args.length > 0 ? args[0] : "Player");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            if (!line.isBlank()) console.run(line);
        }
        System.exit(0);
    }
}
