/*
 * Goes through the options and text screens in the emulated game and checks that settings survive
 * a restart. The record store is on disk, so sound volume, language and a redefined Up key are
 * read back by a second game after the first has closed. menu moves the main-menu cursor to an
 * item and opens it, and CupTest uses it too.
 */
package RenriTor;

import static RenriTor.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class OptionsTest {
    @BeforeClass
    public static void recordStoreOnDisk() throws Exception {
        Emulator.recordStoreOnDisk();
    }

    /**
     * Presses down until nMenu equals item, then FIRE.
     */
    static void menu(MainPRG game, int item) throws InterruptedException {
        pressUntil(game, "menu item " + item, game.Cx.KEYDW, () -> game.nMenu == item);
        press(game, FIRE);
    }

    @Test
    public void helpAndAboutShowTheirText() throws Exception {
        MainPRG game = mainMenu();
        menu(game, 5);
        await("the help", () -> shows(game, "How to play"), game);
        assertFalse(shows(game, "saves the cup."));
        // The help's last line appears only after scrolling down.
        pressUntil(game, "the end of the help", game.Cx.KEYDW, () -> shows(game, "saves the cup."));
        press(game, KEY_5);
        await("the main menu", () -> !at(game, "ViewText"), game);

        menu(game, 6);
        await("the version from the descriptor", () -> shows(game, "Version 1.0"), game);
        press(game, SOFT_RIGHT);
        await("the main menu", () -> !at(game, "ViewText"), game);
    }

    @Test
    public void optionsAndSettingsSurviveARestart() throws Exception {
        MainPRG game = mainMenu();
        menu(game, 4);
        assertSame("options", game.strForm);
        // Three rights give 80 and one left gives 64, so each step is 16.
        press(game, game.Cx.KEYRG, game.Cx.KEYRG, game.Cx.KEYRG);
        assertEquals(80, game.Cx.SoundOn);
        press(game, game.Cx.KEYLF);
        assertEquals(64, game.Cx.SoundOn);
        // The language row opens a carousel, and FIRE picks English.
        press(game, game.Cx.KEYDW, game.Cx.KEYRG);
        await("the language carousel", () -> at(game, "SelectLanguage"), game);
        press(game, FIRE);
        assertEquals("English", game.CurrLangSTR);

        int up = game.KEY_UP;
        press(game, game.Cx.KEYDW);
        // Star, the current Down key, SOFT_RIGHT and '#' (35) must each be refused as the new Up
        // key.
        for (int refused : new int[] {STAR, game.KEY_DW, SOFT_RIGHT, 35}) {
            press(game, FIRE, refused);
            assertEquals("key " + refused + " is refused", up, game.KEY_UP);
        }
        press(game, FIRE, '2', SOFT_RIGHT);
        assertEquals('2', game.KEY_UP);
        menu(game, 4);
        // The cursor is already below, so it moves up to option row 2, the Up key.
        pressUntil(game, "the Up key", game.Cx.KEYUP, () -> game.nOptionEdit == 2);
        press(game, FIRE, '8', SOFT_RIGHT);
        assertEquals('8', game.KEY_UP);

        menu(game, 3);
        assertTrue(game.askExit);
        // SOFT_RIGHT cancels the exit question. FIRE, FIRE then asks again and confirms.
        press(game, SOFT_RIGHT);
        assertFalse(game.askExit);
        press(game, FIRE, FIRE);
        game.th.join(5000);
        assertFalse("the game closed", game.th.isAlive());

        MainPRG again = mainMenu();
        assertEquals(64, again.Cx.SoundOn);
        assertEquals(1, again.Cx.CurrLang);
        assertEquals('8', again.KEY_UP);
        friendly(again, true, 0);
        kickOff(again);
        takeKickOff(again);
        // The redefined key '8' must move side 0's controlled player to a positive yCPU.
        again.Cx.keyPressed('8');
        await("the player going up", () -> again.Team[0].CPlayer > 0 && again.Pla[again.Team[0].CPlayer].yCPU > 0, again);
        again.Cx.keyReleased('8');
    }
}
