/*
 * Uses the pause menu of a running friendly: volume, a substitution that waits for the next
 * stoppage, the players the formation screen refuses, and forfeiting. swap picks two players in
 * the formation screen by the cursor offFormation. The test shortens the halves so a stoppage
 * comes soon, then checks that the names have changed places.
 */
package RenriTor;

import static RenriTor.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseMenuTest {
    /** Picks player a in the formation screen, then player b to swap with him. */
    static void swap(MainPRG game, int a, int b) throws InterruptedException {
        // offFormation is the formation screen's cursor row.
        pressUntil(game, "player " + a, game.Cx.KEYDW, () -> game.offFormation == a);
        press(game, FIRE);
        pressUntil(game, "player " + b, game.Cx.KEYDW, () -> game.offFormation == b);
        press(game, FIRE);
    }

    @Test
    public void volumeSubstitutionContinueAndForfeit() throws Exception {
        MainPRG game = mainMenu();
        friendly(game, true, 0);
        press(game, game.Cx.KEYLF, game.Cx.KEYDW, game.Cx.KEYLF);
        kickOff(game);
        takeKickOff(game);
        pause(game);
        // Up reaches the volume row. One right gives 66 and one left gives 50.
        press(game, game.Cx.KEYUP, game.Cx.KEYRG);
        assertEquals(66, game.Cx.SoundOn);
        press(game, game.Cx.KEYLF);
        assertEquals(50, game.Cx.SoundOn);

        String out = game.match.Teams[0][9].Name, in = game.match.Teams[0][11].Name;
        // Two downs and FIRE open the formation screen.
        press(game, game.Cx.KEYDW, game.Cx.KEYDW, FIRE);
        swap(game, 9, 11);
        await("play again", () -> !at(game, "PauseMainMenu"), game);
        assertTrue(game.match.Teams[0][9].Replaced);
        assertTrue(game.match.Teams[0][11].WaitReplace);
        // The swap is only marked (Replaced and WaitReplace). The names change at the next
        // stoppage.
        assertEquals("not before the next stoppage", out, game.match.Teams[0][9].Name);

        pause(game);
        // A red card on slot 5 for the refusal check, removed again afterwards.
        game.match.Teams[0][5].RedCard = 1;
        press(game, FIRE);
        assertSame("formation", game.strForm);
        // A player already in a pending swap (9 or 11) and a sent-off player (5) must not be
        // picked, which leaves nSubPointer at 0.
        for (int refused : new int[] {9, 11, 5}) {
            pressUntil(game, "player " + refused, game.Cx.KEYDW, () -> game.offFormation == refused);
            press(game, FIRE);
            assertEquals("player " + refused + " is refused", 0, game.nSubPointer);
        }
        swap(game, 3, 12);
        // Only one substitution can wait at a time, so the 3-12 swap is not marked.
        assertFalse("one substitution at a time", game.match.Teams[0][12].WaitReplace);
        game.match.Teams[0][5].RedCard = 0;
        press(game, SOFT_RIGHT, game.Cx.KEYUP, FIRE);
        await("play again", () -> !at(game, "PauseMainMenu"), game);

        // Shortens the half so a stoppage comes soon, then presses 5 until the pending swap takes
        // place.
        game.RegularTime = 1;
        for (int i = 0; i < 200 && !in.equals(game.match.Teams[0][9].Name); i++) press(game, KEY_5);
        assertEquals("the substitution at the next stoppage", in, game.match.Teams[0][9].Name);
        assertEquals(out, game.match.Teams[0][11].Name);
        assertTrue(game.match.Teams[0][11].Replaced);

        FriendlyTest.forfeit(game);
        // A forfeit sets the match's forfait flag.
        assertTrue(game.match.forfait);
    }
}
