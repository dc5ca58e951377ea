package RenriTor;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet suite in MicroEmulator, headless, and plays it as a user would: by key
 * presses on its canvas, held for a few frames, since the game polls key state once a frame.
 */
class Emulator {
    static final int FIRE = -5, SOFT_RIGHT = -7, KEY_5 = 53, STAR = 42;

    static MainPRG current;

    /** The record store: "memory" by default; "file" keeps it under user.home across restarts. */
    static String rms = "memory";

    /** A file record store in a fresh home of its own, so that it outlives a restart. */
    static void recordStoreOnDisk() throws Exception {
        System.setProperty("user.home", java.nio.file.Files.createTempDirectory("renritor").toString());
        rms = "file";
    }

    static MainPRG start() throws Exception {
        if (current != null) {
            current.exitFlag = true;
            current.th.join(5000);
        }
        MIDletBridge.setCurrentMIDlet(null);
        Headless.main(new String[] {"--rms", rms, "--propertiesjad", "target/renritor.jad", "--appclassloader", "system", "RenriTor.MainPRG"});
        MainPRG game = current = (MainPRG) MIDletBridge.getCurrentMIDlet();
        await("the language picker", () -> game.Cx.NumOfLang > 0, game);
        return game;
    }

    /** Starts the game and picks the language with FIRE, as every job begins. */
    static MainPRG mainMenu() throws Exception {
        MainPRG game = start();
        press(game, FIRE);
        await("the main menu", () -> game.CurrLangSTR != null, game);
        return game;
    }

    static void press(MainPRG game, int... keyCodes) throws InterruptedException {
        for (int keyCode : keyCodes) {
            game.Cx.keyPressed(keyCode);
            Thread.sleep(400);
            game.Cx.keyReleased(keyCode);
            Thread.sleep(250);
        }
    }

    /** Presses the key until the condition holds, at most 30 times. */
    static void pressUntil(MainPRG game, String what, int keyCode, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) press(game, keyCode);
        assertTrue("no " + what, condition.getAsBoolean());
    }

    /** Whether the canvas has drawn this text (its text queue keeps the latest 40 strings). */
    static boolean shows(MainPRG game, String text) {
        return java.util.Arrays.asList(game.Cx.GTSText).contains(text);
    }

    static void await(String what, BooleanSupplier condition, MainPRG game) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            assertTrue("the game thread died before " + what, game.th.isAlive());
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            StringBuilder where = new StringBuilder();
            for (StackTraceElement frame : game.th.getStackTrace())
                if (frame.getClassName().startsWith("RenriTor")) where.append(' ').append(frame.getMethodName());
            fail("no " + what + " (" + game.strForm + " in" + where + ")");
        }
    }

    /** Whether the game thread is inside the named method of MainPRG, the screen it stands on. */
    static boolean at(MainPRG game, String method) {
        for (StackTraceElement frame : game.th.getStackTrace())
            if (frame.getMethodName().equals(method)) return true;
        return false;
    }

    /** Presses * until the match stops in its pause menu. */
    static void pause(MainPRG game) throws InterruptedException {
        pressUntil(game, "pause menu", STAR, () -> at(game, "PauseMainMenu"));
    }

    /** From the main menu to the match options: Friendly, home or away, then both flags. */
    static void friendly(MainPRG game, boolean home, int opponentSteps) throws InterruptedException {
        press(game, FIRE);
        if (!home) press(game, game.Cx.KEYDW);
        press(game, FIRE, FIRE);
        for (int i = 0; i < opponentSteps; i++) press(game, game.Cx.KEYDW);
        press(game, FIRE);
    }

    /** From the match options to the kick-off. */
    static void kickOff(MainPRG game) throws InterruptedException {
        press(game, FIRE, FIRE);
        await("the kick-off", () -> game.MatchStarted && game.RegularTime == 2700500, game);
    }

    /** Presses 5 until the human side has kicked off and the clock runs. */
    static void takeKickOff(MainPRG game) throws InterruptedException {
        for (int i = 0; i < 100 && game.MainTimer == 0; i++) press(game, KEY_5);
        assertTrue("the clock does not run", game.MainTimer > 0);
    }

    /** Shortens every half to its first moments and kicks off each one with 5, to full time. */
    static void playToTheEnd(MainPRG game) throws InterruptedException {
        game.RegularTime = 1;
        for (int i = 0; i < 600 && game.MatchStarted; i++) {
            if (!game.EndMatch) press(game, KEY_5);
            else Thread.sleep(100);
        }
        await("the end of the match", () -> !game.MatchStarted, game);
    }
}
