package RenriTor;

import javax.microedition.midlet.MIDlet;

/*
 * Menu, drawing and match-handling code of the MIDlet.
 * Members used here but defined elsewhere in the class:
 *   void checkObject()
 *   void drawBallMenu()
 *   void ChkTeam()
 *   void drawTitle(String strTitle, int Style, int Allign)
 *   int putFlag(int nFlag, int x, int y, int shadow, boolean wind)
 *   void drawArrows(int x, int y, int size)
 *   void drawUpArrow(int x, int y)
 *   void drawDownArrow(int x, int y)
 *   void drawLeftArrow(int x, int y)
 *   void drawRightArrow(int x, int y)
 *   void playDayMatch()
 *   void waitResult()
 *   void playMatch(int team1, int team2, boolean needWinner)
 */
public class MainPRG extends MIDlet implements Runnable {

	int nPlayers = 23;
	int CurrTeamValue = 0;
	 /* -----------------------------
	 * Locals of Gaming
	 * ----------------------------- */
	int Player = 0;
	int CurrTeam = 0;

	String soundExt = "";
	String soundFor = "";

	boolean MatchStarted = false;
	boolean AbortCurrentGame = true;
	boolean ContinueMatch = false;

	/* Generic Canvas class */
	Canv Cx;

	String strForm = "mainmenu";

	/* Menu Selection Option */
	int nMenu = 1;
	int nOptMenu = 1;
	int nMatchMenu = 1;
	boolean rename = false;
	int[] nSubstitution = new int [2];

	/* Scroll Variabile */
	int offFormation = 0;

	int maxMainMenu = 6;

	int TextHeight = 16;

	int groupsMode = 1;

	boolean selectPos = false;
	boolean selectMode = true;
	boolean selectTeam = false;
	boolean askExit = false;
	boolean viewGroups = true;
	boolean newCup = true;
	int xSel = 0;
	int ySel = 0;
	int xOffset = 0;

	Match match;

void ViewText(String FileName, int Allign, int Back, boolean version_show)
	{

	////////////////////////////////////////////////{FUNCTION}/////////////////////////
	//                                                                              ///
	//Routine che legge un file di testo                                            ///
	//                                                                              ///
	//////////////////////////////////////////////////////////////////////////////////

		boolean ExitFlag = false;
		String[] LocStrings = new String[300];

		Cx.ResetKeys();
		Cx.InitSync();

	/* Load texts from game text file */
		Cx.InitStrings(FileName, -1, -1, LocStrings, 0, Cx.MaxX-12);
		// Line 2 of the about text gets the running MIDlet-Version appended.
		if(version_show)LocStrings[2]+=getAppProperty("MIDlet-Version");

		int FirstLine = -1;
		int MaxLine = Cx.LastNLineRead-1;
		int YScroll = 0;
		int ccol,curY;
		while (!ExitFlag)
		{
			if (Cx.drawing)
			{
				// Rows are 18 px apart after a 40 px allowance, so MaxY=208 gives 9 rows. Never
				// fewer than 3.
				MaxLine = (Cx.MaxY - 40) / 18;
				if (MaxLine < 3) MaxLine = 3;
				drawBackground();
				drawTitle( "    "+Cx.MessageString[64], 1, -1 );
				Cx.SaveClipArea();

				int iLin=0;
				Cx.h.setClip( 0, TextHeight+2, Cx.MaxX, Cx.MaxY-(TextHeight<<1)-4);
				Cx.setFont(0, 1, 8);
				// Starting at FirstLine=-1 and drawing MaxLine+2 rows leaves one blank row above
				// the text and one extra row at the bottom edge.
				for (int nLin = FirstLine; nLin < FirstLine + MaxLine + 2; nLin++)
				{
					iLin++;
					if (nLin >= 0 && nLin < Cx.LastNLineRead)
					{
						curY=10+iLin*18-YScroll;
						// lines fade out towards the top and bottom of the screen
						ccol=350-(Cx.Abs(Cx.MaxYH-curY)<<1);
						if(ccol>255)ccol=255;
						if(ccol<0)ccol=0;
						Cx.h.setColor( ccol, ccol, ccol);

						if (Allign == 1)
						{
							Cx.GText(1, 8, curY, LocStrings[nLin], 1);
						}
						else
						{
							Cx.GText(1, Cx.MaxXH, curY, LocStrings[nLin], 0);
						}
					}
				}

				if (YScroll > 13)
				{
					YScroll = 0;
					FirstLine++;
					if (FirstLine >= Cx.LastNLineRead - MaxLine + 2) ExitFlag = true;
				}

				Cx.LoadClipArea();

				Cx.h.setColor( 255, 255, 255);
				Cx.GText(1,Cx.MaxX-2,Cx.MaxY-(Cx.MidTextHeight-1),Cx.MessageString[22],-1);
				Cx.h.setColor( Cx.RGB(200, 0, 0));
				drawUpArrow(Cx.MaxX - 14, Cx.MaxY-8-Cx.CurrTextHeight);
				drawDownArrow(Cx.MaxX - 7, Cx.MaxY-8-Cx.CurrTextHeight);
				Cx.UpdateIMC();
			}

			if (Cx.DwKey())
			{
				YScroll = 13;
				Cx.ResetDwKey();
				// Down stops once the last page is showing. Up may go back to -1, the blank
				// lead-in row.
				if (FirstLine < Cx.LastNLineRead- MaxLine) FirstLine++;
			}
			if (Cx.UpKey())
			{
				YScroll = 0;
				Cx.ResetUpKey();
				if (FirstLine >= 0) FirstLine--;
			}
			// 53 is the key code of the '5' key
			if(Cx.KeyState(53)||Cx.KeyState(Cx.keySoftR)  ){ExitFlag = true;Cx.ResetKeys();}
			Cx.Sync(100);

		}

		Cx.ResetKeys();
	}

