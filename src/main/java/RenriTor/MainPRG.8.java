package RenriTor;
import javax.microedition.midlet.MIDlet;

// Player control, team handling, camera movement, passing, offside and distance logic, and scoring.
public class MainPRG extends MIDlet implements Runnable {


    int PlaLastShot = 0;

    int GoalKeep = 1;
    int RoundRobin = 0;
    int Handicap = 0;
    int SHandicap = 0;
    boolean SideKickState;
    boolean PenaltyState;
    boolean KickOffState;

    int BallLimit = 60;
    boolean ReBound = true;
    boolean Assisted = true;
    int HalfTime = 0;
    int KEY_UP, KEY_DW, KEY_LF, KEY_RG, KEY_OK;

    int PlaNear = 0;
    int DistNear = 0;

    int GoalState = 0;
    int ThrowInState = 0;
    int WhistleTime = 0;
    int CurrActor = 0;

    /**
     * Animation codes compared with action.
     */
    int Neutral = 0;
    int Running = 1;
    int Throw = 2;
    int Teack = 7;
    int ThrowIn = 8;
    int Head = 9;
    int RKick = 10;

    int MainTimer2 = 0;

    boolean PenaltyTimeFlag = false;
    int NewPenaltyTime = 0;

    int Quote = -35000;
    int FSize = 6500;
    /**
     * Derived sizes: 3250, 1625, 812, 406.
     */
    int MSize = FSize >> 1;
    int QSize = MSize >> 1;
    int ESize = QSize >> 1;
    int SSize = ESize >> 1;
    int xRealField = 0;
    int zRealField = 0;
    int sxRealField = 0;
    int szRealField = 0;

    Gioc[] Pla = new Gioc[26];
    Teams[] Team = new Teams[2];


    Canv Cx;

    void HudPlayer(int nPla) {
        if (Pla[nPla].ThrowPower > 0) {
            if (Pla[nPla].ThrowPower < 15) {
                Cx.h.setColor(0, 255, 0);
                Cx.PutGraph(2, Pla[nPla].sx - 20, Pla[nPla].sy - 35, 40, 4);
            } else {
                Cx.h.setColor(255, 0, 0);
                // Red width is 10 + 2*(power-15), reaching 40 at the maximum power of 30.
                Cx.PutGraph(2, Pla[nPla].sx - 20, Pla[nPla].sy - 35, 10 + ((Pla[nPla].ThrowPower - 15) << 1), 4);
            }
            Cx.h.setColor(0, 0, 0);
            Cx.PutGraph(1, Pla[nPla].sx - 20, Pla[nPla].sy - 35, 40, 4);
        }
    }

    void HandleTeam(int nTeam, int First, int Last) {
        // A team with a controlled player gets a fixed Handicap of 50; a team with CPlayer -1 gets
        // SHandicap.
        if (Team[nTeam].CPlayer == -1) {
            Handicap = SHandicap;
        } else {
            Handicap = 50;
        }
        // Indices from 23 on are not ranked; they chase the ball with a longer lookahead (vx>>2
        // rather than >>3).
        if (First != 23) {
            RecalcDist(nTeam, First, Last);
        } else {
            for (int nPla = First; nPla <= Last; nPla++) {
                Pla[nPla].DistX = Pla[0].x + (Pla[0].vx >> 2) - Pla[nPla].x;
                Pla[nPla].DistZ = Pla[0].z + (Pla[0].vz >> 2) - Pla[nPla].z;
            }
        }
        for (int ifor = First; ifor <= Last; ifor++) {
            // Players not on screen still act on their team's RoundRobin turn.
            if (Pla[ifor].RealVisible || RoundRobin == nTeam) {
                if (Pla[ifor].Available) {
                    ControlPlayer(ifor, nTeam);
                    HandlePlayer(ifor, nTeam);
                }
            }
        }
    }

