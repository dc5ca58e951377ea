package RenriTor;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable
{
 int BreathTime=0;
 /**
  * Per team: [0] is the ID of the player leaving, [1] is the entering index plus one with 0
  * meaning none pending, and [2] is the number of substitutions used.
  */
 int[][] SubstTeam=new int[2][3];
 int Player=0; //Player type
 int GoalKeep=1;
 int Referee=2;
 int GuardLine=3;
 int YellowState=0;
 int RedState=0;
 boolean PenaltyState,KickOffState;
 int SaveBall_01_x,SaveBall_01_y,SaveBall_01_z;
 int SaveBall_02_x,SaveBall_02_y,SaveBall_02_z;
 int OutState=0;
 //Action
 int Neutral=0;
 int Running=1;
 int Throw=2;
 int Divin=4;
 int StandUp=5;
 int Block=6;
 int Teack=7;
 int ThrowIn=8;
 int Head=9;
 int RKick=10;
 int Jump=11;
 int Ball=20; 
 //Anim
 Anim ABallS;
 Anim ADivRgUp,ADivRgDw,ADivRgCe;
 Anim ADivLfUp,ADivLfDw,ADivLfCe;
 Anim ANeuRg,ANeuLf,ANeuUp,ANeuDw;
 Anim AGKNeuRg,AGKNeuLf,AGKNeuUp,AGKNeuDw;
 Anim AGKBlkLf,AGKBlkRg;
 Anim AJumpRg,AJumpLf;
 Anim ASupRg,ASupLf;
 Anim ARunRg,ARunLf,ARunUp,ARunDw;
 Anim AHead,ARKickRg,ARKickLf;
 Anim AThrRg,AThrLf,AThrUp,AThrDw;
 Anim ATeaRg,ATeaLf,ATeaUp,ATeaDw;
 Anim ATinDwRg,ATinDwLf,ATinUp;
 //Campo
 int Quote=-35000;
 int FSize=6500;
 /**
  * FSize 6500 halves down to MSize 3250, QSize 1625, ESize 812 and SSize 406.
  */
 int MSize=FSize>>1;
 int QSize=MSize>>1;
 int ESize=QSize>>1;
 int SSize=ESize>>1;
 int OffSetSize=BSize+MSize;
 /**
  * Index 0 is the ball.
  */
 Gioc[] Pla=new Gioc[26];
 Teams[] Team=new Teams[2];
 Canv Cx;
 Match match;

    int addValue = 0;

    //NUOVA RENDER-PIPELINE, riusabile anche per il pallone!
    void PutPlayer(int nPla, int nTeam) {

        // addValue is a shared field and is reset on every call.
        addValue = 0;
        if (Pla[nPla].action == Throw) {
            if (Pla[nPla].Avx >= Pla[nPla].Avz) {
                if (Pla[nPla].dx >= 0)
                    Pla[nPla].anim = AThrRg;
                else if (Pla[nPla].dx < 0)
                    Pla[nPla].anim = AThrLf;
            } else {
                if (Pla[nPla].dz >= 0)
                    Pla[nPla].anim = AThrUp;
                else if (Pla[nPla].dz < 0)
                    Pla[nPla].anim = AThrDw;
            }
            addValue += 150;
        } else if (Pla[nPla].action == ThrowIn) {
            // A throw-in holds frame 0 with addValue 0, so it never animates.
            Pla[nPla].cframe = 0;
            Pla[nPla].tframe = 0;
            Pla[nPla].dx = Cx.Sgn(Pla[nPla].DistX);
            Pla[nPla].dz = Cx.Sgn(Pla[nPla].DistZ);
            if (Pla[nPla].dz < 0) {
                if (Pla[nPla].dx > 0)
                    Pla[nPla].anim = ATinDwRg;
                else
                    Pla[nPla].anim = ATinDwLf;
            } else
                Pla[nPla].anim = ATinUp;
        } else if (Pla[nPla].action == StandUp) {
            Pla[nPla].yframe = 0;
            Pla[nPla].vy = 0;
            if (Pla[nPla].vx >= 0)
                Pla[nPla].anim = ASupRg;
            if (Pla[nPla].vx < 0)
                Pla[nPla].anim = ASupLf;
            addValue += 200;
        } else if (Pla[nPla].action == Head) {
            Pla[nPla].anim = AHead;
            Pla[nPla].yframe = 0;
            if (Team[nTeam].Dir > 0) {
                if (Pla[nPla].vy > 0)
                    Pla[nPla].cframe = 0;
                else
                    Pla[nPla].cframe = 1;
            } else {
                if (Pla[nPla].vy > 0)
                    Pla[nPla].cframe = 1;
                else
                    Pla[nPla].cframe = 0;
            }
            // Below height 5 the player lands on the ground and switches to StandUp.
            if (Pla[nPla].y < 5) {
                Pla[nPla].y = 0;
                Pla[nPla].vx = 0;
                Pla[nPla].vy = 0;
                Pla[nPla].vz = 0;
                InitAnim(nPla, StandUp);
            }
            addValue = 0;
            Pla[nPla].tframe = 0;
        } else if (Pla[nPla].action == RKick) {
            Pla[nPla].yframe = 0;
            if (Team[nTeam].Dir == 1)
                Pla[nPla].anim = ARKickLf;
            else
                Pla[nPla].anim = ARKickRg;
            if (Pla[nPla].vy > 0)
                Pla[nPla].cframe = 0;
            else
                Pla[nPla].cframe = 1;
            if (Pla[nPla].y < 5) {
                Pla[nPla].y = 0;
                Pla[nPla].vx = 0;
                Pla[nPla].vy = 0;
                Pla[nPla].vz = 0;
                InitAnim(nPla, StandUp);
            }
            addValue = 0;
            Pla[nPla].tframe = 0;
        } else if (Pla[nPla].action == Jump) {
            Pla[nPla].yframe = 0;
            if (Pla[nPla].vx > 0)
                Pla[nPla].anim = AJumpRg;
            else if (Pla[nPla].vx < 0)
                Pla[nPla].anim = AJumpLf;
            else
            {
                if (Pla[nPla].dx > 0)
                    Pla[nPla].anim = AJumpRg;
                else if (Pla[nPla].dx < 0)
                    Pla[nPla].anim = AJumpLf;
                else {
                    if (Team[nTeam].Dir > 0)
                        Pla[nPla].anim = AJumpRg;
                    else if (Team[nTeam].Dir < 0)
                        Pla[nPla].anim = AJumpLf;
                }
            }
            // Unlike the other landings, vy is not cleared here.
            if (Pla[nPla].y < 5) {
                Pla[nPla].y = 0;
                Pla[nPla].vx = 0;
                Pla[nPla].vz = 0;
                InitAnim(nPla, StandUp);
            }
            addValue = 0;
            Pla[nPla].tframe = 0;
        } else if (Pla[nPla].action == Divin)  //GOALKEEPERS
        {
            // Keeps a diving keeper at least 32 inside FSize.
            if (Cx.Abs(Pla[nPla].x) > FSize - 32)
                Pla[nPla].x = (FSize - 32) * Cx.Sgn(Pla[nPla].x);
            Pla[nPla].yframe = 5;
            // vz>>8 is positive only from vz 256 upward, but negative for any negative vz. So vz
            // 200 gives the centre dive, while vz -1 gives the downward one.
            if (Pla[nPla].vz >> 8 > 0)
                if (Pla[nPla].vx > 0)
                    Pla[nPla].anim = ADivRgUp;
                else
                    Pla[nPla].anim = ADivLfUp;
            else if (Pla[nPla].vz >> 8 < 0)
                if (Pla[nPla].vx > 0)
                    Pla[nPla].anim = ADivRgDw;
                else
                    Pla[nPla].anim = ADivLfDw;
            else {
                Pla[nPla].yframe = 0;
                if (Team[Pla[nPla].Team].Dir < 0)
                    Pla[nPla].anim = ADivLfCe;
                else if (Team[Pla[nPla].Team].Dir > 0)
                    Pla[nPla].anim = ADivRgCe;
            }
            if (Pla[nPla].y < 5) {
                Pla[nPla].y = 0;
                Pla[nPla].vx = 0;
                Pla[nPla].vy = 0;
                Pla[nPla].vz = 0;
                InitAnim(nPla, StandUp);
            }
            addValue = 0;
            Pla[nPla].cframe = 0;
            Pla[nPla].tframe = 0;
        } else if (Pla[nPla].action == Teack) {
            // The vertical tackle anim is used only when Avz is more than twice Avx.
            if (Pla[nPla].Avz >> 1 > Pla[nPla].Avx) {
                if (Pla[nPla].vz > 0)
                    Pla[nPla].anim = ATeaUp;
                else
                    Pla[nPla].anim = ATeaDw;
            } else if (Pla[nPla].vx > 0)
                Pla[nPla].anim = ATeaRg;
            else
                Pla[nPla].anim = ATeaLf;
            // Once the tackle slows below a speed sum of 200, the player gets up.
            if (Pla[nPla].Avx + Pla[nPla].Avz < 200) {
                Pla[nPla].y = 0;
                Pla[nPla].vy = 0;
                InitAnim(nPla, StandUp);
            }
            addValue = 0;
            Pla[nPla].cframe = 0;
            Pla[nPla].tframe = 0;
        } else if (Pla[nPla].action == Running) {
            if (Pla[nPla].Avx == 0 && Pla[nPla].Avz == 0)
                {
                InitAnim(nPla, Neutral);
            } else {
                Pla[nPla].dx = 0;
                Pla[nPla].dz = 0;
                // When Avx equals Avz, the vertical run anim is used.
                if (Pla[nPla].Avx > Pla[nPla].Avz) {
                    Pla[nPla].dx = Cx.Sgn(Pla[nPla].xCPU);
                    if (Pla[nPla].xCPU > 0)
                        Pla[nPla].anim = ARunRg;
                    else
                        Pla[nPla].anim = ARunLf;
                    addValue = (Pla[nPla].Avx >> 2) + 40;
                } else {
                    Pla[nPla].dz = Cx.Sgn(Pla[nPla].yCPU);
                    if (Pla[nPla].yCPU > 0)
                        Pla[nPla].anim = ARunUp;
                    else
                        Pla[nPla].anim = ARunDw;
                    addValue = (Pla[nPla].Avz >> 2) + 40;
                    if (Pla[nPla].Injured == 1)
                        Pla[nPla].anim.mframe = 3;
                }
            }
        } else if (Pla[nPla].action == Neutral) {
            Pla[nPla].cframe = 0;
            Pla[nPla].tframe = 0;
            Pla[nPla].dx = 0;
            Pla[nPla].dz = 0;
            // Faces along the larger distance component; ties face horizontally.
            if (Cx.Abs(Pla[nPla].DistX) >= Cx.Abs(Pla[nPla].DistZ)) {
                Pla[nPla].dx = Cx.Sgn(Pla[nPla].DistX);
                if (Pla[nPla].dx > 0)
                    if (Pla[nPla].Type == GoalKeep) {
                        Pla[nPla].anim = AGKNeuRg;
                    } else
                        Pla[nPla].anim = ANeuRg;
                else if (Pla[nPla].Type == GoalKeep)
                    Pla[nPla].anim = AGKNeuLf;
                else
                    Pla[nPla].anim = ANeuLf;
            } else {
                Pla[nPla].dz = Cx.Sgn(Pla[nPla].DistZ);
                if (Pla[nPla].dz > 0)
                    if (Pla[nPla].Type == GoalKeep)
                        Pla[nPla].anim = AGKNeuDw;
                    else
                        Pla[nPla].anim = ANeuDw;
                else if (Pla[nPla].Type == GoalKeep)
                    Pla[nPla].anim = AGKNeuUp;
                else
                    Pla[nPla].anim = ANeuUp;
            }
        } else if (Pla[nPla].action == Block) {
            Pla[nPla].vx = 0;
            Pla[nPla].vz = 0;
            Pla[nPla].dx = Team[nTeam].Dir;
            Pla[nPla].dz = 0;
            if (Pla[nPla].dx > 0)
                Pla[nPla].anim = AGKBlkRg;
            else
                Pla[nPla].anim = AGKBlkLf;
            addValue = 128;
        } else if (Pla[nPla].action == Ball) {
            Pla[nPla].anim = ABallS;
            // Below a speed sum of 8, addValue stays 0 and the ball frame does not change.
            if ((Pla[nPla].Avx + Pla[nPla].Avz) >> 3 != 0) {
                if (Pla[nPla].Avx > Pla[nPla].Avz)
                    addValue = (Pla[nPla].Avx >> 3) + 100;
                else
                    addValue = (Pla[nPla].Avz >> 3) + 100;
            }
        }

        // Clamps the frame when the newly chosen anim has fewer frames, before nframe is indexed
        // below.
        if (Pla[nPla].cframe > Pla[nPla].anim.mframe - 1)
            Pla[nPla].cframe = 0;

        //proiezione 3D
        Cx.Trasf3D(Pla[nPla].x, Quote, Pla[nPla].z + OffSetSize);
        Pla[nPla].sx = Cx.X3D;
        Pla[nPla].sy = Cx.Y3D;
        Pla[nPla].RealVisible = false;
        Pla[nPla].Usable = false;
        // Two nested screen windows. RealVisible has a 20-pixel margin (35 at the bottom) and
        // Usable has 10 (30 at the bottom), so Usable always implies RealVisible.
        if (Pla[nPla].sx > -20 && Pla[nPla].sx < Cx.MaxX + 20 && Pla[nPla].sy > -20 && Pla[nPla].sy < Cx.MaxY + 35) {
            Pla[nPla].RealVisible = true;
            if (Pla[nPla].sx > -10 && Pla[nPla].sx < Cx.MaxX + 10 && Pla[nPla].sy > -10 && Pla[nPla].sy < Cx.MaxY + 30) {
                Pla[nPla].Usable = true;
            }
        }
        // Everything below, including the frame advance, runs only for RealVisible sprites, so
        // off-screen players keep their animation frame frozen.
        if (Pla[nPla].RealVisible) {
            if (Pla[nPla].y > 0) //LINEA PALLONE TERRA
            {
                Cx.h.setColor(20, 100, 10);
                Cx.h.fillRect(Pla[nPla].sx - 6, Pla[nPla].sy, 12, 2);
            }
            if (nPla != 0) //NON IL BODY BALL
            {
                if (Pla[nPla].Injured == 1) //MARK INFORTUNATI
                {
                    Cx.PutBob(35, Pla[nPla].sx, Pla[nPla].sy - 35, Cx.BOBHCVC);
                    // An injured player queues a substitution only when the team has no controlled
                    // player, fewer than 3 substitutions are used, and none is pending. Slot 1
                    // then starts at 11 and keeps that value if no bench player qualifies.
                    if (Team[nTeam].CPlayer == -1 && SubstTeam[nTeam][2] < 3 && SubstTeam[nTeam][1] == 0) {
                        SubstTeam[nTeam][0] = Pla[nPla].ID; //ID PLAYER IN SUBST
                        SubstTeam[nTeam][1] = 11;            //IN ENTRATA
                        SubstTeam[nTeam][2]++;             //COUNT NEXT SUBST
                        // Scans bench indices 11 to 22. It keeps the last eligible one, but a
                        // same-Position match stops the scan. Setting iPla to 22 makes the
                        // increment end the loop.
                        for (int iPla = 11; iPla <= 22; iPla++) {
                            if (iPla != nPla && match.Teams[nTeam][iPla].RedCard <= 0 && !match.Teams[nTeam][iPla].Replaced && !match.Teams[nTeam][iPla].WaitReplace) //NON IL MEDESIMO && nO RED && nO SUBST
                            {
                                SubstTeam[nTeam][1] = iPla + 1;
                                if (match.Teams[nTeam][iPla].Position.compareTo(Pla[nPla].Position) == 0) //Stesso Ruolo...
                                {
                                    SubstTeam[nTeam][1] = iPla + 1;
                                    iPla = 22; //STOP!!!
                                }
                            }
                        }
                    }
                }
                // YellowState and RedState hold a player index. Index 0 is the ball, which never
                // reaches this branch, so 0 means no card.
                if (nPla == YellowState || nPla == RedState) {
                    Cx.h.setColor(255, 255, 255);
                    Cx.GText(0, Pla[nPla].sx, Pla[nPla].sy - 35, "" + Pla[nPla].Number, 0);
                }
                //LIMITI OUT LIVE
                if (Pla[nPla].x > FSize + QSize)
                    Pla[nPla].x = FSize + QSize;
                if (Pla[nPla].x < -FSize - QSize)
                    Pla[nPla].x = -FSize - QSize;
                if (Pla[nPla].z > MSize + SSize)
                    Pla[nPla].z = MSize + SSize;
                if (Pla[nPla].z < -MSize - ESize)
                    Pla[nPla].z = -MSize - ESize;
                //HILITED PLAYER CONTROLLED CAPACITY
                boolean Force = false;
                // During a penalty, with the ball on the side opposite the team's Dir, every
                // on-screen player of that team runs CheckAction and is highlighted, not only
                // CPlayer.
                if (Team[nTeam].CPlayer != -1 && PenaltyState && Cx.Sgn(Pla[0].x) == -Team[nTeam].Dir) //RIBATTUTA DI PENALTY...
                    Force = true;
                if (nPla == Team[nTeam].CPlayer || Force) {
                    CheckAction(nPla, nTeam);
                    //HILITED PLAYER
                    if (Pla[0].PlaFootBall == nPla) {
                        Cx.h.setColor(0, 200, 0); //VERDE CONDUTTORE
                    } else if (Pla[nPla].HeadAvail || Pla[nPla].RKickAvail) {
                        Cx.h.setColor(0, 0, 255); //BLU
                    } else if (Pla[nPla].TeackAvail)
                        Cx.h.setColor(200, 0, 0); //ROSSO
                    else
                        Cx.h.setColor(200, 170, 0); //GIALLO
                    Cx.PutGraph(3, Cx.X3D - 10, Cx.Y3D - 4, 20, 8, 8, 8);
                    // PrePassRec 0 means no receiver, since index 0 is the ball.
                    if (Pla[0].PlaFootBall == nPla &&
                            Pla[nPla].PrePassRec != 0) {
                        // Trasf3D overwrites X3D and Y3D, which is why the highlight at 361 is
                        // drawn before this.
                        Cx.Trasf3D(Pla[Pla[nPla].PrePassRec].x, Quote, Pla[Pla[nPla].PrePassRec].z + OffSetSize);
                        Pla[Pla[nPla].PrePassRec].sx = Cx.X3D;
                        Pla[Pla[nPla].PrePassRec].sy = Cx.Y3D;
                        int AuxX = Cx.X3D;
                        int AuxY = Cx.Y3D;
                        // Clamping keeps the receiver marker at the screen edge when the receiver
                        // is off-screen. The number is drawn only if the receiver is visible.
                        if (AuxX > Cx.MaxX)
                            AuxX = Cx.MaxX;
                        else if (AuxX < 0)
                            AuxX = 0;
                        if (AuxY > Cx.MaxY)
                            AuxY = Cx.MaxY;
                        else if (AuxY < 0)
                            AuxY = 0;
                        Cx.h.setColor(255, 255, 255);
                        if (Pla[Pla[nPla].PrePassRec].RealVisible) {
                            Cx.GText(0, AuxX, AuxY - 35, "" + Pla[Pla[nPla].PrePassRec].Number, 0);
                        }
                        Cx.PutBob(15, AuxX, AuxY, Cx.BOBHCVC);
                    }
                    if (Pla[0].ThrowIn == nPla && !KickOffState) {
                        TraceArc(Pla[0].x, Pla[0].z, Pla[nPla].tx, Pla[nPla].tz);
                    }
                }
            }
            // Above a speed sum of 1200, the two saved ball positions trail the ball, each moving
            // halfway toward the newer point.
            if (nPla == 0 && Pla[nPla].Avx + Pla[nPla].Avz > 1200)  //RIMBALZI PALLA
            {
                SaveBall_02_x = ((SaveBall_01_x + Pla[nPla].x) >> 1);
                SaveBall_02_y = ((SaveBall_01_y + Pla[nPla].y) >> 1);
                SaveBall_02_z = ((SaveBall_01_z + Pla[nPla].z) >> 1);
                SaveBall_01_x = ((SaveBall_02_x + Pla[nPla].x) >> 1);
                SaveBall_01_y = ((SaveBall_02_y + Pla[nPla].y) >> 1);
                SaveBall_01_z = ((SaveBall_02_z + Pla[nPla].z) >> 1);
            }
            if (nPla == 0)  //SOLO PALLA
                Cx.PutBob(Pla[nPla].base + Pla[nPla].anim.nframe[Pla[nPla].cframe], Pla[nPla].sx, Pla[nPla].sy + Pla[nPla].yframe - (Pla[nPla].y >> 5), Cx.BOBHCVB);
            else {
                int skin = 1;
                if (Pla[nPla].Type == Player) {
                    skin = match.Teams[Pla[nPla].Team][Pla[nPla].ID - 1].Skin;
                }

                int AuxBreath = 0;
                if (Pla[nPla].action == Neutral) {
                    // Only even IDs breathe. The ID<<5 phase offset keeps them from moving in
                    // step.
                    if (Pla[nPla].ID % 2 == 0)
                        AuxBreath = (Cx.Sin(BreathTime + (Pla[nPla].ID << 5)) >> 7);
                }

                if (Pla[nPla].Type == GoalKeep) {
                    Cx.h.setColor(250, 200, 25);
                } else {
                    if (Pla[nPla].Type == Referee || Pla[nPla].Type == GuardLine)
                        Cx.h.setColor(0, 0, 0);
                    else
                        Cx.h.setColor(match.color1[Pla[nPla].Team]);
                }

                skin = 1;
                Cx.PutPlaBob(Pla[nPla].base + skin, Pla[nPla].anim.nframe[Pla[nPla].cframe], Pla[nPla].sx, Pla[nPla].sy + Pla[nPla].yframe - (Pla[nPla].y >> 5), true, AuxBreath);
            }

            if (Pla[nPla].Type == Referee) {
                if (RedState > 0) {
                    PutCard(1, nPla, 0, -2);
                } else if (YellowState > 0) {
                    PutCard(0, nPla, 0, -2);
                }
            } else if (Pla[nPla].Type == GuardLine) {
                if (OutState > 0) {
                    PutCard(2, nPla, 3, -5);
                } else if (OutState < 0) {
                    PutCard(2, nPla, -3, -5);
                } else {
                    PutCard(2, nPla, 0, -2);
                }
            }
            //Frame Delta
            Pla[nPla].tframe = Pla[nPla].tframe + addValue;
            // Animation speed is fixed-point: addValue accumulates in tframe, and each time it
            // passes 256 the frame advances once. A Throw adds 150, so it moves roughly every
            // other call. Running at Avx 400 adds (400>>2)+40 = 140.
            if (Pla[nPla].tframe > 256) {
                Pla[nPla].tframe = Pla[nPla].tframe - 256;
                Pla[nPla].cframe++;
                if (Pla[nPla].cframe > Pla[nPla].anim.mframe - 1)
                {
                    Pla[nPla].cframe = 0;
                    //FINE ANIMAZIONE TEMPORANEA
                    if (Pla[nPla].action != Ball) {
                        Pla[nPla].yframe = 0;
                        Pla[nPla].cframe = 0;
                        if (Pla[nPla].action != Running)
                            Pla[nPla].tframe = 0;
                        Pla[nPla].action = Neutral;
                    }
                }
            }
        }
    }
}
