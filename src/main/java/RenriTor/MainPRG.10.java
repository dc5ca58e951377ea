package RenriTor;
import javax.microedition.midlet.MIDlet;

// game variables

public class MainPRG extends MIDlet implements Runnable {

	int Handicap=0;

	Canv Cx;

	Match match;

	int[] nSubstitution = new int[2];

	int[][] SubstTeam = new int[2][3];					// number of substitution

	int MakeSubstIn=0;								// player numbers
	int MakeSubstOut=0;

	int KickPla=10;									// staring player
	int GoalKeep=1;									// type of player
	int GuardLine=3;

	int iNear=1;
	int RedState=0;
	int YellowState=0;
	int ExultState=0;


	int AmmoTime=0;

	boolean SideKickState;
	boolean GoalKickState;
	boolean CornerKickState;
	boolean FreeKickState;
	boolean PenaltyState;
	boolean KickOffState;

	int BallLimit=60;
	boolean CatchBall=true;
	int EndMatchTime=0;
	int FreeBallTime=0;
	int OutTime=0;
	int OutState=0;
	int ThrowInState=0;
	int WhistleTime=0;
	boolean WhistleFlag=false;
	boolean NormalState=false;

	// define action state
	int Neutral=0;
	int Running=1;
	int Divin=4;
	int Block=6;
	int Jump=11;

	/**
	 * Field sizes are halvings of FSize: MSize 3250, QSize 1625, ESize 812, SSize 406. Every
	 * position test in this class is built from these.
	 */
	int FSize=6500;
	int MSize=FSize>>1;
	int QSize=MSize>>1;
	int ESize=QSize>>1;
	int SSize=ESize>>1;

	int xRealField=0;

	/**
	 * Index 0 is used as the ball (position, holder, throw-in taker). Team 0 uses entries 1-11,
	 * team 1 uses 12-22, and the linesmen sit higher up (24 is one).
	 */
	Gioc[] Pla = new Gioc[26];
	Teams[] Team = new Teams[2];

	void CPUForReferee(int nPla, int nTeam){

		if(Pla[nPla].Type==GuardLine) {
			// The +1 makes a ball exactly at x=0 count as x=1 for the side test. The linesman
			// stays 512 on the centre side of the ball's x.
			Pla[nPla].DestX = Pla[0].x-(Cx.Sgn(Pla[0].x+1)<<9);
			if(nPla == 24) Pla[nPla].DestZ = MSize;
			else Pla[nPla].DestZ = -MSize;

		} else if(RedState>0) {
			Pla[nPla].DestX = Pla[RedState].x - (Cx.Sgn(Pla[RedState].x+1)<<8);
			Pla[nPla].DestZ = Pla[RedState].z - (Cx.Sgn(Pla[RedState].z+1)<<8);
		}else if(YellowState>0) {
			Pla[nPla].DestX = Pla[YellowState].x + (Cx.Sgn(Pla[YellowState].x+1)<<8);
			Pla[nPla].DestZ = Pla[YellowState].z - (Cx.Sgn(Pla[YellowState].z+1)<<8);
		}else {
			Pla[nPla].DestX = Pla[0].x-(Cx.Sgn(Pla[0].x+1)<<9);
			Pla[nPla].DestZ = Pla[0].z - (Cx.Sgn(Pla[0].z+1)<<9);
		}

		ProcessPlayer(nPla, nTeam);
	}