	void checkMenu()
	{
		if(nMenu == 1){
			match.forfait = false;
			match.friendly = true;

			match.difficulty = 3;
			strForm ="homeaway";
			checkObject();
		}
		else if(nMenu == 2)
		{
			match.forfait = false;
			match.friendly = false;
			newCup = true;
			strForm ="newloadcup";
		}
		else if(nMenu == 3){
			askExit = true;
		}
		else if(nMenu == 4)
			strForm = "options";
		else if(nMenu == 5)
			ViewText("/help0"+Cx.CurrLang+".txt", 1, 1, false);
		else if(nMenu == 6)
			ViewText("/about0"+Cx.CurrLang+".txt", 1, 1, true);
	}

	void checkMatchMenu(){
		if(nMatchMenu == 2)
		{
			// Before kickoff, a friendly is played to the end with a forced winner and then
			// everything resets to the main menu. A cup plays the day's fixtures and shows the cup
			// screen. After kickoff, this entry resumes play with a whistle unless the game is
			// paused.
			if(!MatchStarted)
			{
				if(match.friendly)
				{
					playMatch(match.team[0], match.team[1], true);
					if(!AbortCurrentGame)waitResult();
					resetVariable();
					strForm = "mainmenu";
					this.AbortCurrentGame = true;
				}else {
					playDayMatch();
					strForm = "eurocup";
				}
			}else{
				if(!Cx.Pause){
					Cx.StopSound(1);
					Cx.LoadSound( 1, "/sound/whistle"+soundExt,soundFor);
				}
				ContinueMatch = true;
			}
		}
		else if(nMatchMenu == 3)
			strForm = "formation";
		else if(nMatchMenu == 4)
			askExit = true;
	}

