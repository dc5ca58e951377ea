package RenriTor;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the cup rests on, run on a Match of its own beside the running game. */
public class CupRulesTest {
    /**
     * Set once before any test runs. Each Match in this class is built on it.
     */
    static Canv cx;

    @BeforeClass
    public static void canvas() throws Exception {
        cx = Emulator.start().Cx;
    }

    static Match fixedGroups() {
        Match m = new Match(cx);
        m.loadGroups(0);
        m.createCupMatch();
        m.createMatchGroup(1);
        return m;
    }

    @Test
    public void aGroupIsOrderedByPointsThenGoalDifference() {
        Match m = fixedGroups();
        // Team n's counters sit at index n-1. Team 2 gets a win (3 points), and teams 3 and 4 a
        // draw each (1 point). Team 4 then has +3 goal difference and team 3 has -1, so the order
        // is 2, 4, 3, 1.
        m.matchWon[1] = 1;
        m.matchNull[2] = m.matchNull[3] = 1;
        m.goalMade[3] = 3;
        m.goalEndured[2] = 1;
        m.orderGroupPoints(1);
        assertArrayEquals(new int[] {2, 4, 3, 1}, m.orderGroup);

        // With the goal counts cleared, teams 3 and 4 are level on points and difference, so they
        // keep their seat order.
        m.goalMade[3] = 0;
        m.goalEndured[2] = 0;
        m.orderGroupPoints(1);
        assertArrayEquals("level teams keep their seats", new int[] {2, 3, 4, 1}, m.orderGroup);
    }

    @Test
    public void everyGroupDayPairsAllFourTeamsOnce() {
        Match m = fixedGroups();
        // Sized 17 so team numbers 1 to 16 index it directly.
        boolean[][] met = new boolean[17][17];
        for (int day = 1; day <= 3; day++) {
            m.createMatchGroup(day);
            for (int row = 0; row < 8; row++) {
                int a = m.groupMatch[0][row], b = m.groupMatch[1][row];
                assertEquals("same group", (a - 1) / 4, (b - 1) / 4);
                // Three days of 8 rows give 24 pairs, which is the 4 groups times 6 pairs each.
                // Finding no repeat therefore proves every pair meets exactly once.
                assertFalse(a + " meets " + b + " twice", met[a][b]);
                met[a][b] = met[b][a] = true;
            }
        }
    }

    @Test
    public void theKnockoutWinnersGoThroughToTheChampion() {
        Match m = fixedGroups();
        m.cupTeam = 5;
        // Seeding by wins: the team at points[n] gets 16 - n wins. Team 3 gets 16, team 1 gets 15
        // and team 5 gets 14.
        int[] points = {3, 1, 5, 2, 13, 6, 7, 8, 16, 10, 11, 12, 9, 14, 15, 4};
        for (int n = 0; n < 16; n++) m.matchWon[points[n] - 1] = 16 - n;
        for (int day = 4; day <= 7; day++) {
            m.nDay = day;
            m.createMatchGroup(day);
            for (int row = 0; row < m.remainingTeams / 2; row++) {
                // The cup team always wins its row. Other rows go to the first side on even rows
                // and to the second side on odd rows.
                boolean homeWins = m.groupMatch[0][row] == m.cupTeam || m.groupMatch[1][row] != m.cupTeam && row % 2 == 0;
                m.totalResult[0][row] = homeWins ? 1 : 0;
                m.totalResult[1][row] = homeWins ? 0 : 1;
            }
            // Day 4 to day 7 are the knockout rounds, and the cup team must survive each one.
            assertFalse("day " + day, m.checkLoser(m.cupTeam));
        }
        assertEquals(5, m.elimination[14]);
        assertTrue(m.winner);

        // A level 2-2 in row 0 on day 6 checks the tie-break of calculateRemainingTeams.
        m.nDay = 6;
        m.totalResult[0][0] = m.totalResult[1][0] = 2;
        m.calculateRemainingTeams(1);
        assertEquals("a level result sends the first side through", m.groupMatch[0][0], m.remainingTeam[0]);
    }

    @Test
    public void aKnockoutResultIsNeverADrawAndAGroupResultMayBe() {
        Match m = new Match(cx);
        int[] res = new int[2];
        boolean draw = false;
        // Results are random, so 300 draws are used. A knockout result must never be level, and a
        // group result is expected to come out level at least once.
        for (int i = 0; i < 300; i++) {
            m.randomResult(1, 2, res, true);
            assertNotEquals(res[0], res[1]);
            m.randomResult(1, 2, res, false);
            draw |= res[0] == res[1];
        }
        assertTrue(draw);
    }

    @Test
    public void everyLineOfTheRandomGroupsIsADrawOfAllSixteenTeams() {
        Match m = new Match(cx);
        for (int line = 1; line <= 10; line++) {
            m.loadGroups(line);
            int[] teams = new int[16];
            // Groups is read as [seat][group], so k % 4 and k / 4 visit all 16 cells. After
            // sorting, the values must be exactly 1 to 16, which means each team appears once.
            for (int k = 0; k < 16; k++) teams[k] = m.Groups[k % 4][k / 4];
            Arrays.sort(teams);
            for (int k = 0; k < 16; k++) assertEquals("line " + line, k + 1, teams[k]);
        }
    }
}