	boolean RemovePlayer(int nPla, int nTeam) {
		// substitution
		if(MakeSubstOut==nPla || Pla[nPla].RedCard>0) {
	 		// A departing player first walks to x=0 and then to z=-4875. He is taken off only
	 		// within 256 of the centre line and beyond z=-4062. Until then this returns true, so
	 		// the caller skips the normal AI.
	 		if(Cx.Abs(Pla[nPla].x)>256) {	// half field
				Pla[nPla].DestX = 0;
				Pla[nPla].DestZ = -MSize;
			} else if(Pla[nPla].z>-MSize-ESize) {
				Pla[nPla].DestX = 0;
				Pla[nPla].DestZ = -MSize-QSize;
	 		}else{
				if(Pla[nPla].RedCard > 0) Pla[nPla].Available=false;
				else {
					// player replaced = replaced
					UpdateCharacter(1);
					// SubstTeam slots are 1-based: [0] is the player going out, [1] the one coming
					// in. Both must be set before MakeSubstOut matches a player.
					match.Teams[nTeam][SubstTeam[nTeam][0]-1].Replaced=true;
					match.Teams[nTeam][SubstTeam[nTeam][1]-1].WaitReplace=false;
					ExChangePlayer(nTeam,SubstTeam[nTeam][0]-1, SubstTeam[nTeam][1]-1);
					UpdateCharacter(-1);
					if(Pla[nPla].Injured==1) Pla[nPla].inc = 300;
					else if(Pla[nPla].Type==GoalKeep) Pla[nPla].inc = 500;
					else Pla[nPla].inc = 400;
				}

				// This clears only nTeam's slots, but both teams' nSubstitution counts and the
				// single pending in/out pair.
				ResetSubstitution(nTeam);
				// reset ammo time-out
				OutTime = AmmoTime+25;
				RedState = 0;
				YellowState = 0;
			}
			return true;
		}
		return false;
	}

	void CPUForGoalKeeper(int nPla, int nTeam){
		PreProcessPlayer(nPla, nTeam);

		if(!RemovePlayer(nPla, nTeam)) {
			if((NormalState==false && Pla[0].ThrowIn!=nPla) || WhistleTime!=0 || EndMatchTime!=0) {
				if(Pla[0].ThrowIn==nPla) {
					if(GoalKickState && WhistleTime>0){
						Pla[nPla].DestX = -FSize*Team[nTeam].Dir;
						Pla[nPla].DestZ = ESize*Cx.Sgn(Pla[0].z);;
						// Once the keeper is within a Manhattan distance of 256 of the goal-kick
						// spot, he gets the ball and the whistle is set.
						if(Cx.Abs(Pla[nPla].DestX-Pla[nPla].x)+Cx.Abs(Pla[nPla].DestZ-Pla[nPla].z)<256) {
							CatchBall=true;
							WhistleFlag=true;
						}
					}
				} else
				if(SideKickState||CornerKickState) {
					// Only a ball deeper than 4875 into the keeper's half sends him back into
					// goal.
					if(Pla[0].x*Team[nTeam].Dir+(MSize+QSize) < 0) GoalKeeperInGoal(nPla, nTeam);
				}
			} else
 			// if goal keeper has ball he throw it
 			if(Pla[0].PlaHandBall == nPla){
 				if(Pla[nPla].ImInMyGoalArea) {
					Pla[nPla].DestX = FSize*Team[nTeam].Dir;;
					Pla[nPla].DestZ = Cx.Sgn(Pla[nPla].z)*QSize;
				} else {
					Pla[0].PlaFootBall = nPla;
					Pla[0].PlaHandBall = 0;
					Pla[nPla].dx = Team[nTeam].Dir;
					GenericPass(nPla, nTeam, true,false);
 				}
 			} else

	 		if(Pla[0].PlaFootBall == nPla){
 			 	if(Pla[nPla].ImInMyGoalArea) {
 					if(Pla[0].ThrowIn==nPla) ;
 					else {
 						Pla[0].PlaHandBall = nPla;
						if(Pla[nPla].action!=Divin) {
							Pla[nPla].vx=0; Pla[nPla].vz=0; Pla[nPla].dx=0; Pla[nPla].dz=0;
							InitAnim(nPla, Block);
						}
					}
				}

 				Pla[nPla].DestX = FSize*Team[nTeam].Dir;
 				Pla[nPla].DestZ = Pla[nPla].AreaZ;

 				if(Pla[0].ThrowIn==nPla) {
					Pla[nPla].dx = Team[nTeam].Dir; PassTo(nPla, 0, nTeam, 27);
 				}else if(!Pla[nPla].ImInMyGoalArea) {
 					 Pla[nPla].dx = Team[nTeam].Dir;
 					 GenericPass(nPla, nTeam, true, false);
 				}
 			} else

			if(Pla[0].x*Team[nTeam].Dir + MSize < 0) {
	 			if(FreeBallTime>1){
					if(Pla[0].PassageRec<=0 && Pla[0].Avx+Pla[0].Avz>550
						&& Cx.Sgn(Pla[0].x-(Pla[nPla].x - (Team[nTeam].Dir<<9))) == Team[nTeam].Dir
						&& Cx.Sgn(Pla[0].vx) == -Team[nTeam].Dir
						&& CalcDist(nPla, 0)<850-(Handicap<<1))
	 					JumpToBall(nPla, nTeam);

					if(Pla[nPla].action!=Divin && (OutState==0 || Pla[0].ThrowIn==nPla))
						GoalKeeperIntercept(nPla, nTeam);
					else {
						Pla[nPla].DestX = Pla[0].x + (Pla[0].vx>>4);
				 		Pla[nPla].DestZ = Pla[0].z + (Pla[0].vz>>4);
					}
	 			} else {
					if(Pla[0].x*Team[nTeam].Dir + MSize < 0) {
						GoalKeeperIntercept(nPla, nTeam);
					} else {
						Pla[nPla].DestX = (Pla[0].vx>>2) - (FSize-SSize)*Team[nTeam].Dir;
						Pla[nPla].DestZ = (Pla[0].vz>>2) + (Pla[0].z>>1);

					}
				}
			} else {
				if(Pla[0].x*Team[nTeam].Dir + MSize < 0) GoalKeeperIntercept(nPla, nTeam);
	 		}
 		}
		if(PenaltyState) {
			Pla[nPla].DestX = Pla[nPla].x;
			Pla[nPla].DestZ = Pla[nPla].z;
		}

		ProcessPlayer(nPla, nTeam);
	}

