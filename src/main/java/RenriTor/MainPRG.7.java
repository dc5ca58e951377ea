package RenriTor;
import javax.microedition.midlet.MIDlet;

// Match-playing logic: the main match loop, per-frame flash timing, player render ordering
// and the on-screen HUD drawing.
public class MainPRG extends MIDlet implements Runnable {
    int nFouls = 0;
    int BreathTime = 0;
    int[][] SubstTeam = new int[2][3];
    int MakeSubstIn = 0;
    int MakeSubstOut = 0;
    int GoalKeep = 1;
    int Referee = 2;
    int GuardLine = 3;
    String CommentSTR = "";
    int RoundRobin = 0;
    int AThrowInState;
    int YellowState = 0;
    int RedState = 0;
    int ExultState = 0;
    boolean MatchRunning;
    boolean SideKickState;
    boolean GoalKickState;
    boolean CornerKickState;
    boolean FreeKickState;
    boolean PenaltyState;
    boolean KickOffState;
    String soundExt = "";
    String soundFor = "";
    String BFolder = "/pics/fondo_01";
    boolean CatchBall = true;
    boolean ReBound = true;
    boolean MatchStarted = false;
    boolean AbortCurrentGame = true;
    boolean Touch = false;
    boolean EndMatch = false;
    boolean Assisted = true;
    int EndMatchTime = 0;
    int HalfTime = 0;
    boolean EndHalf = false;
    int RegularTime = 0;
    int PlaNear = 0;
    int DistNear = 0;
    int FreeBallTime = 0;
    int GoalState = 0;
    int OutState = 0;
    int ThrowInState = 0;
    int WhistleTime = 0;
    boolean NormalState = false;
    int Ball = 20;
    int MainTimer = 0;
    int MainTimer2 = 0;
    int InjuryTime = 0;
    int ExtraTime = 0;
    int PenaltyTime = 0;
    int PenaltyNumber = 0;
    boolean InjuryTimeFlag = false;
    boolean ExtraTimeFlag = false;
    boolean PenaltyTimeFlag = false;
    int yUpField = 0;
    int yDwField = 0;
    int BSize = 8000;
    int MSize = FSize >> 1;
    int QSize = MSize >> 1;
    int TSize = MSize + QSize;
    int xRealField = 0;
    int zRealField = 0;
    int ReplayState = 0;
    // Index 0 is the ball, 1-11 and 12-22 the two teams, 23 the referee, 24-25 the linesmen
    Gioc[] Pla = new Gioc[26];
    Teams[] Team = new Teams[2];
    int HumanTeam = 0;
    int[] OrdRen = new int[26];
    int MaxFly = 5;
    FlyTextType[] FlyText = new FlyTextType[MaxFly];
    Canv Cx;
    int FlashTimer = 0;
    int TextHeight = 16;
    Match match;

    boolean forcePause = false;

