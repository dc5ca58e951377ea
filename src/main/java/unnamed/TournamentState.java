/*
 * Holds the state of a sixteen-team tournament: four groups of four in bracketSeeds, the
 * group-stage pairings, the knockout rounds down to one winner, and where the team in currentTeam
 * stands. buildPairs fills pairSeeds for each group matchday (modes 1 to 3). For modes 4 to 7 it
 * goes through layoutPairings and sortPairOrder, which pick the qualifiers or winners into
 * seedOrder and pair them for the next round. advanceRound then finds the pair holding currentTeam
 * or marks the run complete. saveGame and loadGame write and read the same 169 records in the same
 * order through the GameCanvas wrapper, which also supplies random numbers and the progress
 * display. Squad rosters live in TEAM stores, built from bundled files by saveTeams and read into
 * one of two roster sets by readTeamStore.
 */
package unnamed;

public final class TournamentState
{
    /**
     * Read as teamCount >> 2 (4 for 16) when laying out bracketSeeds, and it sets how many TEAM
     * stores saveTeams builds and which one it checks.
     */
    public static int teamCount = 16;
    
    public int colorYellow = 0;
    public int colorBlue   = 0;
    public int colorGreen  = 0;
    public int colorRed    = 0;

    public boolean inFirstPair = true;
    public boolean pairFlag    = true;
    
    public int currentTeam = 0;
    
    public int stage = 1;
    /**
     * The two teams of the pair that holds currentTeam, set by advanceRound; inFirstPair tells
     * whether currentTeam is side 0.
     */
    public int[] currentPair = new int[2];
    
    public int slotX = 0;
    
    /**
     * Filled by the constructor with 2, 4, 6, 8, 10, 12.
     */
    public int[] pointValues = new int[6];

    public int offsetY = 0;
    public int rankLimit  = 3;
    public int spareOne   = 1;
    public int spareTwo   = 1;
    public int scenarioCode = 1;
    
    /**
     * One flag per side, set from scenarioCode by applyScenario; setTeamColors uses it to choose
     * between the two kits of each colour id.
     */
    public boolean[] teamHighlighted = new boolean[2];
    
    private int slotCount = 23;
    /**
     * Two roster sets, indexed [set][slot]; set 0 is the one saveTeams and writeTeams serialise.
     * The constructor creates slots 0 to slotCount - 1 in both.
     */
    public MatchSettings[][] teamRecords = new MatchSettings[2][slotCount + 1];
    
    public int[] pairScore       = new int[2];
    /**
     * Per-pair values for sides 0 and 1; in knockout stages layoutPairings sends side 1 through
     * only when its value is strictly greater.
     */
    public int[][] pairRankings = new int[2][8];
    /**
     * Groups of four as [row][group]: each column is one group and each entry a 1-based team
     * number, so every per-team lookup subtracts 1.
     */
    public int[][] bracketSeeds = new int[4][4];
    /**
     * Per-team tables indexed by team number minus 1; sortPairOrder rebuilds rankScores as
     * seedPoints * 3 + bonusPoints and breaks ties with winCounts - lossCounts.
     */
    public int[] seedPoints = new int[16];
    public int[] bonusPoints = new int[16];
    public int[] penaltyPoints = new int[16];
    public int[] winCounts = new int[16];
    public int[] lossCounts = new int[16];
    public int[] rankScores = new int[16];
    /**
     * The 1-based rows of the group last ranked by sortPairOrder, best first.
     */
    public int[] pairOrder = {1, 2, 3, 4};
    public int lastMatch = 1;
    /**
     * Knockout line-up: slots 0-7 hold the eight teams of stage 4, 8-11 the four of stage 5, 12-13
     * the final two and 14 the winner, 8 + 4 + 2 + 1 = 15.
     */
    public int[] gameResults = new int[15];
    public String statusText = "";
    public int mode = 1;
    public int cycleLength = 7;
    /**
     * How many leading entries of seedOrder are still in play: 16 after flattenBracket, then 8, 4,
     * 2 and 1 through layoutPairings.
     */
    public int activeSeedCount = 16;
    private int[] seedOrder = new int[16];
    /**
     * Pairings as [side][pair]: eight pairs during the group stage, fewer in the knockout rounds.
     */
    public int[][] pairSeeds = new int[2][8];
    
    /**
     * isComplete is set once currentTeam is no longer in seedOrder; isChampion is set when
     * currentTeam is the single entry left after the last knockout round.
     */
    public boolean isComplete = false;
    public boolean isChampion  = false;
    public boolean unusedFlag = false;
    
    /**
     * Per-side kit colours, written all together by setKitColors.
     */
    public int[] kitColor1 = new int[2];
    public int[] kitColor2 = new int[2];
    public int[] kitColor3 = new int[2];
    public int[] kitColor4 = new int[2];
    public String colorName = "";
    
    /**
     * Shared wrapper for record stores, bundled resources, random numbers and the progress
     * display.
     */
    private GameCanvas recordStore;
    /**
     * Set by saveTeams when store TEAM15 has no records; while it is false, saveTeams returns
     * without rebuilding the stores.
     */
    private boolean hasRecords = false;

