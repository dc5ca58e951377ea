package RenriTor;
import javax.microedition.midlet.MIDlet;

/*********************************************************************************
 * C L A S S   M A I N P R G                                                     *
 * Main Program Class                                                            *
 ********************************************************************************/
public class MainPRG extends MIDlet implements Runnable {
    int nPlayers=23;
    boolean MatchRunning;
    String soundExt="",soundFor="";
    boolean MatchStarted=false,AbortCurrentGame=true,ContinueMatch=false;

    int Neutral=0;

    // Rendering Routines Variables
    int xStep=0,yStep=0;
    int ptx_i=0, pty_i=0;
    
    // Field Coordinates for 3D
    int ptx_00, pty_00, ptx_01, pty_01, ptx_02, pty_02, ptx_03, pty_03, ptx_04, pty_04, ptx_05, pty_05,
        ptx_06, pty_06, ptx_07, pty_07, ptx_08, pty_08, ptx_09, pty_09, ptx_10, pty_10, ptx_11, pty_11,
        ptx_12, pty_12, ptx_13, pty_13, ptx_14, pty_14, ptx_15, pty_15;
    /**
     * Field initializers run in declaration order, so FSize must come before the sizes derived
     * from it: MSize 3250, QSize 1625, ESize 812, SSize 406. Quote -35000 >> 6 floors to -547.
     */
    int yUpField=0, yDwField=0, xField=0, yField=0, Quote = -35000, FSize = 6500, BSize = 8000,
        MSize = FSize>>1, QSize = MSize>>1, ESize = QSize>>1, SSize = ESize>>1, xRealField=0, 
        zRealField=0;

    // Game Instances
    Match match;
    Gioc[] Pla = new Gioc[26];
    Teams[] Team = new Teams[2];
    int HumanTeam=0;
    Canv Cx;
    boolean AuxPause=false;
    String strForm="mainmenu";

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

    boolean forcePause=false;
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
        Cx.setFont(0,1,8);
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
}
