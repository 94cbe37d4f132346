/*
 * Awards or removes elo on the client when a game message names the local player as killer or
 * victim, scaling the amount by combo counts gathered from attacks and hurt ticks. The attack
 * callback and the tick handler build the dealt and taken combos, and the message handler then
 * picks onKill or onDeath. Those two update and save EloStorage, animate the change on the action
 * bar, and clear the combos. All state is static; animation frames compute their text on a
 * scheduler thread and hand the display back to the client thread. The elotiers command prints the
 * stored stats.
 */
package evtetro.elotiers;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public class RankedClientMod implements ClientModInitializer {
    public static final String MOD_ID = "elotiers";

    private static EloStorage storage;
    /**
     * The streak is kept only in memory, unlike kills and deaths, so it restarts at zero on each
     * launch and is zeroed on every death.
     */
    private static int currentStreak = 0;
    private static final ScheduledExecutorService animationScheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * This tracks the current run of hits on players and the best run since the last reset; taking
     * a hit ends the run.
     */
    private static int currentHitCombo = 0;
    private static int maxDealtCombo = 0;

    /**
     * These mirror the hit combo for hits taken; lastHurtTime holds the previous tick's hurt timer
     * so that each hit is counted once.
     */
    private static int currentTakenCombo = 0;
    private static int maxTakenCombo = 0;
    private static int lastHurtTime = 0;

    public static final List<String> ALLOWED_SERVERS = List.of(
            "eu.catpvp.xyz", "catpvp.xyz", "na.catpvp.xyz",
            "mcpvp.club", "eu.mcpvp.club", "na.mcpvp.club",
            "minemen.club", "eu.minemen.club", "na.minemen.club"
    );

    @Override
    public void onInitializeClient() {
        storage = EloStorage.load();

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommandManager.literal("elotiers").executes(context -> {
                class_310 client = class_310.method_1551();
                // Returning 0 signals that the command did nothing, either because there is no
                // player or because the server is outside the allow list.
                if (client.field_1724 == null) return 0;

                if (!isAllowedServer()) {
                    client.field_1724.method_7353(class_2561.method_43470("§cEloTiers is disabled on this server."), false);
                    return 0;
                }

                String currentTier = RankSystem.getTierName(storage.elo);

                client.field_1724.method_7353(class_2561.method_43470("§6=========================="), false);
                client.field_1724.method_7353(class_2561.method_43470("§e§l  ELOTIERS CLIENT STATS"), false);
                client.field_1724.method_7353(class_2561.method_43470("§6=========================="), false);
                client.field_1724.method_7353(class_2561.method_43470("§f Player: §b" + client.field_1724.method_5477().getString()), false);
                client.field_1724.method_7353(class_2561.method_43470("§f Rank: " + currentTier), false);
                client.field_1724.method_7353(class_2561.method_43470("§f ELO: §a" + storage.elo), false);
                client.field_1724.method_7353(class_2561.method_43470("§f Current Streak: §d" + currentStreak), false);
                client.field_1724.method_7353(class_2561.method_43470("§f Kills: §e" + storage.kills), false);
                client.field_1724.method_7353(class_2561.method_43470("§f Deaths: §c" + storage.deaths), false);
                client.field_1724.method_7353(class_2561.method_43470("§6=========================="), false);

                return 1;
            }));
        });

        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Only attacks where world.method_8608() holds and the target is a class_1657 are
            // counted, and dealing a hit breaks the taken run.
            if (world.method_8608() && entity instanceof class_1657) {
                currentHitCombo++;
                if (currentHitCombo > maxDealtCombo) {
                    maxDealtCombo = currentHitCombo;
                }
                currentTakenCombo = 0;
            }
            return class_1269.field_5811;
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // While this returns early, lastHurtTime is not updated, so it keeps its last value
            // across those ticks.
            if (client.field_1724 == null || !isAllowedServer()) return;
            // A new hit taken is detected when the hurt timer starts from zero
            if (client.field_1724.field_6235 > 0 && lastHurtTime == 0) {
                currentTakenCombo++;
                if (currentTakenCombo > maxTakenCombo) {
                    maxTakenCombo = currentTakenCombo;
                }
                currentHitCombo = 0;
            }
            lastHurtTime = client.field_1724.field_6235;
        });

        ClientReceiveMessageEvents.GAME.register((message, isOverlay) -> {
            class_310 client = class_310.method_1551();
            if (client.field_1724 == null || !isAllowedServer()) return;

            String text = message.getString();
            String username = client.field_1724.method_5477().getString();

            // The kill patterns are tested first, so a line that matches both sets counts as a
            // kill. For "X was slain by Y", the client named Y gains elo and the client named X
            // loses it. Matching is a plain substring search on any game message.
            if (text.contains("slain by " + username) ||
                    text.contains("killed by " + username) ||
                    text.contains("shot by " + username)) {
                onKill(client);
            }
            else if (text.contains(username + " was slain") ||
                    text.contains(username + " was shot") ||
                    text.contains(username + " died")) {
                onDeath(client);
            }
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Clearing here means combos are measured per server session as well as per kill or
            // death.
            resetCombos();
        });
    }

    private static boolean isAllowedServer() {
        class_310 client = class_310.method_1551();
        // No server entry (e.g. singleplayer) counts as allowed
        if (client.method_1558() == null) return true;

        // This is a substring match on the lowercased address, so a listed host followed by a port
        // still passes.
        String serverIp = client.method_1558().field_3761.toLowerCase();
        return ALLOWED_SERVERS.stream().anyMatch(serverIp::contains);
    }

    private static void onKill(class_310 client) {
        storage.kills++;
        currentStreak++;

        // The gain before the cap is 5 to 7, plus 2 for each hit of the best dealt combo beyond
        // two. A best combo of 5 adds 6, so 6 + 6 = 12, which is halved to 6 at 2500 elo or more
        // and never drops below 1.
        int baseElo = ThreadLocalRandom.current().nextInt(5, 8);
        int comboBonus = (maxDealtCombo >= 3) ? (maxDealtCombo - 2) * 2 : 0;
        int totalGained = baseElo + comboBonus;

        if (storage.elo >= 2500) {
            totalGained = Math.max(1, totalGained / 2);
        }

        int startElo = storage.elo;
        storage.elo += totalGained;

        // The file is saved before the animation starts, so the new totals are already stored
        // while the frames play.
        storage.save();

        animateActionBar(client, startElo, storage.elo, totalGained, true);
        resetCombos();
    }

    private static void onDeath(class_310 client) {
        storage.deaths++;
        currentStreak = 0;

        // The loss is 6 to 9, plus 2 for each taken-combo hit beyond two, with no halving at high
        // tiers. Elo is clamped at 0, but the action bar still shows the unclamped amount.
        int baseLoss = ThreadLocalRandom.current().nextInt(6, 10);

        int comboPenalty = (maxTakenCombo >= 3) ? (maxTakenCombo - 2) * 2 : 0;
        int totalLost = baseLoss + comboPenalty;

        int startElo = storage.elo;
        storage.elo = Math.max(0, storage.elo - totalLost);

        storage.save();

        animateActionBar(client, startElo, storage.elo, totalLost, false);
        resetCombos();
    }

    private static void animateActionBar(class_310 client, int startElo, int endElo, int totalAmount, boolean isGain) {
        // Schedules 11 frames at 0, 80, and so on up to 800 ms, interpolating from the start value
        // to the end value. For 1000 to 1012, frame 5 shows 1000 + (int)(12 * 0.5) = 1006, and the
        // last frame shows exactly 1012.
        int steps = 10;
        int stepDelayMs = 80;

        for (int i = 0; i <= steps; i++) {
            final int step = i;
            animationScheduler.schedule(() -> {
                // The text is built on the scheduler thread and client.execute hands the display
                // to the client thread, where the player is checked again because it may be gone
                // by then.
                if (client.field_1724 == null) return;

                int currentDisplayElo = startElo + (int) ((endElo - startElo) * ((double) step / steps));

                String tier = RankSystem.getTierName(currentDisplayElo);
                String progressBar = RankSystem.getProgressBar(currentDisplayElo);
                int targetElo = RankSystem.getNextTierElo(currentDisplayElo);
                // Above 5000 the next bound is still 5000, so this clamps the remaining count to 0
                // instead of letting it go negative.
                int eloNeeded = Math.max(0, targetElo - currentDisplayElo);

                String changeTag = isGain ? "§a+" + totalAmount : "§c-" + totalAmount;

                String message = changeTag + " §8| " + tier + " §8[" + progressBar + "§8] §f" + currentDisplayElo + "§7/§f" + targetElo + " §7(§f" + eloNeeded + " left§7)";

                client.execute(() -> {
                    if (client.field_1724 == null) return;
                    client.field_1724.method_7353(class_2561.method_43470(message), true);
                });
            }, i * stepDelayMs, TimeUnit.MILLISECONDS);
        }
    }

    private static void resetCombos() {
        currentHitCombo = 0;
        maxDealtCombo = 0;
        currentTakenCombo = 0;
        maxTakenCombo = 0;
    }
}
