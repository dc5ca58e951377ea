package RenriTor;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable {

    int PlaLastShot = 0;

    int GoalKeep = 1;
    int Referee = 2;
    int GuardLine = 3;

    int PenaltyAngle = 0;
    int Handicap = 0;
    int YellowState = 0;
    int RedState = 0;

    boolean SideKickState;
    boolean GoalKickState;
    boolean PenaltyState;
    boolean OffSideState;
    boolean CatchBall = true;
    boolean ReBound = true;
    boolean Touch = false;

    int EndMatchTime = 0;
    int PlaNear = 0;
    int FreeBallTime = 0;

    int FoulState = 0;          //0=no foul, 1=foul, 2=penalty

    int ThrowInState = 0;

    int WhistleTime = 0;
    boolean WhistleFlag = false;
    boolean NormalState = false;

    int dTouch = 0;
    int dTouchGK = 0;
    int dTouchGKY = 0;

    //player actions
    int Neutral = 0;
    int Running = 1;
    int Throw = 2;
    int Divin = 4;
    int StandUp = 5;
    int Block = 6;
    int Teack = 7;
    int ThrowIn = 8;
    int Head = 9;
    int RKick = 10;

    int FSize = 6500;
    int QSize = MSize >> 1;
    int ESize = QSize >> 1;
    int SSize = ESize >> 1;

    //game machine for players action on match
    Gioc Pla[] = new Gioc[26];

    Teams Team[] = new Teams[2];

    int MaxFly = 5;     //num of FlyObject
    FlyTextType[] FlyText = new FlyTextType[MaxFly];
    int FlyTremor = 0;              //Flying Tremor Factor
    String FlyTextSTR = "";          //Actually used String
    int FlyTextTime = 0;            //How long String is in the screen

    Canv Cx;

    Match match;                //class containing match infos

    /**
     * FlyText[0] is the fixed leader at MaxXH, MaxYH. The others start on a circle point (>>7
     * divides by 128) and fade with index.
     */
    void InitFlyText(String InText, int Duration, int tremor) {
        int iFly;
        int Angle;

        FlyTremor = tremor;
        FlyTextTime = Duration;
        FlyTextSTR = InText;

        Angle = Cx.Rand(360);

        FlyText[0].x = Cx.MaxXH;
        FlyText[0].y = Cx.MaxYH;

        for (iFly = 1; iFly < MaxFly; iFly++) {
            FlyText[iFly].x = (Cx.MaxXH * Cx.Cos(Angle)) >> 7;
            FlyText[iFly].y = (Cx.MaxYH * Cx.Sin(Angle)) >> 7;

            FlyText[iFly].vx = 0;
            FlyText[iFly].vy = 0;

            // With MaxFly 5, element 1 gets 255 and element 4 gets 102.
            int AuxCol = ((255 * (MaxFly - iFly + 1)) / MaxFly);
            FlyText[iFly].c = Cx.RGB(AuxCol, AuxCol, AuxCol);
        }
    }

    /**
     * Places the ball 64 units per dx/dz ahead of the player. y is left unchanged.
     */
    void GetBall(int nPla) {
        //give ball coordinates and doesn't throw
        Pla[0].x = Pla[nPla].x + (Pla[nPla].dx << 6);
        Pla[0].z = Pla[nPla].z + (Pla[nPla].dz << 6) - 2;
    }

    /**
     * Flags are cleared first, so each call fully recomputes them. The enemy goal lies at x =
     * FSize*Dir and the own goal at -FSize*Dir. With ESize = QSize/2 and SSize = QSize/4, the
     * throw band is 1.75 QSize deep in z, and goal areas are QSize in z by 1.5 QSize in x.
     */
    void UpdateAreaInfos(int nPla, int nTeam) {
        Pla[nPla].ImInMyGoalArea = false;
        Pla[nPla].ImInEnGoalArea = false;
        Pla[nPla].ImInEnThrowArea = false;


        if (Cx.Abs(Pla[nPla].z) < QSize + ESize + SSize) {
            if (Cx.Abs(Pla[nPla].x - FSize * Team[nTeam].Dir) < QSize + ESize + ESize) {
                Pla[nPla].ImInEnThrowArea = true;
            }

            if (Cx.Abs(Pla[nPla].z) < QSize) {
                if (Cx.Abs(Pla[nPla].x + FSize * Team[nTeam].Dir) < QSize + ESize) {
                    Pla[nPla].ImInMyGoalArea = true;
                } else if (Cx.Abs(Pla[nPla].x - FSize * Team[nTeam].Dir) < QSize + ESize) {
                    Pla[nPla].ImInEnGoalArea = true;
                }
            }
        }
    }

    /**
     * Copies slots 1 to 23 only. ID is 1-based, and Team indexes match.Teams.
     */
    void UpdateCharacter(int Dir) {
        //copy datas between playing characters and
        //characters of players' archive (Dir==1: into the archive)
        int iPla;

        if (Dir == 1) {
            for (iPla = 1; iPla <= 23; iPla++) {
                match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].YellowCard = Pla[iPla].YellowCard;
                match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].RedCard = Pla[iPla].RedCard;
                match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].Injured = Pla[iPla].Injured;
                match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].Number = Pla[iPla].Number;
                match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].Name = Pla[iPla].Name;
                match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].Position = Pla[iPla].Position;
                match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].Offense = Pla[iPla].Offense;
                match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].Midense = Pla[iPla].Midense;
                match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].Defense = Pla[iPla].Defense;
            }
        } else {
            for (iPla = 1; iPla <= 23; iPla++) {
                Pla[iPla].YellowCard = match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].YellowCard;
                Pla[iPla].RedCard = match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].RedCard;
                Pla[iPla].Injured = match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].Injured;
                Pla[iPla].Number = match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].Number;
                Pla[iPla].Name = match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].Name;
                Pla[iPla].Position = match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].Position;
                Pla[iPla].Offense = match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].Offense;
                Pla[iPla].Midense = match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].Midense;
                Pla[iPla].Defense = match.Teams[Pla[iPla].Team][Pla[iPla].ID - 1].Defense;
            }
        }
    }

    /**
     * The first yellow is always given. A second yellow also counts as a red, and it is given only
     * while the team has more than 10 available players.
     */
    void HandleAmmoCards(int nPla, int nTeam) {
        //increase yellow or red card (according to team)

        if ((AvailTeamPlayers(nTeam) > 10) || (Pla[nPla].YellowCard == 0)) {
            
            Pla[nPla].YellowCard++;
            YellowState = nPla;
            if (Pla[nPla].YellowCard > 1) {
                Pla[nPla].RedCard++;
                RedState = nPla;
            }
        }
    }

    /**
     * Returns true when nPla1 wins the ball from holder nPla2. Ties in the final draw go to the
     * holder, and a goalkeeper as nPla1 always wins.
     */
    boolean ConfrontPlayer(int nPla1, int nPla2) {

        boolean Response;

        int Value1 = Pla[nPla1].Midense;
        int Value2 = Pla[nPla2].Midense;

        if (nPla1 == 0) {
            return true;
        }
        if (nPla1 == nPla2) {
            return true;
        }
       

        if (nPla2 == 0) {
            if (Pla[nPla1].Type == GoalKeep) {
                // On a loose ball, a higher difficulty raises the threshold, so the keeper misses
                // less often.
                if (Cx.Rand(100) > (35 + (10 * match.difficulty))) {
                    return false;
                }
            }
            return true;
        }

        // Each player is rated by zone: beyond QSize toward the attack uses Offense, beyond QSize
        // toward his own goal uses Defense, and the middle uses Midense.
        if ((Pla[nPla1].x - QSize) * Team[Pla[nPla1].Team].Dir > 0) {
            Value1 = Pla[nPla1].Offense;
        } else if ((Pla[nPla1].x + QSize) * Team[Pla[nPla1].Team].Dir < 0) {
            Value1 = Pla[nPla1].Defense;
        } else {
            Value1 = Pla[nPla1].Midense;
        }

        if ((Pla[nPla2].x - QSize) * Team[Pla[nPla2].Team].Dir > 0) {
            Value2 = Pla[nPla2].Offense;
        } else if ((Pla[nPla2].x + QSize) * Team[Pla[nPla2].Team].Dir < 0) {
            Value2 = Pla[nPla2].Defense;
        } else {
            Value2 = Pla[nPla2].Midense;
        }

        Response = Cx.Rand(Value1) > Cx.Rand(Value2);

        if (Response || (Pla[nPla1].Type == GoalKeep)) {
            return true;
        }
        return false;
    }

    /**
     * Steering and AI run only in the free actions. Without ThrowKey, xCPU/yCPU decay one step
     * toward zero per update.
     */
    void ControlPlayer(int nPla, int nTeam) {

        boolean Reverse = false;

        if ((Pla[nPla].action == Running) || (Pla[nPla].action == Neutral)
                || (Pla[nPla].action == ThrowIn) || (Pla[0].ThrowIn == nPla)) {
            if (!Pla[nPla].ThrowKey) {
                Pla[nPla].xCPU -= Cx.Sgn(Pla[nPla].xCPU);
                Pla[nPla].yCPU -= Cx.Sgn(Pla[nPla].yCPU);
            }
            if ((nPla == Team[nTeam].CPlayer) && (WhistleTime == 0) && (EndMatchTime == 0)) {
                KeyForPlayer(nPla, nTeam);
            } else if (Pla[nPla].Type == GuardLine) {
                CPUForReferee(nPla, nTeam);
            } else if (Pla[nPla].Type == Referee) {
                CPUForReferee(nPla, nTeam);
            } else if (Pla[nPla].Type == GoalKeep) {
                CPUForGoalKeeper(nPla, nTeam);
            } else {
                CPUForPlayer(nPla, nTeam);
            }
            // During a throw-in the holder does not move, unless he is the goalkeeper taking it.
            if ((ThrowInState == 0) || (Pla[0].PlaFootBall != nPla)
                    || ((Pla[nPla].Type == GoalKeep) && (Pla[0].ThrowIn == nPla))) {
                HandleSpeed(nPla);
            }
            if ((Pla[nPla].xCPU == 0) && (Pla[nPla].yCPU == 0)) {
                if (Pla[nPla].action == Running) {
                    Pla[nPla].action = Neutral;
                }
            } else if (Pla[nPla].action == Neutral) {
                Pla[nPla].action = Running;
            }
        }
        // Index 0 and indexes 23 and up take no part in ball contact.
        if ((nPla == 0) || (nPla >= 23)) {
            return; //like exit for referees

        }
        // Reach bonuses are reset on every call so they never carry over between players.
        dTouch = 0;
        dTouchGK = 0;
        dTouchGKY = 0;


        if (Pla[nPla].PlaFootTime < 1) //player who just lost the ball waits before touching it again
        {
            //First exam if possible to touch ball
            if ((Pla[nPla].action == Neutral ? true : false) | (Pla[nPla].action == Running ? true : false)
                    | (Pla[nPla].action == Divin ? true : false) | (Pla[nPla].action == Block ? true : false)
                    | (Pla[nPla].action == Teack ? true : false) | (Pla[nPla].action == ThrowIn ? true : false)
                    | (Pla[nPla].action == Head ? true : false) | (Pla[nPla].action == RKick ? true : false)) {
                // A touch needs all of these: this player is PlaNear, the ball is in no other
                // player's hands, and the holder is not charging a shot (ThrowPower 25 or more). A
                // tackling holder keeps the ball unless Rand(100) exceeds 95. Outside normal play,
                // only the player set on Pla[0].ThrowIn qualifies.
                if ((PlaNear == nPla) && CatchBall
                        && ((Pla[0].PlaHandBall == 0) || (Pla[0].PlaHandBall == nPla))
                        && ((Pla[Pla[0].PlaFootBall].ThrowPower < 25) || (Pla[0].PlaFootBall == nPla))
                        && ((Pla[Pla[0].PlaFootBall].Teackle == 0) || (Cx.Rand(100) > 95))
                        && (NormalState || (Pla[0].ThrowIn == nPla))) {
                    // The pass receiver gets extra reach. The action values below replace it
                    // rather than add to it, so only a goalkeeper keeps the 64.
                    if (Pla[0].PassageRec == nPla) {
                        dTouch = 64;

                    }
                    if (Pla[nPla].Type == GoalKeep) {
                        if (Pla[nPla].action == Divin) {
                            // Faster balls widen the keeper's reach. Example: Avx=6000, Avz=1024
                            // gives 100+10+2=112 when diving and 100+7+2=109 otherwise.
                            dTouchGK = 100 + (Pla[0].Avx / 600) + (Pla[0].Avz >> 9);
                        } else {
                            dTouchGK = 100 + (Pla[0].Avx / 800) + (Pla[0].Avz >> 9);
                        }
                        dTouchGKY = 900; //Golkeeper catches at full height
                    } else {
                        if ((Pla[nPla].action == Throw) || (Pla[nPla].action == ThrowIn)) {
                            dTouch = 128;
                        }
                        if (Pla[nPla].action == Teack) {
                            dTouch = 128;
                        }
                        if (Pla[nPla].action == Head) {
                            dTouch = 150;
                        }
                        if (Pla[nPla].action == RKick) {
                            dTouch = 150;
                        }
                    }
                    dTouch -= Handicap >> 1;

                    // Reach is measured from a point dx/dz times 64 ahead of the player, the same
                    // spot GetBall uses. ConfrontPlayer comes last, so with && its random draws
                    // happen only when the ball is in reach.
                    if ((Cx.Abs((Pla[nPla].z + (Pla[nPla].dz << 6)) - Pla[0].z) < 195 + dTouch + dTouchGK)
                            && (Cx.Abs((Pla[nPla].x + (Pla[nPla].dx << 6)) - Pla[0].x) < 175 + dTouch + (dTouchGK >> 3))
                            && ((Cx.Abs(Pla[nPla].y - Pla[0].y) < 175 + dTouch + dTouchGKY) || (Pla[0].PlaHandBall == nPla))
                            && ConfrontPlayer(nPla, Pla[0].PlaFootBall)) {
                        UpdateAreaInfos(nPla, nTeam);

                        if (Pla[0].PlaFootBall != nPla) {

                            Pla[nPla].PlaFootTime = 0;
                            Pla[nPla].ThrowStart = 0;
                            Pla[nPla].ThrowPower = 0;
                            Pla[nPla].PlaFootBall = 0;
                            Pla[nPla].PlaHandBall = 0;

                            if (ThrowInState == 0) {
                                GetBall(nPla);
                            }

                            RecalcOffSide(nTeam);

                            // Offside is called on a pass receiver who is offside when his
                            // teammate passer is not. For a CPU team (CPlayer -1) it is called
                            // only when Rand(100) exceeds 40.
                            if ((nPla == Pla[0].PassageRec) && (Pla[Pla[0].PlaLastBall].Team == nTeam)
                                    && PlaOffSide(nPla, nTeam) && !PlaOffSide(Pla[0].PlaLastBall, nTeam)
                                    && ((Team[nTeam].CPlayer != -1) || (Cx.Rand(100) > 40))) {
                                OffSideState = true;
                                FoulState = 1;
                            }
                            if (ThrowInState != 0) {
                                YellowState = 0;
                                ResetArc(nPla, nTeam);
                            }

                            if (Pla[0].PlaFootBall != 0) {
                                // This still indexes the previous holder, because only that
                                // player's own PlaFootBall field is cleared, not
                                // Pla[0].PlaFootBall. The 10 blocks his touches for 10 updates,
                                // counted down in the else branch at the end.
                                Pla[Pla[0].PlaFootBall].PlaFootTime = 10; //time of impact
                                Pla[Pla[0].PlaFootBall].ThrowStart = 0;
                                Pla[Pla[0].PlaFootBall].ThrowPower = 0;
                                Pla[Pla[0].PlaFootBall].PlaFootBall = 0;
                                Pla[Pla[0].PlaFootBall].PlaHandBall = 0;
                                // A tackle within distance 180 of the holder is a foul. It becomes
                                // a penalty (FoulState 2) when the fouled player stands in his
                                // enemy goal area.
                                if ((Pla[nPla].action == Teack) && (CalcDist(nPla, Pla[0].PlaFootBall) < 180)) {
                                    UpdateAreaInfos(Pla[0].PlaFootBall, Pla[Pla[0].PlaFootBall].Team);
                                    InitAnim(Pla[0].PlaFootBall, StandUp);
                                    FoulState = 1;
                                    if (Pla[Pla[0].PlaFootBall].ImInEnGoalArea) {
                                        FoulState = 2;
                                    }
                                    if (Cx.Rand(100) > 95) //teacked player is injured
                                    {
                                        Pla[Pla[0].PlaFootBall].inc = 300;
                                        Pla[Pla[0].PlaFootBall].Injured = 1;
                                        if (Cx.Rand(100) > 25) {
                                            HandleAmmoCards(nPla, nTeam);
                                        }
                                    } else if (Cx.Rand(100) > 50) {
                                        HandleAmmoCards(nPla, nTeam);
                                    }
                                }
                            }
                        }

                        if ((Pla[nPla].action != Head) && (Pla[nPla].action != RKick)) {

                            if (Pla[nPla].action == Divin) { //ball dive (goalkeeper)
                                // A fast ball is parried, not caught. vx is reversed and cut to an
                                // eighth (4000 becomes -500), and the keeper is locked out for 10
                                // updates.
                                if ((Pla[0].Avx + Pla[0].Avz) > 3500) {
                                    Pla[0].vx = -(Pla[0].vx >> 3);
                                    Pla[0].x = Pla[nPla].x + (Pla[nPla].dx << 6);
                                    Pla[nPla].PlaFootTime = 10;
                                    Reverse = true;
                                } else if (Pla[nPla].ImInMyGoalArea) {
                                    Pla[0].PlaHandBall = nPla;
                                }
                            }

                            if (SideKickState) {
                                Pla[0].PlaHandBall = nPla;
                            }

                            if (Pla[0].PlaHandBall == nPla) {
                                if (Pla[nPla].Type == GoalKeep) {
                                    // A keeper holding the ball outside his own goal area is
                                    // switched to playing it with his feet.
                                    if (!Pla[nPla].ImInMyGoalArea) {
                                        
                                        Pla[0].PlaHandBall = 0;
                                        Pla[0].PlaFootBall = nPla;
                                    }
                                    if (Pla[nPla].action == Divin) {
                                        if ((Pla[nPla].Avx + Pla[nPla].Avz) < 350) {
                                            Pla[0].y = Pla[nPla].y + 600;
                                        } else {
                                            Pla[0].y = Pla[nPla].y + 350;
                                        }
                                    } else {
                                        Pla[0].y = Pla[nPla].y + 500;
                                    }
                                } else {
                                    Pla[0].y = Pla[nPla].y + 750;
                                }
                                
                                if (ThrowInState == 0) {
                                    GetBall(nPla);
                                }
                                Pla[0].vx = 0;
                                Pla[0].vy = 0;
                                Pla[0].vz = 0;
                                Pla[0].Avx = 0;
                                Pla[0].Avy = 0;
                                Pla[0].Avz = 0;
                            } else if (!Reverse) {
                                // When dribbling, the ball takes half the player's velocity, and
                                // Avx/Avz hold its absolute values. A moving player on the ground
                                // also kicks the ball up.
                                if ((ThrowInState == 0) && (Pla[nPla].action != Neutral)) {
                                    GetBall(nPla);
                                    Pla[0].vx = (Pla[nPla].vx >> 1);
                                    Pla[0].vz = (Pla[nPla].vz >> 1);
                                    Pla[0].Avx = Cx.Abs(Pla[0].vx);
                                    Pla[0].Avz = Cx.Abs(Pla[0].vz);
                                }
                                if ((Pla[0].y <= 0) && ((Pla[nPla].Avx > 50) || (Pla[nPla].Avz > 50))) {
                                    Pla[0].vy = 1000;
                                }
                            }

                            Pla[0].PassageRec = 0;
                            Touch = true;
                            if (ThrowInState != 0) {
                                YellowState = 0;
                                if (!GoalKickState) {
                                    WhistleFlag = true;
                                }
                                if ((Team[nTeam].CPlayer != -1) && (WhistleTime <= 0)) {
                                    HandleArc(nPla, nTeam);
                                } else {
                                    ResetArc(nPla, nTeam);
                                }
                            }
                        } else { //header or kick: the ball is played on at once

                            // Headers and kicks face the attack direction and pass on at once with
                            // power 20.
                            Pla[nPla].dx = Cx.Sgn(Team[Pla[nPla].Team].Dir);
                            Pla[0].PlaLastBall = nPla;
                            Pla[0].PlaFootBall = nPla;
                            if (Pla[nPla].vy > 0) {
                                Pla[nPla].vy = -1;
                            }
                            Pla[nPla].vx = (Pla[nPla].vx >> 3);

                            PassTo(nPla, 0, nTeam, 20);

                            Pla[nPla].vy = Pla[nPla].vy >> 1;
                        }
                        // The condition is true for every CPlayer except -1.
                        if ((Team[nTeam].CPlayer == -2) || (Team[nTeam].CPlayer != -1)) {
                            ChangeCPlayer(nTeam, (ThrowInState == 0));
                        }
                        // Computed before PlaLastBall is overwritten below, so it compares against
                        // the previous toucher's team and is true when the ball came from the
                        // opponents.
                        ReBound = (Pla[Pla[0].PlaLastBall].Team != nTeam);
                        Pla[0].PlaLastBall = nPla;
                        Pla[0].PlaFootBall = nPla;
                        if ((Pla[nPla].Type != GoalKeep) || (Pla[nPla].PlaFootBall > 5)) {
                            PlaLastShot = nPla;
                        }

                        FreeBallTime=0;//Ball is now playing and played
                    }
                }
            }
        } else {
            Pla[nPla].PlaFootTime--;
        }
    }

    /**
     * During a penalty the aim swings around Dir*90, stepping PenaltyAngle by 15 per call.
     * Otherwise input turns the aim, and the input is then cleared so it does not also move the
     * player. The player stands half a step behind the ball, opposite the target.
     */
    void HandleArc(int nPla, int nTeam) {

        if (PenaltyState) {
            Pla[nPla].Angle = Team[nTeam].Dir * 90 + (Cx.Cos(PenaltyAngle) / 5);
            PenaltyAngle += 15;
        } else {
            Pla[nPla].Angle += Pla[nPla].xCPU * 4;
            Pla[nPla].Angle += Pla[nPla].yCPU * 4;
            Pla[nPla].Angle = Cx.Mod(Pla[nPla].Angle, 360);
        }

        Pla[nPla].xCPU = 0;
        Pla[nPla].yCPU = 0;

        Pla[nPla].tx = Pla[0].x + (Cx.Sin(Pla[nPla].Angle) << 3);
        Pla[nPla].tz = Pla[0].z + (Cx.Cos(Pla[nPla].Angle) << 3);

        Pla[nPla].x = Pla[0].x - (Cx.Sin(Pla[nPla].Angle) >> 1);
        Pla[nPla].z = Pla[0].z - (Cx.Cos(Pla[nPla].Angle) >> 1);
    }

    void HandleFlyText() {
        int iFly;

        if (FlyTextTime > 0) {
            for (iFly = 1; iFly < MaxFly; iFly++) {
                // Each element moves halfway to its predecessor plus jitter, so a gap of 40 closes
                // by 20.
                FlyText[iFly].vx = ((FlyText[iFly - 1].x - FlyText[iFly].x) >> 1) + Cx.Rand(FlyTremor);
                FlyText[iFly].vy = ((FlyText[iFly - 1].y - FlyText[iFly].y) >> 1) + Cx.Rand(FlyTremor);
                FlyText[iFly].x += FlyText[iFly].vx;
                FlyText[iFly].y += FlyText[iFly].vy;
            }
            FlyTextTime--;
        }
    }

    void PutFlyText() {
        int iFly;

        int AuxCol;

        if (FlyTextTime > 0) {
            AuxCol = 0;
            // Drawn back to front so brighter elements end on top. The leader itself is never
            // drawn.
            for (iFly = MaxFly - 1; iFly > 0; iFly--) {
                Cx.h.setColor(FlyText[iFly].c);
                Cx.GText(0, FlyText[iFly].x, FlyText[iFly].y, FlyTextSTR, 0);
            }
        }
    }

    /**
     * dx is taken from z and dz from x, matching HandleArc's use of Sin for x and Cos for z. Zero
     * distance returns 0 to avoid dividing by zero.
     */
    int RecalcAngle(int nPla) {
        int dx, dz;
        int dist;

        dx = Pla[nPla].tz - Pla[0].z;
        dz = Pla[nPla].tx - Pla[0].x;
        dist = Canv.sqrt(dx * dx + dz * dz);

        if (dist != 0) {
            return (Cx.Arc((dx << 7) / dist, (dz << 7) / dist));
        } else {
            return (0);
        }

    }

    void HandleSpeed(int nPla) {
        // Acceleration applies only on the ground. Only the sign of the input matters, and each
        // step adds inc.
        if (Pla[nPla].y <= 1) {
            if (Pla[nPla].xCPU > 0) {
                Pla[nPla].vx += Pla[nPla].inc;
            } else if (Pla[nPla].xCPU < 0) {
                Pla[nPla].vx -= Pla[nPla].inc;
            }
            if (Pla[nPla].yCPU > 0) {
                Pla[nPla].vz += Pla[nPla].inc;
            } else if (Pla[nPla].yCPU < 0) {
                Pla[nPla].vz -= Pla[nPla].inc;
            }
        }

    }
}
