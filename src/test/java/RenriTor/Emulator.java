package RenriTor;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet suite in MicroEmulator, headless, and plays it as a user would: by key
 * presses on its canvas, held for a few frames, since the game polls key state once a frame.
 */
class Emulator {
    static MainPRG start() throws Exception {
        MIDletBridge.setCurrentMIDlet(null);
        Headless.main(new String[] {"--propertiesjad", "target/renritor.jad", "--appclassloader", "system", "RenriTor.MainPRG"});
        MainPRG game = (MainPRG) MIDletBridge.getCurrentMIDlet();
        await("the language picker", () -> game.Cx.NumOfLang > 0, game);
        return game;
    }

    /** Starts the game and picks the language with FIRE, as every job begins. */
    static MainPRG mainMenu() throws Exception {
        MainPRG game = start();
        press(game, game.Cx.KEYOK);
        await("the main menu", () -> game.CurrLangSTR != null && game.Cx.UpdateLoadingFlag == false, game);
        return game;
    }

    static void press(MainPRG game, int keyCode) throws InterruptedException {
        game.Cx.keyPressed(keyCode);
        Thread.sleep(400);
        game.Cx.keyReleased(keyCode);
        Thread.sleep(250);
    }

    static void await(String what, BooleanSupplier condition, MainPRG game) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            assertTrue("the game thread died before " + what, game.th.isAlive());
            Thread.sleep(50);
        }
        assertTrue("no " + what, condition.getAsBoolean());
    }
}
