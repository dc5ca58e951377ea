package RenriTor;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable {
	int KEY_OK;
	int KEY_OK2;

	Canv Cx;
	int FlashTimer = 0;

	private int ArrowCorrect;

	String strForm = "mainmenu";
	int nOptMenu = 1;
	int TextHeight = 16;
	boolean selectTeam = false;
	boolean loadResults = false;
	int xSel = 0;
	int ySel = 0;
	int[] yUnit = new int[4];
	Match match;

	int rAngle = 0;

	void drawOptions() {
		int maxMenu = 5;

		int cAngle = -nOptMenu * 360 / maxMenu;
		// When the gap is over 180 degrees, rAngle jumps by 342 (360 - 90/5) toward the target, so
		// the wheel turns the short way round.
		if (Cx.Abs(cAngle - rAngle) > 180)
			rAngle = rAngle + ((360 - 90 / maxMenu) * Cx.Sgn(cAngle - rAngle));
		// Eases rAngle a quarter of the way to cAngle. The extra one-degree step below lets it
		// reach cAngle even when the quarter rounds to 0. Example: from 0 toward -144, it goes to
		// -36 and then -37.
		rAngle += (cAngle - rAngle) >> 2;
		rAngle += Cx.Sgn(cAngle - rAngle);
		Cx.setFont(0, 1, 8);
		int dAngle;

		String DiffString = "";
		for (int d = 1; d <= match.difficulty; d++)
			DiffString = DiffString + ">";

		for (int iMenu = 1; iMenu <= maxMenu; iMenu++) {
			Cx.h.setColor(255, 255, 255);
			dAngle = iMenu * 360 / maxMenu;

			// Horizontal radius is BobW(3) and the vertical one is smaller (/210 against /128), so
			// the menu turns on a flattened ellipse.
			int mx = Cx.Cos(rAngle + dAngle) * Cx.BobW(3) / 128 - (Cx.BobW(3) >> 1) + 5;
			int my = Cx.Sin(rAngle + dAngle) * Cx.BobW(3) / 210 + Cx.MaxYH;

			if (match.friendly) {
				if (iMenu == 1) {
					Cx.GText(1, mx, my, Cx.MessageString[29] + ": " + Cx.MessageString[34 - match.extraTime], 1);
				}
				if (iMenu == 2) {
					Cx.GText(1, mx, my, Cx.MessageString[30] + ": " + Cx.MessageString[34 - match.penaltyKick], 1);
				}
			}
			if (iMenu == 3) {
				Cx.GText(1, mx, my, Cx.MessageString[27] + ": " + Integer.toString(match.matchTime[match.posTime] * 2) + " " + Cx.MessageString[103], 1);
			}
			if (iMenu == 4) {
				// Difficulty is greyed out outside friendly matches. Extra time and penalties are
				// listed only in friendlies.
				if (!match.friendly)
					Cx.h.setColor(200, 200, 200);
				Cx.GText(1, mx, my, Cx.MessageString[28] + ": " + DiffString, 1);
			}
			if (iMenu == 5) {
				Cx.GText(1, mx, my, Cx.MessageString[31], 1);
				int offset = Cx.TextWidth(Cx.MessageString[31]) + 15;
				Cx.h.setColor(match.color1[0]);
				Cx.PutPlaBob(51, 37, mx + offset, my + 10, true, 0);
				Cx.h.setColor(match.color1[1]);
				Cx.PutPlaBob(51, 37, mx + offset + 30, my + 10, true, 0);

			}
		}

		Cx.h.setColor(255, 255, 255);
		Cx.setFont(0, 0, 8);

		Cx.GText(1, 2, TextHeight + Cx.MidTextHeight + 2, Cx.MessageString[match.team[0]], 1);

		Cx.GText(1, Cx.MaxX - 2, TextHeight + Cx.MidTextHeight + 2, Cx.MessageString[match.team[1]], -1);

		Cx.h.setColor(255, 0, 0);

		drawArrows(Cx.MaxXH + (Cx.BobW(3) >> 3), Cx.MaxYH + 12, Cx.MaxXH >> 1);
	}

	void PutArrow(int type, int x, int y) {
		if (type == 1) {
			Cx.h.drawLine(-10 + x, y - 1, -4 + x, y - 1);
			Cx.h.drawLine(-10 + x, y, -3 + x, y);
			Cx.h.drawLine(-10 + x, y + 1, -4 + x, y + 1);
			Cx.h.drawLine(-5 + x, y - 2, -5 + x, y + 2);
			Cx.h.drawLine(-6 + x, y - 3, -6 + x, y + 3);
		} else {
			Cx.h.drawLine(3 + x, y - 1, 9 + x, y - 1);
			Cx.h.drawLine(2 + x, y, 9 + x, y);
			Cx.h.drawLine(3 + x, y + 1, 9 + x, y + 1);
			Cx.h.drawLine(4 + x, y - 2, 4 + x, y + 2);
			Cx.h.drawLine(5 + x, y - 3, 5 + x, y + 3);
		}
	}

	void drawArrows(int x, int y, int size) {
		ArrowCorrect = MovCos(5, true);
		PutArrow(1, x + size - ArrowCorrect, y);
		PutArrow(-1, x - size + ArrowCorrect, y);
	}

	void drawUpArrow(int x, int y) {
		Cx.h.drawLine(x - 4, y + 2, x + 4, y + 2);
		Cx.h.drawLine(x - 3, y + 1, x + 3, y + 1);
		Cx.h.drawLine(x - 2, y, x + 2, y);
		Cx.h.drawLine(x - 1, y - 1, x + 1, y - 1);
		Cx.h.drawLine(x, y - 2, x, y - 2);
	}

	void drawDownArrow(int x, int y) {
		Cx.h.drawLine(x - 4, y - 2, x + 4, y - 2);
		Cx.h.drawLine(x - 3, y - 1, x + 3, y - 1);
		Cx.h.drawLine(x - 2, y, x + 2, y);
		Cx.h.drawLine(x - 1, y + 1, x + 1, y + 1);
		Cx.h.drawLine(x, y + 2, x, y + 2);
	}

	void drawLeftArrow(int x, int y) {
		Cx.h.drawLine(x + 2, y - 4, x + 2, y + 4);
		Cx.h.drawLine(x + 1, y - 3, x + 1, y + 3);
		Cx.h.drawLine(x, y - 2, x, y + 2);
		Cx.h.drawLine(x - 1, y - 1, x - 1, y + 1);
		Cx.h.drawLine(x - 2, y, x - 2, y);
	}

	void drawRightArrow(int x, int y) {
		Cx.h.drawLine(x - 2, y - 4, x - 2, y + 4);
		Cx.h.drawLine(x - 1, y - 3, x - 1, y + 3);
		Cx.h.drawLine(x, y - 2, x, y + 2);
		Cx.h.drawLine(x + 1, y - 1, x + 1, y + 1);
		Cx.h.drawLine(x + 2, y, x + 2, y);
	}

	/**
	 * Returns 0..Range when abs is true and 0..2*Range otherwise. The time base gives one cosine
	 * cycle per 1800 ms, which halves to 900 ms with abs.
	 */
	int MovCos(int Range, boolean abs) {
		int MyCos = 0;

		if (abs) {
			MyCos = 128 - Cx.Abs(Cx.Cos((int) ((System.currentTimeMillis() / 5) % 360)));
		} else {
			MyCos = 128 - Cx.Cos((int) ((System.currentTimeMillis() / 5) % 360));
		}
		MyCos = (MyCos * Range) / 128;

		return MyCos;
	}

	void selectTeam() {
		if (match.posTeam < 1) {
			// Team ids are 1-based in a grid four wide. The second cursor starts on team 2 if team
			// 1 was taken, otherwise on team 1.
			match.team[match.posTeam] = xSel + (ySel * 4) + 1;
			match.posTeam++;
			ySel = 0;
			if (match.team[match.posTeam - 1] != 1)
				xSel = 0;
			else
				xSel = 1;
			match.team[match.posTeam] = xSel + (ySel * 4) + 1;

			RecalcValue(match.team[match.posTeam]);
		} else {
			match.calcUniforms();
			nOptMenu = 1;
			match.nUniform = 1;
			if (match.home) {
				match.cupTeam = match.team[0];
			} else {
				match.cupTeam = match.team[1];
			}
			strForm = "matchoption";
			checkObject();
		}
	}

	void playDayMatch() {
		int res1 = 0;
		int res2 = 0;

		loadResults = true;
		boolean needWinner = false;
		// Below 16 teams the knockout rounds need a winner, so no draws are allowed.
		if (match.remainingTeams < 16)
			needWinner = true;

		for (int y = 0; y < match.remainingTeams / 2; y++) {
			if (match.groupMatch[0][y] == match.cupTeam || match.groupMatch[1][y] == match.cupTeam) {
				if (match.groupMatch[0][y] != match.cupTeam)
					match.loadTeamFile(match.groupMatch[0][y], true);
				if (match.groupMatch[1][y] != match.cupTeam)
					match.loadTeamFile(match.groupMatch[1][y], false);

				if (!match.forfait)
					playMatch(match.groupMatch[0][y], match.groupMatch[1][y], needWinner);
				// A forfeit counts as a 0-2 loss for the cup team.
				if (match.forfait) {
					match.forfait = false;
					if (match.groupMatch[0][y] == match.cupTeam) {
						match.matchResult[0] = 0;
						match.matchResult[1] = 2;
					} else {
						match.matchResult[1] = 0;
						match.matchResult[0] = 2;
					}
				}
				res1 = match.matchResult[0];
				res2 = match.matchResult[1];

				uploadPoints(y);
			}

		}
		Cx.MaxLoad = match.remainingTeams>>1;
		Cx.CurLoad = 0;
		// Loads both teams of every pairing and advances the loading bar. Only pairings without
		// the cup team get a random result. The bar keeps showing the cup team's score from
		// res1/res2.
		for (int y = 0; y < match.remainingTeams >> 1; y++) {
			UpdateLoadingResults(Cx.MessageString[56], match.team[0], match.team[1], res1, res2);
			match.loadTeamFile(match.groupMatch[0][y], true);
			match.loadTeamFile(match.groupMatch[1][y], false);

			if (match.groupMatch[0][y] != match.cupTeam && match.groupMatch[1][y] != match.cupTeam) {
				match.randomResult(match.groupMatch[0][y], match.groupMatch[1][y], match.matchResult, needWinner);
				uploadPoints(y);
			}
		}

		drawTotalResult();
		// nDay is advanced before the next day's pairings are built for it.
		match.nDay++;
		match.createMatchGroup(match.nDay);
		match.orderGroupPoints(match.actualGroup);
		loadResults = false;

	}

	void uploadPoints(int y) {
		match.totalResult[0][y] = match.matchResult[0];
		match.totalResult[1][y] = match.matchResult[1];

		// totalResult is always stored. Won, lost, drawn and goal tallies change only in the group
		// stage (16 or more teams). Team ids start at 1, hence the -1.
		if (match.remainingTeams >= 16) {
			if (match.matchResult[0] > match.matchResult[1]) {
				match.matchWon[match.groupMatch[0][y] - 1]++;
				match.matchLost[match.groupMatch[1][y] - 1]++;
			} else if (match.matchResult[0] < match.matchResult[1]) {
				match.matchLost[match.groupMatch[0][y] - 1]++;
				match.matchWon[match.groupMatch[1][y] - 1]++;
			} else if (match.matchResult[0] == match.matchResult[1]) {
				match.matchNull[match.groupMatch[0][y] - 1]++;
				match.matchNull[match.groupMatch[1][y] - 1]++;
			}

			match.goalMade[match.groupMatch[0][y] - 1] += match.matchResult[0];
			match.goalMade[match.groupMatch[1][y] - 1] += match.matchResult[1];

			match.goalEndured[match.groupMatch[0][y] - 1] += match.matchResult[1];
			match.goalEndured[match.groupMatch[1][y] - 1] += match.matchResult[0];
		}
	}

	void UpdateLoadingResults(String strMsg, int team1, int team2, int res1, int res2) {
		Cx.drawing = true;
		drawResult(team1, team2, res1, res2);
		Cx.CurLoad++;
		// CurLoad is clamped so the fill never grows past the full frame width.
		if (Cx.CurLoad > Cx.MaxLoad)
			Cx.CurLoad = Cx.MaxLoad;
		Cx.SaveClipArea();
		// The clip limits the bar fill to the CurLoad/MaxLoad share of the width. MaxLoad must not
		// be zero.
		Cx.h.setClip(10 + Cx.BLeft, Cx.BBottom - 35, (Cx.MaxX - 20) * Cx.CurLoad / Cx.MaxLoad, 15);
		Cx.h.setColor(150, 10, 10);

		Cx.PutGraph(4, 10 + Cx.BLeft, Cx.BBottom - 35, (Cx.MaxX - 20) * Cx.CurLoad / Cx.MaxLoad, 15,
				13, 13);

		Cx.LoadClipArea();

		Cx.h.setColor(255, 255, 255);
		Cx.PutGraph(3, 10 + Cx.BLeft, Cx.BBottom - 35, Cx.MaxX - 20, 15, 8, 8);

		Cx.GText(1, Cx.MaxXH, Cx.BBottom - 27, strMsg, 0);

		Cx.UpdateIMC();

	}

	void waitResult() {
		Cx.InitSync();
		while (!Cx.OkKey() && !Cx.KeyState(KEY_OK2) && !Cx.KeyState(KEY_OK)) {
			drawResult(match.team[0], match.team[1], match.matchResult[0],
					match.matchResult[1]);
			drawSoftKey(Cx.MessageString[37], "");
			Cx.UpdateIMC();
			Cx.Sync(100);
		}
		if (match.forfait)
			resetVariable();
		Cx.ResetKeys();
	}

	void drawResult(int team1, int team2, int res1, int res2) {
		drawBackground();
		putFlag(team1, (Cx.MaxX >> 2) - 8, Cx.MaxYH - 5, 0, true);
		putFlag(team2, ((Cx.MaxX >> 2) * 3) - 8, Cx.MaxYH - 5, 0, true);

		Cx.h.setColor(255, 255, 255);
		Cx.setFont(0, 0, 8);
		Cx.GText(1, Cx.MaxX >> 2, Cx.MaxYH - 20, Cx.MessageString[team1], 0);
		Cx.GText(1, (Cx.MaxX >> 2) * 3, Cx.MaxYH - 20, Cx.MessageString[team2], 0);

		Cx.h.setColor(255, 255, 0);
		Cx.setFont(0, 1, 16);
		Cx.GText(1, Cx.MaxX >> 2, Cx.MaxYH + 20, Integer.toString(res1), 0);
		Cx.GText(1, (Cx.MaxX >> 2) * 3, Cx.MaxYH + 20, Integer.toString(res2), 0);

		Cx.setFont(0, 0, 8);
	}

	void drawTotalResult() {
		int yOff = 2;
		int nY = 0;

		// After day 3, rows start one step higher and use a tighter yUnit entry. nY = nDay - 3
		// must stay below 4, so nDay must be at most 6.
		if (match.nDay > 3) {
			nY = match.nDay - 3;
			yOff = 1;
		}

		while (!Cx.OkKey() && !Cx.KeyState(KEY_OK2) && !Cx.KeyState(KEY_OK)) {
			if (Cx.drawing) {

				drawBackground();
				drawTitle(Cx.MessageString[55], 2, 0);
				drawSoftKey(Cx.MessageString[37], "");
				Cx.setFont(64, 0, 8);
				for (int i = 0; i < match.remainingTeams >> 1; i++) {

					Cx.h.setColor(255, 255, 0);
					// Team names are clipped short of a " 0 - 0 " wide column, so they never cover
					// the score.
					Cx.h.setClip(0, TextHeight, Cx.MaxX - Cx.TextWidth(" 0 - 0 "), Cx.MaxY
							- TextHeight);
					Cx.GText(1, 2, yUnit[nY] * (i + yOff) + 4, Cx.MessageString[match.groupMatch[0][i]]
							+ " - " + Cx.MessageString[match.groupMatch[1][i]], 1);
					Cx.h.setColor(255, 255, 255);
					Cx.h.setClip(0, 0, Cx.MaxX, Cx.MaxY);
					Cx.GText(1, Cx.MaxX - 2, yUnit[nY] * (i + yOff) + 4, match.totalResult[0][i]
							+ " - " + match.totalResult[1][i], -1);

				}

				Cx.UpdateIMC();
				Cx.Sync(100);
			}
		}
		Cx.ResetKeys();
	}

	int SelectLanguage(int InLang, boolean viewGUI) {
		if (!viewGUI) {
			// Without the GUI the strings are loaded directly. The value returned is the unchanged
			// CurrLang, not InLang.
			Cx.InitStrings("/lang0" + InLang + ".txt", -1, -1, Cx.MessageString, 0, 320);
			return Cx.CurrLang;
		}
		boolean ExitFlag = false;
		boolean Found = true;

		int iLanguage = 0;
		int iAngle1 = 0;
		int iAngle2 = 0;
		int cAngle = 0;
		int AuxY = Cx.MaxY - (Cx.MaxY >> 2) + 1;
		int OffSetX = 0;
		int OffSetY = 0;
		int OffSetA = 0;
		int rotx = 0;
		int AuxX = Cx.MaxX;

		Cx.NumOfLang = 1;
		while (Found) {
			Found = Cx.OpenFile("/lang0" + Cx.NumOfLang + ".txt");
			if (Found) {
				Cx.CloseFile();
				Cx.NumOfLang++;
			}
		}
		// The search loop stops one past the last file found. If no language file exists, 0 is
		// returned and no strings are loaded.
		Cx.NumOfLang--;
		if (Cx.NumOfLang < 1)
			return Cx.NumOfLang;

		int[] Flag = new int[Cx.NumOfLang + 1];
		String[] Langs = new String[Cx.NumOfLang + 1];

		Cx.InitSync();

		Cx.drawing = true;

		Cx.CurrLang = InLang;
		// A stored language beyond the count found falls back to 1.
		if (Cx.CurrLang > Cx.NumOfLang)
			Cx.CurrLang = 1;
		for (iLanguage = 1; iLanguage <= Cx.NumOfLang; iLanguage++) {
			Langs[iLanguage] = Cx.InitStrings("/lang0" + iLanguage + ".txt", 0, 1,
					Cx.MessageString, 0, 320);
			Flag[iLanguage] = Cx.ToInt(Cx.InitStrings("/lang0" + iLanguage + ".txt", 0, 2,
					Cx.MessageString, 0, 320));
		}

		while (!ExitFlag) {
			AuxX = Cx.MaxX;
			AuxY = Cx.MaxY - (Cx.MaxY >> 2) + 1;

			if (Cx.MaxY < Cx.MaxX)
				AuxX = Cx.MaxY;

			FlashTimer++;
			if (FlashTimer > 10)
				FlashTimer = 0;

			if (Cx.drawing) {
				drawBackground();

				Cx.h.setClip(0, Cx.MaxYH, Cx.MaxX, Cx.MaxY);
				Cx.PutBob(3, Cx.MaxXH, Cx.MaxYH + 10, Cx.BOBHCVC);
				Cx.h.setClip(0, 0, Cx.MaxX, Cx.MaxY);

				drawTitle("", 2, 0);

				drawSoftKey("OK", "");
			}

			// The target angle puts the current language at 90 degrees after the -iAngle2 offset
			// in the loop below. The gap closes in steps of 10, 5, then 1 degree.
			iAngle1 = (((360 * (Cx.CurrLang - 1)) / Cx.NumOfLang) - 90);
			if (Cx.Abs((iAngle2 - iAngle1)) > 20)
				iAngle2 -= 10 * Cx.Sgn((iAngle2 - iAngle1));
			else if (Cx.Abs((iAngle2 - iAngle1)) > 10)
				iAngle2 -= 5 * Cx.Sgn((iAngle2 - iAngle1));
			else if (Cx.Abs((iAngle2 - iAngle1)) > 0)
				iAngle2 -= Cx.Sgn((iAngle2 - iAngle1));

			OffSetA = OffSetA + 30;
			OffSetA = Cx.Mod(OffSetA, 360);
			OffSetX = Cx.Cos(OffSetA) >> 6;
			OffSetY = Cx.Sin(OffSetA) >> 6;

			if (Cx.drawing) {
				for (iLanguage = 1; iLanguage <= Cx.NumOfLang; iLanguage++) {
					cAngle = Cx.Mod(-iAngle2 + ((360 * (iLanguage - 1)) / Cx.NumOfLang), 360);

					Cx.h.setColor(140, 140, 140);
					int mx = Cx.MaxXH + Cx.Cos(cAngle) * AuxX / 300;
					int my = Cx.MaxYH + Cx.Sin(cAngle) * AuxX / 1000;
					// The selected language's flag wobbles around its place
					if (iLanguage == Cx.CurrLang)
						Cx.PutFlag(5, Flag[iLanguage], mx - 7 + OffSetX, my + OffSetY - 3,
								3 + (OffSetX >> 1));

					else
						Cx.PutFlag(5, Flag[iLanguage], mx - 7, my - 3, 3);
				}

				// The upper half of bob 3 is drawn after the flags, so the flags pass behind it.
				// Its lower half was drawn before them, so they show in front of that part.
				Cx.h.setClip(0, 0, Cx.MaxX, Cx.MaxYH);
				Cx.PutBob(3, Cx.MaxXH, Cx.MaxYH + 10, Cx.BOBHCVC);
				Cx.h.setClip(0, 0, Cx.MaxX, Cx.MaxY);
				Cx.PutBob(2, Cx.MaxXH, 10, Cx.BOBHCVT);

				Cx.h.setColor(250, 250, 250);
				Cx.setFont(0, 1, 16);
				Cx.GText(1, Cx.MaxXH, AuxY, Langs[Cx.CurrLang], 0);

			}

			if (Cx.DwKey() | Cx.RgKey()) {
				Cx.drawing = true;
				Cx.ResetKeys();
				Cx.CurrLang--;
				if (Cx.CurrLang < 1) {
					Cx.CurrLang = Cx.NumOfLang;
					// iAngle2 jumps by 360 together with the index, so the wheel takes the short
					// turn. With 4 languages, going from 1 to 4 moves the target from -90 to 180;
					// iAngle2 goes from -90 to 270 and then eases only 90 degrees back.
					iAngle1 += 360;
					iAngle2 += 360;
				}
			}
			if ((Cx.UpKey()) || (Cx.LfKey())) {
				Cx.drawing = true;
				Cx.ResetKeys();
				Cx.CurrLang++;
				if (Cx.CurrLang > Cx.NumOfLang) {
					Cx.CurrLang = 1;
					iAngle1 -= 360;
					iAngle2 -= 360;
				}
			}
			// 53 is the key code of the '5' key
			if ((Cx.OkKey()) || (Cx.KeyState(53)))

			{
				Cx.drawing = true;
				Cx.ResetOkKey();
				Cx.ResetKey(53);
				ExitFlag = true;
			}

			Cx.UpdateIMC();
			Cx.Sync(100);
		}
		Cx.InitStrings("/lang0" + Cx.CurrLang + ".txt", -1, -1, Cx.MessageString, 0, 320);
		return Cx.CurrLang;

	}
}
