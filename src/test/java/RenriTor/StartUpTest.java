/*
 * Two JUnit tests. The first presses OK while no language is chosen and expects English, the main
 * menu form, loaded messages, sound 1 playing and a live th. The second checks that Canv.ReadByte
 * returns all 700 bytes of a stream that hands out at most 100 per read.
 */
package RenriTor;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartUpTest {
    @Test
    public void fireLeavesTheLanguagePickerForTheMainMenu() throws Exception {
        MainPRG game = Emulator.start();
        assertNull(game.CurrLangSTR);
        Emulator.press(game, game.Cx.KEYOK);
        // The language is only set some time after the key press, so the test waits for it instead
        // of asserting at once.
        Emulator.await("the main menu", () -> "English".equals(game.CurrLangSTR), game);
        // assertSame needs the very same String instance as the literal, not just an equal copy.
        assertSame("mainmenu", game.strForm);
        assertEquals("Friendly", game.Cx.MessageString[17]);
        assertEquals("About", game.Cx.MessageString[67]);
        Emulator.await("music", () -> game.Cx.PlayingSound(1), game);
        // The extra half second checks that th keeps running after the music starts.
        Thread.sleep(500);
        assertTrue(game.th.isAlive());
    }

    /** A resource stream may hand out fewer bytes than asked for before its end. */
    @Test
    public void aFileReadInShortBlocksGivesEveryByte() throws Exception {
        Emulator.start();
        Canv cx = new Canv();
        byte[] text = new byte[700];
        // The letters a to z repeat, so byte 26 is 'a' again; 700 bytes take seven reads of 100.
        for (int i = 0; i < text.length; i++) text[i] = (byte) ('a' + i % 26);
        cx.InStream = new java.io.ByteArrayInputStream(text) {
            @Override
            public int read(byte[] b) {
                // Each bulk read is capped at 100 bytes, so ReadByte has to refill DataIN
                // repeatedly.
                return read(b, 0, 100);
            }
        };
        cx.DataIN = new byte[cx.BufferSize];
        for (int i = 0; i < text.length; i++) assertEquals("byte " + i, text[i], cx.ReadByte());
        assertEquals(-1, cx.ReadByte());
    }
}