	void checkOptMenu(String strDir)
	{
		// Option 3 wraps posTime over 0..5 and option 4 wraps difficulty over 1..6. Difficulty
		// only changes in a friendly.
		if(nOptMenu == 3)
		{
			if(strDir.equals("left")){
				match.posTime--;
				if(match.posTime < 0)match.posTime = 5;
			}
			else{
				match.posTime++;
				if(match.posTime > 5)match.posTime = 0;
			}
		}
		else if(nOptMenu == 4 && match.friendly)
		{
			if(strDir == "left"){
				match.difficulty--;
				if(match.difficulty < 1)match.difficulty = 6;
			}
			else{
				match.difficulty++;
				if(match.difficulty > 6)match.difficulty = 1;
			}
		}
		else if(nOptMenu == 1){
			// In a cup both extra time and penalties are forced off; in a friendly each toggles
			// between 0 and 1.
			if(!match.friendly) match.extraTime = 0;
			else
				match.extraTime = 1 - match.extraTime;
		}
		else if(nOptMenu == 2){
			if(!match.friendly) match.penaltyKick = 0;
			else
				match.penaltyKick = 1 - match.penaltyKick;
		}
		else  if(nOptMenu == 5){
			// nUniform cycles over 1..4, skipping any choice whose colours match the opponent's.
			int exMatchUnif = match.nUniform;
			if(strDir == "left"){
				do{
					match.nUniform--;
					if(match.nUniform < 1)match.nUniform = 4;
					drawUniforms();
				}while(isUniformSame());
			}
			else{
				do{
					match.nUniform++;
					if(match.nUniform > 4)match.nUniform = 1;
					drawUniforms();
				}while(isUniformSame());
			}
		}
	}

	boolean isUniformSame(){
		// makeColor overwrites colorCatalog, so each team's value has to be copied before the next
		// call.
		match.makeColor(0,match.team[0]);
		String s = match.colorCatalog;
		match.makeColor(1,match.team[1]);
		String s1 = match.colorCatalog;
		if( s.equals(s1)) return true;
		else return false;
	}



	void resetVariable()
	{
		// Restores the 16-team cup state and all menu cursors. Only the first 15 elimination
		// entries are cleared.
		match.remainingTeams = 16;
		match.loser = false;
		match.winner = false;
		viewGroups = true;
		match.team[0] = 1;
		match.team[1] = 1;
		match.posTeam = 0;
		nMatchMenu = 1;
		nOptMenu = 1;
		nMenu = 1;
		match.home = true;
		askExit = false;
		selectPos = false;
		selectMode = true;
		selectTeam = false;
		match.extraTime = 1;
		match.penaltyKick = 1;
		rename = false;

		groupsMode = 1;
		xSel = 0;
		ySel = 0;
		xOffset = 0;
		nSubstitution[0] = 0;
		nSubstitution[1] = 0;
		offFormation = 0;

		for(int i=0;i< 15;i++) match.elimination[i] = 0;
		match.resetGroups();
	}

	void drawUniforms()
	{
		match.calcUniforms();
	}



	void drawGroupMode()
	{
		Cx.h.setColor( 255,255,0);
		Cx.setFont(0, 1, 0);
		if(selectMode){
			Cx.GText(1,Cx.MaxXH,Cx.MaxY>>2,Cx.MessageString[45+groupsMode],0);
			Cx.h.setColor( 255, 255, 255);
			drawArrows(Cx.MaxXH,Cx.MaxY>>2,Cx.MaxXH-3);
		}
		else if(selectTeam){
			Cx.GText(1,Cx.MaxXH,Cx.MaxY/6,Cx.MessageString[49],0);
		}
		else if(!selectMode && !selectTeam){
			Cx.GText(1,Cx.MaxXH,Cx.MaxY>>2,Cx.MessageString[50],0);
		}
	}