    void HandleCam(int nPla) {
        CurrActor = nPla;
        if (PenaltyState) {
            // In a penalty the camera aims midway between the player and the goal line on that
            // player's side.
            sxRealField = ((Pla[nPla].x + FSize * Cx.Sgn(Pla[nPla].x)) >> 1) - xRealField >> 2;
            szRealField = (Pla[nPla].z - zRealField) >> 2;
        } else {
            sxRealField = (Pla[nPla].x - xRealField) >> 2;
            szRealField = (Pla[nPla].z - zRealField) >> 2;
        }
        Quote = Quote + ((-25000 - Quote) >> 2);
        // Each frame the camera moves a quarter of the gap, capped at 300 per axis.
        if (sxRealField > 300) {
            sxRealField = 300;
        }
        if (sxRealField < -300) {
            sxRealField = -300;
        }
        if (szRealField > 300) {
            szRealField = 300;
        }
        if (szRealField < -300) {
            szRealField = -300;
        }
        // Bounds: x within ±6094, z from -3044 to 963. The step is added after clamping, so the
        // position can pass a bound for one frame.
        if (xRealField < -FSize + SSize) {
            xRealField = -FSize + SSize;
        }
        if (xRealField > FSize - SSize) {
            xRealField = FSize - SSize;
        }
        if (zRealField < -MSize + SSize - 200) {
            zRealField = -MSize + SSize - 200;
        }
        if (zRealField > QSize - ESize + 150) {
            zRealField = QSize - ESize + 150;
        }
        xRealField = xRealField + sxRealField;
        zRealField = zRealField + szRealField;
    }

    void ChangeCPlayer(int nTeam, boolean GoalKeeperAvail) {
        int exCPlayer = Team[nTeam].CPlayer;
        if (PenaltyState) {
            GoalKeeperAvail = false;
        }
        // Nearest player first, second nearest as fallback; the keeper only when allowed, never
        // during a penalty. If neither fits, CPlayer stays unchanged.
        if (Team[nTeam].NearPla[1] != 0 && (Pla[Team[nTeam].NearPla[1]].Type != GoalKeep || GoalKeeperAvail)
                && Pla[Team[nTeam].NearPla[1]].Usable) {
            Team[nTeam].CPlayer = Team[nTeam].NearPla[1];
        } else {
            if (Team[nTeam].NearPla[2] != 0 && (Pla[Team[nTeam].NearPla[2]].Type != GoalKeep || GoalKeeperAvail)) {
                if (Pla[Team[nTeam].NearPla[2]].Usable) {
                    Team[nTeam].CPlayer = Team[nTeam].NearPla[2];
                }
            }
        }
        // The held direction moves to the new player so input is not lost on a switch.
        if (exCPlayer != Team[nTeam].CPlayer && exCPlayer > 0 && Team[nTeam].CPlayer > 0) {
            Pla[Team[nTeam].CPlayer].xCPU = Pla[exCPlayer].xCPU;
            Pla[Team[nTeam].CPlayer].yCPU = Pla[exCPlayer].yCPU;
        }
    }

