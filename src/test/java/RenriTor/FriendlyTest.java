/*
 * Plays friendlies in the emulated game. The tests check which side the human controls, the match
 * option rows and kit clashes, a formation swap with a tactic, a full match to its result screen,
 * and extra time leading to a shoot-out. forfeit is the shared way out of a running match and is
 * also used by PauseMenuTest. Every test starts from a fresh game at the main menu.
 */
package RenriTor;

import static RenriTor.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class FriendlyTest {
    /** Forfeits the running match from the pause menu (*, Forfeit, confirm). */
    static void forfeit(MainPRG game) throws InterruptedException {
        pause(game);
        pressUntil(game, "Forfeit", game.Cx.KEYDW, () -> game.nMatchMenu == 4);
        press(game, FIRE, FIRE);
        // The match is over only when the main menu shows and MatchStarted is false.
        await("the main menu", () -> game.strForm == "mainmenu" && !game.MatchStarted, game);
    }

    @Test
    public void theHumanPlaysTheSideTheLabelsSay() throws Exception {
        MainPRG game = mainMenu();
        friendly(game, true, 0);
        // Home with no opponent steps gives teams 1 and 2, with the human on side 0.
        assertArrayEquals(new int[] {1, 2}, game.match.team);
        assertEquals("Player", game.Cx.MessageString[25 + game.CurrTeam]);
        kickOff(game);
        assertEquals(0, game.HumanTeam);
        assertEquals("Italy", game.Team[0].Name);
        // The computer side has CPlayer -1.
        assertEquals(-1, game.Team[1].CPlayer);
        forfeit(game);

        // Away with one step down gives team 3 as the opponent, so the human plays side 1 and its
        // label is read from the other index.
        friendly(game, false, 1);
        assertArrayEquals(new int[] {1, 3}, game.match.team);
        assertEquals("Player", game.Cx.MessageString[26 - game.CurrTeam]);
        kickOff(game);
        assertEquals(1, game.HumanTeam);
        assertEquals("England", game.Team[1].Name);
        assertEquals(-1, game.Team[0].CPlayer);
        forfeit(game);
    }

    @Test
    public void theMatchOptionsChangeAndClashingKitsAreSkipped() throws Exception {
        MainPRG game = mainMenu();
        // Five steps give team 7, whose first kit clashes with team 1's, so the kit starts on a
        // later value.
        friendly(game, true, 5);
        assertArrayEquals(new int[] {1, 7}, game.match.team);
        assertEquals("both blue first kits clash", 2, game.match.nUniform);
        // The option rows in order are extra time, penalties, match time, difficulty and kit. LEFT
        // and RIGHT change the row the cursor is on.
        press(game, game.Cx.KEYLF);
        assertEquals(0, game.match.extraTime);
        press(game, game.Cx.KEYDW, game.Cx.KEYRG);
        assertEquals(0, game.match.penaltyKick);
        press(game, game.Cx.KEYDW, game.Cx.KEYLF);
        // matchTime holds the length of a half: 12 times 2 gives the 24-minute label.
        assertEquals("24 min", game.match.matchTime[game.match.posTime] * 2 + " min");
        press(game, game.Cx.KEYRG, game.Cx.KEYRG);
        assertEquals(1, game.match.posTime);
        press(game, game.Cx.KEYDW, game.Cx.KEYLF, game.Cx.KEYLF, game.Cx.KEYLF);
        assertEquals(6, game.match.difficulty);
        press(game, game.Cx.KEYDW, game.Cx.KEYRG);
        // RIGHT on the kit row skips values where both kits clash, so it lands on 4 and then 2.
        assertEquals("both white second kits clash", 4, game.match.nUniform);
        press(game, game.Cx.KEYRG);
        assertEquals(2, game.match.nUniform);
    }

    @Test
    public void theFormationSwapsPlayersAndTakesATactic() throws Exception {
        MainPRG game = mainMenu();
        friendly(game, true, 0);
        // FIRE, down, FIRE opens the formation screen.
        press(game, FIRE, game.Cx.KEYDW, FIRE);
        assertSame("formation", game.strForm);
        String starter = game.match.Teams[0][9].Name, reserve = game.match.Teams[0][11].Name;
        // Nine downs reach slot 9. FIRE picks it, two downs reach slot 11, and FIRE swaps the two.
        for (int i = 0; i < 9; i++) press(game, game.Cx.KEYDW);
        press(game, FIRE, game.Cx.KEYDW, game.Cx.KEYDW, FIRE);
        assertEquals(reserve, game.match.Teams[0][9].Name);
        assertEquals(starter, game.match.Teams[0][11].Name);
        press(game, game.Cx.KEYRG);
        assertEquals("4-3-3", game.match.sTactics);
        // Two lefts from 4-3-3 wrap around to tactic 7, 5-4-1.
        press(game, game.Cx.KEYLF, game.Cx.KEYLF);
        assertEquals(7, game.match.nTactics);
        assertEquals("5-4-1", game.match.sTactics);
        press(game, SOFT_RIGHT);
        assertSame("matchmenu", game.strForm);
        // Up to the first entry of the match menu, which starts the match.
        press(game, game.Cx.KEYUP);
        press(game, FIRE);
        await("the kick-off", () -> game.MatchStarted && game.RegularTime == 2700500, game);
        assertEquals(7, game.Team[0].nForm);
        pause(game);
        // The match's players start at Pla[1] for team slot 0, so team slot 9 is Pla[10].
        assertEquals(reserve, game.Pla[10].Name);
    }

    @Test
    public void aMatchIsPlayedToItsResultScreen() throws Exception {
        MainPRG game = mainMenu();
        friendly(game, true, 0);
        // Changes the extra-time and penalty rows before kick-off, as in PauseMenuTest.
        press(game, game.Cx.KEYLF, game.Cx.KEYDW, game.Cx.KEYLF);
        kickOff(game);
        // Records every player's x before kick-off. After taking it, more than ten of the 22 must
        // have moved.
        int[] x = new int[23];
        for (int i = 1; i < 23; i++) x[i] = game.Pla[i].x;
        takeKickOff(game);
        int moved = 0;
        for (int i = 1; i < 23; i++) if (game.Pla[i].x != x[i]) moved++;
        assertTrue(moved > 10);

        // playToTheEnd shortens each half, so the match reaches its result screen quickly.
        playToTheEnd(game);
        assertEquals(2, game.HalfTime);
        assertTrue(at(game, "waitResult"));
        assertEquals(game.Team[0].Score, game.match.matchResult[0]);
        assertEquals(game.Team[1].Score, game.match.matchResult[1]);
        press(game, FIRE);
        await("the main menu", () -> game.strForm == "mainmenu", game);
    }

    /** A goal that slips in just before a final whistle ends the match: then it is tried again. */
    @Test
    public void aDrawGoesToExtraTimeThenToAShootOut() throws Exception {
        MainPRG game = mainMenu();
        boolean extraTimeFirst = false;
        // Up to three attempts. A late goal can end an attempt, and the loop stops once a
        // shoot-out has begun.
        for (int attempt = 0; attempt < 3 && !game.PenaltyTimeFlag; attempt++) {
            // Presses FIRE through any result screen left by a failed attempt until the main menu
            // is reached.
            pressUntil(game, "the main menu", FIRE, () -> game.strForm == "mainmenu" && !at(game, "waitResult"));
            friendly(game, true, 0);
            assertEquals(1, game.match.extraTime);
            assertEquals(1, game.match.penaltyKick);
            kickOff(game);
            takeKickOff(game);
            game.RegularTime = 1;
            // Stops after two penalties, when the shoot-out is known to be running.
            for (int i = 0; i < 300 && game.MatchStarted && game.PenaltyNumber < 2; i++) {
                // Keeps the scores level until the shoot-out, so full time goes to extra time.
                if (!game.PenaltyTimeFlag) game.Team[1].Score = game.Team[0].Score;
                extraTimeFirst |= game.ExtraTimeFlag && !game.PenaltyTimeFlag;
                if (!game.EndMatch) press(game, KEY_5);
            }
        }
        assertTrue(extraTimeFirst);
        assertTrue(game.PenaltyTimeFlag);
        assertTrue(game.MatchStarted);
        forfeit(game);
    }
}