	void drawFlags(){
		int nFlag = 1;
		int maxFlag = 16;
		int cAngle = 0;
		int mx,my;

		// The lower half of bob 3 is drawn before the flags and the upper half after them, so
		// flags in the top half pass behind it.
		Cx.h.setClip(0,Cx.MaxYH,Cx.MaxX,Cx.MaxY);
		Cx.PutBob(3,Cx.MaxXH,Cx.MaxYH+10, Cx.BOBHCVC);
		Cx.h.setClip(0,0,Cx.MaxX,Cx.MaxY);

		// Flags sit on a 4-column grid, so xSel=1, ySel=2 is slot 10: (1+8+1)*360/16 = 225
		// degrees.
		cAngle = (((xSel + (ySel << 2)) + 1) * 360) / maxFlag;
		// When the target is more than half a turn away, rAngle jumps by nearly a full turn so the
		// ring spins the short way round.
		if (Cx.Abs(cAngle - rAngle) > 180) rAngle += (360 - (90 / maxFlag)) * Cx.Sgn(cAngle - rAngle);
		if(strForm == "cup_selectflag" && !selectMode){
			Cx.h.setColor( 255,255,0);
			Cx.setFont(0, 1, 8);
			// Adding the group index to 65 ('A') gives the group letter, e.g. a Groups value of 9
			// shows "C.".
			Cx.GText(1,Cx.MaxXH,Cx.MaxYH,(char)(65+(match.Groups[xSel][ySel]/4))+".",1);
		}

		// Easing moves a quarter of the remaining gap, plus one degree so the angle still lands
		// exactly when the gap drops below 4.
		rAngle += (cAngle - rAngle) >> 2;
		rAngle += Cx.Sgn(cAngle - rAngle);

		Cx.h.setColor( 255, 255, 0);
		for (int iFlag = 1; iFlag <= maxFlag; iFlag++) {
			// Flag 4 gets a zero offset, and each following flag is placed 22 degrees (360/16)
			// further back.
			int dAngle = -(((iFlag - 4) * 360) / maxFlag);
			mx = Cx.Cos(rAngle+dAngle)*Cx.MaxXH/128 + Cx.MaxXH -6;
			my = Cx.Sin(rAngle+dAngle)/4 + Cx.MaxYH;

			////////////////////////////////////flag
			 if(strForm != "teamedit"
				&& strForm != "selectflag"
				&& !(strForm == "cup_selectflag" && !selectMode))
				Cx.h.drawRect(mx , my , 15, 10  );
			else{
				putFlag(iFlag,mx,my,0,false);
			}
		}

		if(strForm == "teamedit"
				|| strForm == "selectflag"
				|| (strForm == "cup_selectflag" && selectTeam))
		{
			Cx.h.setColor( Cx.Rand(255), Cx.Rand(255), Cx.Rand(255));
			Cx.h.drawRect(Cx.MaxXH -9, Cx.MaxYH +32 -2,20, 14);
		}

		Cx.h.setClip(0,0,Cx.MaxX,Cx.MaxYH);
		Cx.PutBob(3,Cx.MaxXH,Cx.MaxYH+10, Cx.BOBHCVC);
		Cx.h.setClip(0,0,Cx.MaxX,Cx.MaxY);
		if(strForm == "selectflag" || (strForm == "cup_selectflag" && selectTeam)){
			drawPowerLineStar(Cx.MaxXH-(Cx.MaxXH/2)+8,(Cx.MaxY>>2)-5,(Cx.MaxXH/9)  ,CurrTeamValue);
		}
	}

	void drawTeams(){
		Cx.setFont(0, 0, 8);
		Cx.h.setColor( 255, 255, 0);
		ChkTeam();
		// When CurrTeam is 0 the left label is string 25 and the right is 26; at 1 they swap.
		Cx.GText(1, 2, TextHeight + 2 + Cx.MidTextHeight, Cx.MessageString[25 + CurrTeam], 1);
		Cx.GText(1, Cx.MaxX - 2, TextHeight + 2 + Cx.MidTextHeight, Cx.MessageString[26 - CurrTeam], -1);
		Cx.h.setColor( 255, 255, 255);
		Cx.GText(1,2,TextHeight+4+(Cx.TextHeight()+Cx.MidTextHeight),Cx.MessageString[match.team[0]],1);
		// The second team name appears only once posTeam is past 0.
		if(match.posTeam > 0)Cx.GText(1,Cx.MaxX-2,TextHeight+4+(Cx.TextHeight()+Cx.MidTextHeight),Cx.MessageString[match.team[1]],-1);
	}

	void drawCupTeam(){
		Cx.PutBob(1, (Cx.MaxX>>2)-10, Cx.MaxY>>2, Cx.BOBHCVC);
		Cx.setFont(0, 1, 0);
		Cx.h.setColor( 255, 255, 255);
		Cx.GText(1, Cx.MaxXH + 20, Cx.MaxY>>2, Cx.MessageString[match.team[0]], 0);
	}

