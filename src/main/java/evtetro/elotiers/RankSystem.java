/*
 * Maps an elo value onto twelve tiers whose lower bounds are 0, 300, 600, 1000 and then every 500
 * up to 5000. For each value it gives the tier's formatted name, the tier's lower bound, the next
 * bound, and a ten-cell progress bar built from those two bounds. The three threshold chains must
 * stay in step, or the bar and the remaining count would disagree with the tier name.
 */
package evtetro.elotiers;

public class RankSystem {

    public static String getTierName(int elo) {
        if (elo >= 5000) return "§c§l§k!§r §c§lRUBY §k!§r";
        if (elo >= 4500) return "§8§lNETHERITE";
        if (elo >= 4000) return "§5§lANCIENT DEBRIS";
        if (elo >= 3500) return "§c§lQUARTZ";
        if (elo >= 3000) return "§2§lEMERALD";
        if (elo >= 2500) return "§b§lDIAMOND";
        if (elo >= 2000) return "§1§lLAPIS";
        if (elo >= 1500) return "§a§lREDSTONE";
        if (elo >= 1000) return "§e§lGOLD";
        if (elo >= 600)  return "§f§lIRON";
        if (elo >= 300)  return "§7§lCOPPER";
        return "§8§lCOAL";
    }

    public static int getNextTierElo(int elo) {
        if (elo < 300)  return 300;
        if (elo < 600)  return 600;
        if (elo < 1000) return 1000;
        if (elo < 1500) return 1500;
        if (elo < 2000) return 2000;
        if (elo < 2500) return 2500;
        if (elo < 3000) return 3000;
        if (elo < 3500) return 3500;
        if (elo < 4000) return 4000;
        if (elo < 4500) return 4500;
        if (elo < 5000) return 5000;
        // At 5000 or more there is no higher bound, so the top threshold is returned and callers
        // see the base and the target as equal.
        return 5000;
    }

    public static int getCurrentTierBaseElo(int elo) {
        if (elo >= 5000) return 5000;
        if (elo >= 4500) return 4500;
        if (elo >= 4000) return 4000;
        if (elo >= 3500) return 3500;
        if (elo >= 3000) return 3000;
        if (elo >= 2500) return 2500;
        if (elo >= 2000) return 2000;
        if (elo >= 1500) return 1500;
        if (elo >= 1000) return 1000;
        if (elo >= 600)  return 600;
        if (elo >= 300)  return 300;
        return 0;
    }

    public static String getProgressBar(int currentElo) {
        int base = getCurrentTierBaseElo(currentElo);
        int target = getNextTierElo(currentElo);

        // Top tier has no next tier: show a full red bar
        if (base >= target) {
            return "§c■■■■■■■■■■";
        }

        int totalNeeded = target - base;
        // Example: 1250 gives base 1000 and target 1500, so the progress is 250 of 500, which is
        // 0.5 and five filled cells.
        int currentProgress = Math.max(0, currentElo - base);

        float percentage = (float) currentProgress / totalNeeded;
        percentage = Math.min(1.0f, Math.max(0.0f, percentage));

        int filledBlocks = Math.round(percentage * 10.0f);

        StringBuilder bar = new StringBuilder();
        bar.append("§a");

        for (int i = 0; i < 10; ++i) {
            // The colour switches to grey only once, just before cell filledBlocks. With 10 it
            // never switches and every cell stays green, and with 0 every cell is grey.
            if (i == filledBlocks) {
                bar.append("§7");
            }
            bar.append("■");
        }

        return bar.toString();
    }
}
