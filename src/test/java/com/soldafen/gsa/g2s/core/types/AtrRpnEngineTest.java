/*
 * Drives AtrRpnEngine.evaluate with fixed variables (5 wagered credits, 2 session games), and
 * getEpisodicThreshold with small sets of thresholds, asserting exact results.
 */
package com.soldafen.gsa.g2s.core.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicParamsInfo;

import java.time.Instant;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The RPN point formula rules and the status level a point total reaches through the thresholds. */
class AtrRpnEngineTest {
    private final AtrRpnEngine engine = new AtrRpnEngine();
    private final Map<String, Double> variables = Map.of("wageredCredits", 5.0, "sessionGames", 2.0);

    @Test
    void operatorsTakeTheirOperandsInOrderFromNumbersAndVariables() throws Exception {
        assertEquals(7.0, engine.evaluate("3 4 +", variables));
        // These show operand order: 10 4 - gives 6 and 10 4 / gives 2.5, so the first operand is
        // the left one, and division is not integer division.
        assertEquals(6.0, engine.evaluate("10 4 -", variables));
        assertEquals(12.0, engine.evaluate("3 4 *", variables));
        assertEquals(2.5, engine.evaluate("10 4 /", variables));
        assertEquals(50.0, engine.evaluate("wageredCredits 10 *", variables));
        // Extra spaces are ignored and numbers may be negative: -1.5 times (2 + 1) is -4.5.
        assertEquals(-4.5, engine.evaluate("  -1.5 sessionGames 1 +   * ", variables));
        // A number with a leading dot parses: 0.5 / 2 = 0.25.
        assertEquals(0.25, engine.evaluate(".5 sessionGames /", variables));
    }

    @Test
    void everyMalformedFormulaThrows() {
        // In turn these are null, empty and blank text, an unknown variable, too few operands
        // twice, a leftover operand, and division by zero.
        for (final String formula : Arrays.asList(null, "", "  ", "points 1 +", "1 +", "+", "1 2", "wageredCredits 0 /")) {
            assertThrows(AtrRpnEngine.AtrRpnEngineException.class, () -> engine.evaluate(formula, variables), String.valueOf(formula));
        }
    }

    @Test
    void theHighestThresholdAtOrBelowThePointsGivesItsPlaceAsTheLevel() {
        final EpisodicParamsInfo params = new EpisodicParamsInfo(7, "ATR Link", "1", Instant.now(), 100, 500, 1000);
        assertNull(params.getEpisodicThreshold(99));
        // Thresholds 100, 500 and 1000 give levels 1, 2 and 3. Each pair is a point total and the
        // level expected for it, checking both edges of each band.
        final int[][] pointsToLevel = {{100, 1}, {499, 1}, {500, 2}, {999, 2}, {1000, 3}, {5000, 3}};
        for (final int[] c : pointsToLevel) {
            assertEquals(c[1], params.getEpisodicThreshold(c[0]).getStatusLevel(), "points " + c[0]);
        }
        // Levels keep the host's order; the highest value reached wins.
        final EpisodicParamsInfo unordered = new EpisodicParamsInfo(7, "ATR Link", "1", Instant.now(), 500, 100);
        // Here 500 is level 1 and 100 is level 2: 300 reaches only 100, while 600 reaches both and
        // takes the level of 500.
        assertEquals(2, unordered.getEpisodicThreshold(300).getStatusLevel());
        assertEquals(1, unordered.getEpisodicThreshold(600).getStatusLevel());
        // With no thresholds, no total reaches a level.
        assertNull(new EpisodicParamsInfo(7, "ATR Link", "1", Instant.now()).getEpisodicThreshold(1000));
    }
}