    /**
     * Runs a whole match and returns only when the match ends or is aborted, then copies both
     * scores into match.matchResult. AbortCurrentGame is cleared first so an earlier abort does
     * not end this match at once.
     */
    void playMatch(int team1, int team2, boolean needWinner) {
        MatchStarted = true;
        AbortCurrentGame = false;
        boolean ExitFlag = false;
        Cx.StopSound(1);
        soundExt = ".mid";
        soundFor = "audio/midi";
        Cx.LoadSound(1, "/sound/whistle" + soundExt, soundFor);
        if (Cx.Bob[10] == null) {
            Cx.LoadBob(10, BFolder + "/tex");
        }
        Cx.drawing = true;
        DefineAnim();
        match.team[0] = team1;
        match.team[1] = team2;
        Team[0] = new Teams();
        Team[1] = new Teams();
        Team[0].Dir = 1;
        Team[0].Score = 0;
        Team[0].HalfScore = 0;
        Team[0].Name = Cx.MessageString[team1];
        Team[0].Flag = putFlag(team1, 0, 0, 0, false);
        Team[0].CPlayer = -1;
        Team[0].nForm = Cx.Rand(3) + 1;
        Team[0].Penalty = 0;
        Team[0].PenaltyKicked = 0;
        for (int iPen = 0; iPen < 5; iPen++) {
            Team[0].SignedPen[iPen] = false;
        }
        SubstTeam[0][2] = 0;
        if (team1 == match.cupTeam) {
            HumanTeam = 0;
            Team[0].CPlayer = 0;
            Team[0].nForm = match.nTactics;
        }
        Team[1].Dir = -1;
        Team[1].Score = 0;
        Team[1].HalfScore = 0;
        Team[1].Name = Cx.MessageString[team2];
        Team[1].Flag = putFlag(team2, 0, 0, 0, false);
        Team[1].nForm = match.nTactics;
        Team[1].CPlayer = -1;
        Team[1].nForm = Cx.Rand(3) + 1;
        Team[1].Penalty = 0;
        Team[1].PenaltyKicked = 0;
        for (int iPen = 0; iPen < 5; iPen++) {
            Team[1].SignedPen[iPen] = false;
        }
        SubstTeam[1][2] = 0;
        if (team2 == match.cupTeam) {
            HumanTeam = 1;
            Team[1].CPlayer = 0;
            Team[1].nForm = match.nTactics;
        }
        for (int nTeam = 0; nTeam <= 1; nTeam++) {
            UpdateFormation(nTeam);
            // Team 0 fills slots 1-11 and team 1 fills 12-22 through ifor + 11 * nTeam, e.g. team
            // 1, ifor 1 gives slot 12.
            for (int ifor = 1; ifor < 12; ifor++) {
                if (ifor == 1) {
                    // First player of each team is the goalkeeper
                    InitPlayer(nTeam, ifor + 11 * nTeam, 2, Team[nTeam].Form.xfor[ifor], Team[nTeam].Form.zfor[ifor]);
                    Pla[ifor + 11 * nTeam].Type = GoalKeep;
                    Pla[ifor + 11 * nTeam].inc = 500;
                } else {
                    InitPlayer(nTeam, ifor + 11 * nTeam, nTeam, Team[nTeam].Form.xfor[ifor],
                            Team[nTeam].Form.zfor[ifor]);
                }
            }
        }
        ResetAspect();
        Cx.MaxLoad = 5;
        Cx.CurLoad = 0;
        for (int iFly = 0; iFly < MaxFly; iFly++) {
            FlyText[iFly] = new FlyTextType();
        }
        xRealField = 0;
        zRealField = 0;
        ReplayState = 0;
        nFouls = 0;
        yUpField = BSize + TSize;
        yDwField = BSize + QSize;
        InitPlayer(1, 23, 3, 0, 0);
        Pla[23].Type = Referee;
        Pla[23].inc = 375;
        InitPlayer(1, 24, 3, 0, 0);
        Pla[24].Type = GuardLine;
        Pla[24].inc = 375;
        Pla[24].x = -300;
        InitPlayer(1, 25, 3, 0, 0);
        Pla[25].Type = GuardLine;
        Pla[25].inc = 375;
        Pla[25].x = 300;
        // The ball goes in slot 0 and starts with RenOrd 0, so it is first in the render order
        // until ReorderPlayers swaps it.
        Pla[0] = new Gioc();
        Pla[0].base = 0;
        Pla[0].action = Ball;
        Pla[0].dx = 1;
        Pla[0].Team = -1;
        Pla[0].Available = true;
        Pla[0].RenOrd = 0;
        SetUpPlayers();
        Cx.setFont(0, 1, 8);
        MainTimer = 0;
        MainTimer2 = 0;
        HalfTime = 0;
        EndMatch = false;
        EndMatchTime = 0;
        GoalState = -1;
        InjuryTime = 0;
        InjuryTimeFlag = false;
        ExtraTime = 0;
        ExtraTimeFlag = false;
        PenaltyTime = 0;
        PenaltyTimeFlag = false;
        PenaltyState = false;
        ThrowInState = 0;
        CatchBall = true;
        Touch = false;
        EndMatch = false;
        Assisted = true;
        RegularTime = 2700500;
        PenaltyNumber = 0;
        soundExt = ".mid";
        soundFor = "audio/midi";
        Cx.DBufferPriority[1] = 10;
        Cx.DBufferPriority[2] = 20;
        Cx.DBufferPriority[3] = 5;
        Cx.DBufferPriority[4] = 15;
        Cx.StopSound(1);
        Cx.StopSound(2);
        Cx.StopSound(3);
        UpdateCharacter(-1);
        EndHalf = false;
        InitKick(1);
        InitFlyText(Cx.MessageString[84], 40, 0);
        sleep(1000);
        Cx.InitSync();
        int cPla = 0;
        while (!ExitFlag) {
            // At ReplayState 2 or above the simulation is skipped and only drawing, flashing and
            // input continue.
            if (ReplayState < 2) {
                Touch = false;
                // NormalState is true only when no goal, ball-out or restart is pending.
                NormalState = GoalState == 0 && OutState == 0 && ThrowInState == 0;
                // The sign of ThrowInState is dropped here and the absolute value picks the
                // restart kind: 1 side kick, 2 goal kick, 3 corner, 4 free kick, 5 penalty, 10
                // kick-off.
                AThrowInState = Cx.Abs(ThrowInState);
                SideKickState = AThrowInState == 1;
                GoalKickState = AThrowInState == 2;
                CornerKickState = AThrowInState == 3;
                FreeKickState = AThrowInState == 4;
                // PenaltyState is also true for the whole shoot-out, whatever the restart value.
                PenaltyState = AThrowInState == 5 || PenaltyTimeFlag;
                KickOffState = AThrowInState == 10;
                // Teams alternate each frame for the action-time countdown
                RoundRobin = 1 - RoundRobin;
                if (Team[RoundRobin].ActionTime > 0) {
                    Team[RoundRobin].ActionTime--;
                }
                // The nearest-player search is reset before each group so one group's result does
                // not carry into the next.
                PlaNear = 0;
                DistNear = 100000;
                HandleTeam(0, 1, 11);
                PlaNear = 0;
                DistNear = 100000;
                HandleTeam(1, 12, 22);
                PlaNear = 0;
                DistNear = 100000;
                // The referee and linesmen, slots 23-25, are handled with team index 1.
                HandleTeam(1, 23, 25);
                if (Pla[0].PlaFootBall != 0) {
                    cPla = Pla[0].PlaFootBall;
                    UpdateAreaInfos(cPla, Pla[cPla].Team);
                    // A ball holder in a computer-run team (CPlayer -1) is turned to face straight
                    // along its team's attack direction.
                    if (Team[Pla[cPla].Team].CPlayer == -1) {
                        Pla[cPla].dz = 0;
                        Pla[cPla].dx = Team[Pla[cPla].Team].Dir;
                    }
                    FindNearPlayer(cPla, Pla[cPla].Team, true, true);
                    // The pass target is worked out again every frame while a player has the ball.
                    Pla[cPla].PrePassRec = GenericPass(cPla, Pla[cPla].Team, Team[Pla[cPla].Team].CPlayer < 0, true);
                }
                HandleBall(0, 0);
                HandleFlyText();
                // Camera priority is substitution, then celebration, then red card, then yellow
                // card, then 0.
                if (MakeSubstIn > 0) {
                    HandleCam(MakeSubstOut);
                } else if (ExultState > 0) {
                    HandleCam(ExultState);
                } else if (YellowState > 0) {
                    HandleCam(YellowState);
                } else if (RedState > 0) {
                    HandleCam(RedState);
                } else {
                    HandleCam(0);
                }
                CheckRules();
                // Touch is cleared at the top of each frame. If nobody touched the ball, the
                // holder's own counters are cleared before the ball's indices are zeroed, because
                // those indices pick the holder.
                if (!Touch) {
                    Pla[Pla[0].PlaFootBall].PlaFootBall = 0;
                    Pla[Pla[0].PlaHandBall].PlaHandBall = 0;
                    Pla[0].PlaFootBall = 0;
                    Pla[0].PlaHandBall = 0;
                    FreeBallTime++;
                } else {
                    // While contact goes on, the holder's contact counters grow by one each frame.
                    // After more than 10 frames on the foot, ReBound is switched off.
                    if (Pla[0].PlaFootBall != 0) {
                        Pla[Pla[0].PlaFootBall].PlaFootBall++;
                    }
                    if (Pla[0].PlaHandBall != 0) {
                        Pla[Pla[0].PlaHandBall].PlaHandBall++;
                    }
                    if (Pla[Pla[0].PlaFootBall].PlaFootBall > 10) {
                        ReBound = false;
                    }
                }
            }
            if (Cx.drawing) {
                HandleField();
                ReorderPlayers();
                PutGraphics();
                HudPlayer(Pla[0].PlaFootBall);
                HudGeneral();
            }
            HandleFlash();
            // MatchRunning is true only while UpdateIMCLocal runs.
            MatchRunning = true;
            UpdateIMCLocal();
            MatchRunning = false;
            Cx.Sync(125);
            // Key code 42 ('*') or 35 ('#'), or code -11, asks for a pause.
            if (!Cx.KeyState(42)) {
                if (Cx.KeyState(35) || Cx.KeyState(-11)) {
                    forcePause = true;
                }
            } else {
                forcePause = true;
            }
            if (EndMatch) {
                EndMatchTime++;
            }
            if (AbortCurrentGame) {
                ExitFlag = true;
            }
            // Once EndMatch is set, the loop runs 31 more frames before it exits.
            if (EndMatchTime > 30) {
                if (EndHalf) {}
                ExitFlag = true;
            }
        }
        Cx.StopSound(1);
        Cx.KillSound(1);
        match.matchResult[0] = Team[0].Score;
        match.matchResult[1] = Team[1].Score;
        if (AbortCurrentGame) {
            // An aborted match caps the human team's winning margin at two goals
            if (Team[0].CPlayer != -1 && match.matchResult[0] > match.matchResult[1] + 2) {
                match.matchResult[0] = match.matchResult[1] + 2;
            }
            if (Team[1].CPlayer != -1 && match.matchResult[1] > match.matchResult[0] + 2) {
                match.matchResult[1] = match.matchResult[0] + 2;
            }
        }
        MatchStarted = false;
        ExitFlag = false;
    }

