package RenriTor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable{
  int rAngle = 0;
//------------------------------- VARIEBILI GIOCO:
  int nPlayers=23;
//------ Var. Gioco:
  int nFouls=0;
  int CurrDefense = 0,CurrOffense = 0,CurrMidense = 0;
  int CurrTeamValue = 0;
  int BreathTime=0;
  int PlaLastShot=0;
  String CurrLangSTR;
  boolean CommentaryViewed=false;
  /** giocatori in sostituzione */
  int[][] SubstTeam = new int[2][3];
  /** giocatore in entrata */
  int MakeSubstIn = 0;
  /** giocatore in uscita */
  int MakeSubstOut = 0;
  int SaveXBall,SaveZBall;
  int KickPla=10;
  int Player=0,GoalKeep=1,Referee=2,GuardLine=3;
  boolean PairFlag=false;
  String CommentSTR="";
  int RoundRobin=0;
  int iNear=1;
  int CurrTeam=0;
  int PlaBall=0;
  int PenaltyAngle=0;
  int AThrowInState;
  int Handicap = 0;
  int SHandicap = 0;
  int YellowState = 0;
  int RedState = 0;
  int ExultState = 0;
  int AmmoTime = 0;
  boolean MatchRunning,SideKickState,GoalKickState,CornerKickState,FreeKickState,PenaltyState,OffSideState,KickOffState;
  int SaveBall_01_x,SaveBall_01_y,SaveBall_01_z,SaveBall_02_x,SaveBall_02_y,SaveBall_02_z;
  String soundExt="";
  String soundFor="";
//------------------------------- VAR.  PROGRAMMA:
  Thread th=new Thread(this);
  String BFolder="/pics/fondo_01";
  int OutXBall=0,OutYBall=0,OutZBall=0;
  int BallLimit=60;
  boolean CatchBall=true;
  boolean ReBound=true;

  //------------------------------- VAR. GESTIONE PARTITA:
  boolean MatchStarted=false;
  boolean AbortCurrentGame=true;
  boolean ContinueMatch=false;
  boolean Touch=false;
  boolean EndMatch=false;
  boolean Assisted=true;
  int EndMatchTime=0;
  int HalfTime=0;
  boolean EndHalf=false;
  int RegularTime=0;
  int KEY_UP,KEY_DW,KEY_LF,KEY_RG,KEY_OK,KEY_OK2;
  int PlaNear=0,DistNear=0,FreeBallTime=0,GoalTime=0,GoalState=0,OutTime=0,OutState=0,FoulState=0,ThrowInState=0,WhistleTime=0;
  boolean WhistleFlag=false,NormalState=false;
  int dTouch=0,dTouchGK=0,dTouchGKY=0,CurrActor=0;

  /** stati degli atleti */
  int Neutral=0,Running=1,Throw=2,Foul=3,Divin=4,StandUp=5,Block=6,Teack=7,ThrowIn=8,Head=9,RKick=10,Jump=11,Ball=20;
  int MainTimer=0,MainTimer2=0,InjuryTime=0,ExtraTime=0,PenaltyTime=0,PenaltyNumber=0;
  boolean InjuryTimeFlag=false,ExtraTimeFlag=false,PenaltyTimeFlag=false;
  int NewPenaltyTime=0;

  int BallTime=0;
//------------------------------- ANIMAZIONI ATLETI:
  Anim ABallS;
  Anim ADivRgUp,ADivRgDw,ADivRgCe,ADivLfUp,ADivLfDw,ADivLfCe,ANeuRg,ANeuLf,ANeuUp,ANeuDw;
  Anim AGKNeuRg,AGKNeuLf,AGKNeuUp,AGKNeuDw,AGKBlkLf,AGKBlkRg;
  Anim AJumpRg,AJumpLf,ASupRg,ASupLf,ARunRg,ARunLf,ARunUp,ARunDw,AHead;
  Anim ARKickRg,ARKickLf;
  Anim AThrRg,AThrLf,AThrUp,AThrDw;
  Anim ATeaRg,ATeaLf,ATeaUp,ATeaDw;
  Anim ATinDwRg,ATinDwLf,ATinUp;
  int xStep=0;
  int yStep=0;
//------ Var. cordinate palla:
  int ptx_i=0,pty_i=0,ptx_00,pty_00,ptx_01,pty_01,ptx_02,pty_02,ptx_03,pty_03,ptx_04,pty_04,ptx_05,pty_05,ptx_06,pty_06,ptx_07,pty_07,ptx_08,pty_08,ptx_09,pty_09,ptx_10,pty_10,ptx_11,pty_11,ptx_12,pty_12,ptx_13,pty_13,ptx_14,pty_14,ptx_15,pty_15;
  int xBottomField=0,yUpField=0,yDwField=0,xField=0,yField=0;
  int Quote=-35000;
  /**
   * Each size is derived from the ones declared before it, so the order matters: MSize 3250, QSize
   * 1625, ESize 812, SSize 406, TSize 4875, OffSetSize 11250.
   */
  int FSize=6500,BSize=8000,MSize=FSize>>1,QSize=MSize>>1,ESize=QSize>>1,SSize=ESize>>1,TSize=MSize+QSize,OffSetSize=BSize+MSize;
  int xRealField=0,zRealField=0,sxRealField=0,szRealField=0;
//------------------------------- VAR. REPLAY:
  int SaveCursReplay=0,PlayCursReplay=0,ReplayState=0,CurrReplaySaved=0;
  boolean PlayReplaySaved=false;
//------------------------------- VAR. GIOCATORI E SQUADRE:
  Gioc[] Pla=new Gioc[26];
  Teams[] Team=new Teams[2];
  int HumanTeam=0;
  int[] OrdRen=new int[26];
//------------------------------- VAR. FLY TEXT:
  int MaxFly=5;
  FlyTextType[] FlyText=new FlyTextType[MaxFly];
  int FlyTremor=0;
  String FlyTextSTR="";
  int FlyTextTime=0;
//------------------------------- VAR. PROGRAMMA:
  Display display;
  Canv Cx;
  boolean AuxPause=false;
  boolean SpeedFlag=false;
  int FlashTimer=0;
  boolean FlashFlag=false;
  boolean exitFlag=false;
  private int ArrowCorrect;
  String strForm="mainmenu";
  int nMenu=1,nOptMenu=1,nMatchMenu=1;
  boolean rename=false;
  int[] nSubstitution=new int[2];
  /** puntatore a sostituzione */
  int nSubPointer=0;
  int offFormation=0;
  int maxMainMenu=6;
  int TextHeight=16;
  int groupsMode=1;
  boolean selectPos=false;
  boolean selectMode=true;
  boolean selectTeam=false;
  boolean askExit=false;
  boolean viewGroups=true;
  boolean loadResults=false;
  boolean returnMenu=false;
  boolean editKeys=false;
  boolean[] freeSlot=new boolean[3];
  boolean eraseSlot=false;
  boolean newCup=true;
  int[] teamLoadSave=new int[3];
  int nLoadSaveGame=0;
  int nOptionEdit=0;
  int nTeamGroup=1;
  int xSel=0,ySel=0,xOffset=0,xSpeed=2;
  int[] yUnit=new int[4];

  Match match;

  public MainPRG(){
    display = Display.getDisplay(this);
    Cx = new Canv();
    match = new Match(Cx);
    Cx.InitScreen(128,128);
    th = new Thread ( this );
    th.start();
  }

  volatile boolean doTrueInitScreen = false;
  public void run(){
    // waits until startApp has shown the canvas
    while (!doTrueInitScreen) sleep(10);
    Cx.setFullScreenMode(true);
	// Switching to full screen can change the canvas size, so this waits until Cx clears
	// wait_size_changed before MainLoop sizes anything from the screen.
	while (Cx.wait_size_changed) sleep(10);
    try{
      MainLoop();
    }
    catch (Exception e){
	    e.printStackTrace();
	  }
  }
  
	public void startApp() {
		try {
			display.setCurrent(Cx);
		} catch(Exception e) { System.out.println("startApp: display.setCurrent failed!");}
		
		// The flag is set after setCurrent so the worker thread only goes full screen once the
		// canvas is current. It is set even when setCurrent throws.
		doTrueInitScreen = true;
      Cx.ResetKeys();
	}
 
  int TimeMusic=1;
  public void MainLoop(){
    // Ten sleeps of 100 ms give a pause of about one second before the screen is initialised at
    // 500 by 500.
    for(int i=0; i<10; ++i) {
		Thread.yield();
      try {
        Thread.sleep(100);
      } catch (InterruptedException ex) {
       }
    }
	Cx.InitScreen(500,500);
    Cx.InitSync();
    Cx.InitSinCos();
    loadKeys();
    loadSound();
    // CurrLang is reset here so that loadLang alone decides it. If loadLang leaves it at 0,
    // language 1 is selected below.
    Cx.CurrLang=0;
    loadLang();
    soundExt=".mid";
    soundFor="audio/midi";
    Cx.LoadSound(1,"/sound/music"+soundExt,soundFor);

    Cx.StopSound(1);
    Cx.PlaySound(1,1,Cx.SoundOn,100);
    
    // Bitmap slots are loaded only when empty, so repeated calls reuse what is already loaded.
    if (Cx.Bob[1]==null) Cx.LoadBob(1,"/pics/acc/splash");
    if (Cx.Bob[2]==null) Cx.LoadBob(2,"/pics/acc/title");
    if (Cx.Bob[3]==null) Cx.LoadBob(3,"/pics/acc/bigball");
    if (Cx.Bob[5]==null) Cx.LoadBob(5,"/pics/acc/flags");
    if (Cx.CurrLang!=0) SelectLanguage(Cx.CurrLang,true);
    else SelectLanguage(1,true);
    initGame();
    PreLoadGraphics();
    // Read after SelectLanguage, so it comes from the strings of the chosen language.
    CurrLangSTR=Cx.GetPar(Cx.MessageString[0],1,'#');
    loadTactics(match.nTactics);

    // The title image in slot 2 is released once start-up is done.
    Cx.Bob[2]=null;
    while(!exitFlag){
      // The music is reloaded whenever slot 1 of DBuffer is empty.
      if (Cx.DBuffer[1]==null) {
        soundExt=".mid";
        soundFor="audio/midi";
        Cx.LoadSound(1,"/sound/music"+soundExt,soundFor);
      }
      // Checked on every pass, so the music restarts once it stops, unless the game is paused.
      if (!Cx.PlayingSound(1) && !Cx.Pause) Cx.PlaySound(1,1,Cx.SoundOn,100);
      MainMenu();
    }
    Cx.KillSound(1);
    destroyApp(false);
  }
  
  /**
   * Draws one frame of the form named by strForm. The forms are matched with ==, which compares
   * references, so strForm must only ever be assigned these same string literals. Sync(100) runs
   * on every pass, even when nothing is drawn.
   */
  void MainMenu(){
    checkKeys();
    if (Cx.drawing){
      if (strForm=="mainmenu") formMenu();
 			else if (strForm=="homeaway") formHomeAway();
 			else if (strForm=="selectflag") formFlag();
 			else if (strForm=="matchoption") formOptions();
			else if (strForm=="matchmenu") formMatchMenu();
			else if (strForm=="formation") formFormation();
			else if (strForm=="cup_selectflag") formCupFlag();
			else if (strForm=="eurocup") formEuroCup();
			else if (strForm=="options") formGameOptions();
			else if (strForm=="losercup") drawLoser(match.cupTeam);
			else if (strForm=="winnercup") drawWinner(match.cupTeam);
			else if (strForm=="newloadcup") drawNewLoadCup();
			else if (strForm=="loadgame") drawLoadSaveGame(true);
			else if (strForm=="savegame") drawLoadSaveGame(false);
      Cx.UpdateIMC();
    }
    Cx.Sync(100);
  }
  
	//	Pre-carica i frames
  void PreLoadGraphics(){
    Cx.MaxLoad=30;
    Cx.CurLoad=0;
    // The flag stays on only while the bitmaps below are loading, and it is cleared once
    // UpdateLoading has run.
    Cx.UpdateLoadingFlag=true;
    if (Cx.Bob[9]==null) Cx.LoadBob(9,"/pics/acc/whistle");
    if (Cx.Bob[10]==null) Cx.LoadBob(10,BFolder+"/tex");
		if (Cx.Bob[15]==null) Cx.LoadBob(15,BFolder+"/current");
    if (Cx.Bob[17]==null) Cx.LoadBob(17,BFolder+"/flag_01");

		if (Cx.Bob[35]==null) Cx.LoadBob(35,"/pics/acc/injured");

    if (Cx.Bob[41]==null) Cx.LoadBob(41,BFolder+"/portadx");
    if (Cx.Bob[43]==null) Cx.LoadBob(43,BFolder+"/portaupdx");
    if (Cx.Bob[44]==null) Cx.LoadBob(44,BFolder+"/portapdx");

    if (Cx.Bob[46]==null) Cx.LoadBob(46,BFolder+"/ball_01");
    if (Cx.Bob[47]==null) Cx.LoadBob(47,BFolder+"/ball_02");

    // Unlike the other slots, slot 51 is loaded on every call, even if it is already present.
    Cx.LoadBob(51,"/pics/frames/frames");
    Cx.UpdateLoading("",false);
    Cx.UpdateLoadingFlag=false;
  }
  
    void initGame(){
      Cx.drawing=true;
      if (Cx.Bob[6]==null) Cx.LoadBob(6,"/pics/acc/stars");
      Cx.setFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
      // Screen-height fractions used as layout units. For MaxY 128 this gives 11, 25, 42 and 64.
      yUnit[0]=Cx.MaxY/11;
      yUnit[1]=Cx.MaxY/5;
      yUnit[2]=Cx.MaxY/3;
      yUnit[3]=Cx.MaxY/2;
  }
  
  void sleep(int millisec) {
    try{
      Thread.sleep(millisec);}
      catch (Exception e){
    }
  }
  
  void checkObject(){
    if (strForm.compareTo("matchoption")==0){
      calcUniforms();
      // Steps nUniform through 1..4 until the two uniforms differ. At least one value in that
      // range must make isUniformSame false, or the loop never ends.
      while (isUniformSame()){
        match.nUniform++;
        if (match.nUniform >4) match.nUniform=1;
        calcUniforms();
      }
      Cx.InitSync();
    }
  }

  void formMenu(){
    drawBackground();
    drawTitle("    "+Cx.MessageString[64],1,-1);
    putMainMenu(Cx.MaxXH,Cx.MaxYH,maxMainMenu);
    drawSoftKey(Cx.MessageString[21],"");
  }

	void drawBallMenu(){
    Cx.h.setColor(0x14,0x96,0);
    Cx.PutGraph(4,10,(Cx.MaxYH-Cx.MidTextHeight-3),(Cx.MaxX-20),Cx.TextHeight()+3,10,10);
    Cx.h.setColor(0xff,0xff,0xff);
    Cx.PutGraph(3,10,(Cx.MaxYH-Cx.MidTextHeight-3),(Cx.MaxX-20),Cx.TextHeight()+3,10,10);
    Cx.PutBob(3,0,Cx.MaxYH,Cx.BOBHCVC);
  }

  int rx=0;
  String oldName;

  void formHomeAway(){
    int maxMenu=2;
    drawBackground();
  	drawBallMenu();
    Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
    drawTitle(Cx.MessageString[17],2,0);

   int dAngle,mx,my,eAngle=720/maxMenu,iMenu;

    if(match.home==true) {eAngle=360/maxMenu;}

    // With maxMenu 2 the target is 360 for away and 180 for home. When the gap exceeds 180, rAngle
    // first jumps by 315 towards the target.
    if (Cx.Abs(eAngle-rAngle)>180) rAngle+=(360-90/maxMenu)*Cx.Sgn(eAngle-rAngle);
    // Eases the wheel a quarter of the remaining distance each frame. The extra Sgn step on the
    // next line lets it land exactly on target, because the shift truncates small gaps. For
    // example, a gap of 3 gives 3>>2 = 0, then +1.
    rAngle+=(eAngle-rAngle) >> 2;
    rAngle+=Cx.Sgn(eAngle-rAngle);
    for (iMenu=1; iMenu<=maxMenu; iMenu++){
      // Gives -180 for item 1 and 0 for item 2, so the two labels sit opposite each other on the
      // wheel.
      dAngle=(iMenu-2)*360/maxMenu;
      mx=Cx.Cos(rAngle+dAngle)*Cx.BobW(3)/128-(Cx.BobW(3) >> 1)+5;
      my=Cx.Sin(rAngle+dAngle)*Cx.BobW(3)/170+Cx.MaxYH;
      if (iMenu==1) Cx.GText(1,mx,my,Cx.MessageString[23],1);
      if (iMenu==2) Cx.GText(1,mx,my,Cx.MessageString[24],1);
    }

    Cx.h.setColor(0xff,0xff,0xff);
    drawSoftKey(Cx.MessageString[21],Cx.MessageString[22]);
  }
  
  void formFlag(){
    drawBackground();
    drawTitle(Cx.MessageString[17],2,0);
    drawFlags();
    drawTeams();
		drawSoftKey(Cx.MessageString[21],Cx.MessageString[22]);
	}
	
	void formCupFlag(){
    drawBackground();
    drawTitle(Cx.MessageString[45],2,0);
		drawGroupMode();
		drawFlags();
		if (selectMode || selectTeam) drawSoftKey(Cx.MessageString[21],Cx.MessageString[22]);
		if (!selectMode && !selectTeam) drawSoftKey(Cx.MessageString[33],Cx.MessageString[34]);
	}

  /**
   * Puts back oldName when the edited team name is empty or made only of spaces.
   */
  void checkName(){
    String s=match.Teams[0][nSubstitution[0]].Name;
    int len=s.length();
    if (len<1 || (len==1 && s==" ")){match.Teams[0][nSubstitution[0]].Name=oldName;return;}
    boolean isAllSpace=true;
    for (int i=0; i<len; ++i){if(s.charAt(i)!=' '){isAllSpace=false;break;}}
    if (isAllSpace) match.Teams[0][nSubstitution[0]].Name=oldName;
  }

	void formEuroCup(){
		drawBackground();
		//gruppi o tabellone principale
		if (viewGroups) drawGroup(match.actualGroup,Cx.MaxYH-TextHeight);
			else drawCupMatch(xOffset);
		if (!match.checkLoser(match.cupTeam)) drawSoftKey(Cx.MessageString[37],Cx.MessageString[111]);
			else drawSoftKey(Cx.MessageString[37],Cx.MessageString[111]);
		if (!askExit){
			Cx.h.setColor(0xff,0xff,0xff);
			Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
			Cx.GText(1,Cx.MaxXH,Cx.MaxY-Cx.MidTextHeight,Cx.MessageString[77],0);
			Cx.h.setColor(0xff,0x64,0);
			drawDownArrow(Cx.MaxXH-(Cx.TextWidth(Cx.MessageString[77])>>1)-10,Cx.MaxY-Cx.MidTextHeight);
			drawDownArrow(Cx.MaxXH+(Cx.TextWidth(Cx.MessageString[77])>>1)+10,Cx.MaxY-Cx.MidTextHeight);
		}
	}
	
	void drawLoser(int nTeamLoser){
		drawBackground();
    drawTitle(Cx.MessageString[64],2,0);
    Cx.h.setColor(0xff,0xff,0xff);
    Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);
    // The team number indexes MessageString directly, so team names must sit at those indexes.
    Cx.GText(1,Cx.MaxXH,Cx.MaxYH-20,Cx.MessageString[nTeamLoser],0);
    putFlag(nTeamLoser,Cx.MaxXH-8,Cx.MaxYH-5,1,true);
    Cx.h.setColor(0xff,0xff,0);
    Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
    Cx.GText(1,Cx.MaxXH,Cx.MaxYH+20,Cx.MessageString[57],0);
    drawSoftKey(Cx.MessageString[37],"");
  }

	void drawWinner(int nTeamWinner){
		drawBackground();
    drawTitle(Cx.MessageString[64],2,0);
    Cx.h.setColor(0xff,0xff,0xff);
    Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);
    Cx.GText(1,Cx.MaxXH,Cx.MaxYH-20,Cx.MessageString[nTeamWinner],0);
    putFlag(nTeamWinner,Cx.MaxXH-8,Cx.MaxYH-5,1,true);
    Cx.h.setColor(0xff,0xff,0);
    Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
    Cx.GText(1,Cx.MaxXH,Cx.MaxYH+20,Cx.MessageString[58],0);
    Cx.GText(1,Cx.MaxXH,Cx.MaxYH+40,Cx.MessageString[59],0);
    drawSoftKey(Cx.MessageString[37],"");
  }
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
		
		Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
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
		Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		Cx.GText(1,2,TextHeight+Cx.MidTextHeight+2,Cx.MessageString[match.team[0]],1);
		Cx.GText(1,Cx.MaxX-2,TextHeight+Cx.MidTextHeight+2,Cx.MessageString[match.team[1]],-1);
		
		if (nMatchMenu==1)
		{
			Cx.h.setColor(255,0,0);
			drawArrows(Cx.MaxXH+(Cx.BobW(3)>>3),Cx.MaxYH+12,Cx.MaxXH>>1);
		}
	}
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
		Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		if (askExit)
		{
			// The overwrite warning appears only when saving onto an occupied slot.
			if (!freeSlot[nLoadSaveGame] && !loadForm)
			{
				Cx.h.setColor(255,50,50);
				Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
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
		Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);		
		
		drawSoftKey(Cx.MessageString[21],Cx.MessageString[22]);		
	}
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
		Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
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
		Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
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
		if (Style==1) Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		if (Style==2) {Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);}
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

		if (wind) Cx.PutFlagWind(5, nFlag, x, y, shadow); else						
										Cx.PutFlag(5, nFlag, x, y, shadow);
		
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
		Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
		
		String SoundString = "";		
		for (int d = 1; d <= (Cx.SoundOn>>4); d++) SoundString = SoundString+">";
		Cx.GText(1,Cx.MaxX>>2,yUnit<<1,Cx.MessageString[75]+(SoundString),1);
		Cx.GText(1,Cx.MaxXH,yUnit*3,Cx.MessageString[101]+": "+CurrLangSTR,0);
		Cx.h.setColor(255,255,0);
		Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
		Cx.GText(1,Cx.MaxXH,yUnit*4,Cx.MessageString[68],0);
		Cx.h.setColor(255,255,255);
		Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
		
		changeOptionColor(2);
			Cx.GText(1,Cx.MaxXH,yUnit*5,Cx.MessageString[69]+" - "+Cx.getKeyName(KEY_UP),0);
		changeOptionColor(3);
			Cx.GText(1,Cx.MaxXH,yUnit*6,Cx.MessageString[70]+" - "+Cx.getKeyName(KEY_DW),0);
		changeOptionColor(4);
			Cx.GText(1,Cx.MaxXH,yUnit*7,Cx.MessageString[71]+" - "+Cx.getKeyName(KEY_LF),0);
		changeOptionColor(5);
			Cx.GText(1,Cx.MaxXH,yUnit*8,Cx.MessageString[72]+" - "+Cx.getKeyName(KEY_RG),0);
		changeOptionColor(6);
			Cx.GText(1,Cx.MaxXH,yUnit*9,Cx.MessageString[73]+" - "+Cx.getKeyName(KEY_OK),0);			
		
		Cx.h.setClip(0,0,Cx.MaxX,Cx.MaxY);
	}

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
		Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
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
		Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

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
		if (match.remainingTeams < Match.nTeam)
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

				updatePoints(y);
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
				updatePoints(y);
			}
		}

		drawTotalResult();
		// nDay is advanced before the next day's pairings are built for it.
		match.nDay++;
		match.createMatchGroup(match.nDay);
		match.orderGroupPoints(match.actualGroup);
		loadResults = false;

	}

	void updatePoints(int y) {
		match.totalResult[0][y] = match.matchResult[0];
		match.totalResult[1][y] = match.matchResult[1];

		// totalResult is always stored. Won, lost, drawn and goal tallies change only in the group
		// stage (16 or more teams). Team ids start at 1, hence the -1.
		if (match.remainingTeams >= Match.nTeam) {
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
		Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Cx.GText(1, Cx.MaxX >> 2, Cx.MaxYH - 20, Cx.MessageString[team1], 0);
		Cx.GText(1, (Cx.MaxX >> 2) * 3, Cx.MaxYH - 20, Cx.MessageString[team2], 0);

		Cx.h.setColor(255, 255, 0);
		Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		Cx.GText(1, Cx.MaxX >> 2, Cx.MaxYH + 20, Integer.toString(res1), 0);
		Cx.GText(1, (Cx.MaxX >> 2) * 3, Cx.MaxYH + 20, Integer.toString(res2), 0);

		Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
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
				Cx.setFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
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
		int targetAngle = 0;
		int wheelAngle = 0;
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

			// The target angle puts the current language at 90 degrees after the -wheelAngle offset
			// in the loop below. The gap closes in steps of 10, 5, then 1 degree.
			targetAngle = (((360 * (Cx.CurrLang - 1)) / Cx.NumOfLang) - 90);
			if (Cx.Abs((wheelAngle - targetAngle)) > 20)
				wheelAngle -= 10 * Cx.Sgn((wheelAngle - targetAngle));
			else if (Cx.Abs((wheelAngle - targetAngle)) > 10)
				wheelAngle -= 5 * Cx.Sgn((wheelAngle - targetAngle));
			else if (Cx.Abs((wheelAngle - targetAngle)) > 0)
				wheelAngle -= Cx.Sgn((wheelAngle - targetAngle));

			OffSetA = OffSetA + 30;
			OffSetA = Cx.Mod(OffSetA, 360);
			OffSetX = Cx.Cos(OffSetA) >> 6;
			OffSetY = Cx.Sin(OffSetA) >> 6;

			if (Cx.drawing) {
				for (iLanguage = 1; iLanguage <= Cx.NumOfLang; iLanguage++) {
					cAngle = Cx.Mod(-wheelAngle + ((360 * (iLanguage - 1)) / Cx.NumOfLang), 360);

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
				Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
				Cx.GText(1, Cx.MaxXH, AuxY, Langs[Cx.CurrLang], 0);

			}

			if (Cx.DwKey() | Cx.RgKey()) {
				Cx.drawing = true;
				Cx.ResetKeys();
				Cx.CurrLang--;
				if (Cx.CurrLang < 1) {
					Cx.CurrLang = Cx.NumOfLang;
					// wheelAngle jumps by 360 together with the index, so the wheel takes the short
					// turn. With 4 languages, going from 1 to 4 moves the target from -90 to 180;
					// wheelAngle goes from -90 to 270 and then eases only 90 degrees back.
					targetAngle += 360;
					wheelAngle += 360;
				}
			}
			if ((Cx.UpKey()) || (Cx.LfKey())) {
				Cx.drawing = true;
				Cx.ResetKeys();
				Cx.CurrLang++;
				if (Cx.CurrLang > Cx.NumOfLang) {
					Cx.CurrLang = 1;
					targetAngle -= 360;
					wheelAngle -= 360;
				}
			}
			if ((Cx.OkKey()) || (Cx.KeyState(Canvas.KEY_NUM5)))

			{
				Cx.drawing = true;
				Cx.ResetOkKey();
				Cx.ResetKey(Canvas.KEY_NUM5);
				ExitFlag = true;
			}

			Cx.UpdateIMC();
			Cx.Sync(100);
		}
		Cx.InitStrings("/lang0" + Cx.CurrLang + ".txt", -1, -1, Cx.MessageString, 0, 320);
		return Cx.CurrLang;

	}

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
				Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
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
			if(Cx.KeyState(Canvas.KEY_NUM5)||Cx.KeyState(Cx.keySoftR)  ){ExitFlag = true;Cx.ResetKeys();}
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
					calcUniforms();
				}while(isUniformSame());
			}
			else{
				do{
					match.nUniform++;
					if(match.nUniform > 4)match.nUniform = 1;
					calcUniforms();
				}while(isUniformSame());
			}
		}
	}

	boolean isUniformSame(){
		// makeColor overwrites kitColorName, so each team's value has to be copied before the next
		// call.
		match.makeColor(0,match.team[0]);
		String s = match.kitColorName;
		match.makeColor(1,match.team[1]);
		if( s.equals(match.kitColorName)) return true;
		else return false;
	}



	void resetVariable()
	{
		// Restores the 16-team cup state and all menu cursors. Only the first 15 elimination
		// entries are cleared.
		match.remainingTeams = Match.nTeam;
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

	void calcUniforms()
	{
		match.calcUniforms();
	}



	void drawGroupMode()
	{
		Cx.h.setColor( 255,255,0);
		Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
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
		int maxFlag = Match.nTeam;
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
			Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			// Adding the group index to 65 ('A') gives the group letter: the boxed flag is
			// Groups[xSel][ySel], so ySel 2 shows "C.".
			Cx.GText(1,Cx.MaxXH,Cx.MaxYH,(char)(65+ySel)+".",1);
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
				putFlag(strForm == "cup_selectflag" ? match.Groups[(iFlag-1)%4][(iFlag-1)/4] : iFlag,mx,my,0,false);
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
		Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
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
		Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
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
	void putMainMenu(int x, int y, int menu) {

		drawBallMenu();

		Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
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
		Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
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
		Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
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

		Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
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

	void selectSubstitution() {
		boolean convalidate = true;

		ChkTeam();

		// seleziono il giocatore da sostituire
		if (nSubPointer < 1) {
			if (match.Teams[CurrTeam][nSubstitution[0]].RedCard > 0 || match.Teams[CurrTeam][nSubstitution[0]].Replaced || match.Teams[CurrTeam][nSubstitution[0]].WaitReplace) {
				convalidate = false;
			}
			if (convalidate) {
				nSubPointer++;
				// The second pick starts on the same index as the first.
				nSubstitution[1] = nSubstitution[0];
			}
		} else {	// seleziono il giocatore in entrata.
			// Indices 0 to 10 are the starters and indices above 10 are the bench. A bench player
			// is refused once three substitutions are counted, or while another one is still
			// pending.
			if (match.Teams[CurrTeam][nSubstitution[1]].RedCard > 0
					|| match.Teams[CurrTeam][nSubstitution[1]].Replaced
					|| match.Teams[CurrTeam][nSubstitution[1]].WaitReplace
					|| (SubstTeam[CurrTeam][2] > 2 && nSubstitution[1] > 10)
					|| (SubstTeam[CurrTeam][1] > 0 && nSubstitution[1] > 10)) {
				convalidate = false;
			}
			if (convalidate) {
				System.gc();

				// During a match, any swap involving the bench is only queued with
				// Replaced/WaitReplace and resumes play. Before kickoff, or between two starters,
				// the players are exchanged at once.
				if ((nSubstitution[1] > 10 || nSubstitution[0] > 10) && MatchStarted) {
					ContinueMatch = true;
					Cx.StopSound(1);	// spegnimento del suono
					if (nSubstitution[1] > 10) {
						// il giocatore in entrata viene dalla panchina
						if (nSubstitution[0] < 11) {
							match.Teams[CurrTeam][nSubstitution[0]].Replaced = true;
							match.Teams[CurrTeam][nSubstitution[1]].WaitReplace = true;
							// The indices are stored plus 1, so 0 in SubstTeam[..][0] and [1]
							// means no pending substitution.
							SubstTeam[CurrTeam][0] = nSubstitution[0] + 1;
							SubstTeam[CurrTeam][1] = nSubstitution[1] + 1;
							SubstTeam[CurrTeam][2]++;
						}
					} else {
						// il primo giocatore selezionato viene dalla panchina
						if (nSubstitution[0] > 10) {
							match.Teams[CurrTeam][nSubstitution[1]].Replaced = true;
							match.Teams[CurrTeam][nSubstitution[0]].WaitReplace = true;
							SubstTeam[CurrTeam][1] = nSubstitution[0] + 1;
							SubstTeam[CurrTeam][0] = nSubstitution[1] + 1;
							SubstTeam[CurrTeam][2]++;
						}
					}
				} else {
					ExChangePlayer(CurrTeam, nSubstitution[0], nSubstitution[1]);
				}
			}
			// The pointer is reset whether or not the pair was accepted, so a refused choice
			// restarts from the first pick.
			nSubPointer = 0;
		}
	}

	void loadSound() {
		Cx.OpenDB("Sound");
		if (Cx.ReadRc(1) == "null") {
			Cx.CloseDB();
			return;
		}
		Cx.SoundOn = Integer.parseInt(Cx.ReadRc(1));
		Cx.CloseDB();
	}

	void saveSound() {
		// The store is deleted first so the value is always record 1, which the loader reads.
		Cx.DelDB("Sound");
		Cx.OpenDB("Sound");
		Cx.AddRc(Integer.toString(Cx.SoundOn));	// inserimento delle enviroment
		Cx.CloseDB();
	}

	void loadLang() {
		Cx.OpenDB("Lang");
		if (Cx.ReadRc(1) == "null") {
			Cx.CloseDB();
			return;
		}
		Cx.CurrLang = Integer.parseInt(Cx.ReadRc(1));
		Cx.CloseDB();
	}

	void saveLang() {
		Cx.DelDB("Lang");
		Cx.OpenDB("Lang");
		Cx.AddRc(Integer.toString(Cx.CurrLang));	// inserimento delle enviroment
		Cx.CloseDB();
	}

	void loadKeys() {
		int PreKey = 0;
		KEY_UP = Cx.KEYUP;
		KEY_DW = Cx.KEYDW;
		KEY_LF = Cx.KEYLF;
		KEY_RG = Cx.KEYRG;

		KEY_OK = Canvas.KEY_NUM5;
		KEY_OK2 = Canvas.KEY_NUM0;

		Cx.OpenDB("Keys");
		if (Cx.ReadRc(1) == "null") {
			Cx.CloseDB();
			return;
		}

		try {
			// Key codes are stored with 256 added, so a negative device code stays a positive
			// string. For example, code -6 is saved as "250" and read back as 250 - 256 = -6.
			PreKey = Integer.parseInt(Cx.ReadRc(1)) - 256;
		} catch (Exception e) {
		}
		;
		// A stored value of 0 or 1 decodes to -256 or -255 and fails this test, which keeps the
		// default key.
		if (PreKey > -255)
			KEY_UP = PreKey;

		try {
			PreKey = Integer.parseInt(Cx.ReadRc(2)) - 256;
		} catch (Exception e) {
		}
		;
		if (PreKey > -255)
			KEY_DW = PreKey;

		try {
			PreKey = Integer.parseInt(Cx.ReadRc(3)) - 256;
		} catch (Exception e) {
		}
		;
		if (PreKey > -255)
			KEY_LF = PreKey;

		try {
			PreKey = Integer.parseInt(Cx.ReadRc(4)) - 256;
		} catch (Exception e) {
		}
		;
		if (PreKey > -255)
			KEY_RG = PreKey;

		try {
			PreKey = Integer.parseInt(Cx.ReadRc(5)) - 256;
		} catch (Exception e) {
		}
		;
		if (PreKey > -255)
			KEY_OK = PreKey;

		try {
			PreKey = Integer.parseInt(Cx.ReadRc(6)) - 256;
		} catch (Exception e) {
		}
		;
		if (PreKey > -255)
			KEY_OK2 = PreKey;

		Cx.CloseDB();
	}

	void saveKeys() {
		Cx.DelDB("Keys");
		Cx.OpenDB("Keys");	// apertura del database
		// The record order here must match the ReadRc indices 1 to 6 in loadKeys: up, down, left,
		// right, ok, ok2.
		Cx.AddRc(Integer.toString(KEY_UP + 256));
		Cx.AddRc(Integer.toString(KEY_DW + 256));
		Cx.AddRc(Integer.toString(KEY_LF + 256));
		Cx.AddRc(Integer.toString(KEY_RG + 256));
		Cx.AddRc(Integer.toString(KEY_OK + 256));
		Cx.AddRc(Integer.toString(KEY_OK2 + 256));
		Cx.CloseDB();
	}

	void selectGroupsMode() {
		if (groupsMode == 1) {
			match.loadGroups(0);
			selectMode = false;
			selectTeam = true;
			xSel = 0;
			ySel = 0;
		}
		// Modes 2 and 3 both load a random group set. Only mode 1 loads set 0.
		if (groupsMode == 2)
			groupsMode = 3;
		if (groupsMode == 3) {
			match.loadGroups(Cx.Rand(9) + 1);
			selectMode = false;
			selectTeam = true;
			xSel = 0;
			ySel = 0;
		}
	}
	
	void selCup() {
		if (selectMode) {
			selectGroupsMode();
			RecalcValue(match.Groups[0][0]);
		} else if (selectTeam) {
			selectMode = false;
			selectTeam = false;
		} else if (!selectMode && !selectTeam) {
			match.cupTeam = match.Groups[xSel][ySel];
			// The row of the chosen flag is the group of the player's team.
			match.actualGroup = ySel + 1;
			openCup();
		}
	}

	void openCup() {
		// Results are cleared before the cup matches are built, so standings start from zero.
		for (int n = 0; n < Match.nTeam; n++) {
			match.matchWon[n] = 0;
			match.matchNull[n] = 0;
			match.matchLost[n] = 0;
			match.goalMade[n] = 0;
			match.goalEndured[n] = 0;
			match.points[n] = 0;
		}
		match.createCupMatch();
		match.nDay = 1;
		match.createMatchGroup(match.nDay);
		match.orderGroupPoints(match.actualGroup);
		strForm = "eurocup";
	}

	void drawGroup(int nGrp, int y) {
		int unitX = Cx.MaxX>>3, unitY = Cx.MaxY/10;

		drawTitle(Cx.MessageString[18], 2, 0);
		Cx.setFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
		Cx.h.setColor(255, 255, 255);
		// Group numbers start at 1, so nGrp 1 shows as 'A'.
		Cx.GText(1,Cx.MaxXH,Cx.MaxY>>2,Cx.MessageString[52]+" "+(char)(nGrp+64),0);

		Cx.h.setColor(255, 255, 0);
		drawArrows(Cx.MaxXH, Cx.MaxY>>2, Cx.MaxXH-3);

		//intestazione colonne
		Cx.GText(1,unitX*2,y,Cx.MessageString[104],0);
		Cx.GText(1,unitX*3,y,Cx.MessageString[105],0);
		Cx.GText(1,unitX*4,y,Cx.MessageString[106],0);
		Cx.GText(1,unitX*5,y,Cx.MessageString[107],0);
		Cx.GText(1,unitX*6,y,Cx.MessageString[108],0);
		Cx.GText(1,unitX*7,y,Cx.MessageString[109],0);

		for (int yPos = 0; yPos < 4; yPos++) {
			Cx.h.setColor(255, 255, 255);
			Cx.setFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
			Cx.GText(1,unitX*2,y+unitY*(yPos+1)+6,
					Integer.toString(match.matchWon[match.Groups[match.orderGroup[yPos]-1][nGrp-1]-1]),0);
			Cx.GText(1,unitX*3,y+unitY*(yPos+1)+6,
					Integer.toString(match.matchNull[match.Groups[match.orderGroup[yPos]-1][nGrp-1]-1]),0);
			Cx.GText(1,unitX*4,y+unitY*(yPos+1)+6,
					Integer.toString(match.matchLost[match.Groups[match.orderGroup[yPos]-1][nGrp-1]-1]),0);
			Cx.GText(1,unitX*5,y+unitY*(yPos+1)+6,
					Integer.toString(match.goalMade[match.Groups[match.orderGroup[yPos]-1][nGrp-1]-1]),0);
			Cx.GText(1,unitX*6,y+unitY*(yPos+1)+6,
					Integer.toString(match.goalEndured[match.Groups[match.orderGroup[yPos]-1][nGrp-1]-1]),0);
			Cx.GText(1,unitX*7,y+unitY*(yPos+1)+6,
					Integer.toString(match.points[match.Groups[match.orderGroup[yPos]-1][nGrp-1]-1]),0);
			putFlag(match.Groups[match.orderGroup[yPos]-1][nGrp-1], 10, y+unitY*(yPos+1), 0, false);
		}
	}
	
	void drawCupMatch(int xoffset) {
		int n, nTemp = 0;
	
		if(match.remainingTeams > 4)
			drawTitle("1 / "+Integer.toString(match.remainingTeams>>1)+" "+Cx.MessageString[62], 2, 0);
		else if(match.remainingTeams == 4)
			drawTitle(Cx.MessageString[63], 2, 0);
		else if(match.remainingTeams == 2)
			drawTitle(Cx.MessageString[62], 2, 0);
		else if(match.remainingTeams == 1)
			drawTitle(Cx.MessageString[59], 2, 0);

		Cx.h.setColor(255, 255, 255);	// disegno il "tabellone"
		// The 15 bracket slots are: 0-7 first column, 8-11 second, 12-13 third, 14 the winner. An
		// even index draws the vertical line joining a pair.
		for(n=0; n<15; n++) {
			if(n<8) {
				putFlag(match.elimination[n], 4+xoffset, yUnit[0]*(n+2), 0, false);
				Cx.PutGraph(5, 22+xoffset,yUnit[0]*(n+2)+5,14,0);
				if(n%2 == 0)
					Cx.PutGraph(5, 37+xoffset,yUnit[0]*(n+2)+5, 0,yUnit[0]);
			}

			if(n<12 && n>7) {
				nTemp = n-8;
				putFlag(match.elimination[n], 54+xoffset, yUnit[0]*(nTemp*2+2)+(yUnit[0]>>1), 0, false);
				Cx.PutGraph(5, 50+xoffset, yUnit[0]*(nTemp*2+2)+(yUnit[0]>>1)+5,-13,0);
				Cx.PutGraph(5, 72+xoffset, yUnit[0]*(nTemp*2+2)+(yUnit[0]>>1)+5,14,0);
				if(nTemp%2 == 0)
					Cx.PutGraph(5, 87+xoffset, yUnit[0]*(nTemp*2+2)+(yUnit[0]>>1)+5, 0,yUnit[0]<<1);
			}

			if(n<14 && n>11) {
				nTemp = n-12;
				putFlag(match.elimination[n], 104+xoffset, yUnit[0]*(nTemp*4+3)+(yUnit[0]>>1), 0, false);
				Cx.PutGraph(5, 100+xoffset, yUnit[0]*(nTemp*4+3)+(yUnit[0]>>1)+5,-13,0);
				Cx.PutGraph(5, 122+xoffset, yUnit[0]*(nTemp*4+3)+(yUnit[0]>>1)+5,14,0);
				if(nTemp%2 == 0)
					Cx.PutGraph(5, 137+xoffset, yUnit[0]*(nTemp*4+3)+(yUnit[0]>>1)+5,0,yUnit[0]<<2);
			}

			if(n == 14) {
				putFlag(match.elimination[n], 154+xoffset, yUnit[0]*5+(yUnit[0]>>1), 0, false);
				Cx.PutGraph(5, 150+xoffset, yUnit[0]*5+(yUnit[0]>>1)+5,-13,0);
			}
		}
	}
	
	void prepareFormCup() {
		match.prepareNextMatch();

		if (!match.loser) {
			if (!match.winner) {
				// The first confirmation after the group stage only hides the groups. The next one
				// moves on.
				if (match.remainingTeams < Match.nTeam && viewGroups)
					viewGroups = false;
				else {
					nOptMenu = 3;	//imposta a matchoptions l'opzione seguente del menu.
				}
			} else
				strForm = "winnercup";
		} else
			strForm = "losercup";
	}
	
	void updateSlot() {
		for (int i = 0; i < 3; i++) {
			Cx.OpenDB("SaveGame" + i);
			// Record 1 of each save slot holds the saved team id.
			if (Cx.ReadRc(1) == "null") {
				teamLoadSave[i] = 0;
				freeSlot[i] = true;
			}
			else if (Cx.ReadRc(1) != "null") {
				teamLoadSave[i] = Integer.parseInt(Cx.ReadRc(1));
				freeSlot[i] = false;
			}
			Cx.CloseDB();
		}
	}

	/**
	 * Steps through team ids 1 to Match.nTeam, wrapping at both ends, until it finds one not
	 * already in Groups. It returns nTeamGroup itself if the scan comes back to it.
	 */
	int freeTeam(boolean next) {
		int offset = 0;
		boolean found = false;

		do {
			if (next) {
				offset++;
			} else {
				offset--;
			}
			if (nTeamGroup + offset < 1)
				offset = Match.nTeam - nTeamGroup;
			if (nTeamGroup + offset > Match.nTeam)
				offset = -(nTeamGroup - 1);
			found = false;
			for (int y = 0; y < 4 && !found; y++)
				for (int x = 0; x < 4 && !found; x++)
					if (match.Groups[x][y] == nTeamGroup + offset)
						found = true;
			if (offset == 0)
				return nTeamGroup;
		} while (found);
		return nTeamGroup + offset;
	}

	boolean finishGroups() {
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 4; x++)
				if (match.Groups[x][y] == 0)
					return false;
		return true;
	}

	void loadSaveMenu() {
		if (nLoadSaveGame < 3 && !eraseSlot) { 					//confermo la selezione
			if (strForm == "loadgame" && !freeSlot[nLoadSaveGame]) { //se carico da un salvataggio
				//controllo se lo slot e' pieno o vuoto
				askExit = true;
			} else if (strForm == "savegame") //salvo nello slot selezionato
				askExit = true;
		} else if (nLoadSaveGame < 3 && eraseSlot && !freeSlot[nLoadSaveGame])
			askExit = true;

		// Entry 3 is the erase toggle, and entries 0 to 2 are the save slots.
		if (nLoadSaveGame == 3)
			if (eraseSlot)		//cancello/annullo la cancellazione di un salvataggio
				eraseSlot = false;
			else
				eraseSlot = true;
	}

	void selectNewCup() {
		if (newCup) {
			strForm = "cup_selectflag";
		} else if (!newCup) {
			strForm = "loadgame";
			updateSlot();
		}
	}

	void okEuroCup() {
		match.prepareNextMatch();

		if (!match.loser) {
			if (!match.winner) {
				if (match.remainingTeams < Match.nTeam && viewGroups)
					viewGroups = false;
				else {
					nOptMenu = 3;	//imposta a matchoptions l'opzione seguente del menu.
					strForm = "matchoption";
					checkObject();
				}
			} else
				strForm = "winnercup";
		} else
			strForm = "losercup";
	}

	// funzione: Calcola valutazione della squadra corrente
	void RecalcValue(int nTeam) {
		// Team 0 means no team, and the previous ratings are left untouched.
		if (nTeam == 0)
			return;

		String strTemp = "";

		CurrDefense = 0;
		CurrOffense = 0;
		CurrMidense = 0;

		// Determino la somma delle singole aree
		Cx.OpenFile("/team/" + nTeam + ".dat");
		// Each of the nPlayers lines holds comma-separated fields; fields 5, 6 and 7 are defense,
		// midfield and offense.
		for (int i = 0; i < nPlayers; i++) {
			strTemp = Cx.LineInput();
			CurrDefense += Integer.parseInt(Cx.GetPar(strTemp,5, ','));
			CurrMidense += Integer.parseInt(Cx.GetPar(strTemp,6, ','));
			CurrOffense += Integer.parseInt(Cx.GetPar(strTemp,7, ','));
		}

		// Media squadra
		CurrTeamValue = ((CurrDefense + CurrMidense + CurrOffense)*2) / nPlayers - 20;
		Cx.CloseFile();
	}

	void moveFlagDw() {
		xSel--;
		if (xSel < 0) {
			xSel = 3;
			ySel--;
			if (ySel < 0)
				ySel = 3;
		}

		// The 4x4 flag grid maps to team ids 1 to 16. For example, xSel 2 and ySel 1 give 7.
		match.team[match.posTeam] = xSel + ySel * 4 + 1;
		if (match.posTeam == 1)
			if (match.team[0] == match.team[1])
				moveFlagDw();
		RecalcValue(match.team[match.posTeam]);
	}

	void moveFlagUp() {
		xSel++;
		if (xSel > 3) {
			xSel = 0;
			ySel++;
			if (ySel > 3)
				ySel = 0;
		}

		match.team[match.posTeam] = xSel + ySel * 4 + 1;
		if (match.posTeam == 1)
			if (match.team[0] == match.team[1])
				moveFlagUp();
		RecalcValue(match.team[match.posTeam]);
	}

    /**
     * Processes at most one pending press per key type on each call. Every branch clears the key
     * it consumed, so a held press is not handled twice.
     */
    void checkKeys() {
        // Key capture for the options screen takes priority over everything else, including the
        // exit prompt.
        if (editKeys && Cx.AnyKeyPressed() != 0) {
            int kc = Cx.AnyKeyPressed();
            if (kc != KEY_UP && kc != KEY_DW && kc != KEY_LF && kc != KEY_RG && kc != KEY_OK && kc != KEY_OK2 && kc != Cx.keySoftL && kc != Cx.keySoftR && kc != Canvas.KEY_STAR && kc != Canvas.KEY_POUND) {
                // nOptionEdit 2..6 selects which binding is replaced: up, down, left, right, OK. 0
                // is volume and 1 is language.
                if (this.nOptionEdit == 2) {
                    this.KEY_UP = this.Cx.AnyKeyPressed();
                }
                if (this.nOptionEdit == 3) {
                    this.KEY_DW = this.Cx.AnyKeyPressed();
                }
                if (this.nOptionEdit == 4) {
                    this.KEY_LF = this.Cx.AnyKeyPressed();
                }
                if (this.nOptionEdit == 5) {
                    this.KEY_RG = this.Cx.AnyKeyPressed();
                }
                if (this.nOptionEdit == 6) {
                    this.KEY_OK = this.Cx.AnyKeyPressed();
                }
            }
            // Clearing keys and returning keeps the captured press from also acting as navigation
            // on this pass.
            this.Cx.ResetKeys();
            this.editKeys = false;
            return;
        } else if (this.askExit) {
            checkKeysExit();
            return;
        } else {
            if (this.Cx.UpKey()) {
                this.Cx.ResetUpKey();
                if (this.strForm == "mainmenu") {
                    this.nMenu--;
                    if (this.nMenu < 1) {
                        this.nMenu = this.maxMainMenu;
                    }
                } else if (this.strForm == "homeaway") {
                    this.match.home = !this.match.home;
                } else if (this.strForm == "selectflag") {
                    // Up calls moveFlagDw and Down calls moveFlagUp in both flag screens. Left and
                    // Right follow the same pairing.
                    moveFlagDw();
                } else if (this.strForm == "matchoption") {
                    this.nOptMenu--;
                    if (this.match.friendly) {
                        if (this.nOptMenu < 1) {
                            this.nOptMenu = 5;
                        }
                    } else {
                        // Outside friendlies only items 3 and 5 are reachable. Going up, 5 steps
                        // to 4, which becomes 3, and 3 steps to 2, which wraps to 5.
                        if (this.nOptMenu == 4) {
                            this.nOptMenu = 3;
                        }
                        if (this.nOptMenu < 3) {
                            this.nOptMenu = 5;
                        }
                    }
                } else if (this.strForm == "options") {
                    // Options items run 0..6 with no wrap-around.
                    if (!this.editKeys && this.nOptionEdit > 0) {
                        this.nOptionEdit--;
                    }
                } else if (this.strForm == "matchmenu") {
                    this.nMatchMenu--;
                    if (this.nMatchMenu < 1) {
                        this.nMatchMenu = 4;
                    }
                } else if (this.strForm == "formation") {
                    checkScroll(true);
                    // Records the scrolled position in the substitution slot currently being
                    // chosen.
                    this.nSubstitution[this.nSubPointer] = this.offFormation;
                } else if (this.strForm == "cup_selectflag") {
                    if (this.selectTeam || this.selectPos) {
                        moveFlagDw();
                        RecalcValue(this.match.Groups[this.xSel][this.ySel]);
                    }
                } else if (this.strForm == "loadgame" || this.strForm == "savegame") {
                    // Save slots are 0..2 and wrap both ways.
                    this.nLoadSaveGame--;
                    if (this.nLoadSaveGame < 0) {
                        this.nLoadSaveGame = 2;
                    }
                    updateSlot();
                } else if (this.strForm == "newloadcup") {
                    this.newCup = !this.newCup;
                }
            }
            if (this.Cx.DwKey()) {
                this.Cx.ResetDwKey();
                if (this.strForm == "homeaway") {
                    this.match.home = !this.match.home;
                } else if (this.strForm == "mainmenu") {
                    this.nMenu++;
                    if (this.nMenu > this.maxMainMenu) {
                        this.nMenu = 1;
                    }
                } else if (this.strForm == "selectflag") {
                    moveFlagUp();
                } else if (this.strForm == "matchoption") {
                    this.nOptMenu++;
                    if (this.match.friendly) {
                        if (this.nOptMenu > 5) {
                            this.nOptMenu = 1;
                        }
                    } else {
                        // Mirrors the up case. 3 goes to 4, which becomes 5, and 5 goes to 6,
                        // which wraps to 3.
                        if (this.nOptMenu == 4) {
                            this.nOptMenu = 5;
                        }
                        if (this.nOptMenu > 5) {
                            this.nOptMenu = 3;
                        }
                    }
                } else if (this.strForm == "options") {
                    if (!this.editKeys && this.nOptionEdit < 6) {
                        this.nOptionEdit++;
                    }
                } else if (this.strForm == "matchmenu") {
                    this.nMatchMenu++;
                    if (this.nMatchMenu > 4) {
                        this.nMatchMenu = 1;
                    }
                } else if (this.strForm == "formation") {
                    checkScroll(false);
                    this.nSubstitution[this.nSubPointer] = this.offFormation;
                } else if (this.strForm == "cup_selectflag") {
                    if (this.selectTeam || this.selectPos) {
                        moveFlagUp();
                        RecalcValue(this.match.Groups[this.xSel][this.ySel]);
                    }
                } else if (this.strForm == "loadgame" || this.strForm == "savegame") {
                    this.nLoadSaveGame++;
                    if (this.nLoadSaveGame > 2) {
                        this.nLoadSaveGame = 0;
                    }
                    updateSlot();
                } else if (this.strForm == "newloadcup") {
                    this.newCup = !this.newCup;
                } else if (this.strForm == "eurocup") {
                    this.strForm = "savegame";
                    updateSlot();
                }
            }
            if (this.Cx.LfKey()) {
                this.Cx.ResetLfKey();
                // Left and Right do nothing on the main menu.
                if (this.strForm != "mainmenu") {
                    if (this.strForm == "homeaway") {
                        this.match.home = !this.match.home;
                    } else if (this.strForm == "selectflag") {
                        moveFlagDw();
                    } else if (this.strForm == "matchoption") {
                        checkOptMenu("left");
                    } else if (this.strForm == "options") {
                        // Volume moves in steps of 16. In the options screen the range is 0..80,
                        // and each change stops and replays sound 1 at the new level as a preview.
                        // Stepping down from 80 gives 64, 48, 32, 16, 0.
                        if (this.nOptionEdit == 0 && this.Cx.SoundOn > 0) {
                            this.Cx.SoundOn -= 16;
                            this.Cx.StopSound(1);
                            if (this.Cx.SoundOn > 0) {
                                this.Cx.PlaySound(1, 1, this.Cx.SoundOn, 100);
                            } else {
                                this.Cx.SoundOn = 0;
                            }
                        }
                        if (this.nOptionEdit == 1) {
                            SelectLanguage(1, true);
                            // CurrLangSTR is field 1 of MessageString[0], split on '#', read after
                            // the language switch.
                            this.CurrLangSTR = this.Cx.GetPar(this.Cx.MessageString[0], 1, '#');
                        }
                    } else if (this.strForm == "formation") {
                        // Tactics wrap within 1..maxTactics. The choice is copied to the human
                        // team only when that team exists.
                        this.match.nTactics--;
                        if (this.match.nTactics < 1) {
                            this.match.nTactics = this.match.maxTactics;
                        }
                        loadTactics(this.match.nTactics);
                        if (this.Team[this.HumanTeam] != null) {
                            this.Team[this.HumanTeam].nForm = this.match.nTactics;
                        }
                    } else if (this.strForm != "cup_selectflag") {
                        if (this.strForm == "eurocup") {
                            if (this.viewGroups) {
                                // Groups 1..4 wrap. Standings are reordered each time a group is
                                // shown.
                                this.match.actualGroup--;
                                if (this.match.actualGroup < 1) {
                                    this.match.actualGroup = 4;
                                }
                                this.match.orderGroupPoints(this.match.actualGroup);
                            } else if (this.xOffset <= (-this.xSpeed)) {
                                this.xOffset += this.xSpeed;
                            }
                        } else if (this.strForm == "loadgame" || this.strForm == "savegame") {
                            updateSlot();
                        } else if (this.strForm == "matchmenu" && this.nMatchMenu == 1 && this.Cx.SoundOn > 0) {
                            this.Cx.SoundOn -= 16;
                            this.Cx.StopSound(1);
                            if (this.Cx.SoundOn > 0) {
                                this.Cx.PlaySound(1, 1, this.Cx.SoundOn, 100);
                            } else {
                                this.Cx.SoundOn = 0;
                            }
                        }
                    } else if (this.selectMode) {
                        // groupsMode alternates between 1 and 3. Going left, 3 passes through 2 to
                        // 1, and 1 wraps to 3.
                        if (this.groupsMode > 1) {
                            this.groupsMode--;
                            if (this.groupsMode == 2) {
                                this.groupsMode--;
                            }
                        } else {
                            this.groupsMode = 3;
                        }
                    } else if (!this.selectTeam && !this.selectPos) {
                        if (!this.selectPos) {
                            this.nTeamGroup = freeTeam(false);
                        }
                    } else {
                        moveFlagDw();
                        RecalcValue(this.match.Groups[this.xSel][this.ySel]);
                    }
                }
            }
            if (this.Cx.RgKey()) {
                this.Cx.ResetRgKey();
                if (this.strForm != "mainmenu") {
                    if (this.strForm == "homeaway") {
                        this.match.home = !this.match.home;
                    } else if (this.strForm == "selectflag") {
                        moveFlagUp();
                    } else if (this.strForm == "matchoption") {
                        checkOptMenu("right");
                    } else if (this.strForm == "options") {
                        if (this.nOptionEdit == 0 && this.Cx.SoundOn < 80) {
                            this.Cx.SoundOn += 16;
                            if (this.Cx.SoundOn > 80) {
                                this.Cx.SoundOn = 80;
                            }
                            this.Cx.StopSound(1);
                            this.Cx.PlaySound(1, 1, this.Cx.SoundOn, 100);
                        }
                        if (this.nOptionEdit == 1) {
                            SelectLanguage(1, true);
                            this.CurrLangSTR = this.Cx.GetPar(this.Cx.MessageString[0], 1, '#');
                        }
                    } else if (this.strForm == "formation") {
                        this.match.nTactics++;
                        if (this.match.nTactics > this.match.maxTactics) {
                            this.match.nTactics = 1;
                        }
                        loadTactics(this.match.nTactics);
                        if (this.Team[this.HumanTeam] != null) {
                            this.Team[this.HumanTeam].nForm = this.match.nTactics;
                        }
                    } else if (this.strForm != "cup_selectflag") {
                        if (this.strForm == "eurocup") {
                            if (this.viewGroups) {
                                this.match.actualGroup++;
                                if (this.match.actualGroup > 4) {
                                    this.match.actualGroup = 1;
                                }
                                this.match.orderGroupPoints(this.match.actualGroup);
                            } else if (this.xOffset > (-(176 - this.Cx.MaxX))) {
                                this.xOffset -= this.xSpeed;
                            }
                        } else if (this.strForm == "loadgame" || this.strForm == "savegame") {
                            updateSlot();
                        } else if (this.strForm == "matchmenu" && this.nMatchMenu == 1 && this.Cx.SoundOn < 100) {
                            this.Cx.SoundOn += 16;
                            if (this.Cx.SoundOn > 100) {
                                this.Cx.SoundOn = 100;
                            }
                        }
                    } else if (this.selectMode) {
                        // Going right, 1 passes through 2 to 3, and 3 wraps to 1.
                        if (this.groupsMode < 3) {
                            this.groupsMode++;
                            if (this.groupsMode == 2) {
                                this.groupsMode++;
                            }
                        } else {
                            this.groupsMode = 1;
                        }
                    } else if (!this.selectTeam && !this.selectPos) {
                        if (!this.selectPos) {
                            this.nTeamGroup = freeTeam(true);
                        }
                    } else {
                        moveFlagUp();
                        RecalcValue(this.match.Groups[this.xSel][this.ySel]);
                    }
                }
            }
            // OK is accepted from the canvas OK key or either configurable OK binding.
            if (this.Cx.OkKey() || this.Cx.KeyState(this.KEY_OK2) || this.Cx.KeyState(this.KEY_OK)) {
                this.Cx.ResetKeys();
                if (this.strForm == "mainmenu") {
                    checkMenu();
                } else if (this.strForm == "homeaway") {
                    this.strForm = "selectflag";
                    RecalcValue(1);
                } else if (this.strForm == "selectflag") {
                    selectTeam();
                } else if (this.strForm == "matchoption") {
                    this.strForm = "matchmenu";
                    this.nMatchMenu = 2;
                    // Both team files are reloaded on entering the match menu. Only the first call
                    // passes true.
                    this.match.loadTeamFile(this.match.team[0], true);
                    this.match.loadTeamFile(this.match.team[1], false);
                    if (!this.match.friendly) {
                        // In cup play, extra time and penalties are enabled only once fewer than
                        // 16 teams remain. With 16 or more left, both are off.
                        if (this.match.remainingTeams < Match.nTeam) {
                            this.match.extraTime = 1;
                            this.match.penaltyKick = 1;
                        } else {
                            this.match.extraTime = 0;
                            this.match.penaltyKick = 0;
                        }
                    }
                } else if (this.strForm == "options") {
                    // Items 2..6 start key capture. Item 1 cycles the language instead.
                    if (!this.editKeys && this.nOptionEdit > 1) {
                        this.editKeys = true;
                    }
                    if (this.nOptionEdit == 1) {
                        SelectLanguage(1, true);
                        this.CurrLangSTR = this.Cx.GetPar(this.Cx.MessageString[0], 1, '#');
                    }
                } else if (this.strForm == "matchmenu") {
                    checkMatchMenu();
                } else if (this.strForm == "formation") {
                    selectSubstitution();
                } else if (this.strForm == "cup_selectflag") {
                    selCup();
                } else if (this.strForm == "eurocup") {
                    okEuroCup();
                } else if (this.strForm == "losercup") {
                    resetVariable();
                    this.strForm = "mainmenu";
                    this.AbortCurrentGame = true;
                } else if (this.strForm == "winnercup") {
                    resetVariable();
                    this.strForm = "mainmenu";
                    this.AbortCurrentGame = true;
                } else if (this.strForm == "loadgame" || this.strForm == "savegame") {
                    loadSaveMenu();
                } else if (this.strForm == "newloadcup") {
                    selectNewCup();
                }
            }
            if (this.Cx.KeyState(this.Cx.keySoftR)) {
                this.Cx.ResetKey(this.Cx.keySoftR);
                if (this.strForm == "homeaway") {
                    this.match.home = true;
                    this.strForm = "mainmenu";
                    this.AbortCurrentGame = true;
                } else if (this.strForm == "selectflag") {
                    // Backing out of team choice resets the current slot to team 1 and steps back
                    // one pick. The cursor is rebuilt from a 4-column grid: team 7 gives xSel 2,
                    // ySel 1.
                    if (this.match.posTeam > 0) {
                        this.match.team[this.match.posTeam] = 1;
                        this.match.posTeam--;
                        this.xSel = (this.match.team[this.match.posTeam] - 1) % 4;
                        this.ySel = (this.match.team[this.match.posTeam] - 1) / 4;
                    } else {
                        this.match.team[this.match.posTeam] = 1;
                        this.strForm = "homeaway";
                    }
                } else if (this.strForm == "matchoption") {
                    if (this.match.friendly) {
                        this.strForm = "selectflag";
                    } else {
                        this.strForm = "eurocup";
                    }
                } else if (this.strForm == "options") {
                    // Key bindings are saved only when leaving options with the right soft key.
                    saveKeys();
                    this.strForm = "mainmenu";
                    this.AbortCurrentGame = true;
                } else if (this.strForm != "matchmenu") {
                    if (this.strForm == "formation") {
                        this.nSubPointer = 0;
                        this.offFormation = 0;
                        this.strForm = "matchmenu";
                    } else if (this.strForm == "cup_selectflag") {
                        // Back in cup setup steps through the stages. Mode choice returns to
                        // newloadcup. Team choice clears the groups and returns to mode choice.
                        // The remaining stage returns to team choice.
                        if (this.selectMode) {
                            this.strForm = "newloadcup";
                        } else if (this.selectTeam) {
                            this.match.resetGroups();
                            this.selectMode = true;
                            this.selectTeam = false;
                        } else if (!this.selectMode && !this.selectTeam) {
                            this.selectMode = false;
                            this.selectTeam = true;
                        }
                    } else if (this.strForm == "eurocup") {
                        // Leaving the cup screen needs confirmation, which checkKeysExit handles.
                        this.askExit = true;
                    } else if (this.strForm == "loadgame") {
                        // Leaving either slot screen cancels a pending erase and resets the slot
                        // to 0.
                        this.eraseSlot = false;
                        this.nLoadSaveGame = 0;
                        this.strForm = "newloadcup";
                    } else if (this.strForm == "savegame") {
                        this.eraseSlot = false;
                        this.nLoadSaveGame = 0;
                        this.strForm = "eurocup";
                        prepareFormCup();
                    } else if (this.strForm == "newloadcup") {
                        this.strForm = "mainmenu";
                        this.AbortCurrentGame = true;
                    }
                }
            }
        }
    }

    /**
     * Handles the yes/no prompt. Any OK key or the '5' key confirms an action chosen by strForm,
     * and the right soft key cancels.
     */
    void checkKeysExit() {
        if (this.Cx.OkKey() || this.Cx.KeyState(Canvas.KEY_NUM5) || this.Cx.KeyState(this.KEY_OK2) || this.Cx.KeyState(this.KEY_OK)) {
            this.Cx.ResetKeys();
            this.askExit = false;
            // Only the main menu sets exitFlag. The other screens change form instead.
            if (this.strForm == "mainmenu") {
                this.exitFlag = true;
            }
            if (this.strForm == "eurocup") {
                this.strForm = "mainmenu";
                this.AbortCurrentGame = true;
                resetVariable();
            } else if (this.strForm == "matchmenu") {
                if (!this.returnMenu) {
                    // A friendly always counts as forfeited and is reset only if it never started.
                    // A cup match is forfeited only once it has started.
                    if (this.match.friendly) {
                        this.strForm = "mainmenu";
                        if (!this.MatchStarted) {
                            resetVariable();
                        }
                        this.match.forfait = true;
                    } else {
                        this.strForm = "eurocup";
                        if (this.MatchStarted) {
                            this.match.forfait = true;
                        }
                    }
                    this.AbortCurrentGame = true;
                } else {
                    // The returnMenu path always forfeits, then clears the flag so the next prompt
                    // behaves normally.
                    this.strForm = "eurocup";
                    this.match.forfait = true;
                    this.AbortCurrentGame = true;
                    this.returnMenu = false;
                }
            } else if (this.strForm == "loadgame") {
                // eraseSlot decides whether confirmation deletes the slot or loads it. Loading
                // also switches to cup mode.
                if (!this.eraseSlot) {
                    this.match.loadGame(this.nLoadSaveGame);
                    this.strForm = "eurocup";
                    this.match.friendly = false;
                    prepareFormCup();
                } else if (this.eraseSlot) {
                    this.match.deleteGame(this.nLoadSaveGame);
                    updateSlot();
                    this.eraseSlot = false;
                }
            } else if (this.strForm == "savegame") {
                // Saving goes back to the cup screen. Deleting stays on the save screen with the
                // slot list refreshed.
                if (!this.eraseSlot) {
                    this.match.saveGame(this.nLoadSaveGame);
                    updateSlot();
                    this.strForm = "eurocup";
                    prepareFormCup();
                } else if (this.eraseSlot) {
                    this.match.deleteGame(this.nLoadSaveGame);
                    updateSlot();
                    this.eraseSlot = false;
                }
            }
        }
        // Cancel closes the prompt and clears returnMenu without changing strForm.
        if (this.Cx.KeyState(this.Cx.keySoftR)) {
            this.Cx.ResetKey(this.Cx.keySoftR);
            this.askExit = false;
            this.returnMenu = false;
        }
    }

    public void pauseApp() {
        // Cx may not exist yet if the app is paused before the canvas is created.
        if (this.Cx != null) {
            this.Cx.StopSound(1);
        }
    }

    public void destroyApp(boolean unconditional) {
        // Sound and language settings are stored before notifying the platform.
        saveSound();
        saveLang();
        notifyDestroyed();
    }

    /**
     * Exits without storing the sound or language settings, unlike destroyApp.
     */
    public void exitApp() {
        notifyDestroyed();
    }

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
        Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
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
                } else if (RedState > 0) {
                    HandleCam(RedState);
                } else if (YellowState > 0) {
                    HandleCam(YellowState);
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
            // '*' or '#', or key code -11, asks for a pause.
            if (!Cx.KeyState(Canvas.KEY_STAR)) {
                if (Cx.KeyState(Canvas.KEY_POUND) || Cx.KeyState(-11)) {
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
        Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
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
                Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                Cx.GText(0, Cx.MaxX - 5, Cx.MaxY - Cx.MidTextHeight - 3, Cx.MessageString[102], -1);
                Cx.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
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

    void AddScoreToTeam(int Dir, boolean OwnGoal) {
        // The team whose Dir matches is credited. OwnGoal stores the shooter's ID negated. Slots are
        // indexed after the increment, so slot 0 stays unused.
        if (Team[0].Dir == Dir) {
            Team[0].Score++;
            Team[0].HalfScore++;
            if (OwnGoal) {
                Team[0].ScoredBy[(Team[0].HalfScore)] = -Pla[PlaLastShot].ID;
            } else {
                Team[0].ScoredBy[Team[0].HalfScore] = Pla[PlaLastShot].ID;
            }
            // Odd halves add 45 to the minute.
            Team[0].TimeScoredBy[(Team[0].HalfScore)] = MainTimer2 + (HalfTime % 2) * 45;
        } else {
            Team[1].Score++;
            Team[1].HalfScore++;
            if (OwnGoal) {
                Team[1].ScoredBy[(Team[1].HalfScore)] = -Pla[PlaLastShot].ID;
            } else {
                Team[1].ScoredBy[Team[1].HalfScore] = Pla[PlaLastShot].ID;
            }
            Team[1].TimeScoredBy[(Team[1].HalfScore)] = MainTimer2 + (HalfTime % 2) * 45;
        }
        GoalState = Dir;
    }	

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
					boolean OwnGoal = false;
					if (PenaltyTimeFlag == true)
						if (PairFlag) Team[1].SignedPen[Team[1].Penalty] = true;
						else Team[0].SignedPen[Team[0].Penalty] = true;
					else if (GoalState == Team[Pla[PlaLastShot].Team].Dir)
						ExultState = PlaLastShot;
					else {
						GoalTime = 50;
						OwnGoal = true;
					}
					AddScoreToTeam(GoalState, OwnGoal);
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

								Pla[12].x = (FSize-(ESize>>2))*Team[1].Dir;
								Pla[12].y = 0;
                                Pla[12].z = 0;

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
		
		int Dist = Cx.Abs(a*Xr + b*Zr - a*m-b*n)/Canv.sqrt(a*a + b*b);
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

		int Dist1=FSize, Dist2=FSize, DistZ=0;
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

				if(cDist<Dist1 || Pla[nPla].NextPla1==0){
					Pla[nPla].NextPla2 = Pla[nPla].NextPla1; 	// secondo più vicino
					Pla[nPla].NextPla1 = iPla;
					Dist2 = Dist1;
					Dist1 = cDist;
				}else {
					if (cDist<Dist2 || Pla[nPla].NextPla2==0) {
						Pla[nPla].NextPla2 = iPla;
						Dist2 = cDist;
					}
				}
			}
		}

	}                //class containing match infos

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
     * Copies the player slots 1 to 22 only. ID is 1-based, and Team indexes match.Teams.
     */
    void UpdateCharacter(int Dir) {
        //copy datas between playing characters and
        //characters of players' archive (Dir==1: into the archive)
        int iPla;

        if (Dir == 1) {
            for (iPla = 1; iPla <= 22; iPla++) {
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
            for (iPla = 1; iPla <= 22; iPla++) {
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
        if (Pla[nPla1].x * Team[Pla[nPla1].Team].Dir - QSize > 0) {
            Value1 = Pla[nPla1].Offense;
        } else if (Pla[nPla1].x * Team[Pla[nPla1].Team].Dir + QSize < 0) {
            Value1 = Pla[nPla1].Defense;
        } else {
            Value1 = Pla[nPla1].Midense;
        }

        if (Pla[nPla2].x * Team[Pla[nPla2].Team].Dir - QSize > 0) {
            Value2 = Pla[nPla2].Offense;
        } else if (Pla[nPla2].x * Team[Pla[nPla2].Team].Dir + QSize < 0) {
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
        int dz, dx;
        int dist;

        dz = Pla[nPla].tz - Pla[0].z;
        dx = Pla[nPla].tx - Pla[0].x;
        dist = Canv.sqrt(dz * dz + dx * dx);

        if (dist != 0) {
            return (Cx.Arc((dz << 7) / dist, (dx << 7) / dist));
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
			Cx.PutGraph(2, Cx.X3D, Cx.Y3D - (cy >> 5), 2, 2);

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
                    // The vertical run anims are shared, so each use sets the frame count afresh.
                    Pla[nPla].anim.mframe = (Pla[nPla].Injured == 1) ? 3 : 4;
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
                if (Pla[nPla].dz < 0)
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
                        // Trasf3D overwrites X3D and Y3D, which is why the highlight above is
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

    // Draws the goal posts and net on the given side
    void PutGoal(int Side) {
        if (Side==1) {
            Cx.PutBob(44,ptx_14-2,pty_14+4,Cx.BOBHRVB);
            // ptx_i holds the x coordinate doubled and is halved when drawn. xStep is half the
            // span in those doubled units, so each of the four pieces moves a quarter span in
            // pixels without dropping the odd bit. For example, a span of 10 gives xStep 5, which
            // is 2.5 px per piece.
            ptx_i=(ptx_14-2)<<1;
        } else{
            Cx.PutBob(44,ptx_14+2,pty_14+4,Cx.BOBHLVB);
            ptx_i=(ptx_14+2)<<1;
        }
        // Reads ptx_13/ptx_14 as last set by HandleField, so PutGoal must run after HandleField in
        // the same frame. yStep is a quarter of the vertical span, matching the four pieces.
        xStep=(ptx_13-ptx_14)>>1; yStep=(pty_13-pty_14)>>2; pty_i=pty_14-Cx.BobH(41);
        if (Side==0) {
            for (int iPiece=1; iPiece<5; iPiece++) {
                Cx.PutBob(43,ptx_i>>1,pty_i,Cx.BOBHLVT);
                ptx_i+=xStep;pty_i+=yStep;
            }
            Cx.PutBob(41,ptx_13+2,pty_13-4,Cx.BOBHLVB);
        } else{
            for (int iPiece=1; iPiece<5; iPiece++) {
                Cx.PutBob(43,ptx_i>>1,pty_i,Cx.BOBHRVT);
                ptx_i+=xStep;pty_i+=yStep;
            }
            Cx.PutBob(41,ptx_13-2,pty_13-4,Cx.BOBHRVB);
        }
    }

    // Field Rendering Routine
    void HandleField() {
        int xLimit=0,yLimit=0;
        Cx.h.setColor(230,255,230);
        // Set Line Base Height
        Cx.centerY3D = (Quote>>6) - 180 + (zRealField>>4);
        Cx.X0=xRealField;
        // Get Main Y Field Coordinates
        Cx.Trasf3D(-FSize,Quote,FSize+BSize+500);
        int MainYField=Cx.Y3D;
        // Draw main Scroller
        xLimit=Cx.MaxX-Cx.BobW(10); yLimit=Cx.MaxY;
        // The scroller starts two tile widths above the far field line.
        yField=MainYField-(Cx.BobW(10)<<1);
        int Dist=0;
        {
            // Each scroller row is computed 1000 units nearer in z than the row above it.
            Cx.Trasf3D(0,Quote,FSize+BSize+500-Dist*1000);
            // Starting two tile widths left of the wrapped offset means the first drawn tile
            // begins at least one tile left of the modulo position, so the left edge is covered
            // while scrolling.
            xField=Cx.Mod(Cx.X3D, Cx.BobW(10))-(Cx.BobW(10)<<1);
            while (xField<xLimit) {
                xField+=Cx.BobW(10);
                Cx.PutBob(10,xField,yField,Cx.BOBHLVT);
            }
        }Dist++;
        yField+=Cx.BobH(10);
        while (yField<yLimit) {
            Cx.Trasf3D(0,Quote,FSize+BSize+500-Dist*1000);
            xField=Cx.Mod(Cx.X3D, Cx.BobW(10))-(Cx.BobW(10)<<1);
            while (xField<xLimit) {
                xField+=Cx.BobW(10);
                Cx.PutBob(10,xField,yField,Cx.BOBHLVT);
            }
            yField+=Cx.BobH(10);
            Dist++;
        }
        Cx.Trasf3D(0,Quote,BSize+MSize);
        ptx_00=Cx.X3D; pty_00=Cx.Y3D;
        Cx.Trasf3D(-FSize,Quote,BSize+FSize);
        ptx_01=Cx.X3D; pty_01=Cx.Y3D;
        Cx.Trasf3D(FSize,Quote,BSize+FSize);
        ptx_02=Cx.X3D; pty_02=Cx.Y3D;
        Cx.Trasf3D(-FSize,Quote,BSize);
        ptx_03=Cx.X3D; pty_03=Cx.Y3D;
        Cx.Trasf3D(FSize,Quote,BSize);
        ptx_04=Cx.X3D; pty_04=Cx.Y3D;
        Cx.SaveClipArea();
        // A zero xRealField takes the else branch, drawing the negative-x end of the field.
        if (xRealField>0) {
            // Draw Up Grass Shading
            Cx.h.setColor(148,170,128);
            Cx.PutGraph(0,ptx_02,pty_02+5,ptx_04+1,pty_04);
            // Draw Up Grass
            Cx.h.setColor(230,255,230);
            Cx.PutGraph(0,ptx_02,pty_02,ptx_04,pty_04);
            // Compute Down Penalty Area
            Cx.Trasf3D(FSize,Quote,yDwField);
            ptx_05=Cx.X3D; pty_05=Cx.Y3D;
            Cx.Trasf3D(FSize-QSize-ESize,Quote,yDwField);
            ptx_06=Cx.X3D; pty_06=Cx.Y3D;
            // Compute Up Penalty Area
            Cx.Trasf3D(FSize,Quote,yUpField);
            ptx_07=Cx.X3D; pty_07=Cx.Y3D;
            Cx.Trasf3D(FSize-QSize-ESize,Quote,yUpField);
            ptx_08=Cx.X3D; pty_08=Cx.Y3D;
            // Draw Up Corner Flags
            if (xRealField>MSize || xRealField<-MSize) {
                Cx.PutBob(17,ptx_02,pty_02,Cx.BOBHLVB);
                Cx.PutBob(17,ptx_04,pty_04,Cx.BOBHLVB);
            }
            // Compute Goal Area in Terrain Coordinates
            Cx.Trasf3D(FSize-QSize-ESize,Quote,yDwField+ESize);
            ptx_09=Cx.X3D; pty_09=Cx.Y3D;
            Cx.Trasf3D(FSize-QSize-ESize,Quote,yUpField-ESize);
            ptx_10=Cx.X3D; pty_10=Cx.Y3D;
            Cx.Trasf3D(FSize-ESize,Quote,yDwField+ESize);
            ptx_11=Cx.X3D; pty_11=Cx.Y3D;
            Cx.Trasf3D(FSize-ESize,Quote,yUpField-ESize);
            ptx_12=Cx.X3D; pty_12=Cx.Y3D;
            Cx.Trasf3D(FSize,Quote,yDwField+ESize);
            ptx_13=Cx.X3D; pty_13=Cx.Y3D;
            Cx.Trasf3D(FSize,Quote,yUpField-ESize);
            ptx_14=Cx.X3D; pty_14=Cx.Y3D;
            Cx.Trasf3D(FSize-QSize-(SSize>>1),Quote,BSize+MSize);
            ptx_15=Cx.X3D; pty_15=Cx.Y3D;
            Cx.h.setColor(200,230,200);
            // Draw Penalty Area Arc
            Cx.h.setClip(0,pty_00,ptx_09,Cx.MaxY-pty_00);
            Cx.h.drawArc(ptx_15-10-70,pty_00-30,140,60,0,360);
            Cx.h.setClip(0,0,ptx_10,pty_00);
            Cx.h.drawArc(ptx_15-10-70,pty_00-30,140,60,0,360);
        } else{
            Cx.h.setColor(148,170,128);
            Cx.PutGraph(0,ptx_01,pty_01+5,ptx_03-1,pty_03);
            // Draw Down Grass
            Cx.h.setColor(230,250,230);
            Cx.PutGraph(0,ptx_01,pty_01,ptx_03,pty_03);
            // Compute Down Penalty Area
            Cx.Trasf3D(-FSize,Quote,yDwField);
            ptx_05=Cx.X3D; pty_05=Cx.Y3D;
            Cx.Trasf3D(-FSize+QSize+ESize,Quote,yDwField);
            ptx_06=Cx.X3D; pty_06=Cx.Y3D;
            // Compute Up Penalty Area
            Cx.Trasf3D(-FSize,Quote,yUpField);
            ptx_07=Cx.X3D; pty_07=Cx.Y3D;
            Cx.Trasf3D(-FSize+QSize+ESize,Quote,yUpField);
            ptx_08=Cx.X3D; pty_08=Cx.Y3D;
            // Draw Corner Flags
            Cx.PutBob(17,ptx_01,pty_01,Cx.BOBHLVB);
            Cx.PutBob(17,ptx_03,pty_03,Cx.BOBHLVB);
            // Compute Goal Area in Terrain Coordinates
            Cx.Trasf3D(-FSize+QSize+ESize,Quote,yDwField+ESize);
            ptx_09=Cx.X3D; pty_09=Cx.Y3D;
            Cx.Trasf3D(-FSize+QSize+ESize,Quote,yUpField-ESize);
            ptx_10=Cx.X3D; pty_10=Cx.Y3D;
            Cx.Trasf3D(-FSize+ESize,Quote,yDwField+ESize);
            ptx_11=Cx.X3D; pty_11=Cx.Y3D;
            Cx.Trasf3D(-FSize+ESize,Quote,yUpField-ESize);
            ptx_12=Cx.X3D; pty_12=Cx.Y3D;
            Cx.Trasf3D(-FSize,Quote,yDwField+ESize);
            ptx_13=Cx.X3D; pty_13=Cx.Y3D;
            Cx.Trasf3D(-FSize,Quote,yUpField-ESize);
            ptx_14=Cx.X3D; pty_14=Cx.Y3D;
            Cx.Trasf3D(-FSize+QSize+(SSize>>1),Quote,BSize+MSize);
            ptx_15=Cx.X3D; pty_15=Cx.Y3D;
            Cx.h.setColor(200,230,200);
            // Draw Penalty Area Arc
            Cx.h.setClip(ptx_09,pty_00,Cx.MaxX-ptx_09,Cx.MaxY-pty_00);
            Cx.h.drawArc(ptx_15+10-70,pty_00-30,140,60,0,360);
            Cx.h.setClip(ptx_10,0,Cx.MaxX-ptx_10,pty_00);
            Cx.h.drawArc(ptx_15+10-70,pty_00-30,140,60,0,360);
        }
        Cx.LoadClipArea();
            
            // Draw Goal Area Shading
        Cx.h.setColor(148,170,128);
            Cx.PutGraph(0,ptx_11-Cx.Sgn(xRealField),pty_11,ptx_12,pty_12+5);
            // Draw Penalty Area Shading
            Cx.PutGraph(0,ptx_06-Cx.Sgn(xRealField),pty_06,ptx_08,pty_08+5);
            // Draw Central Shading
            Cx.PutGraph(0,((ptx_01+ptx_02)>>1),pty_02+5,((ptx_03+ptx_04)>>1)+Cx.Sgn(xRealField),pty_04);
        Cx.h.setColor(230,255,230);
            // Draw Goal Area
            Cx.PutGraph(0,ptx_11,pty_11,ptx_13,pty_13);
            Cx.PutGraph(0,ptx_12,pty_12,ptx_14,pty_14);
            Cx.PutGraph(0,ptx_11,pty_11,ptx_12,pty_12);
            // Draw Penalty Area
            Cx.PutGraph(0,ptx_05,pty_05,ptx_06,pty_06);
            Cx.PutGraph(0,ptx_07,pty_07,ptx_08,pty_08);
            Cx.PutGraph(0,ptx_06,pty_06,ptx_08,pty_08);
            // Draw Side Lines and Central Line
            Cx.PutGraph(0,ptx_01,pty_01,ptx_02,pty_02);
            Cx.PutGraph(0,ptx_03,pty_03,ptx_04,pty_04);
            Cx.PutGraph(0,((ptx_01+ptx_02)>>1),pty_02,((ptx_03+ptx_04)>>1),pty_04);
            // Draw Central Arc
            Cx.h.setColor(200,230,200);
            Cx.h.drawArc(ptx_00-70,pty_00-30,140,60,0,360);
            Cx.h.fillRect(ptx_00-4,pty_00-1,8,2);
            // Draw Penalty Spot
            Cx.h.fillRect(ptx_15-4,pty_15-1,8,2);
    }
    void UpdateIMCLocal() {
        // A pause request is handled and cleared before UpdateIMC. Outside a running match it is
        // dropped without opening the menu.
        if (Cx.KeyState(-11)) Cx.Pause=true;
        if (Cx.Pause || forcePause) {
            Cx.StopSound(1);
            if (MatchRunning) {
                PauseMainMenu();
                Cx.InitSync();
            }
            Cx.Pause=false;
            forcePause=false;
        }
        Cx.UpdateIMC();
    }

    void ResetAspect() {
        // Set Standard 3D Aspect
        Cx.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
        // With MaxY 200, centerY3D becomes -400.
        Cx.centerY3D = -(Cx.MaxY<<1);
        Cx.cx = 10000;
        Cx.cy = 3000;
        Cx.cz = 70;
        Cx.c2 = 8500;
        Cx.X0 = 0;
        Cx.Y0 = 2000;
        Cx.Z0 = -1000;
    }

    void PauseMainMenu() {
        boolean ExitFlag = false;
        strForm = "matchmenu";
        ContinueMatch = false;
        Cx.InitSync();
        if (MatchStarted) UpdateCharacter(1);
        // ContinueMatch is cleared first, so the loop runs until the menu sets ContinueMatch or
        // AbortCurrentGame. If AbortCurrentGame is already true, MainMenu runs once.
        while (!ExitFlag) {
            // Music is reloaded only when it has stopped, the game is not paused and SoundOn
            // exceeds 10. SoundOn is also passed as the volume.
            if (!Cx.PlayingSound(1) && !Cx.Pause && Cx.SoundOn>10) {
                Cx.StopSound(1);
                Cx.KillSound(1);
                Cx.LoadSound(1,"/sound/music"+soundExt,soundFor);
                Cx.PlaySound(1,1,Cx.SoundOn,100);
            }
            MainMenu();
            if (ContinueMatch || AbortCurrentGame) ExitFlag = true;
        }
        if (MatchStarted) UpdateCharacter(-1);
        // Restores the standard 3D view and formation before play resumes.
        ResetAspect();
        UpdateFormation(HumanTeam);
        AuxPause=true;
    }

    void LoadTeamColors(int color1,int color2, int color3, int color4) {
        Cx.GetRGB(color4);
    }

    void InitPlayer(int nTeam, int nPla, int nModel, int x, int z) {
        Pla[nPla]=null;
        Pla[nPla] = new Gioc();
        Pla[nPla].inc=400;
        Pla[nPla].base=50;
        // ID is the index within the team: slots 1-11 become 1-11 for team 0, and slots 12-22
        // become 1-11 for team 1. Team[nTeam] must already exist, because its Dir is read.
        Pla[nPla].ID = nPla-(nTeam*11);
        Pla[nPla].RenOrd = nPla;
        Pla[nPla].x = x;
        Pla[nPla].y = 0;
        Pla[nPla].z = z;
        Pla[nPla].vx = 0;
        Pla[nPla].vy = 0;
        Pla[nPla].vz = 0;
        Pla[nPla].Avx = 0;
        Pla[nPla].Avy = 0;
        Pla[nPla].Avz = 0;
        Pla[nPla].dx = Team[nTeam].Dir;
        Pla[nPla].dy = 0;
        Pla[nPla].dz = 0;
        Pla[nPla].cframe = 0;
        Pla[nPla].tframe = 0;
        Pla[nPla].mframe = 0;
        Pla[nPla].action = Neutral;
        Pla[nPla].status = Neutral;
        Pla[nPla].ThrowStart = 0;
        Pla[nPla].ThrowPower = 0;
        Pla[nPla].Team=nTeam;
        Pla[nPla].Available=true;
    }

    int AvailTeamPlayers(int nTeam) {
        int AuxPla=0;
        // Counts slots 1-11 or 12-22, giving 0..11. Every one of those slots must be non-null.
        for (int numPla=1; numPla<12; numPla++) if (Pla[numPla+11*nTeam].Available) AuxPla++;
        return AuxPla;
    }

    void ResetPlayers() {
        for (int nTeam=0; nTeam<=1; nTeam++) for (int numPla=1; numPla<12; numPla++) {
            Pla[numPla+11*nTeam].ThrowStart=0;
            Pla[numPla+11*nTeam].ThrowPower=0;
            Pla[numPla+11*nTeam].PassageRec=0;
            Pla[numPla+11*nTeam].PrePassRec=0;
            InitAnim(numPla+11*nTeam,Neutral);
        }
    }

    void SetUpPlayers() {
        // Runs numPla from 1 to nPlayers-1 (22) on each team row of match.Teams, so those rows
        // need at least 23 entries.
        for (int nTeam=0; nTeam<=1; nTeam++) for (int numPla=1; numPla<nPlayers; numPla++) {
            match.Teams[nTeam][numPla].YellowCard=0;
            match.Teams[nTeam][numPla].RedCard=0;
            match.Teams[nTeam][numPla].Injured=0;
            match.Teams[nTeam][numPla].Replaced=false;
            match.Teams[nTeam][numPla].WaitReplace=false;
        }
    }

    void InitOut() {
            /*Here we will set all up for a restart after the ball went out or a foul.*/
            /*Player, Ball, Set status and so on*/
            int Curr; int PlaKickIn; int TeamKickIn;
            ResetPlayers();
            OffSideState=false;
            CatchBall=true;
            PlaKickIn=0;  //Pointer to player kicking in
            // The team that touched the ball last gives up the restart.
            TeamKickIn=1-Pla[Pla[0].PlaLastBall].Team;  //Team doing the kick in: not the one that touched last
            Pla[0].PlaHandBall=0;
            Pla[0].PlaFootBall=0;
            if (Cx.Abs(OutState)==1){
                    /* Throw-in: find a suitable player, preferring the nearest non-goalkeepers*/
                    while (!(Pla[PlaKickIn].Available==true && (PlaKickIn!=0))){
                        PlaKickIn=2+(TeamKickIn* 11)+Cx.Rand(7);
                        if (!(Team[TeamKickIn].NearPla[2]==0)){
                            if (!(Pla[Team[TeamKickIn].NearPla[2]].Type==GoalKeep)){
                                PlaKickIn=Team[TeamKickIn].NearPla[2];
                            }
                        }
                        if (!(Team[TeamKickIn].NearPla[1]==0)){
                            if (!(Pla[Team[TeamKickIn].NearPla[1]].Type==GoalKeep)){
                                PlaKickIn=Team[TeamKickIn].NearPla[1];
                            }
                        }
                    }
                    /* Set Ball on the side line*/
                    Pla[0].x=OutXBall;
                    Pla[0].y=0;
                    // MSize-32 is 3218, taken on the side given by the ball's current z.
                    Pla[0].z=(MSize-32)*Cx.Sgn(Pla[0].z);
                }
                if (Cx.Abs(OutState)==2){
                    /* Goal kick: the goalkeeper of the defending team kicks*/
                    if (Team[0].Dir==Cx.Sgn(Pla[0].x)){
                        TeamKickIn=1;
                    }
                    else{
                        TeamKickIn=0;
                    }
                    // Slot 1 of each eleven-player block is the goalkeeper, so this is 1 for team
                    // 0 and 12 for team 1.
                    PlaKickIn=1+TeamKickIn*11;
                    // With FSize 6500 and ESize 812, the ball goes to x = ±5688 and z = ±748.
                    Pla[0].x=Cx.Sgn(OutXBall)*(FSize-ESize);
                    Pla[0].y=0; 
                    Pla[0].z=Cx.Sgn(OutZBall)*(ESize-64);
                    CatchBall=false; /*Not Directly*/
                }
                if (Cx.Abs(OutState)==3){
                    /* Corner kick: find the kicker as before*/
                    while (!(Pla[PlaKickIn].Available==true && (PlaKickIn!=0))){
                        PlaKickIn=2+(TeamKickIn* 11)+Cx.Rand(7);
                        if (!(Team[TeamKickIn].NearPla[2]==0)){
                            if (!(Pla[Team[TeamKickIn].NearPla[2]].Type==GoalKeep)){
                                PlaKickIn=Team[TeamKickIn].NearPla[2];
                            }
                        }
                        if (!(Team[TeamKickIn].NearPla[1]==0)){
                            if (!(Pla[Team[TeamKickIn].NearPla[1]].Type==GoalKeep)){
                                PlaKickIn=Team[TeamKickIn].NearPla[1];
                            }
                        }
                    }
                    /* Set Ball in the corner*/
                    Pla[0].x=Cx.Sgn(OutXBall)*(FSize-64);
                    Pla[0].y=0;
                    Pla[0].z=Cx.Sgn(OutZBall)*(MSize-64);
                }
                if (Cx.Abs(OutState)==4){
                    /* Free kick: find the kicker as usual*/
                    while (!(Pla[PlaKickIn].Available==true && (PlaKickIn!=0))){
                        PlaKickIn=2+(TeamKickIn* 11)+Cx.Rand(7);
                        if (!(Team[TeamKickIn].NearPla[2]==0)){
                            if (!(Pla[Team[TeamKickIn].NearPla[2]].Type==GoalKeep)){
                                PlaKickIn=Team[TeamKickIn].NearPla[2];
                            }
                        }
                        if (!(Team[TeamKickIn].NearPla[1]==0)){
                            if (!(Pla[Team[TeamKickIn].NearPla[1]].Type==GoalKeep)){
                                PlaKickIn=Team[TeamKickIn].NearPla[1];
                            }
                        }
                    }
                    /* Set Ball where it was stopped*/
                    Pla[0].x=OutXBall;
                    Pla[0].y=0;
                    Pla[0].z=OutZBall;
             
                }
                if (Cx.Abs(OutState)==5){
                    /*Penalty kick: start from the team's penalty taker*/
                    Curr=Team[TeamKickIn].Penalty;
                    while (!(Pla[PlaKickIn].Available==true && (PlaKickIn!=0))){
                        PlaKickIn=2+(TeamKickIn* 11)+Curr;
                        if (!(Team[TeamKickIn].NearPla[2]==0)){
                            if (!(Pla[Team[TeamKickIn].NearPla[2]].Type==GoalKeep)){
                                PlaKickIn=Team[TeamKickIn].NearPla[2];
                            }
                        }
                        if (!(Team[TeamKickIn].NearPla[1]==0)){
                            if (!(Pla[Team[TeamKickIn].NearPla[1]].Type==GoalKeep)){
                                PlaKickIn=Team[TeamKickIn].NearPla[1];
                            }
                        }
                        Curr++;
                    }
                    /* Set Ball on the penalty spot*/
                    Pla[0].x=(MSize+ESize+SSize+(SSize>>1))*Team[TeamKickIn].Dir;
                    Pla[0].y=0;
                    Pla[0].z=0;
                    /* Opposing goalkeeper on the goal line*/
                    Pla[1+(1-TeamKickIn)*11].x=(FSize-(ESize>>2))*Team[TeamKickIn].Dir;
                    Pla[1+(1-TeamKickIn)*11].y=0;
                    Pla[1+(1-TeamKickIn)*11].z=0;    
                }
             
                // Only values above -1 become -2, so a team at -1 keeps it.
                if (Team[0].CPlayer>-1){
                    Team[0].CPlayer=-2;
                }
                if (Team[1].CPlayer>-1){
                    Team[1].CPlayer=-2;
                }
                /*Stop the ball*/
                Pla[0].vx=0;
                Pla[0].vy=0;
                Pla[0].vz=0;
             
                /*Update the specialpurpose Vars!*/
                Pla[0].ThrowIn=PlaKickIn;
                InitAnim(PlaKickIn,Neutral);
                // Every branch above reads OutState, so it is copied into ThrowInState only at
                // this point and then cleared.
                ThrowInState=OutState;
                OutState=0;
                FoulState=0;
                // A restart and a kick-off both set the whistle countdown to 30 with the flag
                // down.
                WhistleTime=30;
                WhistleFlag=false;

	}
                
        void InitKick(int Replace) {
            /* The kick off will be handled here*/
            int ifor, Aux;
            CommentaryViewed=false; //Good news for the commentator
            if (EndHalf==true) {
            }
    
            // Substitutions and formations are updated before anyone is placed, because Replace 2
            // reads Team.Form.
            TrySubst();
            /* Try to adopt the tactic*/
            UpdateFormation(0);
            UpdateFormation(1);
            /*Our handicap*/
            Aux=0;
            /*Score difference seen from the CPU team*/
            if (Team[0].CPlayer==-1){
                Aux=Team[1].Score-Team[0].Score;
            }
            else if (Team[1].CPlayer==-1){
                Aux=Team[0].Score-Team[1].Score;
            }
            // Addition binds tighter than the shift, so this is 75-(difficulty+Aux)*8. Difficulty
            // 2 with Aux 1 gives 75-24 = 51, and a negative Aux raises the result.
            SHandicap=75-(match.difficulty+Aux<<3);
            /*Now kick start stuff*/
            GoalTime=0;
            WhistleTime=30;
            WhistleFlag=false;
            // ThrowInState must take GoalState before GoalState is cleared on the next line,
            // because its sign later picks the team that kicks off.
            ThrowInState=10*GoalState;
            GoalState=0;
            OutState=0;
            FoulState=0;
            /*Ammonition*/
            RedState=0;
            YellowState=0;
            ExultState=0;
            AmmoTime=0;
            /*Ball in the centre*/
            Pla[0].x=0;
            Pla[0].y=0;
            Pla[0].z=0;
            Pla[0].vx=0;
            Pla[0].vy=0;
            Pla[0].vz=0;
    
            ResetPlayers();
    
            OutState=4*GoalState;
    
            for (int nTeam=0; nTeam<=1; nTeam++) {
                if (Team[nTeam].CPlayer!=-1) {
                    Team[nTeam].CPlayer=-2;
                }
                if (Replace==1) {
                    for (ifor=1; ifor<12; ifor++) {
                        if (Pla[ifor+(11*nTeam)].Available==true) {
                            Pla[ifor+11*nTeam].x=(Cx.Rand(10)-5)<<5;
                            // QSize is 1625 and ID<<7 is ID*128, so ID 3 lands near z = -2009
                            // before the noise is added.
                            Pla[ifor+11*nTeam].z=-QSize-(Pla[ifor].ID<<7)+((Cx.Rand(10)-5)<<5);
                            InitAnim(ifor+(11*nTeam),Neutral);
                        }
                    }
                } else if (Replace==2) {
                    /* Place players by formation*/
                    for (ifor=1; ifor<12; ifor++) {
                        if (Pla[ifor+11*nTeam].Available==true) {
                            Pla[ifor+11*nTeam].x=Team[nTeam].Form.xfor[ifor];
                            Pla[ifor+11*nTeam].z=Team[nTeam].Form.zfor[ifor];
                            Pla[ifor+11*nTeam].vx=0;
                            Pla[ifor+11*nTeam].vz=0;
                            Pla[ifor+11*nTeam].xCPU=0;
                            Pla[ifor+11*nTeam].yCPU=0;
                          
                            /*Keep every player in his own half*/
                            if ((Pla[ifor+11*nTeam].x*Team[nTeam].Dir)>0) {
                                Pla[ifor+11*nTeam].x=-Pla[ifor+11*nTeam].x;
                            }
                            InitAnim(ifor+11*nTeam,Neutral);
                        }
                    }
                }
                // A team kicks off when its Dir is the negative of Cx.Sgn(ThrowInState).
                if (Cx.Sgn(ThrowInState)==-Team[nTeam].Dir) { //This team takes the kick off
                    /*Last available outfield player kicks off*/
                    KickPla=10;
                    // This walks down from slot 10 to the highest-numbered available player, so
                    // slot 11 of a block is never picked. KickPla is a field, so the choice stays
                    // stored after this method returns.
                    while (!(Pla[KickPla+(11*nTeam)].Available==true)) {
                        KickPla--;
                    }
                    Pla[0].ThrowIn=KickPla+11*nTeam;
                    if (Replace==1) {
                        // -FSize+QSize is -4875.
                        Pla[KickPla+11*nTeam].z=-FSize+QSize;
                    }
                }
            }
            EndHalf=false;
            CommentaryViewed=false;
    }

    /**
     * Restarts the player's frame counters and sets its action. InitOut and InitKick pass Neutral,
     * which is 0.
     */
    void InitAnim(int nPla, int nAnim) {
        /*Standard Initiation of Animation Frames*/
        Pla[nPla].cframe=0;
        Pla[nPla].tframe=0;
        Pla[nPla].action=nAnim;
    }

    /**
     * The size passed to Anim can exceed mframe: the AThr sets take 3 and set 2, and AGKBlk takes
     * 2 and sets 1.
     */
    void DefineAnim() {
        /*
         *Head, Kick, Throw, Tackle
         */
        /*Head Action*/
        AHead=new Anim(2);    
        AHead.nframe[0]=38; /*Forward Facing head*/
        AHead.nframe[1]=39;
        AHead.mframe=2;
        /*Kicking Sprites*/
        ARKickRg=new Anim(2);
        ARKickRg.nframe[0]=17;
        ARKickRg.nframe[1]=1;
        ARKickRg.mframe=2;
        ARKickLf=new Anim(2);
        ARKickLf.nframe[0]=21;
        ARKickLf.mframe=2;
        ARKickLf.nframe[1]=3;
    
        AThrRg=new Anim(3);
        AThrRg.nframe[0]=16;
        AThrRg.nframe[1]=14;
        AThrRg.mframe=2;
        AThrLf=new Anim(3);
        AThrLf.nframe[0]=20;
        AThrLf.nframe[1]=18;
        AThrLf.mframe=2;
        AThrDw=new Anim(3);
        AThrDw.nframe[0]=7;
        AThrDw.nframe[1]=8;
        AThrDw.mframe=2;
        AThrUp=new Anim(3);
        AThrUp.nframe[0]=11;
        AThrUp.nframe[1]=12;
        AThrUp.mframe=2;
    
        ATinDwRg=new Anim(1);
        ATinDwRg.nframe[0]=41;
        ATinDwRg.mframe=1;
        ATinDwLf=new Anim(1);
        ATinDwLf.nframe[0]=42;
        ATinDwLf.mframe=1;
    
        ATinUp=new Anim(1);
        ATinUp.nframe[0]=40;
        ATinUp.mframe=1;
    
        ATeaRg=new Anim(1);
        ATeaRg.nframe[0]=22;
        ATeaRg.mframe=1;
    
        ATeaLf=new Anim(1);
        ATeaLf.nframe[0]=23;
        ATeaLf.mframe=1;
        ATeaDw=new Anim(1);
        ATeaDw.nframe[0]=24;
        ATeaDw.mframe=1;
        ATeaUp=new Anim(1);
        ATeaUp.nframe[0]=25;
        ATeaUp.mframe=1;
    
        /*Gkeeper*/
        ADivRgCe=new Anim(1);
        ADivRgCe.nframe[0]=41;
        ADivRgCe.mframe=1;
        ADivLfCe=new Anim(1);
        ADivLfCe.nframe[0]=42;
        ADivLfCe.mframe=1;
        ADivRgDw=new Anim(1);
        ADivRgDw.nframe[0]=31;
        ADivRgDw.mframe=1;
        ADivRgUp=new Anim(1);
        ADivRgUp.nframe[0]=29;
        ADivRgUp.mframe=1;
        ADivLfDw=new Anim(1);
        ADivLfDw.nframe[0]=30;
        ADivLfDw.mframe=1;
        ADivLfUp=new Anim(1);
        ADivLfUp.nframe[0]=28;
        ADivLfUp.mframe=1;
    
        ANeuRg=new Anim(1);
        ANeuRg.nframe[0]=4;
        ANeuRg.mframe=1;
        ANeuLf=new Anim(1);
        ANeuLf.nframe[0]=5;
        ANeuLf.mframe=1;
        /*Jump*/
        AJumpRg=new Anim(1);
        // Sprites 41 and 42 are shared by the throw-in, centre-dive and jump sets, so changing
        // them changes all three.
        AJumpRg.nframe[0]=41;
        AJumpRg.mframe=1;
        AJumpLf=new Anim(1);
        AJumpLf.nframe[0]=42;
        AJumpLf.mframe=1;
        ANeuDw=new Anim(1);
        ANeuDw.nframe[0]=36;
        ANeuDw.mframe=1;
        ANeuUp=new Anim(1);
        ANeuUp.nframe[0]=37;
        ANeuUp.mframe=1;
    
        AGKNeuRg=new Anim(1);
        AGKNeuRg.nframe[0]=26;
        AGKNeuRg.mframe=1;
        AGKNeuLf=new Anim(1);
        AGKNeuLf.nframe[0]=27;
        AGKNeuLf.mframe=1;
        AGKNeuDw=new Anim(1);
        AGKNeuDw.nframe[0]=12;
        AGKNeuDw.mframe=1;
        AGKNeuUp=new Anim(1);
        AGKNeuUp.nframe[0]=7;
        AGKNeuUp.mframe=1;
    
        AGKBlkRg=new Anim(2); /*Right Blocking*/
        AGKBlkRg.nframe[0]=26;
        AGKBlkRg.nframe[1]=26;
        AGKBlkRg.mframe=1;
        AGKBlkLf=new Anim(2);
        AGKBlkLf.nframe[0]=27;
        AGKBlkLf.nframe[1]=27;
        AGKBlkLf.mframe=1;
        ASupRg=new Anim(2);
        ASupRg.nframe[0]=33;
        ASupRg.nframe[1]=35;
        ASupRg.mframe=2;
        ASupLf=new Anim(2);
        ASupLf.nframe[0]=32;
        ASupLf.nframe[1]=34;
        ASupLf.mframe=2;
    
        ARunLf=new Anim(4); /*Running Left*/
        ARunLf.nframe[0]=21;
        ARunLf.nframe[1]=18;
        ARunLf.nframe[2]=19;
        ARunLf.nframe[3]=20;
        ARunLf.mframe=4;
        ARunRg=new Anim(4);
        ARunRg.nframe[0]=14;
        ARunRg.nframe[1]=15;
        ARunRg.nframe[2]=16;
        ARunRg.nframe[3]=17;
        ARunRg.mframe=4;
        ARunDw=new Anim(4);
        ARunDw.nframe[0]=6;
        ARunDw.nframe[1]=7;
        ARunDw.nframe[2]=9;
        ARunDw.nframe[3]=8;
        ARunDw.mframe=4;
        ARunUp=new Anim(4);
        ARunUp.nframe[0]=10;
        ARunUp.nframe[1]=11;
        ARunUp.nframe[2]=13;
        ARunUp.nframe[3]=12;
        ARunUp.mframe=4;
        /*Ball spin*/
        ABallS=new Anim(4);
        ABallS.nframe[0]=46;
        ABallS.nframe[1]=47;
        ABallS.nframe[2]=46;
        ABallS.nframe[3]=47;
        ABallS.mframe=4;
    }

    /**
     * Splits a millisecond count into minutes, seconds and hundredths, then prints the units from
     * sUnits to eUnits (1 minutes, 2 seconds, 3 hundredths). 125437 ms with 1 and 3 gives
     * "02:05:43", and with 2 and 3 it gives "05:43". If sUnits exceeds eUnits, the result is
     * empty.
     */
    String ConvTime(long MTime, int sUnits, int eUnits) {
        String SRetTime="";
        long MinTime=MTime/60000;
        MTime=MTime-MinTime*60000;
        long SecTime=MTime/1000;
        MTime=MTime-SecTime*1000;
        long DecTime=MTime/10;
        String SMinTime="0";
        String SSecTime="0";
        String SDecTime="0";
    
        // Values below 10 get a leading zero, and minutes of 100 or more print all their digits.
        if (MinTime<10){
            SMinTime=new StringBuffer().append("0").append(MinTime).toString(); }
        else{
            SMinTime=new StringBuffer().append("").append(MinTime).toString();
        }
        if (SecTime<10){
            SSecTime=new StringBuffer().append("0").append(SecTime).toString();
        }
        else{
            SSecTime=new StringBuffer().append("").append(SecTime).toString();
        }
        if (DecTime<10){
            SDecTime=new StringBuffer().append("0").append(DecTime).toString();
        }
        else{
            SDecTime=new StringBuffer().append("").append(DecTime).toString();
        }
        // 1 is minute
        if (sUnits<=1 && eUnits>=1){
            SRetTime=new StringBuffer().append(SRetTime).append(SMinTime).toString();
            // A colon follows a unit only when a later unit is also requested.
            if (eUnits>1){SRetTime=new StringBuffer().append(SRetTime).append(":").toString();}
        }
        // 2 is seconds
        if (sUnits<=2 && eUnits>=2){
            SRetTime=new StringBuffer().append(SRetTime).append(SSecTime).toString();
            if (eUnits>2){SRetTime=new StringBuffer().append(SRetTime).append(":").toString();}
        }
        // 3 is hundredths of a second
        if (sUnits<=3 && eUnits>=3){
            SRetTime=new StringBuffer().append(SRetTime).append(SDecTime).toString();
            if (eUnits>3){SRetTime=new StringBuffer().append(SRetTime).append(":").toString();}
        }
        return SRetTime;         
    }

    void UpdateFormation(int nTeam) {
        int ifor;
        formation AuxForm=new formation();
        AuxForm=LoadFormation(Team[nTeam].nForm);
        for (ifor=1; ifor<12; ifor++){
            /*Tactic files are stored rotated: swap the axes, add some noise and mirror by team direction*/
            Team[nTeam].Form.xfor[ifor]=(AuxForm.zfor[ifor] + ((Cx.Rand(10)-5)<<4))*Team[nTeam].Dir; 
            Team[nTeam].Form.zfor[ifor]=(AuxForm.xfor[ifor] + ((Cx.Rand(10)-5)<<4))*Team[nTeam].Dir ;
        }
        AuxForm=null;
    }

    formation LoadFormation(int n) {
        // Loading Formation
        formation AuxForm=new formation();
        int i;
        String strTemp="";
        // Reads /tactics/<n>.dat: a name line, then eleven "x,z" lines for slots 1 to 11. A
        // non-numeric field makes Integer.parseInt throw NumberFormatException out of this method.
        Cx.OpenFile(new StringBuffer().append("/tactics/").append(n).append(".dat").toString());
        AuxForm.Name=Cx.LineInput();
        for (i=1; i<12; i++){
            strTemp=Cx.LineInput();
            /*Scale file coordinates to the field*/
            AuxForm.xfor[i]=8*Integer.parseInt(Cx.GetPar(strTemp,1,','))/4;
            AuxForm.zfor[i]=6*Integer.parseInt(Cx.GetPar(strTemp,2,','))/4;
        }
        Cx.CloseFile();
        return AuxForm;
    }
}
