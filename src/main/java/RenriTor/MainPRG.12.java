package RenriTor;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable {
	int PenaltyAngle = 0;

	boolean SideKickState;
	boolean CornerKickState;
	boolean FreeKickState;
	boolean PenaltyState;

	int SaveBall_01_x;
	int SaveBall_01_y;
	int SaveBall_01_z;
	
	int FreeBallTime = 0;

	int ThrowInState = 0;

	// animation ids passed to InitAnim
	int Neutral = 0;
	int ThrowIn = 8;

	int Quote = -35000;
	int FSize = 6500;
	int BSize = 8000;
	int MSize = FSize >> 1;
	int SSize = ESize >> 1;

	
	int xRealField = 0;
	int zRealField = 0;
	
	Gioc[] Pla = new Gioc[26];
	
	Teams[] Team = new Teams[2];

	Canv Cx;


	void ResetArc(int nPla, int nTeam) {

		if (CornerKickState) {
			Pla[nPla].x = Pla[0].x + (Cx.Sgn(Pla[0].x) << 6);
			Pla[nPla].z = Pla[0].z + (Cx.Sgn(Pla[0].z) << 6);
			Pla[nPla].tx = (FSize - SSize) * Cx.Sgn(Pla[0].z);
			Pla[nPla].tz = 0;
		} else if (FreeKickState) {
			Pla[nPla].x = Pla[0].x - (Cx.Sgn(Team[nTeam].Dir) << 6);
			Pla[nPla].z = Pla[0].z;
			Pla[nPla].tx = FSize * Cx.Sgn(Team[nTeam].Dir);
			Pla[nPla].tz = Pla[0].z;
		} else if (PenaltyState) {
			Pla[nPla].x = Pla[0].x - (Cx.Sgn(Team[nTeam].Dir) << 6);
			Pla[nPla].z = Pla[0].z;
			Pla[nPla].tx = FSize * Cx.Sgn(Pla[0].z);
			// Shift binds looser than minus, so the offset is (Rand(11) - 5) * 128.
			Pla[nPla].tz = Pla[0].z + (Cx.Rand(11) - 5 << 7);
		} else if (SideKickState) {
			Pla[nPla].x = Pla[0].x - (Cx.Sgn(Team[nTeam].Dir) << 6);
			Pla[nPla].z = Pla[0].z + (Cx.Sgn(Pla[0].z) << 6);
			Pla[nPla].tx = FSize * Cx.Sgn(Team[nTeam].Dir);
			Pla[nPla].tz = 0;
		}

		Pla[nPla].dx = Cx.Sgn(Pla[0].x - Pla[nPla].x);
		Pla[nPla].dz = Cx.Sgn(Pla[0].z - Pla[nPla].z);

		PenaltyAngle = 0;

		FindNearPlayer(nPla, nTeam, true, true);
		
		// CPlayer < 0 means the team has no controlled player.
		Pla[nPla].PrePassRec = GenericPass(nPla, Pla[nPla].Team, Team[Pla[nPla].Team].CPlayer < 0, true);

		
		if (PenaltyState) {
			Pla[nPla].tx = FSize * Cx.Sgn(Pla[0].x);
			Pla[nPla].tz = 0;
		} else if (Pla[nPla].PrePassRec == 0) {
			// With no receiver, aim along the sign of ThrowInState.
			Pla[nPla].tx =  (FSize-(SSize<<1)) * Cx.Sgn(ThrowInState);
			Pla[nPla].tz = 0;
		} else {
			Pla[nPla].tx = Pla[Pla[nPla].PrePassRec].x;
			Pla[nPla].tz = Pla[Pla[nPla].PrePassRec].z;
		}

		Pla[nPla].Angle = RecalcAngle(nPla);
		// The final target is 8 times the sine and cosine ahead of the ball.
		Pla[nPla].tx = Pla[0].x + (Cx.Sin(Pla[nPla].Angle) << 3);
		Pla[nPla].tz = Pla[0].z + (Cx.Cos(Pla[nPla].Angle) << 3);

		Pla[nPla].x = Pla[0].x - (Cx.Sin(Pla[nPla].Angle) >> 1);
		Pla[nPla].z = Pla[0].z - (Cx.Cos(Pla[nPla].Angle) >> 1);


		if (Pla[0].PlaHandBall == nPla)
			InitAnim(nPla, ThrowIn);
		else
			InitAnim(nPla, Neutral);
		
		Pla[nPla].vx = 0;
		Pla[nPla].vz = 0;
		// Recomputed because x and z moved above.
		Pla[nPla].dx = Cx.Sgn(Pla[0].x - Pla[nPla].x);
		Pla[nPla].dz = Cx.Sgn(Pla[0].z - Pla[nPla].z);

		Pla[nPla].xCPU = 0;
		Pla[nPla].yCPU = 0;
	}


	void TraceArc(int x1, int z1, int x2, int z2) {

		int dx = (x2 - x1) >> 4;
		int dy = (0 - Pla[0].y) >> 4;
		int dz = (z2 - z1) >> 4;

		int cx = x1;
		int cz = z1 + BSize + MSize;
		int cy = Pla[0].y;
		Cx.h.setColor(255, 200, 0);
		// 15 dots, each 1/16 of the way, so the last sits at 15/16 and y never reaches 0.
		for (int iTrace = 1; iTrace <= 15; iTrace++) {
			cx += dx;
			cy += dy;
			cz += dz;
			Cx.Trasf3D(cx, Quote, cz);
			Cx.PutGraph(2, Cx.X3D, Cx.Y3D, 2, 2);

		}
	}

	void TryChangePla(int nTeam) {
		if (Team[nTeam].CPlayer > -1) {
			if (!Pla[Team[nTeam].CPlayer].Usable || Team[nTeam].CPlayer != Team[nTeam].NearPla[1]) {
				ChangeCPlayer(nTeam, !PenaltyState);
			}
		}
	}
	

	void SavePos(int nPla) {
		SaveBall_01_x = Pla[nPla].x;
		SaveBall_01_y = Pla[nPla].y;
		SaveBall_01_z = Pla[nPla].z;
	}

	void HandleBall(int nPla, int nTeam) {
		// Only for FreeBallTime 4 to 9 is the ball nudged by 256 on its slower axis, toward the
		// sign of the last player's xCPU or yCPU.
		if (FreeBallTime > 3) {
			if (FreeBallTime < 10) {
				if (Pla[nPla].Avz > Pla[nPla].Avx) {
					Pla[nPla].vx += Cx.Sgn(Pla[Pla[nPla].PlaLastBall].xCPU) << 8;
				} else {
					Pla[nPla].vz += Cx.Sgn(Pla[Pla[nPla].PlaLastBall].yCPU) << 8;
				}
			}
		}
		TryChangePla(0);
		TryChangePla(1);
		// Saved before HandlePlayer, so SaveBall holds the position from before this tick's move.
		SavePos(nPla);
		HandlePlayer(nPla, nTeam);
	}


	void HandlePlayer(int nPla, int nTeam) {
		// off-screen objects move faster
		if (Pla[nPla].visible) {
			// Off-screen objects move four times as far per tick: vx = 256 moves 16 units when
			// visible, 64 when not.
			Pla[nPla].x += Pla[nPla].vx >> 4;
			Pla[nPla].y += Pla[nPla].vy >> 4;
			Pla[nPla].z += Pla[nPla].vz >> 4;
		} else {
			Pla[nPla].x += Pla[nPla].vx >> 2;
			Pla[nPla].y += Pla[nPla].vy >> 2;
			Pla[nPla].z += Pla[nPla].vz >> 2;
		}

		if (Pla[nPla].Teackle > 0) {
			Pla[nPla].Teackle--;
		}

		if (Pla[nPla].y <= 0) {
			if (nPla == 0) {
				Pla[nPla].xCPU = 0;
				Pla[nPla].yCPU = 0;
			}
			Pla[nPla].y = 0;
			// No ground friction while Teackle is counting down.
			if (Pla[nPla].Teackle < 1) {
				if (nPla == Team[nTeam].CPlayer) {
					Pla[nPla].vx -= (Pla[nPla].vx >> 1);
					Pla[nPla].vz -= (Pla[nPla].vz >> 1);
				} else {
					// The extra Sgn step lets small speeds still decay; halving alone would leave
					// 1 at 1.
					Pla[nPla].vx -= (Pla[nPla].vx >> 1) + Cx.Sgn(Pla[nPla].vx);
					Pla[nPla].vz -= (Pla[nPla].vz >> 1) + Cx.Sgn(Pla[nPla].vz);
				}
			}
			// Each bounce flips and halves vy; below 512, the gravity of one tick, it stops
			// bouncing.
			Pla[nPla].vy = -(Pla[nPla].vy >> 1);
			Pla[nPla].Avx = Cx.Abs(Pla[nPla].vx);
			Pla[nPla].Avy = Cx.Abs(Pla[nPla].vy);
			Pla[nPla].Avz = Cx.Abs(Pla[nPla].vz);
			if (Pla[nPla].Avx < 64) {
				Pla[nPla].vx = 0;
				Pla[nPla].Avx = 0;
			}
			if (Pla[nPla].Avz < 64) {
				Pla[nPla].vz = 0;
				Pla[nPla].Avz = 0;
			}
			if (Pla[nPla].Avy < 512) {
				Pla[nPla].vy = 0;
				Pla[nPla].Avy = 0;
			}
		} else {
			Pla[nPla].vy -= 512;
			Pla[nPla].Avy = Cx.Abs(Pla[nPla].vy);
		}
		// Visible means within 1550 in x and 2650 in z of xRealField, zRealField.
		Pla[nPla].visible = (Cx.Abs(Pla[nPla].x - xRealField) < 1550) && (Cx.Abs(Pla[nPla].z - zRealField) < 2650);
	}


	void PutCard(int nCard, int nPla, int xoffset, int yoffset)
    {
        if(Pla[nPla].dz > 0)
            xoffset += 5;
        int xCurr = (Pla[nPla].sx + ((Pla[nPla].cframe - 2) * Pla[nPla].dx) + (Pla[nPla].dx << 3)) + xoffset;
        int yCurr = (Pla[nPla].sy + (Pla[nPla].yframe - (Pla[nPla].y >> 5))) - 15 + yoffset;
        if(nCard == 2)
        {
            Cx.h.setColor(250, 0, 0);
            Cx.PutGraph(2, xCurr, yCurr, 4, 4);
            Cx.h.setColor(250, 200, 0);
            Cx.PutGraph(2, xCurr + 2, yCurr, 2, 2);
            Cx.PutGraph(2, xCurr, yCurr + 2, 2, 2);
        } else
        {
            if(nCard == 0)
                Cx.h.setColor(250, 200, 0);
            else
                Cx.h.setColor(250, 0, 0);
            Cx.PutGraph(2, xCurr, yCurr, 3, 3);
        }
    }

	int addValue = 0;
}