    void HandleFlash() {
        // FlashTimer steps through 0, 2, 4, 6, 8, 10 and then wraps. Checks for "> 5" are true on
        // 3 of every 6 frames, which makes items blink.
        FlashTimer += 2;
        if (FlashTimer > 10) {
            FlashTimer = 0;
        }
        // BreathTime advances only after MainTimer passes 500 and stays within 0..360, e.g. 350 +
        // 25 = 375 becomes 15.
        if (MainTimer > 500) {
            BreathTime += 25;
        }
        if (BreathTime > 360) {
            BreathTime -= 360;
        }
    }

    // Swaps render order so that visible entities are drawn back to front by depth
    void ReorderPlayers() {
        int AuxOrd = 0;
        int iPla = 0;
        int jPla = 0;
        for (iPla = 0; iPla < 25; iPla++) {
            if (Pla[iPla].visible) {
                for (jPla = iPla + 1; jPla <= 25; jPla++) {
                    if (Pla[jPla].visible && (Pla[iPla].z < Pla[jPla].z && Pla[iPla].RenOrd < Pla[jPla].RenOrd
                            || Pla[iPla].z > Pla[jPla].z && Pla[iPla].RenOrd > Pla[jPla].RenOrd)) {
                        AuxOrd = Pla[iPla].RenOrd;
                        Pla[iPla].RenOrd = Pla[jPla].RenOrd;
                        Pla[jPla].RenOrd = AuxOrd;
                    }
                }
            }
        }
        // OrdRen is the inverse of RenOrd. It is complete only while RenOrd holds each value 0..25
        // once, which swapping keeps true.
        for (iPla = 0; iPla <= 25; iPla++) {
            OrdRen[Pla[iPla].RenOrd] = iPla;
        }
    }