	void CPUForPlayer(int nPla, int nTeam){

		PreProcessPlayer(nPla, nTeam);

		// && binds tighter than ||, so KickOffState alone is enough to run the block. The |
		// operators evaluate all four tests. When nobody holds the ball, Pla[0].PlaFootBall is 0
		// and the lookup reads the ball entry.
		if(!RemovePlayer(nPla, nTeam)) if(
			(GoalKickState==false)&&((Pla[Pla[0].PlaFootBall].Type!=GoalKeep) | (Pla[Pla[0].PlaFootBall].PlaFootBall>BallLimit) | (Pla[0].PlaFootBall==0) | (Pla[0].ThrowIn==nPla))
			|| KickOffState
		) {
			// start cel
			if (ExultState!=0) {
				if(Pla[ExultState].Team==nTeam) {
					if(ExultState==nPla){
						Pla[nPla].DestX = -FSize*Team[nTeam].Dir;
						Pla[nPla].DestZ = 0;

						if(Cx.Rand(100)>90) {
							Jump(nPla, nTeam);
							InitAnim(nPla, Jump);
						}

					}else if(Pla[nPla].ID>4) {
						Pla[nPla].DestX = Pla[ExultState].x;
						Pla[nPla].DestZ = Pla[ExultState].z;
						if(FastCalcDist(nPla, ExultState)<256 && Cx.Rand(100)>95) {
							Jump(nPla, nTeam);
							InitAnim(nPla, Jump);
						}
					}
				}
			}else
			if((NormalState && WhistleTime==0 && EndMatchTime==0) || Pla[0].ThrowIn==nPla) {
				if(Pla[0].ThrowIn==nPla){
					if(Pla[nPla].visible==false) Pla[nPla].x = xRealField + Cx.Sgn(Pla[nPla].x-xRealField)*1500;
					if(CornerKickState) {
						Pla[nPla].DestX = Pla[0].x+(Cx.Sgn(Pla[0].x)<<6);
						Pla[nPla].DestZ = Pla[0].z+(Cx.Sgn(Pla[0].z)<<6);
					}else {
						Pla[nPla].DestX = Pla[0].x-(Cx.Sgn(Team[Pla[nPla].Team].Dir)<<6);
						Pla[nPla].DestZ = Pla[0].z+(Cx.Sgn(Pla[0].z)<<6);
					}
					// The taker kicks once his PlaFootBall count reaches 30, half of BallLimit.
					if(Pla[nPla].PlaFootBall>=BallLimit>>1) {
						if(PenaltyState) {
							Pla[nPla].tx = Cx.Sgn(Pla[0].x)*(FSize+MSize);
							// Each Rand step moves the penalty target 600 across, starting from
							// -1500.
							Pla[nPla].tz = Cx.Rand(5)*600-1500;

							PassTo(nPla, -2, nTeam, 25+Cx.Rand(5));
						}else {
							GenericPass(nPla, nTeam, true, false);
						}
					}
				}else if(Pla[0].PlaFootBall==nPla) {
 					Pla[nPla].DestX = FSize*Team[nTeam].Dir;

 					if (Pla[nPla].x*Team[nTeam].Dir+(MSize+QSize)>0) Pla[nPla].DestZ = 0;
 					else Pla[nPla].DestZ = Pla[nPla].AreaZ;

 					// A pass is forced when the nearest opponent is under 400-2*Handicap and the
 					// random roll beats 25+2*Handicap, or when this player is taking a throw-in.
 					boolean ForcePass = (FastCalcDist(Team[1-nTeam].NearPla[1], 0)<400-(Handicap<<1) && (Cx.Rand(100)>25+(Handicap<<1))) || Pla[0].ThrowIn==nPla;

 					if(Pla[nPla].ImInEnThrowArea | (Pla[nPla].ImInAreaMin==false&&Cx.Rand(100)>80)){	// se sei vicino all'area di tiro
 						if(Cx.Rand(100)<=30+Handicap && (Pla[nPla].NextPla2!=0||Pla[nPla].NextPla1!=0)) {
 							ForcePass = true;
 						}else {
							Pla[nPla].dx =  Team[nTeam].Dir;	// forza il servizio
							PassTo(nPla, 0, nTeam, 25);
							ForcePass=false;
						}
					}

					if(ForcePass) {
						GenericPass(nPla, nTeam, true, false);
					}
				}// player not in possess near fixed player
				else if(Pla[0].PassageRec==nPla || ((Pla[Pla[0].PlaFootBall].Team!=Pla[nPla].Team) && Team[nTeam].NearPla[1]==nPla) || (Team[nTeam].NearPla[2]==nPla&&Pla[Team[nTeam].NearPla[1]].Type==GoalKeep)) {
					// passage
					if(Team[nTeam].NearPla[1]==nPla) {
						CheckAction(nPla, nTeam);
						if(Cx.Sgn(Pla[0].x-Pla[nPla].x) == Team[nTeam].Dir && Cx.Sgn(Pla[nPla].vx) == Team[nTeam].Dir) {
							if(Cx.Rand(100)>Handicap+10) {
								if(Pla[nPla].HeadAvail) HeadHit(nPla, nTeam);
								else if(Pla[nPla].RKickAvail) RKickHit(nPla, nTeam);
							}else  {
								// HandleSpeed runs twice, for i=1 and 2.
								if((Cx.Rand(100)>Handicap+10) && Pla[nPla].vy==0 && ((Pla[nPla].Avx+Pla[nPla].Avz)>>1)<450)
									for(int i=1; i<3; i++)
										HandleSpeed(nPla);
							}
						} else {
							if(Pla[nPla].TeackAvail && Cx.Rand(100)>80 && !Pla[Pla[0].PlaFootBall].ImInEnGoalArea) Teackle(nPla, 5);
						}
					}

					if(Pla[0].PlaFootBall==0) {										// pallone libero
						if(FreeBallTime>Handicap>>1 || (Team[nTeam].CPlayer!=(-1)) || Pla[Pla[0].PlaLastBall].Team==nTeam) {
							Pla[nPla].DestX = Pla[0].x + (Pla[0].vx >> 2);
 							Pla[nPla].DestZ = Pla[0].z + (Pla[0].vz >> 2);
						}
					}
					else if(Pla[Pla[0].PlaFootBall].Team!=Pla[nPla].Team) {			// marcatura
	 					if(Pla[Pla[0].PlaFootBall].PlaFootBall>Handicap>>2 || (Team[nTeam].CPlayer!=(-1))) {
	 						Pla[nPla].DestX = Pla[0].x+(Pla[0].vx>>2);
							Pla[nPla].DestZ = Pla[0].z+(Pla[0].vz>>2);
						}
					} else {
						// libero
						Pla[nPla].DestX = Pla[Pla[0].PlaFootBall].x+(Team[nTeam].Dir<<10) ;
						Pla[nPla].DestZ = -Pla[Pla[0].PlaFootBall].AreaZ;
					}

				}

			}else if(!KickOffState) {

				if(Pla[0].ThrowIn!=nPla) {

					iNear=1;
					while(iNear<=3) {

						if(Team[nTeam].NearPla[iNear]==nPla){
							Pla[nPla].DestX = Pla[0].x +(Cx.Cos(Pla[nPla].ID<<7)<<3);
							Pla[nPla].DestZ = Pla[0].z +(Cx.Sin(Pla[nPla].ID<<7)<<3);

							if(CornerKickState) {
								Pla[nPla].DestX = Pla[0].x +(Cx.Cos(Pla[nPla].ID<<7)<<5);
								Pla[nPla].DestZ = Pla[0].z +(Cx.Sin(Pla[nPla].ID<<7)<<5);
							}else if(PenaltyState) {
								if(Pla[nPla].DestX*Cx.Sgn(Pla[0].x)-Pla[Pla[0].ThrowIn].x+256>0) Pla[nPla].DestX +=(Pla[Pla[0].ThrowIn].x-256*Cx.Sgn(ThrowInState))-Pla[nPla].DestX;
							}else if(FreeKickState) {
								if(Team[nTeam].Dir==-Cx.Sgn(ThrowInState)) {
									if(Cx.Abs(FSize*Cx.Sgn(ThrowInState)-Pla[0].x)<MSize+ESize) {
										Pla[nPla].DestX = Pla[0].x + Cx.Sgn(FSize*ThrowInState)*800;
										// The wall stands at three quarters of the ball's z, with
										// each later nearby player offset by a further 256.
										Pla[nPla].DestZ = (Pla[0].z>>1)+(Pla[0].z>>2)+((iNear-1)<<8);
									}
								}
								else if(Pla[nPla].DestX*Cx.Sgn(ThrowInState)-Pla[Pla[0].ThrowIn].x+256>0) Pla[nPla].DestX +=(Pla[Pla[0].ThrowIn].x-(Cx.Sgn(ThrowInState)<<8))-Pla[nPla].DestX;
							}

							// A spot beyond 6399 (FSize minus a quarter of SSize) is replaced by
							// the mirrored offset on the other side of the ball.
							if(Cx.Abs(Pla[nPla].DestX)>FSize-(SSize>>2))
								Pla[nPla].DestX = Pla[0].x -(Cx.Cos(Pla[nPla].ID<<7)<<3);
							if(Cx.Abs(Pla[nPla].DestZ)>MSize-(SSize>>2)) Pla[nPla].DestZ = Pla[0].z -(Cx.Sin(Pla[nPla].ID<<7)<<3);
						}
						iNear++;
					}

				} // solo chi può
			}
			else {

				Pla[nPla].DestX = Team[nTeam].Form.xfor[Pla[nPla].ID] - (Team[nTeam].Dir << 7);
	 			Pla[nPla].DestZ = Team[nTeam].Form.zfor[Pla[nPla].ID] - (Team[nTeam].Dir << 6);

	 			if (Cx.Sgn(ThrowInState)==-Team[nTeam].Dir) {
					// The kicking side sends player KickPla (10 or 21) onto the ball and player 11
					// or 22 just beside the centre.
					if (nPla == KickPla+nTeam*11) {
						Pla[nPla].DestX = Pla[0].x;
						Pla[nPla].DestZ = Pla[0].z;
					} else if(nPla == 11+nTeam*11) {
						Pla[nPla].DestX = -((Team[nTeam].Dir*SSize)>>2);
						Pla[nPla].DestZ = SSize>>2;
					}

				}else{
					if (nPla == 10+nTeam*11) {
						Pla[nPla].DestX = -Team[nTeam].Dir*ESize;
						Pla[nPla].DestZ = -ESize;
					} else if(nPla == 11+nTeam*11) {
						Pla[nPla].DestX = -Team[nTeam].Dir*ESize;
						Pla[nPla].DestZ = ESize;
					}
				}

	 			// Kick-off positions are mirrored into the team's own half.
	 			if(Pla[nPla].DestX*Team[nTeam].Dir>0) Pla[nPla].DestX=-Pla[nPla].DestX;
	 		}
	 	}


		ProcessPlayer(nPla,nTeam);
	}

