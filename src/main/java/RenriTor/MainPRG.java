package RenriTor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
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

  boolean doTrueInitScreen = false;
  public void run(){
    // busy-wait until startApp has shown the canvas
    while (!doTrueInitScreen) {}
    ((Canvas)Cx).setFullScreenMode(true);
	// Switching to full screen can change the canvas size, so this waits until Cx clears
	// wait_size_changed before MainLoop sizes anything from the screen.
	while (Cx.wait_size_changed) {}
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
      Cx.setFont(64,0,8);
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
      drawUniforms();
      // Steps nUniform through 1..4 until the two uniforms differ. At least one value in that
      // range must make isUniformSame false, or the loop never ends.
      while (isUniformSame()){
        match.nUniform++;
        if (match.nUniform >4) match.nUniform=1;
        drawUniforms();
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
    Cx.setFont(0,1,8);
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
			Cx.setFont(0,0,8);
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
    Cx.setFont(0,1,16);
    // The team number indexes MessageString directly, so team names must sit at those indexes.
    Cx.GText(1,Cx.MaxXH,Cx.MaxYH-20,Cx.MessageString[nTeamLoser],0);
    putFlag(nTeamLoser,Cx.MaxXH-8,Cx.MaxYH-5,1,true);
    Cx.h.setColor(0xff,0xff,0);
    Cx.setFont(0,1,8);
    Cx.GText(1,Cx.MaxXH,Cx.MaxYH+20,Cx.MessageString[57],0);
    drawSoftKey(Cx.MessageString[37],"");
  }

	void drawWinner(int nTeamWinner){
		drawBackground();
    drawTitle(Cx.MessageString[64],2,0);
    Cx.h.setColor(0xff,0xff,0xff);
    Cx.setFont(0,1,16);
    Cx.GText(1,Cx.MaxXH,Cx.MaxYH-20,Cx.MessageString[nTeamWinner],0);
    putFlag(nTeamWinner,Cx.MaxXH-8,Cx.MaxYH-5,1,true);
    Cx.h.setColor(0xff,0xff,0);
    Cx.setFont(0,1,8);
    Cx.GText(1,Cx.MaxXH,Cx.MaxYH+20,Cx.MessageString[58],0);
    Cx.GText(1,Cx.MaxXH,Cx.MaxYH+40,Cx.MessageString[59],0);
    drawSoftKey(Cx.MessageString[37],"");
  }
}