    void CheckAction(int nPla, int nTeam) {
        Pla[nPla].TeackAvail = false;
        Pla[nPla].HeadAvail = false;
        Pla[nPla].RKickAvail = false;
        if (Pla[nPla].PlaFootTime < 1) {
            // A CPlayer of -1 lets every player of the team act; otherwise only the controlled
            // one.
            if (Team[nTeam].CPlayer == -1 || Team[nTeam].CPlayer == nPla) {
                if (Pla[nPla].action == Running || Pla[nPla].action == Neutral) {
                    if (Pla[nPla].Type != GoalKeep) {
                        if (Pla[0].PlaFootBall != 0) {
                            if (Pla[nPla].Teackle < 1 && CalcDist(nPla, 0) < 640) {
                                Pla[nPla].TeackAvail = true;
                            }

                        } else {
                            // Header and back kick need a loose ball above height 350, within 350,
                            // and no team ActionTime left.
                            if (Pla[0].y > 350 && Team[nTeam].ActionTime <= 0)
                            {
                                if (CalcDist(nPla, 0) < 350) {
                                    // Facing the same way as the offset from the ball means the
                                    // ball is behind the player, giving the back kick; otherwise a
                                    // header.
                                    if (Cx.Sgn(Pla[nPla].x - Pla[0].x) == Cx.Sgn(Pla[nPla].dx)) {
                                        Pla[nPla].RKickAvail = true;
                                    } else {
                                        Pla[nPla].HeadAvail = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    void Assist(int XYpred, int nPla) {
        if (XYpred == 0) {
            Pla[nPla].AxCPU = Cx.Sgn(Pla[nPla].xCPU);
        } else {
            Pla[nPla].AyCPU = Cx.Sgn(Pla[nPla].yCPU);
        }
        // When the pressed axis already points toward the ball on both axes, the other axis snaps
        // toward the ball. The shift by 7 makes positive offsets under 128 read as zero.
        if (Assisted && Pla[0].PlaFootBall != nPla) {
            if (Cx.Sgn(Pla[nPla].DistZ >> 7) == Cx.Sgn(Pla[nPla].AyCPU) && Cx.Sgn(Pla[nPla].DistX >> 7) == Cx.Sgn(Pla[nPla].AxCPU)) {

                if (XYpred == 0) {
                    Pla[nPla].yCPU = Cx.Sgn(Pla[nPla].DistZ >> 7);
                } else {
                    Pla[nPla].xCPU = Cx.Sgn(Pla[nPla].DistX >> 7);
                }
            }
        }
    }

    void KeyForPlayer(int nPla, int nTeam) {
        if (Cx.KeyState(KEY_RG)) {
            // A press adds 2 up to a cap of 2, e.g. 0 to 2 or -2 to 0; a value of -3 or less jumps
            // straight to 2.
            if (Pla[nPla].xCPU < 2) {
                Pla[nPla].xCPU = Pla[nPla].xCPU + 2;
                if (Pla[nPla].xCPU < 0) {
                    Pla[nPla].xCPU = 2;
                }
            }
            Assist(0, nPla);
        }
        if (Cx.KeyState(KEY_LF)) {
            if (Pla[nPla].xCPU > -2) {
                Pla[nPla].xCPU = Pla[nPla].xCPU - 2;
                if (Pla[nPla].xCPU > 0) {
                    Pla[nPla].xCPU = -2;
                }
            }
            Assist(0, nPla);
        }
        if (Cx.KeyState(KEY_UP)) {
            if (Pla[nPla].yCPU < 2) {
                Pla[nPla].yCPU = Pla[nPla].yCPU + 2;
                if (Pla[nPla].yCPU < 0) {
                    Pla[nPla].yCPU = 2;
                }
            }
            Assist(1, nPla);
        }
        if (Cx.KeyState(KEY_DW)) {
            if (Pla[nPla].yCPU > -2) {
                Pla[nPla].yCPU = Pla[nPla].yCPU - 2;
                if (Pla[nPla].yCPU > 0) {
                    Pla[nPla].yCPU = -2;
                }
            }
            Assist(1, nPla);
        }

        Pla[nPla].ThrowKey = false;

        // Holding the ball past BallLimit frames charges the shot as if OK were held, until power
        // reaches 25.
        boolean TimeOut = (Pla[nPla].PlaHandBall > BallLimit) && (Pla[nPla].ThrowPower < 25);
        if ((Cx.KeyState(KEY_OK) || TimeOut) & (Pla[nPla].ThrowPower < 30)) {
            Pla[nPla].ThrowStart = 1;
            Pla[nPla].ThrowKey = true;
            if (!KickOffState) {
                // Power ramps 4,8,11,14,17,19,21,23,25,26 and stops at exactly 30, so the red bar
                // never exceeds 40.
                Pla[nPla].ThrowPower = Pla[nPla].ThrowPower + (4 - (Pla[nPla].ThrowPower >> 3));
            } else {
                Pla[nPla].ThrowPower = 10;
            }
        }
        // Without the ball the action fires on the press frame; with the ball it fires on the
        // first frame the key is released.
        if (Pla[nPla].ThrowStart == 1 && (Pla[nPla].action == Neutral || Pla[nPla].action == Running || Pla[nPla].action == ThrowIn)) {

            if (!(Pla[0].PlaFootBall == nPla || Pla[0].PlaHandBall == nPla)) {
                CheckAction(nPla, nTeam);
                if (Pla[nPla].HeadAvail) {
                    HeadHit(nPla, nTeam);
                } else {
                    if (Pla[nPla].RKickAvail) {
                        RKickHit(nPla, nTeam);
                    } else {
                        if (Pla[nPla].TeackAvail) {
                            Teackle(nPla, 5);
                        } else {
                            // Grounded and slow on average below 450: the press runs HandleSpeed
                            // twice as a burst.
                            if (Pla[nPla].vy == 0 && ((Pla[nPla].Avx + Pla[nPla].Avz) >> 1 < 450)) {
                                for (int i = 1; i < 3; i++) {
                                    HandleSpeed(nPla);
                                }
                            }
                        }
                    }
                }
                Pla[nPla].ThrowStart = 0;
                Pla[nPla].ThrowPower = 0;
            } else {
                if (!Pla[nPla].ThrowKey) {
                    if (Pla[0].ThrowIn == nPla) {
                        if (Pla[nPla].Type != GoalKeep) {
                            InitAnim(nPla, Neutral);
                        }
                    }
                    // Light taps without ReBound become an automatic pass to a teammate.
                    if ((Pla[nPla].ThrowPower < 15) && !ReBound) {
                        GenericPass(nPla, nTeam, false, false);
                    } else {
                        if (Pla[0].ThrowIn == nPla) {
                            if (SideKickState == true) {
                                // A side kick softens the throw, e.g. power 30 gives 20.
                                PassTo(nPla, -2, nTeam, 10 + Pla[nPla].ThrowPower / 3);
                            } else {
                                PassTo(nPla, -2, nTeam, Pla[nPla].ThrowPower - 2);
                            }
                        } else {
                            PassTo(nPla, -1, nTeam, Pla[nPla].ThrowPower - 1);
                        }
                    }
                    Pla[nPla].ThrowStart = 0;
                    Pla[nPla].ThrowPower = 0;
                }
            }
        }
        if (Pla[0].ThrowIn == nPla) {
            HandleArc(nPla, nTeam);
            if (Pla[0].PlaHandBall == nPla) {
                InitAnim(nPla, ThrowIn);
            } else {
                InitAnim(nPla, Neutral);
            }
        }
    }

    boolean PlaOffSide(int nPla, int nTeam) {
        return (((Pla[nPla].x - Team[nTeam].OffSide) * Team[nTeam].Dir) > 0);
    }

    void RecalcOffSide(int nTeam) {
        int First = 2;
        int Last = 11;
        // Team 1 is checked against players 2..11 and team 0 against 13..22, so the line is built
        // from the other side's outfield.
        if (nTeam == 0) {
            First = 13;
            Last = 22;
        }
        Team[nTeam].OffSide = 0;
        for (int nPla = First; nPla <= Last; nPla++) {
            // The line starts at 0, so it never falls behind halfway, and moves to the available
            // opponent furthest along Dir.
            if ((((Pla[nPla].x - Team[nTeam].OffSide) * Team[nTeam].Dir) > 0) && (Pla[nPla].Available)) {
                Team[nTeam].OffSide = Pla[nPla].x;
            }
        }
    }

    void RecalcDist(int nTeam, int First, int Last) {
        Team[nTeam].NearPla[3] = 0;
        Team[nTeam].Dist[3] = 100000;
        Team[nTeam].NearPla[2] = 0;
        Team[nTeam].Dist[2] = 100000;
        Team[nTeam].NearPla[1] = 0;
        Team[nTeam].Dist[1] = 100000;
        Team[nTeam].NearPla[0] = 0;
        Team[nTeam].Dist[0] = 100000;
        for (int nPla = First; nPla <= Last; nPla++) {
            if (Pla[nPla].Available) {
                Pla[nPla].DistX = (Pla[0].x + (Pla[0].vx >> 3) - Pla[nPla].x);
                Pla[nPla].DistZ = ((Pla[0].z + (Pla[0].vz >> 3) - Pla[nPla].z));
                Team[nTeam].NearPla[0] = nPla;
                Team[nTeam].Dist[0] = (Cx.Abs(Pla[nPla].DistX) + Cx.Abs(Pla[nPla].DistZ)) >> 1;

                // Insertion into the sorted slots 1..3; slot 0 holds the candidate, and setting
                // nDist to 3 ends the scan after one insert.
                for (int nDist = 1; nDist <= 3; nDist++) {
                    if (Team[nTeam].Dist[0] < Team[nTeam].Dist[nDist]) {
                        for (int qDist = 3; qDist >= nDist; qDist--) {
                            Team[nTeam].NearPla[qDist] = Team[nTeam].NearPla[qDist - 1];
                            Team[nTeam].Dist[qDist] = Team[nTeam].Dist[qDist - 1];
                        }
                        Team[nTeam].NearPla[nDist] = Team[nTeam].NearPla[0];
                        Team[nTeam].Dist[nDist] = Team[nTeam].Dist[0];
                        nDist = 3;
                    }
                }
                // DistNear is only ever lowered here, so it carries the minimum across both teams'
                // calls.
                if (Team[nTeam].Dist[1] < DistNear) {
                    DistNear = Team[nTeam].Dist[1];
                    PlaNear = Team[nTeam].NearPla[1];
                }
            }
        }
    }

    int CalcDist(int nPla1, int nPla2) {
        int dx = Pla[nPla1].x - Pla[nPla2].x;
        int dz = Pla[nPla1].z - Pla[nPla2].z;
        return Canv.sqrt((dx * dx) + (dz * dz));
    }

    /**
     * Half the Manhattan distance, the same scale as Team Dist.
     */
    int FastCalcDist(int nPla1, int nPla2) {
        return (Cx.Abs(Pla[nPla1].x - Pla[nPla2].x) + Cx.Abs(Pla[nPla1].z - Pla[nPla2].z)) >> 1;
    }

    int GenericPass(int nPla, int nTeam, boolean CPUFlag, boolean PreCalc) {
        if (CPUFlag) {
            // CPU passing prefers NextPla2, human passing NextPla1. With neither, the ball is shot
            // at goal with power 15. PreCalc returns the target without kicking.
            if (Pla[nPla].NextPla2 != 0) {
                if (PreCalc) {
                    return Pla[nPla].NextPla2;
                }
                PassTo(nPla, Pla[nPla].NextPla2, nTeam, 12);
            } else {
                if (Pla[nPla].NextPla1 != 0) {
                    if (PreCalc) {
                        return Pla[nPla].NextPla1;
                    }
                    PassTo(nPla, Pla[nPla].NextPla1, nTeam, 12);
                } else {
                    if (PreCalc) {
                        return 0;
                    }
                    PassTo(nPla, 0, nTeam, 15);
                }
            }
        } else {
            if (Pla[nPla].NextPla1 != 0) {
                if (PreCalc) {
                    return Pla[nPla].NextPla1;
                }
                PassTo(nPla, Pla[nPla].NextPla1, nTeam, 12);
            } else if (Pla[nPla].NextPla2 != 0) {
                if (PreCalc) {
                    return Pla[nPla].NextPla2;
                }
                PassTo(nPla, Pla[nPla].NextPla2, nTeam, 12);
            } else {
                if (PreCalc) {
                    return 0;
                }
                PassTo(nPla, 0, nTeam, 15);
            }
        }
        return 0;
    }

    void HeadHit(int nPla, int nTeam) {
        JumpToBallHead(nPla, nTeam);
        InitAnim(nPla, Head);
    }

    void RKickHit(int nPla, int nTeam) {
        JumpToBallHead(nPla, nTeam);
        InitAnim(nPla, RKick);
    }

    void Teackle(int nPla, int Value) {
        int dx, dz, dist;
        InitAnim(nPla, Teack);
        Pla[nPla].Teackle = Value;
        // Lunges toward where the ball will be, using vx>>4, at speed 2048.
        dx = (Pla[0].x + (Pla[0].vx >> 4) - Pla[nPla].x);
        dz = (Pla[0].z + (Pla[0].vz >> 4) - Pla[nPla].z);
        dist = Canv.sqrt(dx * dx + dz * dz);
        Pla[nPla].vx = (dx << 11) / (dist);
        Pla[nPla].vz = (dz << 11) / (dist);
    }

    void PassTo(int FromPla, int ToPla, int nTeam, int power) {
        int dx = 0;
        int dz = 0;
        int dist = 0;
        // No kick while the whistle is running or unless the kicker holds the ball at foot with
        // PlaFootTime 0.
        if (WhistleTime > 0) {
            return;
        }
        if (Pla[0].PlaFootBall == FromPla) {
            if (Pla[FromPla].PlaFootTime == 0) {

                if (ToPla > 0) {
                    dx = Pla[ToPla].x - Pla[FromPla].x + (Pla[ToPla].vx >> 2);
                    dz = Pla[ToPla].z - Pla[FromPla].z + (Pla[ToPla].vz >> 2);
                    Pla[ToPla].PlaFootTime = 0;
                    Pla[ToPla].ThrowStart = 0;
                    Pla[ToPla].ThrowPower = 0;
                    InitAnim(FromPla, Throw);

                    if (Team[nTeam].CPlayer != -1) {
                        Team[nTeam].CPlayer = ToPla;
                    }
                } else {
                    if (ToPla == 0) {

                        // Aims at the goal line beyond the field edge along the facing direction,
                        // at z 0: (6500+812)*dx, so x is 7312 or -7312.
                        dx = (FSize + ESize) * Pla[FromPla].dx - Pla[FromPla].x;
                        dz = 0 - Pla[FromPla].z;
                        if (Team[nTeam].CPlayer == -1) {
                            Pla[0].yCPU = -Cx.Sgn(Pla[0].z);
                        }
                        if (Pla[FromPla].action != Head && Pla[FromPla].action != RKick) {
                            InitAnim(FromPla, Throw);
                        }
                    } else {
                        if (ToPla == -1) {

                            dx = (Pla[FromPla].vx >> 3) + (Pla[FromPla].dx << 6);
                            dz = (Pla[FromPla].vz >> 3) + (Pla[FromPla].dz << 6);
                            InitAnim(FromPla, Throw);
                        } else {
                            if (ToPla == -2) {
                                dx = Pla[FromPla].tx - Pla[FromPla].x;
                                dz = Pla[FromPla].tz - Pla[FromPla].z;
                            }

                        }
                    }
                    dist = Canv.sqrt(dx * dx + dz * dz);
                    // Only the goal, facing and target aims are normalised, to length 75*power; a
                    // pass to a teammate keeps the raw gap, so its speed grows with distance.
                    dx = (power * (dx * 75) / dist);
                    dz = (power * (dz * 75) / dist);
                }
                Pla[0].PassageRec = ToPla;
                // Lofted when power exceeds 15 or the ball leaves the hands; otherwise a ground
                // pass with doubled horizontal gain. The Sgn<<8 term adds at least 256 per axis so
                // very short passes still move.
                if (power > 15 || Pla[0].ThrowIn == FromPla && Pla[0].PlaHandBall == FromPla) {

                    Pla[0].vx = (Cx.Sgn(dx) << 8) + ((dx * power) >> 4);
                    Pla[0].vz = (Cx.Sgn(dz) << 8) + ((dz * power) >> 4);
                    Pla[0].vy = 2500 + (((Cx.Abs(dx) + Cx.Abs(dz)) * power) >> 5);
                    // Lift is capped at 3800; a ball already above 1200 gets only 500.
                    if (Pla[0].vy > 3800) {
                        Pla[0].vy = 3800;
                    }
                    if (Pla[0].y > 1200) {
                        Pla[0].vy = 500;
                    }
                } else {
                    Pla[0].vx = (Cx.Sgn(dx) << 8) + ((dx * power) >> 3);
                    Pla[0].vz = (Cx.Sgn(dz) << 8) + ((dz * power) >> 3);
                    Pla[0].vy = 1350;

                }
                Pla[0].Avx = Cx.Abs(Pla[0].vx);
                Pla[0].Avy = Cx.Abs(Pla[0].vy);
                Pla[0].Avz = Cx.Abs(Pla[0].vz);
                Pla[0].PlaFootBall = 0;
                Pla[0].PlaHandBall = 0;
                Pla[0].ThrowIn = 0;
                ThrowInState = 0;
                if (PenaltyTimeFlag) {
                    NewPenaltyTime = 20;
                }

                // After any release, each team with a controlled player is reset to its first
                // index, 2 for team 0 and 13 for team 1.
                if (Team[nTeam].CPlayer != -1) {
                    Team[nTeam].CPlayer = nTeam * 11 + 2;
                }
                if (Team[1 - nTeam].CPlayer != -1) {
                    Team[1 - nTeam].CPlayer = (1 - nTeam) * 11 + 2;
                }
                Pla[FromPla].vx = Pla[0].vx >> 1;
                Pla[FromPla].vz = Pla[0].vz >> 1;
                Pla[FromPla].dx = Cx.Sgn(Pla[0].vx >> 2);
                Pla[FromPla].dz = Cx.Sgn(Pla[0].vz >> 2);

                // Ten frames of PlaFootTime keep the kicker from acting on the ball again at once,
                // since CheckAction needs PlaFootTime below 1.
                Pla[FromPla].PlaFootTime = 10;
                Pla[FromPla].ThrowStart = 0;
                Pla[FromPla].ThrowPower = 0;
            }

        }
    }

    void AddScoreToTeam(int Dir, boolean Auto) {
        // The team whose Dir matches is credited. Auto stores the shooter's ID negated. Slots are
        // indexed after the increment, so slot 0 stays unused.
        if (Team[0].Dir == Dir) {
            Team[0].Score++;
            Team[0].HalfScore++;
            if (Auto) {
                Team[0].ScoredBy[(Team[0].HalfScore)] = -Pla[PlaLastShot].ID;
            } else {
                Team[0].ScoredBy[Team[0].HalfScore] = Pla[PlaLastShot].ID;
            }
            // Odd halves add 45 to the minute.
            Team[0].TimeScoredBy[(Team[0].HalfScore)] = MainTimer2 + (HalfTime % 2) * 45;
        } else {
            Team[1].Score++;
            Team[1].HalfScore++;
            if (Auto) {
                Team[1].ScoredBy[(Team[1].HalfScore)] = -Pla[PlaLastShot].ID;
            } else {
                Team[1].ScoredBy[Team[1].HalfScore] = Pla[PlaLastShot].ID;
            }
            Team[1].TimeScoredBy[(Team[1].HalfScore)] = MainTimer2 + (HalfTime % 2) * 45;
        }
        GoalState = Dir;
    }

};
