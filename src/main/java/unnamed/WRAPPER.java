/*
 * Wraps the game MIDlet so ads show before the game starts and on exit. The static running flag
 * ties the pieces together. startApp's first call and launch set it and hand control to a new
 * AdHost. resetState clears it, resets the game's fields and calls startApp again, which then
 * reaches the game's own startApp. quit clears it and ends the MIDlet.
 */
package unnamed;

import RenriTor.MainPRG;

import javax.microedition.midlet.MIDlet;

public class WRAPPER extends MainPRG {

    /**
     * Static, so it is shared by every instance and by launch; while it is true, startApp does not
     * start the game.
     */
    private static boolean running;
    /**
     * Set on the first startApp call only, so each instance shows startup ads once.
     */
    private boolean started;

    /**
     * Only a WRAPPER launcher gets exit ads; any other MIDlet is destroyed at once.
     */
    public static void launch(MIDlet launcher) {
        if (launcher instanceof WRAPPER) {
            running = true;
            // Each launch builds its own AdHost and gives it the game id and this MIDlet before
            // any ads are shown.
            AdHost adHost = new AdHost(launcher);
            adHost.setGameId("YOUR_GAME_ID");
            adHost.setMidlet((WRAPPER) launcher);
            adHost.showExitAds();
        } else {
            launcher.notifyDestroyed();
        }
    }

    public final void quit() {
        running = false;
        notifyDestroyed();
    }