	void drawBackground(){
		// Saves and restores the clip so the caller's clip area is unchanged.
		Cx.SaveClipArea();
		Cx.h.setClip(0,0,Cx.MaxX,Cx.MaxY);
		Cx.h.setColor( 0, 150, 0);
		Cx.h.fillRect(0,0,Cx.MaxX,Cx.MaxY);
		Cx.h.setClip(0,TextHeight,Cx.MaxX,Cx.MaxY-(TextHeight<<1));

		if (Cx.Bob[1] != null) Cx.PutBob(1,Cx.MaxXH, Cx.MaxYH, Cx.BOBHCVC);
		else {
			Cx.h.setColor( 50, 100, 30);
			Cx.h.fillRect(0, 0, Cx.MaxX, Cx.MaxY);
		}
		Cx.h.setClip(0,0,Cx.MaxX,Cx.MaxY);
		Cx.h.setColor( 255, 255, 255);
		Cx.PutGraph(0,0, TextHeight,Cx.MaxX,TextHeight);
		Cx.PutGraph(0,0, Cx.MaxY-TextHeight,Cx.MaxX,Cx.MaxY-TextHeight);
		if(askExit){
			Cx.h.setColor( 255, 0,0);
			Cx.PutGraph(2,0, Cx.MaxY-TextHeight,Cx.MaxX,Cx.MaxY-TextHeight);
		}
		Cx.LoadClipArea();
	}

	void drawBackgroundUP(){
		Cx.h.setColor( 0);
		Cx.PutGraph(2, 0, 0,Cx.MaxX,TextHeight+5);
		Cx.h.setColor( 200,200,200);
		Cx.PutGraph(0, 0, TextHeight+5,Cx.MaxX,TextHeight+5);
	}

	int rAngle = 0;
	void putMainMenu(int x, int y, int menu) {

		drawBallMenu();

		Cx.setFont(0, 1, 8);
		// With 6 items, nMenu=2 targets -120 degrees. rAngle is shared with drawFlags, so
		// switching screens eases from the last angle.
		int cAngle = (-nMenu * 360) / maxMainMenu;
		if (Cx.Abs(cAngle - rAngle) > 180) rAngle += (360 - (90 / maxMainMenu)) * Cx.Sgn(cAngle - rAngle);
		rAngle += (cAngle - rAngle) >> 2;
		rAngle += Cx.Sgn(cAngle - rAngle);

		for (int iMenu = 1; iMenu <= maxMainMenu; iMenu++) {
			int dAngle = (iMenu * 360) / maxMainMenu;

			int mx = Cx.Cos(rAngle+dAngle)*Cx.BobW(3)/128 - (Cx.BobW(3)>>1)+5;
			int my = Cx.Sin(rAngle+dAngle)*Cx.BobW(3)/170 + Cx.MaxYH;

			if (iMenu == 1)
			Cx.GText(1, mx, my, Cx.MessageString[17], 1);
			if (iMenu == 2)
			Cx.GText(1, mx, my, Cx.MessageString[18], 1);
			if (iMenu == 3)
			Cx.GText(1, mx, my, Cx.MessageString[20], 1);
			if (iMenu == 4)
			Cx.GText(1, mx, my, Cx.MessageString[65], 1);
			if (iMenu == 5)
			Cx.GText(1, mx, my, Cx.MessageString[66], 1);
			if (iMenu == 6)
			Cx.GText(1, mx, my, Cx.MessageString[67], 1);
		}
	}

	void putBall(int x, int y){
		Cx.h.setClip(x - 8, y - 8, 16, 16);
		// Changes frame every 128 ms and cycles through 8 frames 16 px apart in bob 5. Frame 3
		// shifts the strip 48 px left under the 16x16 clip.
		x -= ((int) ((System.currentTimeMillis() >> 7) % 8)) << 4;
		Cx.PutBob(5, x - 8, y - 8, Cx.BOBHLVT);
		Cx.h.setClip(0, 0, Cx.MaxX, Cx.MaxY);
	}

	void drawTactics(int x, int y){
		Cx.setFont(0, 1, 8);
		Cx.h.setColor( 255, 255, 255);
		Cx.GText(1, x, y + 2, match.sTactics, 0);
		Cx.h.setColor( 255, 230 - (Cx.Abs(Cx.Cos((int) ((System.currentTimeMillis() >> 3) % 360)))), 0);
		drawLeftArrow(x - (Cx.TextWidth(match.sTactics) - 10), y);
		drawRightArrow(x + (Cx.TextWidth(match.sTactics) - 10), y);
	}

