/*
 * Checks the tier names on either side of several thresholds. For every ELO below 5000 it checks
 * that the tier base, the next threshold and the tier name agree. It also checks the progress bar
 * at mid-tier, at a tier's start and in the top tier.
 */
package evtetro.elotiers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RankSystemTest {
    @Test
    void tiersChangeAtTheirThresholds() {
        assertEquals("§8§lCOAL", RankSystem.getTierName(299));
        assertEquals("§7§lCOPPER", RankSystem.getTierName(300));
        assertEquals("§e§lGOLD", RankSystem.getTierName(1499));
        assertEquals("§a§lREDSTONE", RankSystem.getTierName(1500));
        assertEquals("§8§lNETHERITE", RankSystem.getTierName(4999));
        assertEquals("§c§l§k!§r §c§lRUBY §k!§r", RankSystem.getTierName(5000));
        for (int elo = 0; elo < 5000; elo++) {
            int next = RankSystem.getNextTierElo(elo);
            // next must be the first ELO of the following tier: it is its own base, and one below
            // it is still in the current tier.
            assertEquals(RankSystem.getTierName(elo), RankSystem.getTierName(RankSystem.getCurrentTierBaseElo(elo)));
            assertEquals(RankSystem.getCurrentTierBaseElo(next), next);
            assertEquals(RankSystem.getTierName(elo), RankSystem.getTierName(next - 1));
        }
    }

    @Test
    void progressBarFillsWithinTheTier() {
        assertEquals("§a■■■■■§7■■■■■", RankSystem.getProgressBar(1250));
        assertEquals("§a§7■■■■■■■■■■", RankSystem.getProgressBar(1500));
        assertEquals("§c■■■■■■■■■■", RankSystem.getProgressBar(5000));
    }
}
