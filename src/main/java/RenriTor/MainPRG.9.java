package RenriTor;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet  implements Runnable {
	
	int PlaLastShot = 0;
	int SubstTeam[][] = new int[2][3];
	int MakeSubstIn = 0;
	int MakeSubstOut = 0;
	int SaveXBall;
	int SaveZBall;
	int GoalKeep = 1;
	
	boolean PairFlag= false;

	int Handicap = 0;
	int YellowState = 0;
	int RedState = 0;
	int ExultState = 0;
	int AmmoTime = 0;
	boolean GoalKickState;
	boolean PenaltyState;
	boolean OffSideState;
	boolean KickOffState;
	
	int OutXBall = 0;
	int OutYBall = 0;
	int OutZBall = 0;
	boolean EndMatch = false;
	int HalfTime = 0;
	boolean EndHalf = false;
	int RegularTime = 0; 
	int GoalTime = 0;
	int GoalState = 0;
	int OutTime = 0;
	int OutState = 0;
	int FoulState = 0;
	int ThrowInState = 0;
	
	int WhistleTime = 0;
	boolean WhistleFlag = false;
	int Divin = 4;
	int Jump = 11;
	int MainTimer = 0;
	int MainTimer2 = 0; 
	int InjuryTime = 0;
	int PenaltyNumber = 0;
	boolean InjuryTimeFlag = false;
	boolean ExtraTimeFlag = false;
	boolean PenaltyTimeFlag = false;
	int NewPenaltyTime = 0;
	/**
	 * Field units: FSize 6500, MSize 3250, QSize 1625, ESize 812, SSize 406.
	 */
	int FSize = 6500;
	int MSize = FSize >> 1;
	int QSize = MSize >> 1;
	int ESize = QSize >> 1;
	int SSize = ESize >> 1;
	int SaveCursReplay = 0;
	int PlayCursReplay = 0;
	
	int ReplayState = 0;
	int CurrReplaySaved = 0;
	boolean PlayReplaySaved = false;
	
	
	/**
	 * Index 0 is treated as the ball throughout.
	 */
	Gioc[] Pla = new Gioc[26];
	Teams[] Team = new Teams[2];
	Canv Cx;
	Match match = null;	

	void SaveBall() {
		OutXBall = Pla[0].x;
		OutYBall = 0;
		OutZBall = Pla[0].z;
	}
	
	void TrySubst() {
		if (ReplayState == 0 && !KickOffState) {
			if (SubstTeam[0][1] > 11) {
				MakeSubstOut = SubstTeam[0][0];
				MakeSubstIn = SubstTeam[0][1];
			}
			else
				if (SubstTeam[1][1] > 11) {
					// Team 1 players sit 11 slots after team 0's in Pla. Team 0's pending
					// substitution is always taken first.
					MakeSubstOut = SubstTeam[1][0] + 11;
					MakeSubstIn = SubstTeam[1][1];
				}
		}
	}
	
	void CheckRules() {
		if (PenaltyTimeFlag == true)
			if (NewPenaltyTime > 0)
				NewPenaltyTime--;
			else if (NewPenaltyTime == 0) {		
				ThrowInState = 0;
				NewPenaltyTime = -1;
				GoalState = 0;
				// True when PenaltyNumber is even, since clearing the low bit leaves it unchanged.
				// Even kicks credit team 0 and go to Pla index 1, odd kicks to index 12.
				PairFlag = ((PenaltyNumber  >> 1) << 1) == PenaltyNumber;
				if (PenaltyNumber > 0) {
					if (PairFlag)  Team[0].Penalty++; else  Team[1].Penalty++;
				}
				if (PenaltyNumber < 10) {
					// Before kick 10 the shootout ends once the score gap exceeds the kicks still
					// open. At PenaltyNumber 4 the limit is (11-4)>>1 = 3.
					if (Cx.Abs(Team[0].Score-Team[1].Score) > ((11 - PenaltyNumber) >> 1))  EndMatch = true;
				}
				else if (!PairFlag || Cx.Abs(Team[0].Score-Team[1].Score) == 0)  {
					// NOP
				} else EndMatch = true;
				if (EndMatch == false) {
					// Every multiple of 10, including 0, starts a fresh round of five, so
					// SignedPen needs at least 5 slots.
					if (((PenaltyNumber / 10) * 10) == PenaltyNumber) {
						for (int iPen = 0; iPen < 5; iPen++) {
							Team[0].SignedPen[iPen] = false;
							Team[1].SignedPen[iPen] = false;
						}
						Team[0].Penalty = 0;
						Team[1].Penalty = 0;
						Team[0].PenaltyKicked = 0;
						Team[1].PenaltyKicked = 0;
					}
					PenaltyNumber++;
					if (PairFlag)  Pla[0].PlaLastBall = 1; else  Pla[0].PlaLastBall = 12;
					SaveBall();				
					OutState = -5*Team[Pla[Pla[0].PlaLastBall].Team].Dir;
					InitFlyText(Cx.MessageString[92], 40, 0);
					WhistleTime = 15;
					InitOut();			
				}
			}
		if (OutState == 0) {
			AmmoTime = 25;
			if (FoulState == 1) {
				SaveBall();				
				OutState = -4*Team[Pla[Pla[0].PlaLastBall].Team].Dir;				
				if (OffSideState)
					InitFlyText(Cx.MessageString[90], 40, 0);
				else InitFlyText(Cx.MessageString[91], 40, 0);
				if (YellowState > 0 || RedState > 0) {
					if (Team[0].CPlayer  > -1)  Team[0].CPlayer  = -2;
					if (Team[1].CPlayer  > -1)  Team[1].CPlayer  = -2;
					AmmoTime = 25;
				}
				WhistleTime = 15;
			}
			if (FoulState == 2) {
				SaveBall();
				OutState = -5*Team[Pla[Pla[0].PlaLastBall].Team].Dir;
				InitFlyText(Cx.MessageString[92], 40, 0);
				WhistleTime = 15;
			}			
			if (Pla[0].z < -MSize || Pla[0].z > MSize) {
				SaveBall();			
				OutState = -Team[Pla[Pla[0].PlaLastBall].Team].Dir;
				InitFlyText(Cx.MessageString[93], 40, 0);
				WhistleTime = 15;
			}			
			if (Pla[0].x > FSize || Pla[0].x < -FSize) {
				/* Goal / rebond */				
				if (Cx.Abs(Pla[0].z) > (ESize - 128) && Cx.Abs(Pla[0].z) < ESize && Pla[0].y < 1350 && GoalState == 0)  {
					Pla[0].x = (FSize - 64)*Cx.Sgn(Pla[0].x);
					Pla[0].vx = -(Pla[0].vx >> 1);
				}
				else if (Cx.Abs(Pla[0].z) <= (ESize - 128) && Pla[0].y < 1350 && GoalState == 0) {
					GoalState = Cx.Sgn(Pla[0].x);
					boolean Auto = false;
					if (PenaltyTimeFlag == true)
						if (PairFlag) Team[1].SignedPen[Team[1].Penalty] = true;
						else Team[0].SignedPen[Team[0].Penalty] = true;
					else if (GoalState == Team[Pla[PlaLastShot].Team].Dir)
						ExultState = PlaLastShot;
					else {
						GoalTime = 50;
						Auto = true;
					}
					AddScoreToTeam(GoalState, Auto);
					InitFlyText(Cx.MessageString[94], 40, 3);
					WhistleTime = 15;				
				}
				/* ritimento porta */
				else if (Team[Pla[Pla[0].PlaLastBall].Team].Dir == Cx.Sgn(Pla[0].x)) {
					OutState = -2*Team[Pla[Pla[0].PlaLastBall].Team].Dir;
					if (GoalState == 0) {
						SaveBall();								
						if (PenaltyTimeFlag == false) InitFlyText(Cx.MessageString[95], 40, 0);
						WhistleTime = 15;
					}
				}
				/* fuori */
				else {
					OutState = 3*Team[Pla[Pla[0].PlaLastBall].Team].Dir;
					if (GoalState == 0) {
						SaveBall();						
						InitFlyText(Cx.MessageString[96], 40, 0); 
						WhistleTime = 15;
					}
				}					
			}		
			if (OutState != 0) {
				// During a shootout, any stoppage other than a penalty (|OutState| 5) schedules
				// the next kick after 5 ticks.
				if (PenaltyTimeFlag == true && Cx.Abs(OutState) != 5)  NewPenaltyTime = 5;
				TrySubst();				
			}
		}
		else if (GoalState == 0) {
			if (Cx.Abs(Pla[0].z) < (ESize - 64) && Pla[0].y < 1224) {
				Pla[0].z = Cx.Sgn(Pla[0].z)*(ESize - 64);
				Pla[0].vz -= Pla[0].vz >> 1;
			}
			// The restart countdown is frozen while a substitution is in progress.
			if (MakeSubstIn == 0) OutTime++;	
			if (OutTime == AmmoTime) {
				SaveXBall = Pla[0].x;
				SaveZBall = Pla[0].z;	
			}
			// The restart waits 15 ticks past the moment the ball position is captured, and is
			// held while a red card is pending.
			if (OutTime > AmmoTime + 15) {			
				
				YellowState = 0;				
				if (RedState == 0) {
					OutTime = 0;
					if (OutState == 20) InitKick(1); else InitOut();
				}
			}
		}
		
		if (GoalState != 0) {
			if (Pla[0].y > 1024 && Cx.Abs(Pla[0].z) < ESize - 64 && Cx.Abs(Pla[0].x) > FSize)  {
				Pla[0].y = 1023;
				Pla[0].vy = -(Pla[0].vy >> 1);
			}
			if (Cx.Abs(Pla[0].z) > ESize - 64) {
				Pla[0].z = Cx.Sgn(Pla[0].z)*(ESize - 64);
				Pla[0].vz = -(Pla[0].vz >> 1);
			}
			// Back of the net sits at 6500+406+128 = 7034. The ball is placed 2 inside it.
			if ((Pla[0].x * Cx.Sgn(Pla[0].x)) > FSize + SSize + 128) {
				Pla[0].x = (FSize + SSize + 128 - 2)*Cx.Sgn(Pla[0].x);
				Pla[0].vx = -(Pla[0].vx >> 1);
			}

			if (!PenaltyTimeFlag)  GoalTime++;
			if (GoalTime == 10)  Cx.ResetKeys();
			if (GoalTime > 60) {
				if (PenaltyTimeFlag == false && GoalTime == 61 && OutState != 20) {
					if (PlayReplaySaved == false) {
						CurrReplaySaved++;
						// At most 3 replays are counted, and InitSync runs only while below that
						// cap.
						if (CurrReplaySaved > 3) CurrReplaySaved = 3; else Cx.InitSync();
					}
					PlayCursReplay = SaveCursReplay + 1;
				}
				if (ReplayState != 2) {
					ReplayState = 0;
					ExultState = 0;
					InitKick(2);
					InitFlyText(Cx.MessageString[84], 40, 0);
					GoalTime=0;
				}
			}
		}	
		
		// Outer clamps are at 8125 in x and 3656 in z, and the ball rebounds at a quarter of its
		// speed.
		if (Pla[0].x > (FSize + QSize)) {
			Pla[0].x = (FSize + QSize);
			Pla[0].vx = -(Pla[0].vx >> 2); 
		}
		else 
		if ( -Pla[0].x > (FSize + QSize)) {
			Pla[0].x = -(FSize + QSize);
			Pla[0].vx = -(Pla[0].vx >> 2); 
		}		
		if ( Pla[0].z > (MSize + SSize)) {
			Pla[0].z = (MSize + SSize);
			Pla[0].vz = -(Pla[0].vz >> 2); 
		}
		else 
		if ( -Pla[0].z > (MSize + SSize)) {
			Pla[0].z = -(MSize + SSize);
			Pla[0].vz = -(Pla[0].vz >> 2); 
		}

		if (!KickOffState && OutState != 20) {
			if (ThrowInState == 0 && !PenaltyTimeFlag && MakeSubstIn == 0) {
				// Integer math runs left to right: with matchTime 10 this is 540*85/100 = 459 per
				// tick.
				MainTimer += 5400/match.matchTime[match.posTime]*85/100;
				MainTimer2 += 5400/match.matchTime[match.posTime]*85/100;
			}
			if (MainTimer > RegularTime) {
				InjuryTimeFlag = true;			
				if (MainTimer > (RegularTime + InjuryTime)) {
					/*Finefrazione*/				
					EndHalf = true;
					MainTimer = 0;
					InjuryTime = 0;
					InjuryTimeFlag = false;
					Team[0].Dir = -Team[0].Dir;
					Team[1].Dir = -Team[1].Dir;
					GoalState = -1;
					OutState = 20;
					Pla[0].vx = 0;
					Pla[0].vz = 0;										
					InitFlyText(Cx.MessageString[97], 40, 0);
					HalfTime++;
					if (HalfTime==1)
						Cx.PlaySound(1,1,Cx.SoundOn,2); /*REFEREE END HALF*/
					if (HalfTime > 1) {		
						Cx.PlaySound(1,1,Cx.SoundOn,3); /*REFEREE END MATCH*/
						InitFlyText(Cx.MessageString[98], 40, 0);
						if (Team[0].Score == Team[1].Score) {
							if (!ExtraTimeFlag && match.extraTime == 1) {							
								InitFlyText(Cx.MessageString[100], 40, 0);
								// Extra time halves last a third of a regular half.
								RegularTime /= 3;
								HalfTime = 0;
								ExtraTimeFlag = true;
							} else if (match.penaltyKick == 1) {								
								// Directions were already swapped for the half end, so this swaps
								// them back for the shootout.
								Team[0].Dir = -Team[0].Dir;
								Team[1].Dir = -Team[1].Dir;
								InitFlyText(Cx.MessageString[99], 40, 0);
								Team[0].Penalty = 0;
								Team[1].Penalty = 0;
								Team[0].PenaltyKicked = 0;
								Team[1].PenaltyKicked = 0;
								OutState = 0;
								GoalState = 0;
								ThrowInState = 0;
								FoulState = 0;
								WhistleTime = 0;
								WhistleFlag = false;
								Pla[0].ThrowIn = 0;
								PenaltyTimeFlag = true;
								Pla[1].x = (FSize-(ESize>>2))*Team[0].Dir;
								Pla[1].y = 0;
                                Pla[1].z = 0;

								Pla[11].x = (FSize-(ESize>>2))*Team[1].Dir;
								Pla[11].y = 0;
                                Pla[11].z = 0;

								NewPenaltyTime = 5;
							} else EndMatch = true;
						} else EndMatch = true;
					}
				}
			}
		}
		if (WhistleTime > 0) {
			if (WhistleTime == 14)
				Cx.PlaySound(1,1,Cx.SoundOn,1); /*REFEREE PINPOO*/
			if (!KickOffState) InjuryTime += 480/match.matchTime[match.posTime];
			// Injury time keeps growing until WhistleFlag lets the whistle counter run down.
			if (WhistleFlag == true) WhistleTime--;
		}
	}
	
	int mouth = 0;	
	
	void PutBobHenry(int x,int y,int eyestate,int talking) {
				
		Cx.SaveClipArea();
		Cx.PutBob(36,x,y,Cx.BOBHLVT);
		mouth = Cx.Rand(talking);
		Cx.h.setClip(x+11,y+23,9,3);
		Cx.PutBob(36,x,y-mouth,Cx.BOBHLVT);
		Cx.h.setClip(x+10,y+8+eyestate,11,4);
		Cx.PutBob(36,x,y+eyestate,Cx.BOBHLVT);
		Cx.LoadClipArea();
	}	
	
	void PreProcessPlayer(int nPla,int nTeam) {
		Pla[nPla].ImInArea = false;
		Pla[nPla].ImInAreaMin = false;
		Pla[nPla].BallInArea = false;
		Pla[nPla].AddDistX = 0;
		Pla[nPla].AddDistZ = 0;
		if (GoalKickState == false) {
			// Outside goal kicks, field slots shift 512 in x and 256 in z toward the ball's side.
			Pla[nPla].AddDistX = Cx.Sgn(Pla[0].x) << 9;
			Pla[nPla].AddDistZ = Cx.Sgn(Pla[0].z) << 8;
		}
		Pla[nPla].AreaX = Team[nTeam].Form.xfor[Pla[nPla].ID];
		Pla[nPla].AreaZ = Team[nTeam].Form.zfor[Pla[nPla].ID];
		if (Pla[nPla].Type == GoalKeep) {
			// The goalkeeper's ball zone is |z| < 2437 and within 3250 of its own goal line.
			if (Cx.Abs(Pla[0].z) < (QSize + ESize) && Cx.Abs(Pla[0].x  + FSize*Team[nTeam].Dir) < (QSize + QSize))
				Pla[nPla].BallInArea = true;
			Pla[nPla].AreaZ += Pla[nPla].AddDistZ;
			if (PenaltyState == true) Pla[nPla].DestX = -(FSize - (SSize >> 1))*Team[nTeam].Dir;
			else Pla[nPla].DestX = Pla[nPla].AreaX;
			Pla[nPla].DestZ = Pla[0].z >> 1;
		}
		else {
			if (Cx.Abs(Pla[0].x - Pla[nPla].AreaX) < 1000 && Cx.Abs(Pla[0].z - Pla[nPla].AreaZ) < 400)
				Pla[nPla].BallInArea = true;
			Pla[nPla].AreaX += Pla[nPla].AddDistX;
			Pla[nPla].AreaZ += Pla[nPla].AddDistZ;
			Pla[nPla].DestX = Pla[nPla].AreaX;
			Pla[nPla].DestZ = Pla[nPla].AreaZ;
		}
		if (Cx.Abs(Pla[nPla].x - Pla[nPla].AreaX) < 1500 && Cx.Abs(Pla[nPla].z - Pla[nPla].AreaZ) < 450) {
			Pla[nPla].ImInArea = true;
			if (Cx.Abs(Pla[nPla].x - Pla[nPla].AreaX) < 1300 && Cx.Abs(Pla[nPla].z - Pla[nPla].AreaZ) < 350)
				Pla[nPla].ImInAreaMin = true;
		}
	}
	
	void GoalKeeperIntercept(int nPla,int nTeam) {
		if ((Pla[0].x  * Team[nTeam].Dir + (MSize + ESize + SSize) < 0) & (Cx.Abs(Pla[0].z) < QSize)) {
			Pla[nPla].DestX = Pla[0].x + (Pla[0].vx >> 4);
			Pla[nPla].DestZ = Pla[0].z + (Pla[0].vz >> 4);
		}
		else {
			// Shift binds looser than minus, so this is (x - FSize*Dir)/2, the midpoint between
			// the ball and the team's own goal line at -FSize*Dir. With Dir 1 and ball at x 0 that
			// gives -3250.
			Pla[nPla].DestX = (Pla[0].x - FSize*Team[nTeam].Dir >> 1);
			Pla[nPla].DestZ = Pla[0].z >> 1;
		}
	}
		
	void GoalKeeperInGoal(int nPla,int nTeam) {		
		Pla[nPla].DestX = (Pla[0].x - FSize*Team[nTeam].Dir >> 1);
		Pla[nPla].DestZ = Pla[0].z >> 3;
	}
	
	void JumpToBall(int nPla,int nTeam) {
		// -100 marks a CPU keeper. Otherwise it holds the sign of yCPU: 0 jumps straight up, and
		// ±1 dives sideways at 1200 in that z direction.
		int GoalKControl = -100;
		int a = Pla[0].vz;
		int b = Pla[0].vx;
		// Line a*X + b*Z + c = 0 passes through the ball with normal (vz, vx). Dist below is the
		// player's distance to that line.
		int c = - b * Pla[0].z - a * Pla[0].x;
		int m = Pla[nPla].x;
		int n = Pla[nPla].z;		
		int Xr = Pla[0].x;
		int Zr = Pla[0].z;
		
		int i = Cx.Abs(a*Xr + b*Zr - a*m-b*n);
		int Dist = i/Canv.sqrt(a*a + b*b);
		int AuxDir = -Cx.Sgn(a*Pla[nPla].x + b*Pla[nPla].z + c);
		if (PenaltyState == true && Team[nTeam].CPlayer != -1) {
			KeyForPlayer(nPla,nTeam);
			GoalKControl = Cx.Sgn(Pla[nPla].yCPU);
			Pla[nPla].yCPU = 0;
			Pla[nPla].xCPU = 0;
		}
		
		if ((Dist < 150 && GoalKControl == -100) || GoalKControl == 0) {
			if (Pla[0].y > 700) {
			InitAnim(nPla,Divin); 
			Pla[nPla].vy = 2100;
			Pla[nPla].y = 10;
			Pla[nPla].dz = 0;
			Pla[nPla].dx = Team[nTeam].Dir;
				if (GoalKControl == -100) {
					if (PenaltyState == true) Pla[nPla].vx = 100*Team[nTeam].Dir;
					else Pla[nPla].vx = Pla[0].x + (Pla[0].vx >> 3) - Pla[nPla].x;
					Pla[nPla].vz = Pla[0].z + (Pla[0].vz >> 2) - Pla[nPla].z;
				}
			}
		}
		else {
			InitAnim(nPla,Divin); 
			Pla[nPla].vy = 3000;
			Pla[nPla].y = 10;

			if (GoalKControl == -100) {
				AuxDir = 1;
				// A penalty dive flips to the other side when Rand(100) exceeds 40-Handicap, so a
				// larger Handicap flips more often.
				if (PenaltyState == true && Cx.Rand(100) > (40-Handicap)) AuxDir = -AuxDir;
				if (PenaltyState == false && Cx.Abs(Pla[nPla].x) <= (FSize - ESize)) {
					Pla[nPla].vx = (Pla[0].x + (Pla[0].vx >> 2) - Pla[nPla].x)*AuxDir;
				}
				else Pla[nPla].vx = 100*Team[nTeam].Dir;
				Pla[nPla].vz = (Pla[0].z + (Pla[0].vz/3) - Pla[nPla].z)*AuxDir;
			}
			else {
				Pla[nPla].vx = 100*Team[nTeam].Dir;
				Pla[nPla].vz = 1200*GoalKControl;
			}
		}
		// The cached magnitudes and the dx/dz signs must be refreshed after every velocity change.
		Pla[nPla].Avx = Cx.Abs(Pla[nPla].vx);
		Pla[nPla].Avy = Cx.Abs(Pla[nPla].vy);
		Pla[nPla].Avz = Cx.Abs(Pla[nPla].vz);
		Pla[nPla].dx = Cx.Sgn(Pla[nPla].vx);
		Pla[nPla].dz = Cx.Sgn(Pla[nPla].vz);
	}
	
	void JumpToBallHead(int nPla,int nTeam) {
		Team[nTeam].ActionTime = 10;		
		Pla[nPla].vy = 2000;
		Pla[nPla].y = 10;
		Pla[nPla].vx = (Pla[0].x + (Pla[0].vx >> 1) - Pla[nPla].x >> 1);
		Pla[nPla].vz = (Pla[0].z + (Pla[0].vz >> 1) - Pla[nPla].z >> 1);
		Pla[nPla].dx = Cx.Sgn(Pla[nPla].vx);
		Pla[nPla].dz = Cx.Sgn(Pla[nPla].vz);
		Pla[nPla].Avx = Cx.Abs(Pla[nPla].vx);
		Pla[nPla].Avy = Cx.Abs(Pla[nPla].vy);
		Pla[nPla].Avz = Cx.Abs(Pla[nPla].vz);
	}
	
	void Jump(int nPla,int nTeam) {
		Pla[nPla].vy = 1500;
		Pla[nPla].y = 10;				
	}
}
