package RenriTor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable
{	
	int KEY_UP, KEY_DW, KEY_LF, KEY_RG, KEY_OK;	
	
	Canv Cx;
	Match match;
	String CurrLangSTR;
		
	int nMatchMenu = 1;
	void drawMatchMenu(int x, int y)	
	{	
		int d, iMenu, dAngle;
		int maxMenu = 4;
		int mx, my;		
		int cAngle = -nMatchMenu*360/maxMenu;
		// The carousel turns toward the selected item. When the gap is over 180, rAngle jumps by
		// 360-90/maxMenu so the turn goes the short way. With 4 items that jump is 360-22 = 338.
		if (Cx.Abs(cAngle-rAngle)>180) rAngle+=(360-90/maxMenu)*Cx.Sgn(cAngle-rAngle); 
		// Each frame closes a quarter of the gap. For example, rAngle 0 toward -180 becomes -45,
		// then the Sgn step makes it -46.
		rAngle = rAngle + ((cAngle-rAngle)>>2);
		// >>2 gives 0 for gaps of 1 to 3, so this extra Sgn step is what lets the carousel land
		// exactly on target.
		rAngle+=Cx.Sgn(cAngle-rAngle);	
		
		String SoundString = " ";		
		if (Cx.SoundOn>0)
		{
			// Counting from 0 shows (SoundOn>>4)+1 marks, so SoundOn 32 gives three. The options
			// screen counts from 1 and shows two.
			for (d = 0; d <= (Cx.SoundOn>>4); d++) SoundString = SoundString+">";
		} else SoundString = SoundString+"x";
		
		Cx.setFont(0,1,8);
		for (iMenu = 1; iMenu<=maxMenu; iMenu++)
		{						
			Cx.h.setColor(255,255,255);
			dAngle = iMenu*360/maxMenu;
			mx=(Cx.Cos(rAngle+dAngle)*Cx.BobW(3)/(256/2)-(Cx.BobW(3)>>1))+5;
			my=(Cx.Sin(rAngle+dAngle)*Cx.BobW(3)/210)+Cx.MaxYH;
			if (iMenu==1) Cx.GText(1,mx,my,Cx.MessageString[75]+SoundString,1);
			if (iMenu==2) Cx.GText(1,mx,my,Cx.MessageString[39],1);
			if (iMenu==3) Cx.GText(1,mx,my,Cx.MessageString[35],1);
			if (iMenu==4)
			{
				if (!MatchStarted)
				{
					if (match.friendly) Cx.GText(1,mx,my,Cx.MessageString[44],1); else Cx.GText(1,mx,my,Cx.MessageString[113],1);
					
				}
				else Cx.GText(1,mx,my,Cx.MessageString[54],1);
			}			
		}
		
		Cx.h.setColor(255,255,255);
		Cx.setFont(0,0,8);
		Cx.GText(1,2,TextHeight+Cx.MidTextHeight+2,Cx.MessageString[match.team[0]],1);
		Cx.GText(1,Cx.MaxX-2,TextHeight+Cx.MidTextHeight+2,Cx.MessageString[match.team[1]],-1);
		
		if (nMatchMenu==1)
		{
			Cx.h.setColor(255,0,0);
			drawArrows(Cx.MaxXH+(Cx.BobW(3)>>3),Cx.MaxYH+12,Cx.MaxXH>>1);
		}
	}	
	
	int CurrTeam = 0;
	boolean MatchStarted = false;
		
	int rAngle = 0;
	void drawNewLoadCup()
	{
		int iMenu, dAngle;
		int maxMenu = 2;
		int mx, my;
		
		drawBackground();
		drawTitle(Cx.MessageString[18],2,0);	
		drawBallMenu();
		int cAngle = 720/maxMenu;
		// With 2 items the target is 360, or 180 for a new cup. dAngle places the items at -180
		// and 0.
		if (newCup) cAngle = 360/maxMenu;
		if (Cx.Abs(cAngle-rAngle)>180) rAngle+=(360-90/maxMenu)*Cx.Sgn(cAngle-rAngle); 
		rAngle = rAngle + ((cAngle-rAngle)>>2);
		rAngle+=Cx.Sgn(cAngle-rAngle);		
		
		for (iMenu = 1; iMenu<=maxMenu; iMenu++)
		{				
			
			dAngle = (iMenu-2)*360/maxMenu;
						
			mx=(Cx.Cos(rAngle+dAngle)*Cx.BobW(3)/(256/2)-(Cx.BobW(3)>>1))+5;
			my=(Cx.Sin(rAngle+dAngle)*Cx.BobW(3)/170)+Cx.MaxYH;
			
			if (iMenu==1) Cx.GText(1,mx,my,Cx.MessageString[79],1); 
			if (iMenu==2) Cx.GText(1,mx,my,Cx.MessageString[76],1);
			
		}
		drawSoftKey(Cx.MessageString[21],Cx.MessageString[22]);	
	}
	
	boolean askExit = false;
	boolean editKeys = false;
	boolean freeSlot[] = new boolean[3];
	boolean newCup	= true;
	int teamLoadSave[] = new int[3];
	int nLoadSaveGame = 0;
	void drawLoadSaveGame(boolean loadForm)
	{
		int yUnit = Cx.MaxY/10;
		int mx, my;
		int iMenu;
		drawBackground();
		drawBallMenu();
		if (loadForm) drawTitle(Cx.MessageString[76],2,0); else drawTitle(Cx.MessageString[77],2,0);
		int maxMenu = 3;
		// nLoadSaveGame must stay 0 to 2, because it indexes the 3-entry freeSlot and teamLoadSave
		// arrays.
		int cAngle = -nLoadSaveGame*360/maxMenu;
		if (Cx.Abs(cAngle-rAngle)>180) rAngle+=(360-90/maxMenu)*Cx.Sgn(cAngle-rAngle); 
		rAngle = rAngle + ((cAngle-rAngle)>>2);
		rAngle+=Cx.Sgn(cAngle-rAngle);
		
		for (iMenu = 1; iMenu<=maxMenu; iMenu++)
		{			
			int dAngle = (iMenu-1)*360/maxMenu;
			
			mx=Cx.Cos(rAngle+dAngle)*Cx.BobW(3)/(256/2)-(Cx.BobW(3)>>1)+4;
			my=Cx.Sin(rAngle+dAngle)*Cx.BobW(3)/170+Cx.MaxYH;			
			if (!freeSlot[iMenu-1]) putFlag(teamLoadSave[iMenu-1],mx,my-6,1,false); else
			{
				Cx.h.setColor(50,200,50);
				Cx.PutGraph(2,mx,my-6,15,10);
				Cx.h.setColor(255,255,255);
				Cx.PutGraph(1,mx,my-6,15,10);
			}
			
			// A team index doubles as a MessageString index. Empty slots show message 81 with the
			// 1-based slot number.
			if (teamLoadSave[iMenu-1]>0) Cx.GText(1,mx+30,my,Cx.MessageString[teamLoadSave[iMenu-1]],1); else Cx.GText(1,mx+30,my,Cx.MessageString[81]+" "+iMenu,1);
		}
		
		Cx.h.setColor(255,255,255);
		Cx.setFont(0,0,8);
		if (askExit)
		{
			// The overwrite warning appears only when saving onto an occupied slot.
			if (!freeSlot[nLoadSaveGame] && !loadForm)
			{
				Cx.h.setColor(255,50,50);
				Cx.setFont(0,1,8);
				Cx.GText(1,Cx.MaxXH,yUnit*8+(yUnit>>1),Cx.MessageString[78],0);
			}
		}		
			
		Cx.h.setColor(255,255,255);			
		drawSoftKey(Cx.MessageString[21],Cx.MessageString[22]);		
	}
	
	void drawSaveGame()
	{		
		drawBackground();		
		drawTitle(Cx.MessageString[77],2,0);
		
		Cx.h.setColor(255,255,255);
		Cx.setFont(0,1,16);		
		
		drawSoftKey(Cx.MessageString[21],Cx.MessageString[21]);		
	}
		
	int nOptionEdit = 0;
	void formGameOptions()
	{
		drawBackground();
		drawTitle(Cx.MessageString[65],2,0);		
		drawGameOptions();
		Cx.h.setColor(255,255,255);
		if (nOptionEdit>0) drawSoftKey(Cx.MessageString[21],Cx.MessageString[22]); else drawSoftKey("",Cx.MessageString[22]);
	}	
	
	void formOptions()
	{
		if (!match.friendly)
		{
			// Outside friendlies, difficulty follows nDay with a floor of 2. So nDay 0 or 1 gives
			// 2, and nDay 5 gives 5.
			match.difficulty = match.nDay;
			if (match.difficulty<2) match.difficulty = 2;
		}
		drawBackground();		
		drawBallMenu();
		drawTitle(Cx.MessageString[32],2,0);
		drawOptions();		
		drawFlagsMatch(true,true);
		drawSoftKey(Cx.MessageString[37],Cx.MessageString[22]);
	}	
	
	void formMatchMenu()
	{
		drawBackground();		
		drawBallMenu();
		if (MatchStarted) drawTitle(Cx.MessageString[112],2,0); else 
		drawTitle(Cx.MessageString[61],2,0);				
		drawMatchMenu(Cx.MaxXH,Cx.MaxYH);
		drawFlagsMatch(true,true);
		// The left soft key is shown only away from the first item.
		if (nMatchMenu>1) drawSoftKey(Cx.MessageString[21],"");
	}	
	
	int TextHeight = 16;	
	int nSubstitution[] = new int[2];
	int nSubPointer = 0;
	void formFormation()
	{
		Cx.h.setClip(0,0,Cx.MaxX,Cx.MaxY);
		
		drawBackground();
		
		drawBallMenu();
		drawTitle(Cx.MessageString[match.cupTeam],2,0);			
		drawTactics(Cx.MaxX>>2,TextHeight+12);
		drawFlagsMatch((match.home),!match.home);
		// nSubPointer must stay 0 or 1 to index nSubstitution.
		drawPowerLine(2,Cx.MaxY-3-(TextHeight<<1),9,
			match.Teams[CurrTeam][nSubstitution[nSubPointer]].Position,
			match.Teams[CurrTeam][nSubstitution[nSubPointer]].Defense,
			match.Teams[CurrTeam][nSubstitution[nSubPointer]].Midense,
			match.Teams[CurrTeam][nSubstitution[nSubPointer]].Offense);
						
		if (nSubPointer<1) drawSoftKey(Cx.MessageString[38],Cx.MessageString[22]); else drawSoftKey(Cx.MessageString[37],Cx.MessageString[22]);
		drawPlayers();				
	}
	
	void drawSoftKey(String strLeft, String strRight)
	{
		Cx.h.setColor(255, 220, 50); 
		Cx.setFont(0,1,8);
		// An empty label skips that side. While askExit is set, both keys show the exit prompt
		// labels instead.
		if (!askExit) 
		{
			if (strLeft.compareTo("")!=0) Cx.GText(1,2,Cx.MaxY-Cx.MidTextHeight,strLeft,1);
			if (strRight.compareTo("")!=0) Cx.GText(1,Cx.MaxX-2,Cx.MaxY-Cx.MidTextHeight,strRight,-1);
		} else 
		{
			Cx.GText(1,2,Cx.MaxY-Cx.MidTextHeight,Cx.MessageString[50],1);
			Cx.GText(1,Cx.MaxX-2,Cx.MaxY-Cx.MidTextHeight,Cx.MessageString[22],-1);			
		}
	}
	
	int nPlayers = 23;
	int offFormation = 0;	
	
	void ChkTeam()
	{
		if (match.home) CurrTeam = 0; else CurrTeam = 1;
	}	
	
	void drawPlayers()	
	{	
		int my, mx, iMenu, dAngle;
		int maxMenu = nPlayers;
		int cAngle = -offFormation*360/maxMenu;
		if (Cx.Abs(cAngle-rAngle)>180) rAngle+=(360-90/maxMenu)*Cx.Sgn(cAngle-rAngle); 
		rAngle = rAngle + ((cAngle-rAngle)>>2);
		rAngle+=Cx.Sgn(cAngle-rAngle);	
		String Pos;
		
		Cx.SaveClipArea();		
		Cx.setFont(0,1,8);
		// nPlayers must not exceed the length of match.Teams[CurrTeam].
		for (iMenu = 0; iMenu<nPlayers; iMenu++)
		{						
			Cx.h.setColor(255,255,255);
			dAngle = iMenu*360/maxMenu;
			mx=(Cx.Cos(rAngle+dAngle)*Cx.BobW(3)/(256/2)-(Cx.BobW(3)>>1))+9;
			my=(Cx.Sin(rAngle+dAngle)*(Cx.BobW(3)+30)/190)+(Cx.MaxYH);
						
			// Only rows within half of BobW(3) of the vertical centre are drawn.
			if ((my>(Cx.MaxYH-(Cx.BobW(3)>>1))) && (my<(Cx.MaxYH+(Cx.BobW(3)>>1)))) 
			{
				Cx.h.setClip((Cx.BobW(3)>>1)+1,0,Cx.MaxX-(Cx.BobW(3)>>1)-1,Cx.MaxY);
					
				if (iMenu == offFormation)
				{					
					// The highlight colour has a fixed priority: yellow card, red card, replaced,
					// waiting, then green.
					if (match.Teams[CurrTeam][iMenu].YellowCard>0) Cx.h.setColor(255,255,00); else
					if (match.Teams[CurrTeam][iMenu].RedCard>0) Cx.h.setColor(255,0,0); else
					if (match.Teams[CurrTeam][iMenu].Replaced) Cx.h.setColor(100,100,100); else					
					if (match.Teams[CurrTeam][iMenu].WaitReplace) Cx.h.setColor(9,200,255); else Cx.h.setColor(0,200,0);	
					Cx.PutGraph(4,10,Cx.MaxYH-Cx.MidTextHeight-3,Cx.MaxX-15,Cx.TextHeight()+3,10,10);
					Pos = "";
					// A position other than P, D, C or A leaves the badge label empty.
					if (match.Teams[CurrTeam][iMenu].Position.compareTo("P")==0) {Cx.h.setColor(match.Pcolor); Pos = Cx.MessageString[40];}
					else if (match.Teams[CurrTeam][iMenu].Position.compareTo("D")==0) {Cx.h.setColor(match.Dcolor); Pos = Cx.MessageString[41];}
					else if (match.Teams[CurrTeam][iMenu].Position.compareTo("C")==0) {Cx.h.setColor(match.Ccolor); Pos = Cx.MessageString[42];}
					else if (match.Teams[CurrTeam][iMenu].Position.compareTo("A")==0) {Cx.h.setColor(match.Acolor); Pos = Cx.MessageString[43];}
					Cx.PutGraph(4,Cx.MaxX-23,Cx.MaxYH-9,18,Cx.TextHeight()+1,10,10);
					Cx.h.setColor(255,255,255);
					Cx.GText(0,Cx.MaxX-14,Cx.MaxYH,Pos,0);
					Cx.PutGraph(3,10,Cx.MaxYH-Cx.MidTextHeight-3,Cx.MaxX-15,Cx.TextHeight()+3,10,10);
					// Narrowing the clip keeps the selected name from running over the position
					// badge at MaxX-23.
					Cx.h.setClip(0,0,Cx.MaxX-26,Cx.MaxY);
				} else Cx.h.setClip(0,0,Cx.MaxX,Cx.MaxY);				
				Cx.h.setColor(255,255,255);
				drawSubstitution(iMenu);
				Cx.GText(1,mx,my,match.Teams[CurrTeam][iMenu].Number+" "+match.Teams[CurrTeam][iMenu].Name,1);
				
				if (match.Teams[CurrTeam][iMenu].Injured>0)
				{	
					// The clip is reset so the injury icon at the right edge is not cut off.
					Cx.h.setClip(0,0,Cx.MaxX,Cx.MaxY);
					Cx.PutBob(35,mx+(Cx.MaxX-10)-(Cx.BobW(3)>>1),my-1,Cx.BOBHCVC);
				}										
			}
		}
		
		Cx.LoadClipArea();
		// CurrTeam is used as it stands while drawing. Afterwards it is reset from match.home, so
		// any other value lasts only one draw.
		ChkTeam();
	}
	
	void drawSubstitution(int i)
	{
		// Marks are shown only once the first player of the swap is chosen.
		if (nSubPointer==1)
		{
			if (nSubstitution[0]==i) Cx.h.setColor(255,0,0);
			// the selected replacement pulses green over time
			if (nSubstitution[nSubPointer]==i) Cx.h.setColor(0,230-Cx.Abs(Cx.Cos((int)((System.currentTimeMillis()/10)%360))),0);		
		}
	}	
	
	void loadUniform(int nBob, int color1, int color2, int color3, int color4)
	{
		LoadTeamColors(color1, color2, color3, color4);
	}	

	void drawTitle(String strTitle, int Style, int Allign)
	{
		if (Style==1) Cx.setFont(0,0,8);
		if (Style==2) {Cx.setFont(0,1,8);}
		int MainX=0;
		if (Allign == -1) MainX= Cx.MaxX-2; 
		if (Allign == 0) MainX= Cx.MaxXH; 
		Cx.h.setColor(155,155,155);
		Cx.GText(0,MainX,TextHeight/2,strTitle,Allign);
		Cx.h.setColor(255,255,255);
		Cx.GText(0,MainX-1,TextHeight/2,strTitle,Allign);
		// TextHeight is updated only after a title is drawn, so later layout in the same frame
		// depends on drawTitle being called first.
		TextHeight = Cx.CurrTextHeight+2;
	}
		
	// maps a team index to its flag image index and draws it; returns the team index
	int putFlag(int nFlag, int x, int y, int shadow, boolean wind)
	{
		int exFlag = nFlag;
		// Indices outside 1 to 16 pass through unchanged. The caller still gets the team index
		// back.
		if (nFlag==1) nFlag=1; else
		if (nFlag==2) nFlag=27; else
		if (nFlag==3) nFlag=24; else
		if (nFlag==4) nFlag=31; else
		if (nFlag==5) nFlag=32; else
		if (nFlag==6) nFlag=5;  else
		if (nFlag==7) nFlag=30; else  
		if (nFlag==8) nFlag=12; else 
		if (nFlag==9) nFlag=25; else
		if (nFlag==10) nFlag=2; else 
		if (nFlag==11) nFlag=4; else 
		if (nFlag==12) nFlag=8; else 
		if (nFlag==13) nFlag=7; else 
		if (nFlag==14) nFlag=6; else
		if (nFlag==15) nFlag=20; else 
		if (nFlag==16) nFlag=29; 

		if (wind) Cx.PutFlagWind(5, nFlag, (int)x, (int)y, shadow); else						
										Cx.PutFlag(5, nFlag, (int)x, (int)y, shadow);
		
		return exFlag;
	}
	
	void drawFlagsMatch(boolean fHome, boolean fAway)	
	{	
		if (fHome) putFlag(match.team[0],2,2,1,true);
		
		if (fAway) putFlag(match.team[1],Cx.MaxX-18,2,1,true);
	}
	
	void changeOptionColor(int nEdit)
	{
		// Without editKeys the current colour is left unchanged.
		if (editKeys) 
			if (nOptionEdit==nEdit) Cx.h.setColor(255,0,0); else Cx.h.setColor(255,255,255);
	}	
	
	void drawGameOptions()
	{
		int yUnit = Cx.MaxY/12;
		// The bottom 5 pixels are kept out of the clip until the restore at the end.
		Cx.h.setClip(0,0,Cx.MaxX,Cx.MaxY-5);		
		Cx.h.setColor(255,150,0);
		// Items 0 and 1 get arrows on the rows at yUnit*2 and yUnit*3. Items 2 to 6 get a bar at
		// yUnit*(n+3), so item 2 lands on the key-up row at yUnit*5.
		if (nOptionEdit<2) drawArrows(Cx.MaxXH,(yUnit*(nOptionEdit+2))-2,Cx.MaxXH-3);
							else Cx.PutGraph(4,10,(yUnit*(nOptionEdit+3))-(Cx.MidTextHeight+1),Cx.MaxX-20,Cx.TextHeight(),10,10);
		
		Cx.h.setColor(255,255,255);
		Cx.setFont(0,1,8);
		
		String SoundString = "";		
		for (int d = 1; d <= (Cx.SoundOn>>4); d++) SoundString = SoundString+">";
		Cx.GText(1,Cx.MaxX>>2,yUnit<<1,Cx.MessageString[75]+(SoundString),1);
		Cx.GText(1,Cx.MaxXH,yUnit*3,Cx.MessageString[101]+": "+CurrLangSTR,0);
		Cx.h.setColor(255,255,0);
		Cx.setFont(0,1,0);
		Cx.GText(1,Cx.MaxXH,yUnit*4,Cx.MessageString[68],0);
		Cx.h.setColor(255,255,255);
		Cx.setFont(0,1,8);
		
		changeOptionColor(2);
			Cx.GText(1,Cx.MaxXH,yUnit*5,Cx.MessageString[69]+" - "+((Canvas)Cx).getKeyName(KEY_UP),0);
		changeOptionColor(3);
			Cx.GText(1,Cx.MaxXH,yUnit*6,Cx.MessageString[70]+" - "+((Canvas)Cx).getKeyName(KEY_DW),0);
		changeOptionColor(4);
			Cx.GText(1,Cx.MaxXH,yUnit*7,Cx.MessageString[71]+" - "+((Canvas)Cx).getKeyName(KEY_LF),0);
		changeOptionColor(5);
			Cx.GText(1,Cx.MaxXH,yUnit*8,Cx.MessageString[72]+" - "+((Canvas)Cx).getKeyName(KEY_RG),0);
		changeOptionColor(6);
			Cx.GText(1,Cx.MaxXH,yUnit*9,Cx.MessageString[73]+" - "+((Canvas)Cx).getKeyName(KEY_OK),0);			
		
		Cx.h.setClip(0,0,Cx.MaxX,Cx.MaxY);
	}		

}
