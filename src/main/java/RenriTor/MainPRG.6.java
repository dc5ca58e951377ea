package RenriTor;
import javax.microedition.midlet.MIDlet;

/**
 * Menu controller for the game. strForm names the current screen, and every key handler branches
 * on it. Form names are compared with ==, which matches only because string literals are interned,
 * so strForm must only ever be assigned literals.
 */
public class MainPRG extends MIDlet implements Runnable {
    String CurrLangSTR;
    boolean MatchStarted = false;
    boolean AbortCurrentGame = true;
    int KEY_UP;
    int KEY_DW;
    int KEY_LF;
    int KEY_RG;
    int KEY_OK;
    int KEY_OK2;
    Teams[] Team = new Teams[2];
    int HumanTeam = 0;
    Canv Cx;
    boolean exitFlag = false;
    String strForm = "mainmenu";
    int nMenu = 1;
    int nOptMenu = 1;
    int nMatchMenu = 1;
    int[] nSubstitution = new int[2];
    int nSubPointer = 0;
    int offFormation = 0;
    int maxMainMenu = 6;
    int groupsMode = 1;
    boolean selectPos = false;
    boolean selectMode = true;
    boolean selectTeam = false;
    boolean askExit = false;
    boolean viewGroups = true;
    boolean returnMenu = false;
    boolean editKeys = false;
    boolean eraseSlot = false;
    boolean newCup = true;
    int nLoadSaveGame = 0;
    int nOptionEdit = 0;
    int nTeamGroup = 1;
    int xSel = 0;
    int ySel = 0;
    int xOffset = 0;
    int xSpeed = 2;
    Match match;