    void PutGraphics() {
        for (int iOrd = 0; iOrd <= 25; iOrd++) {
            if (Pla[OrdRen[iOrd]].visible && Pla[OrdRen[iOrd]].Available) {
                PutPlayer(OrdRen[iOrd], Pla[OrdRen[iOrd]].Team);
            }
        }
        // The goal is drawn after all players, and only once the view passes MSize on either side.
        if (xRealField > MSize) {
            PutGoal(0);
        } else if (xRealField < -MSize) {
            PutGoal(1);
        }
    }

    void HudGeneral() {
        PutFlyText();
        drawBackgroundUP();
        Cx.h.setColor(255, 255, 255);
        Cx.setFont(0, 1, 8);
        // When team 0 attacks toward negative x, flags and score swap sides. The left side then
        // always shows the team with positive Dir.
        if (Team[0].Dir < 0) {
            putFlag(Team[1].Flag, 10, 6, 0, false);
            Cx.GText(0, Cx.MaxXH, 13, Team[1].Score + " - " + Team[0].Score, 0);
            putFlag(Team[0].Flag, Cx.MaxX - 25, 6, 0, false);
        } else {
            putFlag(Team[0].Flag, 10, 6, 0, false);
            Cx.GText(0, Cx.MaxXH, 13, Team[0].Score + " - " + Team[1].Score, 0);
            putFlag(Team[1].Flag, Cx.MaxX - 25, 6, 0, false);
        }
        if (PenaltyTimeFlag) {
            Cx.h.setColor(255, 200, 0);
            Cx.GText(0, Cx.MaxXH, TextHeight + 14, Cx.MessageString[85], 0);
        } else if (ExtraTimeFlag) {
            Cx.h.setColor(255, 200, 0);
            Cx.GText(0, Cx.MaxXH, TextHeight + 14,
                    Cx.MessageString[86] + " " + (HalfTime % 2 + 1) + " " + ConvTime(MainTimer, 1, 2), 0);
        } else if (InjuryTimeFlag) {
            Cx.h.setColor(255, 0, 0);
            Cx.GText(0, Cx.MaxXH, TextHeight + 14,
                    Cx.MessageString[87] + " " + (HalfTime % 2 + 1) + " " + ConvTime(MainTimer, 1, 2), 0);
        } else {
            Cx.h.setColor(255, 255, 255);
            Cx.GText(0, Cx.MaxXH, TextHeight + 14, (HalfTime % 2 + 1) + " " + ConvTime(MainTimer, 1, 2), 0);
        }
        Cx.h.setColor(255, 255, 255);
        int nPla = 0;
        // During a replay, the replay caption blinks with FlashTimer. At state 3 a bar is also
        // drawn along the bottom.
        if (ReplayState > 1) {
            if (FlashTimer > 5) {
                Cx.h.setColor(255, 255, 255);
                Cx.setFont(0, 1, 16);
                Cx.GText(0, Cx.MaxX - 5, Cx.MaxY - Cx.MidTextHeight - 3, Cx.MessageString[102], -1);
                Cx.setFont(0, 1, 8);
            }
            if (ReplayState == 3) {
                Cx.h.setColor(0, 0, 0);
                Cx.PutGraph(2, 5, Cx.MaxY - Cx.CurrTextHeight - 15, Cx.MaxX - 10, 5);
                Cx.h.setColor(255, 255, 255);
                Cx.PutGraph(1, 5, Cx.MaxY - Cx.CurrTextHeight - 15, Cx.MaxX - 10, 5);
                if (FlashTimer > 5) {
                    int xCurs = 0;
                    Cx.h.setColor(255, 0, 0);
                    Cx.PutGraph(2, 5 + xCurs, Cx.MaxY - Cx.CurrTextHeight - 15, 5, 5);
                    Cx.h.setColor(0, 0, 0);
                    Cx.PutGraph(1, 5 + xCurs, Cx.MaxY - Cx.CurrTextHeight - 15, 5, 5);
                }
            }
        } else {
            // SubstTeam[t][0] is the outgoing player and [1] the incoming one, both 1-based with 0
            // meaning none, and [2] is the count shown after "S". If both teams have one pending,
            // only team 0's is shown.
            if (SubstTeam[0][1] > 0 || SubstTeam[1][1] > 0) {
                Cx.h.setColor(255, 255, 255);
                String SubstSTR = "";
                if (SubstTeam[0][1] > 0) {
                    SubstSTR = "S" + SubstTeam[0][2] + ":"
                            + match.Teams[0][SubstTeam[0][0] - 1].Number + "/"
                            + match.Teams[0][SubstTeam[0][1] - 1].Number;
                } else if (SubstTeam[1][1] > 0) {
                    SubstSTR = "S" + SubstTeam[1][2] + ":"
                            + match.Teams[1][SubstTeam[1][0] - 1].Number + "/"
                            + match.Teams[1][SubstTeam[1][1] - 1].Number;
                }
                // The substitution text is hidden while a whistle or card is on screen.
                if (WhistleTime == 0 && YellowState == 0 && RedState == 0) {
                    Cx.GText(0, Cx.MaxX - 5, Cx.MaxY - Cx.MidTextHeight - 5, SubstSTR, -1);
                }
            }
            if (MakeSubstIn > 0) {
                nPla = MakeSubstOut;
            } else if (RedState > 0) {
                CommentSTR = " " + Cx.MessageString[88];
                Cx.h.setColor(255, 0, 0);
                Cx.PutGraph(2, Cx.MaxX - 15, Cx.MaxY - 20, 10, 15);
                nPla = RedState;
            } else if (YellowState > 0) {
                CommentSTR = " " + Cx.MessageString[89];
                Cx.h.setColor(255, 200, 0);
                Cx.PutGraph(2, Cx.MaxX - 15, Cx.MaxY - 20, 10, 15);
                nPla = YellowState;
            }
        }
        // With no card or substitution, the name shown is the throw-in taker if there is one,
        // otherwise the last player on the ball.
        if (nPla == 0) {
            CommentSTR = "";
            // The whistle icon shows only for WhistleTime 1..14 and never during a replay.
            if (ReplayState == 0 && WhistleTime > 0 && WhistleTime < 15) {
                Cx.PutBob(9, Cx.MaxX - 5, Cx.MaxY - 5, Cx.BOBHRVB);
            }
            if (Pla[0].ThrowIn > 0) {
                nPla = Pla[0].ThrowIn;
            } else {
                nPla = Pla[0].PlaLastBall;
            }
        }
        if (nPla != 0) {
            if (MakeSubstIn != 0) {
                if (SubstTeam[Pla[nPla].Team][1] > 0 && SubstTeam[Pla[nPla].Team][0] > 0) {
                    CommentSTR = "";
                    int yAux = Cx.MaxY - 5 - Cx.MidTextHeight;
                    // Incoming player with a green arrow, outgoing player above with a red one
                    Cx.h.setColor(255, 255, 255);
                    Cx.GText(0, 15, yAux,
                            match.Teams[Pla[nPla].Team][SubstTeam[Pla[nPla].Team][1] - 1].Number + " "
                            + match.Teams[Pla[nPla].Team][SubstTeam[Pla[nPla].Team][1] - 1].Name
                            + CommentSTR, 1);
                    Cx.h.setColor(0, 255, 0);
                    PutArrow(1, 13, yAux);
                    yAux -= Cx.CurrTextHeight;
                    Cx.h.setColor(255, 255, 255);
                    Cx.GText(0, 15, yAux,
                            match.Teams[Pla[nPla].Team][SubstTeam[Pla[nPla].Team][0] - 1].Number + " "
                            + match.Teams[Pla[nPla].Team][SubstTeam[Pla[nPla].Team][0] - 1].Name
                            + CommentSTR, 1);
                    Cx.h.setColor(255, 0, 0);
                    PutArrow(-1, 0, yAux);
                }
            } else {
                Cx.h.setColor(255, 255, 255);
                Cx.GText(0, 5, Cx.MaxY - 5 - Cx.MidTextHeight,
                        Pla[nPla].Number + " " + Pla[nPla].Name + CommentSTR, 1);
            }
        }
        if (PenaltyTimeFlag) {
            // Penalty shoot-out markers: green scored, red missed, outline for every slot
            for (int iTeam = 0; iTeam < 2; iTeam++) {
                for (int iPen = 0; iPen < 5; iPen++) {
                    // Only the first Penalty slots are filled in, green or red. The outline is
                    // drawn for all five.
                    if (iPen < Team[iTeam].Penalty) {
                        if (Team[iTeam].SignedPen[iPen]) {
                            Cx.h.setColor(0, 255, 0);
                        } else {
                            Cx.h.setColor(255, 0, 0);
                        }
                        // Slots are 8 pixels apart starting at MaxX - 45, so slot 4 spans MaxX -
                        // 13 to MaxX - 7. Each team's row is 8 pixels lower than the previous one.
                        Cx.PutGraph(2, Cx.MaxX - 45 + (iPen << 3), (Cx.CurrTextHeight << 1) + (iTeam << 3), 6, 4);
                    }
                    Cx.h.setColor(0);
                    Cx.PutGraph(1, Cx.MaxX - 45 + (iPen << 3), (Cx.CurrTextHeight << 1) + (iTeam << 3), 6, 4);
                }
            }
        }
    }
}