	void ResetSubstitution(int nTeam) {
		SubstTeam[nTeam][0]=0;
		SubstTeam[nTeam][1]=0;
		nSubstitution[0] = 0;
		nSubstitution[1] = 0;
		MakeSubstOut=0;
		MakeSubstIn=0;
	}

	// move cpu computer
	int aDx=0, aDz=0;

	/**
	 * Differences of 100 or less are a dead zone. Outside it a direction key is simulated. Inside
	 * it, velocity is set straight to the remaining gap, and only while the player is Neutral or
	 * Running.
	 */
	void ProcessPlayer(int nPla, int nTeam) {

		Pla[nPla].CPUdx = Pla[nPla].DestX - Pla[nPla].x;
		Pla[nPla].CPUdz =  Pla[nPla].DestZ - Pla[nPla].z;

		// convert to keyboard stuct
		if(Pla[nPla].CPUdx>100) Pla[nPla].xCPU=1;
		else if(Pla[nPla].CPUdx<-100) Pla[nPla].xCPU=-1;
		else if(Pla[nPla].action==Neutral||Pla[nPla].action==Running) Pla[nPla].vx=Pla[nPla].CPUdx;

		if(Pla[nPla].CPUdz>100) Pla[nPla].yCPU=1;
		else if(Pla[nPla].CPUdz<-100) Pla[nPla].yCPU=-1;
		else if(Pla[nPla].action==Neutral||Pla[nPla].action==Running) Pla[nPla].vz=Pla[nPla].CPUdz;
	}

