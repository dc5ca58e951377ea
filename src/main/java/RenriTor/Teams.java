/*
 * Per-team match state: scores, scorer records, near-player slots, penalty flags and a formation.
 * The constructor allocates fixed arrays (4 near players and distances, 5 penalty flags, 40 scorer
 * entries), so indexes must stay within those bounds.
 */
package RenriTor;

//////////////////////////////////////////////////////////////////////////
//Teams.java: definizione della classe Teams.                            //
/////////////////////////////////////////////////////////////////////////
class Teams{
	int nPlayers = 23;
	int ActionTime;
	int Penalty;
	int PenaltyKicked;
	int Score ;
	int HalfScore;
	int ScoredBy[];
	int TimeScoredBy[];
	int Flag;
	String Name;
	int CPlayer;
	int Dir;
	int NearPla[];
	int Dist[];
	boolean SignedPen[];
	Teams () {
		Form=new formation();
		NearPla=new int[4];
		Dist=new int[4];
		SignedPen=new boolean[5];
		ScoredBy=new int[40];
		TimeScoredBy=new int[40];
	}

	int nForm=1;

	formation Form;

	//offside della squadra
	int OffSide=0;
}
