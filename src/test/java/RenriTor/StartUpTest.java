package RenriTor;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartUpTest {
    @Test
    public void fireLeavesTheLanguagePickerForTheMainMenu() throws Exception {
        MainPRG game = Emulator.start();
        assertNull(game.CurrLangSTR);
        Emulator.press(game, game.Cx.KEYOK);
        Emulator.await("the main menu", () -> "English".equals(game.CurrLangSTR), game);
        assertSame("mainmenu", game.strForm);
        assertEquals("Friendly", game.Cx.MessageString[17]);
        assertEquals("About", game.Cx.MessageString[67]);
        Emulator.await("music", () -> game.Cx.PlayingSound(1), game);
        Thread.sleep(500);
        assertTrue(game.th.isAlive());
    }
}