    public TournamentState(GameCanvas store)
    {
        recordStore     = store;
        // Both sides start at team 1 until advanceRound sets the actual pair.
        currentPair[0] = 1;
        currentPair[1] = 1;
        for (int i = 0; i < 6; i++) {
            // Shift binds looser than addition, so this is (i + 1) * 2: 2, 4, ..., 12.
            pointValues[i] = i + 1 << 1;
        }

        // Creates the slot objects in both sets; parseTeamLine later writes into these objects
        // rather than replacing them.
        for (int i = 0; i < slotCount; i++)
        {
            teamRecords[0][i] = new MatchSettings();
            teamRecords[1][i] = new MatchSettings();
        }

        // All sixteen group entries start at 0 until loadBracket fills them.
        clearBracket();
        
        colorYellow = GameCanvas.rgb(200, 200, 50);
        colorBlue   = GameCanvas.rgb(50, 150, 200);
        colorGreen  = GameCanvas.rgb(50, 250, 50);
        colorRed    = GameCanvas.rgb(200, 50, 50);
    }

    /**
     * Fills scores with a simulated result for sides 0 and 1 from recordStore.randomInt draws and
     * returns true. If any call throws, it returns false and scores keep whatever they had
     * reached.
     */
    public final boolean simulateMatch(int[] scores, boolean breakTie) {
        scores[0] = 0;
        scores[1] = 0;
        int game = 0;
        try {
            // Runs 91 times, for game 0 to 90. In each run each side scores when its own draw is
            // at least 89, independently of the other side.
            while (game <= 90) {
                int roll1 = recordStore.randomInt(90);
                int roll2 = recordStore.randomInt(90);
                if (roll1 >= 89) scores[0]++;
                if (roll2 >= 89) scores[1]++;
                game++;
            }
            // A tie is decided only when breakTie is set: one more pair of draws, and side 0 wins
            // on a strictly greater draw, otherwise side 1, so equal draws favour side 1. Without
            // breakTie a result such as 2-2 is returned as is.
            if (scores[0] == scores[1] && breakTie) {
                if (recordStore.randomInt(90) > recordStore.randomInt(90)) scores[0]++; else scores[1]++;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each id from 1 to 16 has two kits, chosen by teamHighlighted[team]. The first chain sets the
     * four packed colours and the second sets colorName for the same id. An id outside 1 to 16
     * leaves both unchanged. colorName is a single field, so it holds the name for whichever side
     * was set last.
     */
    public final void setTeamColors(int team, int colorId) {
        if (colorId == 1) {
            if (teamHighlighted[team]) setKitColors(team, packColor(40, 86, 163), packColor(40, 86, 163), packColor(40, 86, 163), packColor(40, 86, 163));
            else setKitColors(team, packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255));
        }
        if (colorId == 2) {
            if (teamHighlighted[team]) setKitColors(team, packColor(241, 33, 65), packColor(241, 33, 65), packColor(241, 33, 65), packColor(47, 130, 96));
            else setKitColors(team, packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255), packColor(31, 35, 80));
        }
        if (colorId == 3) {
            if (teamHighlighted[team]) setKitColors(team, packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255));
            else setKitColors(team, packColor(8, 96, 168), packColor(8, 96, 168), packColor(8, 96, 168), packColor(8, 96, 168));
        }
        if (colorId == 4) {
            if (teamHighlighted[team]) setKitColors(team, packColor(251, 23, 45), packColor(251, 23, 45), packColor(251, 23, 45), packColor(23, 21, 92));
            else setKitColors(team, packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255));
        }
        if (colorId == 5) {
            if (teamHighlighted[team]) setKitColors(team, packColor(255, 255, 255), packColor(255, 0, 0), packColor(255, 0, 0), packColor(255, 255, 255));
            else setKitColors(team, packColor(41, 69, 155), packColor(41, 69, 155), packColor(255, 0, 0), packColor(41, 69, 155));
        }
        if (colorId == 6) {
            if (teamHighlighted[team]) setKitColors(team, packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255), packColor(45, 49, 69));
            else setKitColors(team, packColor(255, 0, 0), packColor(255, 0, 0), packColor(255, 0, 0), packColor(255, 255, 255));
        }
        if (colorId == 7) {
            if (teamHighlighted[team]) setKitColors(team, packColor(14, 49, 146), packColor(14, 49, 146), packColor(14, 49, 146), packColor(255, 255, 255));
            else setKitColors(team, packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255), packColor(14, 49, 146));
        }
        if (colorId == 8) {
            if (teamHighlighted[team]) setKitColors(team, packColor(235, 25, 0), packColor(235, 25, 0), packColor(235, 25, 0), packColor(255, 255, 255));
            else setKitColors(team, packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255), packColor(235, 25, 0));
        }
        if (colorId == 9) {
            if (teamHighlighted[team]) setKitColors(team, packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255), packColor(1, 142, 91));
            else setKitColors(team, packColor(245, 31, 0), packColor(245, 31, 0), packColor(245, 31, 0), packColor(255, 255, 255));
        }
        if (colorId == 10) {
            if (teamHighlighted[team]) setKitColors(team, packColor(231, 10, 9), packColor(231, 10, 9), packColor(231, 10, 9), packColor(255, 255, 255));
            else setKitColors(team, packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255), packColor(231, 10, 9));
        }
        if (colorId == 11) {
            if (teamHighlighted[team]) setKitColors(team, packColor(33, 106, 174), packColor(33, 106, 174), packColor(33, 106, 174), packColor(255, 255, 255));
            else setKitColors(team, packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255), packColor(33, 106, 174));
        }
        if (colorId == 12) {
            if (teamHighlighted[team]) setKitColors(team, packColor(255, 240, 28), packColor(255, 240, 28), packColor(255, 240, 28), packColor(40, 86, 163));
            else setKitColors(team, packColor(121, 168, 207), packColor(121, 168, 207), packColor(121, 168, 207), packColor(13, 32, 89));
        }
        if (colorId == 13) {
            if (teamHighlighted[team]) setKitColors(team, packColor(235, 25, 0), packColor(235, 25, 0), packColor(235, 25, 0), packColor(255, 255, 255));
            else setKitColors(team, packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255));
        }
        if (colorId == 14) {
            if (teamHighlighted[team]) setKitColors(team, packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255), packColor(0, 0, 0));
            else setKitColors(team, packColor(0, 0, 0), packColor(0, 0, 0), packColor(0, 0, 0), packColor(255, 255, 255));
        }
        if (colorId == 15) {
            if (teamHighlighted[team]) setKitColors(team, packColor(255, 0, 0), packColor(255, 0, 0), packColor(255, 0, 0), packColor(255, 0, 0));
            else setKitColors(team, packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255));
        }
        if (colorId == 16) {
            if (teamHighlighted[team]) setKitColors(team, packColor(247, 76, 0), packColor(247, 76, 0), packColor(247, 76, 0), packColor(255, 255, 255));
            else setKitColors(team, packColor(255, 255, 255), packColor(255, 255, 255), packColor(255, 255, 255), packColor(247, 76, 0));
        }
        // Second pass over the same ids; each branch returns once colorName is set, because the
        // colours were already applied above.
        if (colorId == 1) {
            if (teamHighlighted[team]) colorName = "blue"; else colorName = "white";
            return;
        }
        if (colorId == 2) {
            if (teamHighlighted[team]) colorName = "red"; else colorName = "white";
            return;
        }
        if (colorId == 3) {
            if (teamHighlighted[team]) colorName = "white"; else colorName = "blue";
            return;
        }
        if (colorId == 4) {
            if (teamHighlighted[team]) colorName = "red"; else colorName = "white";
            return;
        }
        if (colorId == 5) {
            if (teamHighlighted[team]) colorName = "white"; else colorName = "blue";
            return;
        }
        if (colorId == 6) {
            if (teamHighlighted[team]) colorName = "white"; else colorName = "red";
            return;
        }
        if (colorId == 7) {
            if (teamHighlighted[team]) colorName = "blue"; else colorName = "white";
            return;
        }
        if (colorId == 8) {
            if (teamHighlighted[team]) colorName = "red"; else colorName = "white";
            return;
        }
        if (colorId == 9) {
            if (teamHighlighted[team]) colorName = "white"; else colorName = "red";
            return;
        }
        if (colorId == 10) {
            if (teamHighlighted[team]) colorName = "red"; else colorName = "white";
            return;
        }
        if (colorId == 11) {
            if (teamHighlighted[team]) colorName = "blue"; else colorName = "white";
            return;
        }
        if (colorId == 12) {
            if (teamHighlighted[team]) colorName = "yellow"; else colorName = "blue";
            return;
        }
        if (colorId == 13) {
            if (teamHighlighted[team]) colorName = "red"; else colorName = "white";
            return;
        }
        if (colorId == 14) {
            if (teamHighlighted[team]) colorName = "white"; else colorName = "black";
            return;
        }
        if (colorId == 15) {
            if (teamHighlighted[team]) colorName = "red"; else colorName = "white";
            return;
        }
        if (colorId == 16) {
            if (teamHighlighted[team]) colorName = "red"; else colorName = "white";
        }
    }

    /**
     * Writes all four colour slots of one side at once.
     */
    private void setKitColors(int team, int col1, int col2, int col3, int col4) {
        kitColor1[team] = col1;
        kitColor2[team] = col2;
        kitColor3[team] = col3;
        kitColor4[team] = col4;
    }

    public final void deleteSaveGame(int slot)
    {
        // Save slots live in stores named SaveGame followed by the slot number, for example
        // SaveGame2 for slot 2.
        GameCanvas.deleteStore(new StringBuffer().append("SaveGame").append(slot).toString());
    }

    public final void loadGame(int slot)
    {
        // Record numbers start at 1. The first two are read by fixed number, and index then
        // carries on from 3, so the read order below must stay the same as the write order in
        // saveGame or every later field shifts.
        int index = 1;
        recordStore.openStore(new StringBuffer().append("SaveGame").append(slot).toString());
        // 169 records are read, one progress step each
        recordStore.progressTotal = 169;
        recordStore.progressCount = 0;
        String text;
        // Integer.parseInt throws NumberFormatException on non-numeric text. Nothing here catches
        // it, so the store stays open and the fields already read keep their new values.
        currentTeam = Integer.parseInt(text = recordStore.readRecord(1));
        index++;
        // texts[83] is the caption shown while loading; saveGame uses texts[82].
        recordStore.showProgress(recordStore.texts[83], true);
        String text1;
        stage = Integer.parseInt(text1 = recordStore.readRecord(2));
        index++;
        recordStore.showProgress(recordStore.texts[83], true);
        // Column-major, group by group, the same nested order saveGame writes.
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                String text2;
                bracketSeeds[row][col] = Integer.parseInt(text2 = recordStore.readRecord(index));
                index++;
                recordStore.showProgress(recordStore.texts[83], true);
            }
        }
        for (int i = 0; i < 16; i++) {
            String text2;
            seedPoints[i] = Integer.parseInt(text2 = recordStore.readRecord(index));
            index++;
            recordStore.showProgress(recordStore.texts[83], true);
        }
        for (int i = 0; i < 16; i++) {
            String text2;
            bonusPoints[i] = Integer.parseInt(text2 = recordStore.readRecord(index));
            index++;
            recordStore.showProgress(recordStore.texts[83], true);
        }
        for (int i = 0; i < 16; i++) {
            String text2;
            penaltyPoints[i] = Integer.parseInt(text2 = recordStore.readRecord(index));
            index++;
            recordStore.showProgress(recordStore.texts[83], true);
        }
        for (int i = 0; i < 16; i++) {
            String text2;
            winCounts[i] = Integer.parseInt(text2 = recordStore.readRecord(index));
            index++;
            recordStore.showProgress(recordStore.texts[83], true);
        }
        for (int i = 0; i < 16; i++) {
            String text2;
            lossCounts[i] = Integer.parseInt(text2 = recordStore.readRecord(index));
            index++;
            recordStore.showProgress(recordStore.texts[83], true);
        }
        for (int i = 0; i < 16; i++) {
            String text2;
            rankScores[i] = Integer.parseInt(text2 = recordStore.readRecord(index));
            index++;
            recordStore.showProgress(recordStore.texts[83], true);
        }
        for (int i = 0; i < 15; i++) {
            String text2;
            gameResults[i] = Integer.parseInt(text2 = recordStore.readRecord(index));
            index++;
            recordStore.showProgress(recordStore.texts[83], true);
        }
        String text2;
        activeSeedCount = Integer.parseInt(text2 = recordStore.readRecord(index));
        index++;
        recordStore.showProgress(recordStore.texts[83], true);
        for (int i = 0; i < 16; i++) {
            String text3;
            seedOrder[i] = Integer.parseInt(text3 = recordStore.readRecord(index));
            index++;
            recordStore.showProgress(recordStore.texts[83], true);
        }
        // Pair by pair, side 0 then side 1, as saveGame writes them.
        for (int i = 0; i < 8; i++) {
            for (int _i = 0; _i < 2; _i++) {
                String text3;
                pairSeeds[_i][i] = Integer.parseInt(text3 = recordStore.readRecord(index));
                index++;
                recordStore.showProgress(recordStore.texts[83], true);
            }
        }
        // Any stored text other than exactly true reads as false.
        if (recordStore.readRecord(index).compareTo("true") == 0) isComplete = true; else isComplete = false;
        index++;
        recordStore.showProgress(recordStore.texts[83], true);
        if (recordStore.readRecord(index).compareTo("true") == 0) isChampion = true; else isChampion = false;
        index++;
        recordStore.showProgress(recordStore.texts[83], true);
        for (int i = 0; i < 4; i++) {
            String text3;
            pairOrder[i] = Integer.parseInt(text3 = recordStore.readRecord(index));
            index++;
            recordStore.showProgress(recordStore.texts[83], true);
        }
        String text3;
        // This is record 169, the last one: 2 + 16 + 6 * 16 + 15 + 1 + 16 + 16 + 2 + 4 + 1 = 169,
        // so index needs no further increment.
        lastMatch = Integer.parseInt(text3 = recordStore.readRecord(index));

        recordStore.showProgress(recordStore.texts[83], true);
        recordStore.closeStore();
    }

    public final void saveGame(int slot)
    {
        // Deleting first makes the save start from an empty store instead of adding after an older
        // save's records, so the records come back in the order loadGame reads them.
        GameCanvas.deleteStore(new StringBuffer().append("SaveGame").append(slot).toString());
        recordStore.openStore(new StringBuffer().append("SaveGame").append(slot).toString());
        // Same 169 steps as loadGame, one per record written.
        recordStore.progressTotal = 169;
        recordStore.progressCount = 0;
        int currentTeamValue;
        recordStore.addRecord(Integer.toString(currentTeamValue = currentTeam));
        recordStore.showProgress(recordStore.texts[82], true);
        int stageValue;
        recordStore.addRecord(Integer.toString(stageValue = stage));
        recordStore.showProgress(recordStore.texts[82], true);
        for (int i = 0; i < 4; i++) {
            for (int _i = 0; _i < 4; _i++) {
                int seedValue;
                recordStore.addRecord(Integer.toString(seedValue = bracketSeeds[_i][i]));
                recordStore.showProgress(recordStore.texts[82], true);
            }
        }
        for (int i = 0; i < 16; i++) {
            int value;
            recordStore.addRecord(Integer.toString(value = seedPoints[i]));
            recordStore.showProgress(recordStore.texts[82], true);
        }
        for (int i = 0; i < 16; i++) {
            int value;
            recordStore.addRecord(Integer.toString(value = bonusPoints[i]));
            recordStore.showProgress(recordStore.texts[82], true);
        }
        for (int i = 0; i < 16; i++) {
            int value;
            recordStore.addRecord(Integer.toString(value = penaltyPoints[i]));
            recordStore.showProgress(recordStore.texts[82], true);
        }
        for (int i = 0; i < 16; i++) {
            int value;
            recordStore.addRecord(Integer.toString(value = winCounts[i]));
            recordStore.showProgress(recordStore.texts[82], true);
        }
        for (int i = 0; i < 16; i++) {
            int value;
            recordStore.addRecord(Integer.toString(value = lossCounts[i]));
            recordStore.showProgress(recordStore.texts[82], true);
        }
        for (int i = 0; i < 16; i++) {
            int value;
            recordStore.addRecord(Integer.toString(value = rankScores[i]));
            recordStore.showProgress(recordStore.texts[82], true);
        }
        for (int i = 0; i < 15; i++) {
            int value;
            recordStore.addRecord(Integer.toString(value = gameResults[i]));
            recordStore.showProgress(recordStore.texts[82], true);
        }
        int activeSeeds;
        recordStore.addRecord(Integer.toString(activeSeeds = activeSeedCount));
        recordStore.showProgress(recordStore.texts[82], true);
        for (int i = 0; i < 16; i++) {
            int value;
            recordStore.addRecord(Integer.toString(value = seedOrder[i]));
            recordStore.showProgress(recordStore.texts[82], true);
        }
        for (int i = 0; i < 8; i++) {
            for (int _i = 0; _i < 2; _i++) {
                int pairSeedValue;
                recordStore.addRecord(Integer.toString(pairSeedValue = pairSeeds[_i][i]));
                recordStore.showProgress(recordStore.texts[82], true);
            }
        }
        // Booleans are stored as the text true or false, which loadGame compares against true.
        if (isComplete) {
            recordStore.addRecord("true");
            recordStore.showProgress(recordStore.texts[82], true);
        } else {
            recordStore.addRecord("false");
            recordStore.showProgress(recordStore.texts[82], true);
        }
        if (isChampion) {
            recordStore.addRecord("true");
            recordStore.showProgress(recordStore.texts[82], true);
        } else {
            recordStore.addRecord("false");
            recordStore.showProgress(recordStore.texts[82], true);
        }
        for (int i = 0; i < 4; i++) {
            int value;
            recordStore.addRecord(Integer.toString(value = pairOrder[i]));
            recordStore.showProgress(recordStore.texts[82], true);
        }
        int lastMatchValue;
        recordStore.addRecord(Integer.toString(lastMatchValue = lastMatch));
        recordStore.showProgress(recordStore.texts[82], true);
        recordStore.closeStore();
    }

    public final void clearBracket() {
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                bracketSeeds[row][col] = 0;
            }
        }
    }

    /**
     * A slot above 0 reads the bracket from line number slot of groups.dat; 0 or below numbers the
     * teams 1 to 16 in order.
     */
    public final void loadBracket(int slot) {
        int seedNumber = 1;
        if (slot > 0) {
            Object unused = null;
            recordStore.openResource("/team/groups.dat");
            // Skips slot - 1 lines, so slot 1 uses the first line.
            for (int i = 1; i < slot; i++) {
                recordStore.readLine();
            }
            String line = recordStore.readLine();
            for (int col = 0; col < teamCount >> 2; col++) {
                for (int row = 0; row < teamCount >> 2; row++) {
                    String field;
                    // Takes fields 1 to 16 from the comma-separated line, filling group 0's four
                    // rows first, then group 1 and so on. A non-numeric field makes parseInt throw
                    // before closeResource runs.
                    bracketSeeds[row][col] = Integer.parseInt(field = GameCanvas.field(line, seedNumber, ','));
                    seedNumber++;
                }
            }
            recordStore.closeResource();
        } else {
            for (int col = 0; col < teamCount >> 2; col++) {
                for (int row = 0; row < teamCount >> 2; row++) {
                    // Default layout is bracketSeeds[row][col] = col * 4 + row + 1, so group 0
                    // holds teams 1 to 4 and group 3 holds teams 13 to 16.
                    bracketSeeds[row][col] = seedNumber;
                    seedNumber++;
                }
            }
        }
    }

    public final void flattenBracket() {
        int k = 0;
        activeSeedCount = 16;
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                // Copies all sixteen teams into seedOrder group by group and makes every one
                // active, so before any knockout layout isUnseeded is false for each of them.
                seedOrder[k] = bracketSeeds[row][col];
                k++;
            }
        }
    }

    /**
     * mode selects the matchday. Modes 1 to 3 pair teams inside each group, and modes 4 to 7 hand
     * over to layoutPairings with 8, 4, 2 and 1 teams remaining. Other values change nothing. The
     * parameter hides the mode field.
     */
    public final void buildPairs(int mode) {
        int game = 0;
        // Group game maps to pairs 2 * game and 2 * game + 1, so the four groups fill all eight
        // pairs.
        for (int pair = 0; pair < 8; pair += 2) {
            // Across the three modes each row meets every other row once: mode 1 plays rows 0-1
            // and 2-3, mode 2 plays 0-2 and 1-3, and mode 3 plays 0-3 and 1-2.
            if (mode == 1) {
                pairSeeds[0][pair] = bracketSeeds[0][game];
                pairSeeds[1][pair] = bracketSeeds[1][game];
                pairSeeds[0][pair + 1] = bracketSeeds[2][game];
                pairSeeds[1][pair + 1] = bracketSeeds[3][game];
            } else if (mode == 2) {
                pairSeeds[0][pair] = bracketSeeds[0][game];
                pairSeeds[1][pair] = bracketSeeds[2][game];
                pairSeeds[0][pair + 1] = bracketSeeds[1][game];
                pairSeeds[1][pair + 1] = bracketSeeds[3][game];
            } else if (mode == 3) {
                pairSeeds[0][pair] = bracketSeeds[0][game];
                pairSeeds[1][pair] = bracketSeeds[3][game];
                pairSeeds[0][pair + 1] = bracketSeeds[1][game];
                pairSeeds[1][pair + 1] = bracketSeeds[2][game];
            }
            game++;
        }
        if (mode == 4) layoutPairings(8);
        if (mode == 5) layoutPairings(4);
        if (mode == 6) layoutPairings(2);
        if (mode == 7) {
            layoutPairings(1);
            int myTeam = currentTeam;
            // True only when one team is left and it is currentTeam; otherwise this sets
            // isChampion to false.
            isChampion = activeSeedCount == 1 && seedOrder[0] == myTeam;
        }
    }

    /**
     * Depending on stage, picks who goes through into seedOrder, pairs them in pairSeeds for the
     * next round and records the line-up in gameResults.
     */
    private void layoutPairings(int seedCount) {
        activeSeedCount = seedCount;
        int k = 0;
        // Up to stage 4 the qualifiers come from the groups: sortPairOrder ranks each group and
        // its top two go through. With seedCount 8, seedOrder gets the winner and runner-up of
        // group 0, then of group 1, and so on.
        if (stage <= 4) {
            for (int round = 0; round < activeSeedCount / 2; round++) {
                sortPairOrder(round + 1);
                seedOrder[k]     = bracketSeeds[pairOrder[0] - 1][round];
                seedOrder[k + 1] = bracketSeeds[pairOrder[1] - 1][round];
                k += 2;
            }
        } else {
            // Later stages take one winner from each previous pair; side 1 goes through only when
            // its pairRankings value is strictly higher, so a tie sends side 0.
            for (int round = 0; round < activeSeedCount; round++) {
                if (pairRankings[0][round] < pairRankings[1][round]) seedOrder[k] = pairSeeds[1][round]; else seedOrder[k] = pairSeeds[0][round];
                k++;
            }
        }
        // Stage 4 crosses neighbouring groups. seedOrder 0 and 3 are group 0's winner against
        // group 1's runner-up, and seedOrder 1 and 2 are group 0's runner-up against group 1's
        // winner. Groups 2 and 3 are crossed the same way in pairs 2 and 3.
        if (stage == 4) {
            pairSeeds[0][0] = seedOrder[0];
            pairSeeds[1][0] = seedOrder[3];
            pairSeeds[0][1] = seedOrder[1];
            pairSeeds[1][1] = seedOrder[2];
            pairSeeds[0][2] = seedOrder[4];
            pairSeeds[1][2] = seedOrder[7];
            pairSeeds[0][3] = seedOrder[5];
            pairSeeds[1][3] = seedOrder[6];
        } else if (stage == 5) {
            pairSeeds[0][0] = seedOrder[0];
            pairSeeds[1][0] = seedOrder[2];
            pairSeeds[0][1] = seedOrder[1];
            pairSeeds[1][1] = seedOrder[3];
        } else if (stage == 6) {
            pairSeeds[0][0] = seedOrder[0];
            pairSeeds[1][0] = seedOrder[1];
        }
        int currentStage = stage;
        TournamentState state = this;
        int grIndex = 0;
        // gameResults offsets: stage 4 writes from 0, stage 5 from 8 and stage 6 from 12, while
        // stage 7 stores only the single survivor in slot 14.
        if (currentStage == 4) grIndex = 0;
        if (currentStage == 5) grIndex = 8;
        if (currentStage == 6) grIndex = 12;
        if (currentStage == 7) {
            state.gameResults[14] = state.seedOrder[0];
            return;
        }
        // Pairs are written in the order 0, 2, 1, 3. Slots 0-3 therefore hold pairs 0 and 2, whose
        // winners meet in stage 5 pair 0, and slots 4-7 hold pairs 1 and 3.
        if (currentStage == 4) {
            state.gameResults[grIndex]     = state.pairSeeds[0][0];
            state.gameResults[grIndex + 1] = state.pairSeeds[1][0];
            state.gameResults[grIndex + 2] = state.pairSeeds[0][2];
            state.gameResults[grIndex + 3] = state.pairSeeds[1][2];
            state.gameResults[grIndex + 4] = state.pairSeeds[0][1];
            state.gameResults[grIndex + 5] = state.pairSeeds[1][1];
            state.gameResults[grIndex + 6] = state.pairSeeds[0][3];
            state.gameResults[grIndex + 7] = state.pairSeeds[1][3];
            return;
        }
        // Other stages write the activeSeedCount / 2 pairs in order, two slots each; for stage 5
        // that fills slots 8 to 11.
        int pos = 0;
        while (pos < state.activeSeedCount / 2) {
            state.gameResults[grIndex]     = state.pairSeeds[0][pos];
            state.gameResults[grIndex + 1] = state.pairSeeds[1][pos];
            pos++;
            grIndex += 2;
        }
    }

    /**
     * Returns true when team is not among the first activeSeedCount entries of seedOrder, meaning
     * it is not among the teams still in play.
     */
    public final boolean isUnseeded(int team) {
        for (int idx = 0; idx < activeSeedCount; idx++) {
            if (seedOrder[idx] == team) return false;
        }
        return true;
    }

    /**
     * round is the 1-based group number; that group is column round - 1 of bracketSeeds.
     */
    public final void sortPairOrder(int round) {
        int[] points = new int[4];
        int[] margins = new int[4];
        TournamentState state = this;
        // rankScores is rebuilt for all teams before every ranking, so it reflects the current
        // seedPoints and bonusPoints.
        for (int team = 0; team < teamCount; team++) state.rankScores[team] = state.seedPoints[team] * 3 + state.bonusPoints[team];
        // pairOrder is reset to 1, 2, 3, 4 first, so points[k] and margins[k] belong to row k of
        // the group.
        for (int k = 0; k < 4; k++) {
            pairOrder[k] = k + 1;
            points[k] = rankScores[bracketSeeds[pairOrder[k] - 1][round - 1] - 1];
            margins[k] = winCounts[bracketSeeds[pairOrder[k] - 1][round - 1] - 1] - lossCounts[bracketSeeds[pairOrder[k] - 1][round - 1] - 1];
        }
        // Four bubble passes, enough for four entries, order the rows by points, highest first.
        // Rows with equal points keep their order because a swap needs a strict less-than.
        for (int k = 0; k < 4; k++) for (int m = 0; m < 3; m++) if (points[pairOrder[m] - 1] < points[pairOrder[m + 1] - 1]) { int tmp = pairOrder[m]; pairOrder[m] = pairOrder[m + 1]; pairOrder[m + 1] = tmp; }
        // This pass swaps only neighbours with equal points, putting the larger margin first.
        // Example: points 3, 9, 9, 1 and margins 0, 2, 5, 0 give 2, 3, 1, 4 after the first pass
        // and 3, 2, 1, 4 after this one.
        for (int k = 0; k < 4; k++) for (int m = 0; m < 3; m++) if (points[pairOrder[m] - 1] == points[pairOrder[m + 1] - 1] && margins[pairOrder[m] - 1] < margins[pairOrder[m + 1] - 1]) { int tmp = pairOrder[m]; pairOrder[m] = pairOrder[m + 1]; pairOrder[m + 1] = tmp; }
    }

    /**
     * While currentTeam is still in seedOrder, finds its pair among the first activeSeedCount / 2
     * pairs, resets the pair score, then applies and resets the scenario. Once currentTeam is out,
     * it marks the run complete.
     */
    public final void advanceRound() {
        if (!isUnseeded(currentTeam)) {
            int team = currentTeam;
            TournamentState state = this;
            for (int pair = 0; pair < state.activeSeedCount / 2; pair++) {
                // If no pair holds the team, currentPair keeps its previous value.
                if (state.pairSeeds[0][pair] == team || state.pairSeeds[1][pair] == team) {
                    state.currentPair[0] = state.pairSeeds[0][pair];
                    state.currentPair[1] = state.pairSeeds[1][pair];
                    if (state.currentPair[0] == state.currentTeam) state.inFirstPair = true; else state.inFirstPair = false;
                }
            }
            pairScore[0] = 0;
            pairScore[1] = 0;
            // applyScenario reads scenarioCode before it is put back to 1, so a code set for this
            // pairing takes effect once, and later rounds start from code 1 unless it is set
            // again.
            applyScenario();
            scenarioCode = 1;
        } else {
            isComplete = true;
        }
    }

    public final void saveTeams()
    {
        // Only TEAM15, the last store the loop below writes, is checked; finding it empty makes
        // every TEAM store get rebuilt from the bundled files.
        recordStore.openStore(new StringBuffer().append("TEAM").append(teamCount - 1).toString());
        try {
            // An exception here leaves hasRecords as it was.
            if (recordStore.store.getNumRecords() <= 0) hasRecords = true;
        } catch (Exception ignored) {}
        
        recordStore.closeStore();
        if (!hasRecords)
            return;

        // One progress step per team, captioned with texts[1] to texts[16].
        recordStore.progressTotal = teamCount;
        for (int team = 0; team < teamCount; team++) {
            recordStore.showProgress(recordStore.texts[team + 1], true);
            // Resource files are numbered from 1 and stores from 0: team 0 reads /team/1.dat into
            // roster set 0 and is written to TEAM0.
            loadTeams(team + 1, true);
            // Deleting first means the records added below are the store's only content.
            GameCanvas.deleteStore(new StringBuffer().append("TEAM").append(Integer.toString(team)).toString());
            recordStore.openStore(new StringBuffer().append("TEAM").append(Integer.toString(team)).toString());
            for (int slot = 0; slot < slotCount; slot++) {
                // Seven comma-separated fields per player, in the order parseTeamLine reads them
                // back. number is not stored because parseTeamLine derives it from the slot.
                recordStore.addRecord(new StringBuffer().append(teamRecords[0][slot].name).append(",").append(teamRecords[0][slot].alias).append(",").append(teamRecords[0][slot].skill).append(",").append(teamRecords[0][slot].role).append(",").append(teamRecords[0][slot].speed).append(",").append(teamRecords[0][slot].power).append(",").append(teamRecords[0][slot].stamina).toString());
            }
            recordStore.closeStore();
        }
    }

    /**
     * Takes the 0-based store number and overwrites records 1 to 23 in place from roster set 0,
     * one per slot, keeping the layout saveTeams writes.
     */
    public final void writeTeams(int team) {
        recordStore.openStore(new StringBuffer().append("TEAM").append(Integer.toString(team)).toString());
        for (int slot = 0; slot < slotCount; slot++) {
            recordStore.setRecord(new StringBuffer().append(teamRecords[0][slot].name).append(",").append(teamRecords[0][slot].alias).append(",").append(teamRecords[0][slot].skill).append(",").append(teamRecords[0][slot].role).append(",").append(teamRecords[0][slot].speed).append(",").append(teamRecords[0][slot].power).append(",").append(teamRecords[0][slot].stamina).toString(), slot + 1);
        }
        recordStore.closeStore();
    }

    /**
     * Reads slotCount lines from /team/<team>.dat into roster set 0 whatever firstSet is;
     * saveTeams serialises set 0 right after.
     */
    private void loadTeams(int team, boolean firstSet) {
        Object unused = null;
        recordStore.openResource(new StringBuffer().append("/team/").append(team).append(".dat").toString());
        for (int slot = 0; slot < slotCount; slot++) parseTeamLine(slot, recordStore.readLine(), true);
        recordStore.closeResource();
    }

    /**
     * Takes a 1-based team number and reads store TEAM<team - 1> into set 0 when firstSet is true,
     * otherwise into set 1.
     */
    public final void readTeamStore(int team, boolean firstSet) {
        Object unused = null;
        recordStore.openStore(new StringBuffer().append("TEAM").append(team - 1).toString());
        for (int slot = 0; slot < slotCount; slot++) parseTeamLine(slot, recordStore.readRecord(slot + 1), firstSet);
        recordStore.closeStore();
        boolean useFirst = firstSet;
        int teamValue = team;
        TournamentState state = this;
        int unusedIndex = 0;
        // For team 7 the numbers of slots 8 and 11, which parseTeamLine set to 9 and 12, become 12
        // and 9 in whichever set was just loaded.
        if (teamValue == 7) {
            int setIndex;
            if (useFirst) setIndex = 0; else setIndex = 1;
            state.teamRecords[setIndex][8].number  = 12;
            state.teamRecords[setIndex][11].number = 9;
        }
    }

    /**
     * Fills one existing slot object from a comma-separated line: name and alias, then five
     * numbers. number comes from the slot, so slot 0 is number 1. A non-numeric field makes
     * parseInt throw NumberFormatException.
     */
    private void parseTeamLine(int slot, String line, boolean firstSet) {
        int setIndex = 1;
        if (firstSet) setIndex = 0;
        teamRecords[setIndex][slot].number = slot + 1;
        teamRecords[setIndex][slot].name = GameCanvas.field(line, 1, ',');
        teamRecords[setIndex][slot].alias = GameCanvas.field(line, 2, ',');
        String skillText;
        teamRecords[setIndex][slot].skill = Integer.parseInt(skillText = GameCanvas.field(line, 3, ','));
        String roleText;
        teamRecords[setIndex][slot].role = Integer.parseInt(roleText = GameCanvas.field(line, 4, ','));
        // role is clamped into 1 to 3, so 0 becomes 1 and 5 becomes 3.
        if (teamRecords[setIndex][slot].role < 1) teamRecords[setIndex][slot].role = 1;
        if (teamRecords[setIndex][slot].role > 3) teamRecords[setIndex][slot].role = 3;
        String speedText;
        teamRecords[setIndex][slot].speed = Integer.parseInt(speedText = GameCanvas.field(line, 5, ','));
        String powerText;
        teamRecords[setIndex][slot].power = Integer.parseInt(powerText = GameCanvas.field(line, 6, ','));
        String staminaText;
        teamRecords[setIndex][slot].stamina = Integer.parseInt(staminaText = GameCanvas.field(line, 7, ','));
    }

    /**
     * Maps scenarioCode 1 to 4 onto the two highlight flags: both on, side 1 only, neither, and
     * side 0 only. Any other code leaves the flags unchanged.
     */
    public final void applyScenario() {
        if (scenarioCode == 1) {
            teamHighlighted[0] = true;
            teamHighlighted[1] = true;
            return;
        }
        if (scenarioCode == 2) {
            teamHighlighted[0] = false;
            teamHighlighted[1] = true;
            return;
        }
        if (scenarioCode == 3) {
            teamHighlighted[0] = false;
            teamHighlighted[1] = false;
            return;
        }
        if (scenarioCode == 4) {
            teamHighlighted[0] = true;
            teamHighlighted[1] = false;
        }
    }

    // Packs the components into a 0xRRGGBB value
    private static int packColor(int red, int green, int blue) {
        // Red moves 16 bits and green 8: packColor(40, 86, 163) gives 40 * 65536 + 86 * 256 + 163
        // = 2643619, which is 0x2856A3.
        return blue + (green << 8) + (red << 8 << 8);
    }
}
