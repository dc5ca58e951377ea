/*
 * Plays the cup in the emulated game by key presses: a new cup and its boxed team, three forfeited
 * group days, the knockout bracket, the loser and winner screens, and saving and loading across a
 * restart. The record store is on disk in a fresh home, so the saved slot is still there after the
 * game is closed and started again. newCup and forfeitTheDay are the shared steps. forfeitTheDay
 * knows it has reached the results screen by finding drawTotalResult on the game thread's stack.
 */
package RenriTor;

import static RenriTor.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class CupTest {
    /**
     * A file store is needed because aSavedCupIsLoadedAfterARestart reads its save after the first
     * game thread has ended.
     */
    @BeforeClass
    public static void recordStoreOnDisk() throws Exception {
        Emulator.recordStoreOnDisk();
    }

    /** Main menu, Cup, New, the group mode (RIGHT for random groups), then the group draw. */
    static void newCup(MainPRG game, boolean random) throws InterruptedException {
        // Down to Cup, then FIRE twice, reaching the group-mode choice.
        press(game, game.Cx.KEYDW, FIRE, FIRE);
        // assertSame compares by reference. This works because equal string literals are the same
        // interned instance in Java.
        assertSame("cup_selectflag", game.strForm);
        if (random) press(game, game.Cx.KEYRG);
        press(game, FIRE);
    }

    /** Plays the cup team's match of the day by forfeiting it, then leaves the day's results. */
    static void forfeitTheDay(MainPRG game) throws InterruptedException {
        press(game, FIRE, FIRE, FIRE);
        // Uses the same kick-off condition as Emulator.kickOff.
        await("the kick-off", () -> game.MatchStarted && game.RegularTime == 2700500, game);
        pause(game);
        // nMatchMenu 4 is the Forfeit entry of the pause menu.
        pressUntil(game, "Forfeit", game.Cx.KEYDW, () -> game.nMatchMenu == 4);
        press(game, FIRE, FIRE);
        await("the day's results", () -> at(game, "drawTotalResult"), game);
        press(game, FIRE);
        // Waiting for drawTotalResult to end as well stops the next step from starting while the
        // results are still shown.
        await("the cup screen", () -> game.strForm == "eurocup" && !at(game, "drawTotalResult"), game);
    }

    @Test
    public void aNewCupOpensOnTheBoxedTeamsGroup() throws Exception {
        MainPRG game = mainMenu();
        newCup(game, false);
        // Fifteen downs move the box from team 1 to team 16, whose group letter is D.
        for (int i = 0; i < 15; i++) press(game, game.Cx.KEYDW);
        await("team 16's group letter", () -> shows(game, "D."), game);
        press(game, FIRE, FIRE);
        assertSame("eurocup", game.strForm);
        assertEquals(16, game.match.cupTeam);
        assertEquals(4, game.match.actualGroup);
        // A fresh cup: no team has points, goals or losses yet.
        for (int n = 0; n < 16; n++) assertEquals(0, game.match.points[n] + game.match.goalMade[n] + game.match.matchLost[n]);

        // SOFT_RIGHT and FIRE leave the cup for the main menu.
        press(game, SOFT_RIGHT, FIRE);
        assertSame("mainmenu", game.strForm);
        newCup(game, true);
        // In random mode, five downs reach the second seat of the second group, Groups[1][1].
        for (int i = 0; i < 5; i++) press(game, game.Cx.KEYDW);
        int boxed = game.match.Groups[1][1];
        press(game, FIRE, FIRE);
        assertEquals(boxed, game.match.cupTeam);
        assertEquals(2, game.match.actualGroup);

        press(game, SOFT_RIGHT, FIRE);
        newCup(game, true);
        for (int i = 0; i < 5; i++) press(game, game.Cx.KEYDW);
        // FIRE picks a team, and two SOFT_RIGHT presses go back out. The new start must box the
        // first cell again and must not keep the earlier choice.
        press(game, FIRE, SOFT_RIGHT, SOFT_RIGHT, FIRE, FIRE, FIRE);
        assertEquals("the boxed team after going back", game.match.Groups[0][0], game.match.cupTeam);
        assertEquals(1, game.match.actualGroup);
    }

    @Test
    public void threeCupDaysThenTheBracketAndTheLoserScreen() throws Exception {
        MainPRG game = mainMenu();
        newCup(game, false);
        press(game, FIRE, FIRE);
        forfeitTheDay(game);
        // The cup team (team 1, index 0) forfeited, and the forfeit is booked as a loss with two
        // goals against.
        assertEquals(2, game.match.nDay);
        assertEquals(1, game.match.matchLost[0]);
        assertEquals(2, game.match.goalEndured[0]);
        int played = 0;
        for (int n = 0; n < 16; n++) {
            played += game.match.matchWon[n] + game.match.matchNull[n] + game.match.matchLost[n];
            // Points are 3 per win plus 1 per draw.
            assertEquals(game.match.matchWon[n] * 3 + game.match.matchNull[n], game.match.points[n]);
        }
        // 16 team results mean all 8 matches of day 1 were played.
        assertEquals(16, played);
        press(game, game.Cx.KEYRG);
        assertEquals(2, game.match.actualGroup);
        // From group 2, two lefts wrap around: 2, then 1, then 4.
        press(game, game.Cx.KEYLF, game.Cx.KEYLF);
        assertEquals(4, game.match.actualGroup);

        forfeitTheDay(game);
        forfeitTheDay(game);
        assertEquals(4, game.match.nDay);
        // After three group days the top two of each of the four groups remain.
        assertEquals(8, game.match.remainingTeams);
        int[] first = new int[4], second = new int[4];
        for (int g = 0; g < 4; g++) {
            game.match.orderGroupPoints(g + 1);
            first[g] = game.match.Groups[game.match.orderGroup[0] - 1][g];
            second[g] = game.match.Groups[game.match.orderGroup[1] - 1][g];
        }
        // The expected pairing: winner of group g against runner-up of g+1, and runner-up of g
        // against winner of g+1, for groups A/B and C/D.
        for (int g = 0; g < 4; g += 2) {
            assertArrayEquals(new int[] {first[g], second[g + 1]}, new int[] {game.match.groupMatch[0][g], game.match.groupMatch[1][g]});
            assertArrayEquals(new int[] {second[g], first[g + 1]}, new int[] {game.match.groupMatch[0][g + 1], game.match.groupMatch[1][g + 1]});
        }
        // The cup team forfeited every group match, so leaving the bracket shows the loser screen.
        press(game, FIRE);
        assertSame("losercup", game.strForm);
        press(game, FIRE);
        assertSame("mainmenu", game.strForm);
    }

    @Test
    public void aKnockoutMatchAllowsExtraTimeAndTheChampionSeesTheWinnerScreen() throws Exception {
        MainPRG game = mainMenu();
        newCup(game, false);
        press(game, FIRE, FIRE);
        Match m = game.match;
        // Fakes the end of the groups: team 1 gets three wins and the day jumps to the first
        // knockout day with its pairings built.
        m.matchWon[0] = 3;
        m.nDay = 4;
        m.createMatchGroup(4);
        press(game, FIRE);
        assertFalse("the bracket", game.viewGroups);
        press(game, FIRE, FIRE);
        assertSame("matchmenu", game.strForm);
        // A knockout match opens with extra time and penalties switched on.
        assertEquals(1, m.extraTime);
        assertEquals(1, m.penaltyKick);
        pressUntil(game, "Back to cup", game.Cx.KEYDW, () -> game.nMatchMenu == 4);
        press(game, FIRE, FIRE);
        assertSame("eurocup", game.strForm);

        // Fakes the final state: one team left, day 7 and the winner flag set, so the next FIRE
        // goes to the winner screen.
        m.remainingTeams = 1;
        m.remainingTeam[0] = 1;
        m.nDay = 7;
        m.winner = true;
        press(game, FIRE);
        assertSame("winnercup", game.strForm);
        press(game, FIRE);
        assertSame("mainmenu", game.strForm);
    }

    @Test
    public void aSavedCupIsLoadedAfterARestart() throws Exception {
        MainPRG game = mainMenu();
        newCup(game, false);
        press(game, FIRE, FIRE);
        forfeitTheDay(game);
        // DOWN on the cup screen opens the save screen.
        press(game, game.Cx.KEYDW);
        assertSame("savegame", game.strForm);
        assertTrue(game.freeSlot[0]);
        press(game, FIRE, FIRE);
        assertSame("eurocup", game.strForm);
        // Saving to the same slot again must ask before overwriting.
        press(game, game.Cx.KEYDW, FIRE);
        await("the overwrite warning", () -> shows(game, "Slot in use: overwrite?"), game);
        press(game, FIRE);
        // Snapshots the standings that the reload must reproduce.
        int[] lost = game.match.matchLost.clone(), made = game.match.goalMade.clone();
        press(game, SOFT_RIGHT, FIRE);
        // Menu item 3 is exit. It sets askExit, and FIRE confirms.
        OptionsTest.menu(game, 3);
        press(game, FIRE);
        game.th.join(5000);

        MainPRG again = mainMenu();
        // Down, FIRE, up, FIRE goes from the main menu through Cup to Load.
        press(again, again.Cx.KEYDW, FIRE, again.Cx.KEYUP, FIRE);
        assertSame("loadgame", again.strForm);
        press(again, again.Cx.KEYDW, FIRE);
        // The second slot is empty, so FIRE on it must not open the confirm dialog.
        assertFalse("an empty slot cannot be loaded", again.askExit);
        press(again, again.Cx.KEYUP, FIRE, FIRE);
        assertSame("eurocup", again.strForm);
        assertEquals(1, again.match.cupTeam);
        assertEquals(2, again.match.nDay);
        assertArrayEquals(lost, again.match.matchLost);
        assertArrayEquals(made, again.match.goalMade);
    }
}