    /**
     * Processes at most one pending press per key type on each call. Every branch clears the key
     * it consumed, so a held press is not handled twice.
     */
    void checkKeys() {
        // Key capture for the options screen takes priority over everything else, including the
        // exit prompt.
        if (editKeys && Cx.AnyKeyPressed() != 0) {
            int kc = Cx.AnyKeyPressed();
            // 42 and 35 are the '*' and '#' keys
            if (kc != KEY_UP && kc != KEY_DW && kc != KEY_LF && kc != KEY_RG && kc != KEY_OK && kc != KEY_OK2 && kc != -6 && kc != -7 && kc != 42 && kc != 35) {
                // nOptionEdit 2..6 selects which binding is replaced: up, down, left, right, OK. 0
                // is volume and 1 is language.
                if (this.nOptionEdit == 2) {
                    this.KEY_UP = this.Cx.AnyKeyPressed();
                }
                if (this.nOptionEdit == 3) {
                    this.KEY_DW = this.Cx.AnyKeyPressed();
                }
                if (this.nOptionEdit == 4) {
                    this.KEY_LF = this.Cx.AnyKeyPressed();
                }
                if (this.nOptionEdit == 5) {
                    this.KEY_RG = this.Cx.AnyKeyPressed();
                }
                if (this.nOptionEdit == 6) {
                    this.KEY_OK = this.Cx.AnyKeyPressed();
                }
            }
            // Clearing keys and returning keeps the captured press from also acting as navigation
            // on this pass.
            this.Cx.ResetKeys();
            this.editKeys = false;
            return;
        } else if (this.askExit) {
            checkKeysExit();
            return;
        } else {
            if (this.Cx.UpKey()) {
                this.Cx.ResetUpKey();
                if (this.strForm == "mainmenu") {
                    this.nMenu--;
                    if (this.nMenu < 1) {
                        this.nMenu = this.maxMainMenu;
                    }
                } else if (this.strForm == "homeaway") {
                    this.match.home = !this.match.home;
                } else if (this.strForm == "selectflag") {
                    // Up calls moveFlagDw and Down calls moveFlagUp in both flag screens. Left and
                    // Right follow the same pairing.
                    moveFlagDw();
                } else if (this.strForm == "matchoption") {
                    this.nOptMenu--;
                    if (this.match.friendly) {
                        if (this.nOptMenu < 1) {
                            this.nOptMenu = 5;
                        }
                    } else {
                        // Outside friendlies only items 3 and 5 are reachable. Going up, 5 steps
                        // to 4, which becomes 3, and 3 steps to 2, which wraps to 5.
                        if (this.nOptMenu == 4) {
                            this.nOptMenu = 3;
                        }
                        if (this.nOptMenu < 3) {
                            this.nOptMenu = 5;
                        }
                    }
                } else if (this.strForm == "options") {
                    // Options items run 0..6 with no wrap-around.
                    if (!this.editKeys && this.nOptionEdit > 0) {
                        this.nOptionEdit--;
                    }
                } else if (this.strForm == "matchmenu") {
                    this.nMatchMenu--;
                    if (this.nMatchMenu < 1) {
                        this.nMatchMenu = 4;
                    }
                } else if (this.strForm == "formation") {
                    checkScroll(true);
                    // Records the scrolled position in the substitution slot currently being
                    // chosen.
                    this.nSubstitution[this.nSubPointer] = this.offFormation;
                } else if (this.strForm == "cup_selectflag") {
                    if (this.selectTeam || this.selectPos) {
                        moveFlagDw();
                        RecalcValue(this.match.Groups[this.xSel][this.ySel]);
                    }
                } else if (this.strForm == "loadgame" || this.strForm == "savegame") {
                    // Save slots are 0..2 and wrap both ways.
                    this.nLoadSaveGame--;
                    if (this.nLoadSaveGame < 0) {
                        this.nLoadSaveGame = 2;
                    }
                    updateSlot();
                } else if (this.strForm == "newloadcup") {
                    this.newCup = !this.newCup;
                }
            }
            if (this.Cx.DwKey()) {
                this.Cx.ResetDwKey();
                if (this.strForm == "homeaway") {
                    this.match.home = !this.match.home;
                } else if (this.strForm == "mainmenu") {
                    this.nMenu++;
                    if (this.nMenu > this.maxMainMenu) {
                        this.nMenu = 1;
                    }
                } else if (this.strForm == "selectflag") {
                    moveFlagUp();
                } else if (this.strForm == "matchoption") {
                    this.nOptMenu++;
                    if (this.match.friendly) {
                        if (this.nOptMenu > 5) {
                            this.nOptMenu = 1;
                        }
                    } else {
                        // Mirrors the up case. 3 goes to 4, which becomes 5, and 5 goes to 6,
                        // which wraps to 3.
                        if (this.nOptMenu == 4) {
                            this.nOptMenu = 5;
                        }
                        if (this.nOptMenu > 5) {
                            this.nOptMenu = 3;
                        }
                    }
                } else if (this.strForm == "options") {
                    if (!this.editKeys && this.nOptionEdit < 6) {
                        this.nOptionEdit++;
                    }
                } else if (this.strForm == "matchmenu") {
                    this.nMatchMenu++;
                    if (this.nMatchMenu > 4) {
                        this.nMatchMenu = 1;
                    }
                } else if (this.strForm == "formation") {
                    checkScroll(false);
                    this.nSubstitution[this.nSubPointer] = this.offFormation;
                } else if (this.strForm == "cup_selectflag") {
                    if (this.selectTeam || this.selectPos) {
                        moveFlagUp();
                        RecalcValue(this.match.Groups[this.xSel][this.ySel]);
                    }
                } else if (this.strForm == "loadgame" || this.strForm == "savegame") {
                    this.nLoadSaveGame++;
                    if (this.nLoadSaveGame > 2) {
                        this.nLoadSaveGame = 0;
                    }
                    updateSlot();
                } else if (this.strForm == "newloadcup") {
                    this.newCup = !this.newCup;
                } else if (this.strForm == "eurocup") {
                    this.strForm = "savegame";
                    updateSlot();
                }
            }
            if (this.Cx.LfKey()) {
                this.Cx.ResetLfKey();
                // Left and Right do nothing on the main menu.
                if (this.strForm != "mainmenu") {
                    if (this.strForm == "homeaway") {
                        this.match.home = !this.match.home;
                    } else if (this.strForm == "selectflag") {
                        moveFlagDw();
                    } else if (this.strForm == "matchoption") {
                        checkOptMenu("left");
                    } else if (this.strForm == "options") {
                        // Volume moves in steps of 16. In the options screen the range is 0..80,
                        // and each change stops and replays sound 1 at the new level as a preview.
                        // Stepping down from 80 gives 64, 48, 32, 16, 0.
                        if (this.nOptionEdit == 0 && this.Cx.SoundOn > 0) {
                            Canv canv = this.Cx;
                            canv.SoundOn -= 16;
                            this.Cx.StopSound(1);
                            if (this.Cx.SoundOn > 0) {
                                this.Cx.PlaySound(1, 1, this.Cx.SoundOn, 100);
                            } else {
                                this.Cx.SoundOn = 0;
                            }
                        }
                        if (this.nOptionEdit == 1) {
                            SelectLanguage(1, true);
                            // CurrLangSTR is field 1 of MessageString[0], split on '#', read after
                            // the language switch.
                            this.CurrLangSTR = this.Cx.GetPar(this.Cx.MessageString[0], 1, '#');
                        }
                    } else if (this.strForm == "formation") {
                        // Tactics wrap within 1..maxTactics. The choice is copied to the human
                        // team only when that team exists.
                        this.match.nTactics--;
                        if (this.match.nTactics < 1) {
                            this.match.nTactics = this.match.maxTactics;
                        }
                        loadTactics(this.match.nTactics);
                        if (this.Team[this.HumanTeam] != null) {
                            this.Team[this.HumanTeam].nForm = this.match.nTactics;
                        }
                    } else if (this.strForm != "cup_selectflag") {
                        if (this.strForm == "eurocup") {
                            if (this.viewGroups) {
                                Match matchR = this.match;
                                // Groups 1..4 wrap. Standings are reordered each time a group is
                                // shown.
                                matchR.actualGroup--;
                                if (this.match.actualGroup < 1) {
                                    this.match.actualGroup = 4;
                                }
                                this.match.orderGroupPoints(this.match.actualGroup);
                            } else if (this.xOffset <= (-this.xSpeed)) {
                                this.xOffset += this.xSpeed;
                            }
                        } else if (this.strForm == "loadgame" || this.strForm == "savegame") {
                            updateSlot();
                        } else if (this.strForm == "matchmenu" && this.nMatchMenu == 1 && this.Cx.SoundOn > 0) {
                            Canv canv3 = this.Cx;
                            canv3.SoundOn -= 16;
                            this.Cx.StopSound(1);
                            if (this.Cx.SoundOn > 0) {
                                this.Cx.PlaySound(1, 1, this.Cx.SoundOn, 100);
                            } else {
                                this.Cx.SoundOn = 0;
                            }
                        }
                    } else if (this.selectMode) {
                        // groupsMode alternates between 1 and 3. Going left, 3 passes through 2 to
                        // 1, and 1 wraps to 3.
                        if (this.groupsMode > 1) {
                            this.groupsMode--;
                            if (this.groupsMode == 2) {
                                this.groupsMode--;
                            }
                        } else {
                            this.groupsMode = 3;
                        }
                    } else if (!this.selectTeam && !this.selectPos) {
                        if (!this.selectPos) {
                            this.nTeamGroup = freeTeam(false);
                        }
                    } else {
                        moveFlagDw();
                        RecalcValue(this.match.Groups[this.xSel][this.ySel]);
                    }
                }
            }
            if (this.Cx.RgKey()) {
                this.Cx.ResetRgKey();
                if (this.strForm != "mainmenu") {
                    if (this.strForm == "homeaway") {
                        this.match.home = !this.match.home;
                    } else if (this.strForm == "selectflag") {
                        moveFlagUp();
                    } else if (this.strForm == "matchoption") {
                        checkOptMenu("right");
                    } else if (this.strForm == "options") {
                        if (this.nOptionEdit == 0 && this.Cx.SoundOn < 80) {
                            this.Cx.SoundOn += 16;
                            if (this.Cx.SoundOn > 80) {
                                this.Cx.SoundOn = 80;
                            }
                            this.Cx.StopSound(1);
                            this.Cx.PlaySound(1, 1, this.Cx.SoundOn, 100);
                        }
                        if (this.nOptionEdit == 1) {
                            SelectLanguage(1, true);
                            this.CurrLangSTR = this.Cx.GetPar(this.Cx.MessageString[0], 1, '#');
                        }
                    } else if (this.strForm == "formation") {
                        this.match.nTactics++;
                        if (this.match.nTactics > this.match.maxTactics) {
                            this.match.nTactics = 1;
                        }
                        loadTactics(this.match.nTactics);
                        if (this.Team[this.HumanTeam] != null) {
                            this.Team[this.HumanTeam].nForm = this.match.nTactics;
                        }
                    } else if (this.strForm != "cup_selectflag") {
                        if (this.strForm == "eurocup") {
                            if (this.viewGroups) {
                                Match matchR2 = this.match;
                                matchR2.actualGroup++;
                                if (this.match.actualGroup > 4) {
                                    this.match.actualGroup = 1;
                                }
                                this.match.orderGroupPoints(this.match.actualGroup);
                            } else if (this.xOffset > (-(176 - this.Cx.MaxX))) {
                                this.xOffset -= this.xSpeed;
                            }
                        } else if (this.strForm == "loadgame" || this.strForm == "savegame") {
                            updateSlot();
                        } else if (this.strForm == "matchmenu" && this.nMatchMenu == 1 && this.Cx.SoundOn < 100) {
                            this.Cx.SoundOn += 16;
                            if (this.Cx.SoundOn > 100) {
                                this.Cx.SoundOn = 100;
                            }
                        }
                    } else if (this.selectMode) {
                        // Going right, 1 passes through 2 to 3, and 3 wraps to 1.
                        if (this.groupsMode < 3) {
                            this.groupsMode++;
                            if (this.groupsMode == 2) {
                                this.groupsMode++;
                            }
                        } else {
                            this.groupsMode = 1;
                        }
                    } else if (!this.selectTeam && !this.selectPos) {
                        if (!this.selectPos) {
                            this.nTeamGroup = freeTeam(true);
                        }
                    } else {
                        moveFlagUp();
                        RecalcValue(this.match.Groups[this.xSel][this.ySel]);
                    }
                }
            }
            // OK is accepted from the canvas OK key or either configurable OK binding.
            if (this.Cx.OkKey() || this.Cx.KeyState(this.KEY_OK2) || this.Cx.KeyState(this.KEY_OK)) {
                this.Cx.ResetKeys();
                if (this.strForm == "mainmenu") {
                    checkMenu();
                } else if (this.strForm == "homeaway") {
                    this.strForm = "selectflag";
                    RecalcValue(1);
                } else if (this.strForm == "selectflag") {
                    selectTeam();
                } else if (this.strForm == "matchoption") {
                    this.strForm = "matchmenu";
                    this.nMatchMenu = 2;
                    // Both team files are reloaded on entering the match menu. Only the first call
                    // passes true.
                    this.match.loadTeamFile(this.match.team[0], true);
                    this.match.loadTeamFile(this.match.team[1], false);
                    if (!this.match.friendly) {
                        // In cup play, extra time and penalties are enabled only once fewer than
                        // 16 teams remain. With 16 or more left, both are off.
                        if (this.match.remainingTeams < 16) {
                            this.match.extraTime = 1;
                            this.match.penaltyKick = 1;
                        } else {
                            this.match.extraTime = 0;
                            this.match.penaltyKick = 0;
                        }
                    }
                } else if (this.strForm == "options") {
                    // Items 2..6 start key capture. Item 1 cycles the language instead.
                    if (!this.editKeys && this.nOptionEdit > 1) {
                        this.editKeys = true;
                    }
                    if (this.nOptionEdit == 1) {
                        SelectLanguage(1, true);
                        this.CurrLangSTR = this.Cx.GetPar(this.Cx.MessageString[0], 1, '#');
                    }
                } else if (this.strForm == "matchmenu") {
                    checkMatchMenu();
                } else if (this.strForm == "formation") {
                    selectSubstitution();
                } else if (this.strForm == "cup_selectflag") {
                    selCup();
                } else if (this.strForm == "eurocup") {
                    okEuroCup();
                } else if (this.strForm == "losercup") {
                    resetVariable();
                    this.strForm = "mainmenu";
                    this.AbortCurrentGame = true;
                } else if (this.strForm == "winnercup") {
                    resetVariable();
                    this.strForm = "mainmenu";
                    this.AbortCurrentGame = true;
                } else if (this.strForm == "loadgame" || this.strForm == "savegame") {
                    loadSaveMenu();
                } else if (this.strForm == "newloadcup") {
                    selectNewCup();
                }
            }
            if (this.Cx.KeyState(this.Cx.keySoftR)) {
                this.Cx.ResetKey(this.Cx.keySoftR);
                if (this.strForm == "homeaway") {
                    this.match.home = true;
                    this.strForm = "mainmenu";
                    this.AbortCurrentGame = true;
                } else if (this.strForm == "selectflag") {
                    // Backing out of team choice resets the current slot to team 1 and steps back
                    // one pick. The cursor is rebuilt from a 4-column grid: team 7 gives xSel 2,
                    // ySel 1.
                    if (this.match.posTeam > 0) {
                        this.match.team[this.match.posTeam] = 1;
                        this.match.posTeam--;
                        this.xSel = (this.match.team[this.match.posTeam] - 1) % 4;
                        this.ySel = (this.match.team[this.match.posTeam] - 1) / 4;
                    } else {
                        this.match.team[this.match.posTeam] = 1;
                        this.strForm = "homeaway";
                    }
                } else if (this.strForm == "matchoption") {
                    if (this.match.friendly) {
                        this.strForm = "selectflag";
                    } else {
                        this.strForm = "eurocup";
                    }
                } else if (this.strForm == "options") {
                    // Key bindings are saved only when leaving options with the right soft key.
                    saveKeys();
                    this.strForm = "mainmenu";
                    this.AbortCurrentGame = true;
                } else if (this.strForm != "matchmenu") {
                    if (this.strForm == "formation") {
                        this.nSubPointer = 0;
                        this.offFormation = 0;
                        this.strForm = "matchmenu";
                    } else if (this.strForm == "cup_selectflag") {
                        // Back in cup setup steps through the stages. Mode choice returns to
                        // newloadcup. Team choice clears the groups and returns to mode choice.
                        // The remaining stage returns to team choice.
                        if (this.selectMode) {
                            this.strForm = "newloadcup";
                        } else if (this.selectTeam) {
                            this.match.resetGroups();
                            this.selectMode = true;
                            this.selectTeam = false;
                        } else if (!this.selectMode && !this.selectTeam) {
                            this.selectMode = false;
                            this.selectTeam = true;
                        }
                    } else if (this.strForm == "eurocup") {
                        // Leaving the cup screen needs confirmation, which checkKeysExit handles.
                        this.askExit = true;
                    } else if (this.strForm == "loadgame") {
                        // Leaving either slot screen cancels a pending erase and resets the slot
                        // to 0.
                        this.eraseSlot = false;
                        this.nLoadSaveGame = 0;
                        this.strForm = "newloadcup";
                    } else if (this.strForm == "savegame") {
                        this.eraseSlot = false;
                        this.nLoadSaveGame = 0;
                        this.strForm = "eurocup";
                        prepareFormCup();
                    } else if (this.strForm == "newloadcup") {
                        this.strForm = "mainmenu";
                        this.AbortCurrentGame = true;
                    }
                }
            }
        }
    }