	void drawPowerLine(int x, int y, int length, String Pos, int Def, int Mid, int Off){
		// A value equal to length-1 fills the bar, e.g. length 10 and Def 9 draws the full size.
		length--;
		ChkTeam();
		Cx.setFont(0, 0, 8);
		int size = (Cx.MaxX / 3) - 4;
		int bsize = size + 2;
		Cx.h.setColor( 0, 0, 0);
		Cx.PutGraph(3, x + bsize * 0, y, size, Cx.CurrTextHeight, 8, 8);
		Cx.PutGraph(3, x + bsize * 1, y, size, Cx.CurrTextHeight, 8, 8);
		Cx.PutGraph(3, x + bsize * 2, y, size, Cx.CurrTextHeight, 8, 8);
		if (Pos.compareTo("P") == 0) Cx.h.setColor( match.Pcolor);
		else Cx.h.setColor( match.Dcolor);
		Cx.PutGraph(4, x + bsize * 0 + 1, y + 1, (Def * size / length), Cx.CurrTextHeight - 2, 7, 7);
		Cx.h.setColor( match.Ccolor);
		Cx.PutGraph(4, x + bsize * 1 + 1, y + 1, (Mid * size / length), Cx.CurrTextHeight - 2, 7, 7);
		Cx.h.setColor( match.Acolor);
		Cx.PutGraph(4, x + bsize * 2 + 1, y + 1, (Off * size / length), Cx.CurrTextHeight - 2, 7, 7);

		Cx.setFont(0, 1, 8);
		Cx.h.setColor( 255, 255, 255);
		if (Pos.compareTo("P") == 0) Cx.GText(1, x + 4 + bsize * 0, y + Cx.MidTextHeight + 1, Cx.MessageString[40], 1);
		else Cx.GText(1, x + 4 + bsize * 0, y + Cx.MidTextHeight + 1, Cx.MessageString[41], 1);
		Cx.GText(1, x + 4 + bsize * 1, y + Cx.MidTextHeight + 2, Cx.MessageString[42], 1);
		Cx.GText(1, x + 4 + bsize * 2, y + Cx.MidTextHeight + 2, Cx.MessageString[43], 1);
	}

		void drawPowerLineStar(int x, int y, int length, int Value){
		length--;
		ChkTeam();
		// The fill is capped at 8 steps of length-1 px inside a 9-step frame, e.g. length 5 and
		// Value 3 reveals 12 px of bob 6.
		if(Value > 8)Value = 8;
		Cx.h.setColor( 190, 190, 200);
		Cx.PutGraph(3, x, y + 13, 9*length, Cx.CurrTextHeight-2, 8, 8);
		Cx.h.setColor( match.Ccolor);
		Cx.SaveClipArea();
		Cx.h.setClip(x+1, y + 15, (Value*length),8);
		Cx.PutBob(6, x+1, y + 15, Cx.BOBHLVT);
		Cx.LoadClipArea();
	}

	void loadTactics(int n){
		int initPoint = 36;
		String strTemp = "";

		// Only the first line of the tactics file is read, as the tactic's name.
		Cx.OpenFile( "/tactics/"+n+".dat");
		match.sTactics = Cx.LineInput();
		Cx.CloseFile();
	}

	void checkScroll(boolean up){
		if(up){
			// The formation offset wraps around all nPlayers entries in both directions.
			offFormation--;
			if(offFormation < 0) offFormation = nPlayers-1;
		}
		else{
			offFormation++;
			if(offFormation > nPlayers-1) offFormation = 0;
		}
	}


	void ExChangePlayer(int CurrTeam, int Subst0, int Subst1){
		Player tmpPlayer = new Player();
		// Swaps the two players in place within the team's roster.
		tmpPlayer = match.Teams[CurrTeam][Subst0];
		match.Teams[CurrTeam][Subst0] = match.Teams[CurrTeam][Subst1];
		match.Teams[CurrTeam][Subst1] = tmpPlayer;
		tmpPlayer = null;
	}




}
