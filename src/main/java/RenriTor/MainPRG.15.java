package RenriTor;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable {
    boolean CommentaryViewed=false;
    int KickPla=10;
    int GoalKeep=1;
    int SHandicap=0;
    int YellowState=0;
    int RedState=0;
    int ExultState=0;
    int AmmoTime=0;

    boolean OffSideState; /*Off side state*/

    int OutXBall=0; /*Exit X Coord Ball*/

    int OutZBall=0; /*Exit Z Coord Ball*/

    boolean CatchBall=true; /*Whether the ball can be caught or not*/
    boolean EndHalf=false;
    int GoalTime=0;
    int GoalState=0;
    /*
     * Restart type, sign gives the side:
     *1) Throw-in
     *2) Goal kick
     *3) Corner kick
     *4) Free kick
     *5) Penalty kick
     */
    int OutState=0;
    int FoulState=0;
    int ThrowInState=0;
    int WhistleTime=0;    /* Time for whistle sound */
    boolean WhistleFlag=false; /* Whether the whistle should be played or not */
    int Neutral=0;    /*Neutral Position of Body*/
    Anim ABallS;

    /*Animation VAriables NAME->A+Pos+Move */
    Anim ADivRgUp,ADivRgDw,ADivRgCe;

    /*Diving anims Left half*/
    Anim ADivLfUp,ADivLfDw,ADivLfCe;
    Anim ANeuRg,ANeuLf,ANeuUp,ANeuDw;
    Anim AGKNeuRg,AGKNeuLf,AGKNeuUp,AGKNeuDw,AGKBlkLf,AGKBlkRg;

    Anim AJumpRg,AJumpLf;
    Anim ASupRg,ASupLf,ARunRg,ARunLf,ARunUp,ARunDw;
    Anim AHead,ARKickRg,ARKickLf;
    Anim AThrRg,AThrLf,AThrUp,AThrDw;
    Anim ATeaRg,ATeaLf,ATeaUp,ATeaDw;
    Anim ATinDwRg,ATinDwLf,ATinUp;
    int FSize=6500; // Field reference size
    int MSize=FSize>>1; //Half
    int QSize=MSize>>1; //Quarter
    int ESize=QSize>>1; //Eighth 
    /**
     * With FSize 6500 these are 3250, 1625, 812 and 406. The shifts truncate, so ESize is 812, not
     * 812.5.
     */
    int SSize=ESize>>1; //Sixteenth         

    /*Index 0 is the ball, the two teams follow in blocks of 11*/
    Gioc[] Pla=new Gioc[26];

    /*Teams array*/
    Teams[] Team=new Teams[2];

    Canv Cx;
    Match match;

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
            Team[nTeam].Form.xfor[ifor]=(AuxForm.zfor[ifor] + (Cx.Rand(10)<<4))*Team[nTeam].Dir; 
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