	void FindNearPlayer(int nPla, int nTeam, boolean MinLimit, boolean MaxLimit) {		// nPla=player call, nTea= team search

		int First=1, Last=11;
		if(nTeam==1) {First=12;	Last=22;}

		Pla[nPla].NextPla1=0;
		Pla[nPla].NextPla2=0;
		int LocDX=0, LocDZ=0;
		if (MinLimit) {
			LocDX = Cx.Sgn(Pla[nPla].dx);
			LocDZ = Cx.Sgn(Pla[nPla].dz);
		}

		int DistX1=FSize, DistX2=FSize, DistZ=0;
		int cDistX=0, cDistZ=0, cDist=0;

		// Distance is half the Manhattan distance. With MinLimit, only players ahead in the
		// current dx/dz direction count; a zero direction accepts both sides of that axis.
		// NextPla1 is the nearest, NextPla2 the second nearest, and 0 means none found.
		for (int iPla = First; iPla<=Last;iPla++) {
			if (iPla!=nPla&&Pla[iPla].Available&&
				(Pla[iPla].x-Pla[nPla].x)*LocDX>=0&&(Pla[iPla].z-Pla[nPla].z)*LocDZ>=0) {

				cDistX=Cx.Abs(Pla[iPla].x-Pla[nPla].x);
				cDistZ=Cx.Abs(Pla[iPla].z-Pla[nPla].z);
				cDist = (cDistX+cDistZ)>>1;

				// MaxLimit drops anyone at a halved distance of 1625 or more.
				if(MaxLimit && cDist>=(QSize)) continue;

				if(cDist<DistX1 || Pla[nPla].NextPla1==0){
					Pla[nPla].NextPla2 = Pla[nPla].NextPla1; 	// secondo più vicino
					Pla[nPla].NextPla1 = iPla;
					DistX2 = DistX1;
					DistX1 = cDist;
				}else {
					if (cDist<DistX2 || Pla[nPla].NextPla2==0) {
						Pla[nPla].NextPla2 = iPla;
						DistX2 = cDist;
					}
				}
			}
		}

	}
}