    /**
     * The first call shows startup ads instead of the game. Later calls start the game only when
     * running is false, and any exception from that start is printed.
     */
    public void startApp() {
        if (!started) {
            started = true;
            running = true;
            AdHost adHost = new AdHost(this);
            adHost.setGameId("YOUR_GAME_ID");
            adHost.setMidlet(this);
            adHost.showStartupAds();
        } else if (!running) {
            try {
                super.startApp();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Puts every game field back to its start value, then starts the game again.
    public final void resetState() {
        // Cleared first, so the startApp call at the end reaches super.startApp instead of showing
        // ads again.
        running = false;

        try {
            MainPRG game = this;
            // Every field is assigned on this instance, and new arrays replace the old ones, so
            // nothing from the last match is kept.
            cursorX = 23;
            baseCount = 0;
            colorDefender = 0;
            actorBaseFrame = 0;
            ballOwner = 0;
            cameraOffsetY = 0;
            ballSide = 0;
            ballActorIndex = 0;
            ballHolderIndex = 0;
            cooldown = 0;
            cupMode = 0;
            awayBonus = 0;
            backgroundIndex = 0;
            playerName = "";
            positionCode = "";
            fieldTimer = 0;
            answerIndex = 0;
            aimY = 0;
            texts = new String[50];
            pageTexts = new String[75];
            playerSlots = new int[2][3];
            maxFormations = 0;
            penaltyBonus = 0;
            lineHeight = 10;
            cameraOffsetY2 = 0;
            activeTeam = 1;
            cursorX3 = 2;
            cursorY = 3;
            evenTurn = false;
            fireHeld = false;
            allowSwap = false;
            ballX = 0;
            ballY = 0;
            ballScreenX = 0;
            statusText = "";
            activeIndex = 0;
            animationTimer = 1;
            currentTeam = 0;
            changeCount = 0;
            foulCount = 0;
            aggression = 0;
            cardCount = 0;
            goalTimer = 0;
            lastKickerB = 0;
            screenWidth = 0;
            screenHeight = 0;
            soundExt = "";
            soundMime = "";
            new Thread(game);
            picsBasePath = "/pics/fondo_01";
            ballSpeedX = 0;
            kickAngle = 0;
            pressLine = 60;
            ballInPlay = true;
            aiDisabled = true;
            inMatch = false;
            isQuitRequested = true;
            isMenuDone = false;
            hasPossession = false;
            endingSoon = false;
            ballSticky = true;
            endingTimer = 0;
            blinkPhase = 0;
            goalScored = false;
            teamSide = 0;
            bestIndex = 0;
            bestDist = 0;
            phase = 0;
            cycleCount = 0;
            kickSide = 0;
            timeoutCounter = 0;
            dribbleState = 0;
            inputAction = 0;
            controlState = 0;
            freezeCount = 0;
            ballOutFlag = false;
            flagJ = false;
            bonusA = 0;
            bonusB = 0;
            bonusC = 0;
            bonusD = 0;
            stateIdle = 1;
            stateRun = 2;
            roleC = 4;
            roleD = 5;
            roleE = 6;
            roleF = 7;
            kickDirection = 8;
            roleH = 9;
            roleI = 10;
            shotPower = 11;
            kickoffX = 20;
            cameraTimer = 0;
            restartTimer = 0;
            bonusTime = 0;
            scoreDelta = 0;
            overtimeFlag = false;
            extraTimeUsed = false;
            goalShown = false;
            replayTimer = 0;
            stepX = 0;
            stepY = 0;
            barX = 0;
            barY = 0;
            rightGoalX = 0;
            leftGoalX = 0;
            lineCursorX = 0;
            lineCursorY = 0;
            cameraZoom = -35000;
            distA = 6500;
            groundY = 7000;
            // The derived fields follow distA and groundY, so their order matters: 6500 gives
            // 3250, then 1625, 812 and 406, with goalMouthWidth 4875 and screenOffsetY 10250.
            fieldHalfHeight = distA >> 1;
            angleMargin = fieldHalfHeight >> 1;
            cornerSizeAlt = angleMargin >> 1;
            ballRadius = cornerSizeAlt >> 1;
            goalMouthWidth = fieldHalfHeight + angleMargin;
            screenOffsetY = groundY + fieldHalfHeight;
            cameraLimitY = 0;
            benchCursor = 0;
            cameraVelX = 0;
            cameraVelY = 0;
            animationTick = 0;
            animationFrame = 0;
            bufferSize = 90;
            activeSlot = 0;
            menuSlot = 0;
            gameState = 0;
            penaltyCount = 0;
            usesTeamColours = false;
            // bufferSize is set above because it gives the second dimension: 26 players by 90
            // snapshots.
            snapshotRing = new Player[26][bufferSize];
            players = new Player[26];
            teams = new Team[2];
            humanTeam = 0;
            actorOrder = new int[26];
            overlayCount = 5;
            // overlayCount is set just before, because it gives this array's length of 5.
            overlays = new Actor[overlayCount];
            particleSpread = 0;
            particleLabel = "";
            particleLife = 0;
            animFrame = 0;
            finished = false;
            // The game comes back on the main menu with selection, state and mode all at 1.
            screenName = "mainmenu";
            menuSelection = 1;
            menuState = 1;
            gameMode = 1;
            isCupMode = false;
            fieldOffsets = new int[2];
            highlightCount = 0;
            selectedPlayer = 0;
            mainMenuCount = 7;
            borderHeight = 16;
            captainOffset = 1;
            isHomeKit = false;
            cupPhaseStart = true;
            cupPhaseSelect = false;
            isGameOver = false;
            hasResult = true;
            wasKeyPressed = false;
            hasSelection = false;
            flags = new boolean[3];
            isSaving = false;
            isFlipped = true;
            bestIndices = new int[3];
            saveSlot = 0;
            keyBindIndex = 0;
            currentTeam2 = 1;
            selectedTeam = 0;
            animBase = 0;
            animStep = 0;
            errorId = 0;
            scrollSpeed = 2;
            bestScores = new int[4];
            currentAngle = 0;
            shakeOffset = 0;
            stepSpeed = 0;
            redrawPending = false;
        } catch (Exception exp) {
            // Any failure during the reset is rethrown as an Error carrying only the exception
            // text.
            throw new Error(exp.toString());
        }

        try {
            // With started already true and running false, this call starts the game itself.
            startApp();
        } catch (Exception exp2) {
            throw new Error(exp2.getMessage());
        }
    }
}