    /**
     * Handles the yes/no prompt. Any OK key or the '5' key confirms an action chosen by strForm,
     * and the right soft key cancels.
     */
    void checkKeysExit() {
        // 53 is the '5' key
        if (this.Cx.OkKey() || this.Cx.KeyState(53) || this.Cx.KeyState(this.KEY_OK2) || this.Cx.KeyState(this.KEY_OK)) {
            this.Cx.ResetKeys();
            this.askExit = false;
            // Only the main menu sets exitFlag. The other screens change form instead.
            if (this.strForm == "mainmenu") {
                this.exitFlag = true;
            }
            if (this.strForm == "eurocup") {
                this.strForm = "mainmenu";
                this.AbortCurrentGame = true;
                resetVariable();
            } else if (this.strForm == "matchmenu") {
                if (!this.returnMenu) {
                    // A friendly always counts as forfeited and is reset only if it never started.
                    // A cup match is forfeited only once it has started.
                    if (this.match.friendly) {
                        this.strForm = "mainmenu";
                        if (!this.MatchStarted) {
                            resetVariable();
                        }
                        this.match.forfait = true;
                    } else {
                        this.strForm = "eurocup";
                        if (this.MatchStarted) {
                            this.match.forfait = true;
                        }
                    }
                    this.AbortCurrentGame = true;
                } else {
                    // The returnMenu path always forfeits, then clears the flag so the next prompt
                    // behaves normally.
                    this.strForm = "eurocup";
                    this.match.forfait = true;
                    this.AbortCurrentGame = true;
                    this.returnMenu = false;
                }
            } else if (this.strForm == "loadgame") {
                // eraseSlot decides whether confirmation deletes the slot or loads it. Loading
                // also switches to cup mode.
                if (!this.eraseSlot) {
                    this.match.loadGame(this.nLoadSaveGame);
                    this.strForm = "eurocup";
                    this.match.friendly = false;
                    prepareFormCup();
                } else if (this.eraseSlot) {
                    this.match.deleteGame(this.nLoadSaveGame);
                    updateSlot();
                    this.eraseSlot = false;
                }
            } else if (this.strForm == "savegame") {
                // Saving goes back to the cup screen. Deleting stays on the save screen with the
                // slot list refreshed.
                if (!this.eraseSlot) {
                    this.match.saveGame(this.nLoadSaveGame);
                    updateSlot();
                    this.strForm = "eurocup";
                    prepareFormCup();
                } else if (this.eraseSlot) {
                    this.match.deleteGame(this.nLoadSaveGame);
                    updateSlot();
                    this.eraseSlot = false;
                }
            }
        }
        // Cancel closes the prompt and clears returnMenu without changing strForm.
        if (this.Cx.KeyState(this.Cx.keySoftR)) {
            this.Cx.ResetKey(this.Cx.keySoftR);
            this.askExit = false;
            this.returnMenu = false;
        }
    }

    public void pauseApp() {
        // Cx may not exist yet if the app is paused before the canvas is created.
        if (this.Cx != null) {
            this.Cx.StopSound(1);
        }
    }

    public void destroyApp(boolean unconditional) {
        // Sound and language settings are stored before notifying the platform.
        saveSound();
        saveLang();
        notifyDestroyed();
    }

    /**
     * Exits without storing the sound or language settings, unlike destroyApp.
     */
    public void exitApp() {
        notifyDestroyed();
    }
}
