/*
 * Holds the state of a 16-team cup and keeps its books: group tables, pairings, the knockout
 * bracket, kit colours, squad loading and save slots. Teams are numbered 1 to 16 and stored in
 * Groups by position and group. createMatchGroup writes each day's pairings into groupMatch. Days
 * 1 to 3 pair members of the same group, and days 4 to 7 go through calculateRemainingTeams, which
 * keeps the top two of each group or the winners recorded in totalResult, then lays out the next
 * pairings and the elimination slots. prepareNextMatch finds cupTeam's pairing and sets the
 * uniform flags that makeColor reads. saveGame and loadGame move the same fields through Cx in one
 * fixed record order.
 */
package RenriTor;

class Match
{
	Canv Cx;

	/**
	 * Team count shared by every per-team array. The group code splits it as nTeam >> 2, which
	 * gives 4 groups of 4.
	 */
	static int nTeam = 16;
	/**
	 * Four colours packed through Cx.RGB in the constructor. Nothing in this class reads them
	 * back.
	 */
	int Pcolor = 0, Dcolor = 0, Ccolor = 0, Acolor = 0;

	boolean home = true;
	boolean friendly = true;
	/**
	 * Number (1 to 16) of the team whose cup run is tracked by prepareNextMatch, checkLoser and
	 * checkWinner.
	 */
	int cupTeam = 0;
	/**
	 * Current cup day. calculateRemainingTeams branches on this field rather than on its argument,
	 * so it must equal the day handed to createMatchGroup.
	 */
	int nDay = 1;
	/**
	 * The two team numbers of the next match. Index 0 is the side listed first in its groupMatch
	 * pairing.
	 */
	int[] team = new int[2];
	int posTeam = 0;
	/**
	 * Filled with 2, 4, 6, 8, 10, 12 by the constructor.
	 */
	int[] matchTime = new int[6];
	int posTime = 0;
	int difficulty = 3;
	int extraTime = 1;
	int penaltyKick = 1;
	/**
	 * Kit combination 1 to 4 that calcUniforms turns into the two uniform flags.
	 */
	int nUniform = 1;
	/**
	 * Per side: true selects a team's first kit in makeColor and false its second.
	 */
	boolean[] uniform = new boolean[2];

	int nPlayers = 23;
	Player Teams[][] = new Player[2][nPlayers];


	int[] matchResult = new int[2];
	/**
	 * Score per side (first index) for each pairing (second index) of groupMatch. It decides who
	 * advances once nDay is above 4.
	 */
	int[][] totalResult = new int[2][8];
	/**
	 * Indexed [position][group]. Each entry is a 1-based team number, and 0 after resetGroups.
	 */
	int[][] Groups = new int[4][4];
	int[] matchWon = new int[nTeam];
	int[] matchNull = new int[nTeam];
	int[] matchLost = new int[nTeam];
	int[] goalMade = new int[nTeam];
	int[] goalEndured = new int[nTeam];
	int[] points = new int[nTeam];
	/**
	 * Positions 1 to 4 within one group, sorted by orderGroupPoints so that entry 0 holds the
	 * leader.
	 */
	int[] orderGroup = {1, 2, 3, 4};
	int actualGroup = 1;
	/**
	 * Knockout bracket: slots 0 to 7 take the day-4 sides, 8 to 11 day 5, 12 and 13 day 6, and
	 * slot 14 the last team left.
	 */
	int[] elimination = new int[15];

	String sTactics = "";
	int nTactics = 1;
	int maxTactics = 7;
	
	int remainingTeams = nTeam;
	/**
	 * Teams still in the cup. Only the first remainingTeams entries count.
	 */
	int[] remainingTeam = new int[nTeam];
	/**
	 * Pairing table: groupMatch[0][i] meets groupMatch[1][i]. Days 1 to 3 use all 8 pairings; the
	 * knockout days use remainingTeams / 2.
	 */
	int[][] groupMatch = new int[2][8];
	boolean loser = false;
	boolean winner = false;
	boolean forfait = false;
	
	/**
	 * color1 to color4 hold one packed colour per side, written by putColor.
	 */
	int[] color1 = new int[2];
	int[] color2 = new int[2];
	int[] color3 = new int[2];
	int[] color4 = new int[2];
	
	String kitColorName = "";

	Match(Canv _Cx)
	{
		Cx = _Cx;
		team[0] = 1;
		team[1] = 1;
		for (int n = 0; n < 6; n++)
		{
			matchTime[n] = (n + 1) * 2;
		}

		// Both squads are allocated once here. loadPlayers later only overwrites fields of these
		// objects, so it relies on them existing.
		for (int n = 0; n < nPlayers; n++)
		{
			Teams[0][n] = new Player();
			Teams[1][n] = new Player();
		}

		resetGroups();

		Pcolor = Cx.RGB(200, 200, 50);
		Dcolor = Cx.RGB(50, 150, 200);
		Ccolor = Cx.RGB(50, 250, 50);
		Acolor = Cx.RGB(200, 50, 50);
	}

	/**
	 * Awards 3 points per win and 1 per draw; losses add nothing. A team with 2 wins and 1 draw
	 * gets 2*3 + 1 = 7.
	 */
	void calculatePoints()
	{
		int m = 0;

		for (m = 0; m < nTeam; m++)
		{
			points[m] = matchWon[m] * 3 + matchNull[m];
		}
	}

	/**
	 * Runs 91 passes (0 to 90 inclusive), and a side scores a goal in a pass when its Cx.Rand(90)
	 * result is 89 or more. When needWinner is set, a draw gets one extra goal, and equal draws give
	 * that goal to res[1]. res needs at least two entries. On any exception the method returns
	 * false, and res may hold a partial score.
	 */
	boolean randomResult(int team1, int team2, int[] res, boolean needWinner)
	{
		int r1, r2;
		res[0] = 0;
		res[1] = 0;
		int m = 0;

		try
		{
			// m runs from 0 to 90 inclusive, so each side gets 91 chances to score.
			for (m = 0; m <= 90; m++)
			{
				r1 = Cx.Rand(90);
				r2 = Cx.Rand(90);

				if (r1 >= 89) res[0]++;
				if (r2 >= 89) res[1]++;
			}

			// Only a tied result gets the extra goal. Any other score is returned as it stands.
			if ((res[0] == res[1]) && needWinner)
			{
				r1 = Cx.Rand(90);
				r2 = Cx.Rand(90);

				if (r1 > r2)
				{
					res[0]++;
				}
				else
				{
					res[1]++;
				}
			}
		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	/**
	 * numberteam 1-16 picks that team's four colours for side homeaway (0 or 1). uniform[homeaway]
	 * true selects the first kit and false the second, so calcUniforms must run first. Any other
	 * team number leaves color1-4 and kitColorName unchanged.
	 */
	void makeColor(int homeaway, int numberteam)
	{
		 if(numberteam == 1)
		{
            if(uniform[homeaway])
                putColor(true, homeaway, RGB(40 , 86 , 163), RGB(40 , 86 , 163), RGB(40 , 86 , 163), RGB(40 , 86 , 163));
            else
                putColor(false, homeaway, RGB(255,255,255), RGB(255,255,255), RGB(255,255,255), RGB(255,255,255));
        }

        if(numberteam == 2)
		{
            if(uniform[homeaway])
                putColor(true, homeaway, RGB(241 , 33, 65), RGB(241 , 33, 65), RGB(241 , 33, 65), RGB(47 , 130, 96));
            else
                putColor(false, homeaway, RGB(255,255,255), RGB(255,255,255), RGB(255,255,255), RGB(31,35 ,80));
        }

        if(numberteam == 3)
		{
            if(uniform[homeaway])
                putColor(true, homeaway, RGB(255,255,255), RGB(255,255,255), RGB(255,255,255), RGB(255,255,255));
            else
                putColor(false, homeaway, RGB(8 , 96 , 168), RGB(8 , 96 , 168), RGB(8 , 96 , 168), RGB(8 , 96 , 168));
        }

        if(numberteam == 4)
		{
            if(uniform[homeaway])
                putColor(true, homeaway, RGB(251 , 23, 45), RGB(251 , 23, 45), RGB(251 , 23, 45), RGB(23 , 21, 92));
            else
                putColor(false, homeaway, RGB(255,255,255), RGB(255,255,255), RGB(255,255,255), RGB(255,255,255));
        }

        if(numberteam == 5)
		{
            if(uniform[homeaway])
                putColor(true, homeaway, RGB(255 , 255, 255), RGB(255 , 0, 0), RGB(255 , 0, 0), RGB(255 , 255, 255));
            else
                putColor(false, homeaway, RGB(41,69 , 155), RGB(41,69 , 155), RGB(255 , 0, 0), RGB(41,69 , 155));
        }

        if(numberteam == 6)
		{
            if(uniform[homeaway])
                putColor(true, homeaway, RGB(255,255,255), RGB(255,255,255), RGB(255,255,255), RGB(45,49 , 69));
            else
                putColor(false, homeaway, RGB(255 , 0, 0), RGB(255 , 0, 0), RGB(255 , 0, 0), RGB(255,255,255));
        }

        if(numberteam == 7)
		{
            if(uniform[homeaway])
                putColor(true, homeaway, RGB(14 , 49, 146), RGB(14 , 49, 146), RGB(14 , 49, 146), RGB(255,255,255));
            else
                putColor(false, homeaway, RGB(255,255,255), RGB(255,255,255), RGB(255,255,255), RGB(14 , 49, 146));
        }

        if(numberteam == 8)
		{
            if(uniform[homeaway])
                putColor(true, homeaway, RGB(235 , 25, 0), RGB(235 , 25, 0), RGB(235 , 25, 0), RGB(255,255,255));
            else
                putColor(false, homeaway, RGB(255,255,255), RGB(255,255,255), RGB(255,255,255), RGB(235 , 25, 0));
        }

        if(numberteam == 9)
		{
            if(uniform[homeaway])
                putColor(true, homeaway, RGB(255,255,255), RGB(255,255,255), RGB(255,255,255), RGB(1 , 142, 91));
            else
                putColor(false, homeaway, RGB(245 , 31, 0), RGB(245 , 31, 0), RGB(245 , 31, 0), RGB(255,255,255));
        }
		
		if(numberteam == 10)
		{
            if(uniform[homeaway])
                putColor(true, homeaway, RGB(231 , 10, 9), RGB(231 , 10, 9), RGB(231 , 10, 9), RGB(255,255,255));
            else
                putColor(false, homeaway, RGB(255 , 255, 255), RGB(255 , 255, 255), RGB(255 , 255, 255), RGB(231 , 10, 9));
        }
		
		if(numberteam == 11)
		{
            if(uniform[homeaway])
                putColor(true, homeaway, RGB(33 ,106,174), RGB(33 ,106,174), RGB(33 ,106,174), RGB(255 ,255 ,255));
            else
                putColor(false, homeaway, RGB(255 , 255, 255), RGB(255 , 255, 255), RGB(255 , 255, 255), RGB(33 ,106,174));
        }

		if(numberteam == 12)
		{
            if(uniform[homeaway])
                putColor(true, homeaway, RGB(255 ,240,28), RGB(255 ,240,28), RGB(255 ,240,28), RGB(40,86 , 163));
            else
                putColor(false, homeaway, RGB(121, 168 , 207), RGB(121, 168 , 207), RGB(121, 168, 207), RGB(13,32 , 89));
        }
		
		if(numberteam == 13)
		{
            if(uniform[homeaway])
                putColor(true, homeaway, RGB(235 , 25, 0), RGB(235 , 25, 0), RGB(235 , 25, 0), RGB(255,255,255));
            else
                putColor(false, homeaway, RGB(255,255,255), RGB(255,255,255), RGB(255,255,255),RGB(255,255,255));
        }

		if(numberteam == 14)
		{
            if(uniform[homeaway])
                putColor(true, homeaway, RGB(255 ,  255, 255), RGB(255 ,  255, 255), RGB(255 ,  255, 255), RGB(0, 0, 0));
            else
                putColor(false, homeaway, RGB(0, 0, 0), RGB(0, 0, 0), RGB(0, 0, 0), RGB(255 , 255, 255));
        }

		if(numberteam == 15)
		{
            if(uniform[homeaway])
                putColor(true, homeaway, RGB(255 , 0, 0), RGB(255 , 0, 0), RGB(255 ,0 , 0), RGB(255 , 0, 0));
            else
                putColor(false, homeaway, RGB(255 , 255, 255), RGB(255 , 255, 255), RGB(255 , 255, 255), RGB(255 , 255, 255));
        }
			
		if(numberteam == 16)
		{
			if(uniform[homeaway])
				putColor(true, homeaway, RGB(247 , 76, 0), RGB( 247 , 76, 0), RGB( 247 , 76, 0), RGB(255,255,255));
			else
				putColor(false, homeaway, RGB(255,255,255), RGB(255,255,255), RGB(255,255,255),RGB(247 , 76, 0));
		}
		
		// Kit names come from a second chain that uses the same team and uniform flag as the
		// colour chain above. A team outside 1 to 16 keeps the previous name.
		if (numberteam == 1)
		{
			if (uniform[homeaway])
			{
				kitColorName = "blue";
			}
            else
			{
                kitColorName = "white";
			}
		}
		else if (numberteam == 2)
		{
			if (uniform[homeaway])
			{
				kitColorName = "red";
			}
            else
			{
                kitColorName = "white";
			}
		}
		else if (numberteam == 3)
		{
			if (uniform[homeaway])
			{
				kitColorName = "white";
			}
            else
			{
                kitColorName = "blue";
			}
		}
		else if (numberteam == 4)
		{
			if (uniform[homeaway])
			{
				kitColorName = "red";
			}
            else
			{
                kitColorName = "white";
			}
		}
		else if (numberteam == 5)
		{
			if (uniform[homeaway])
			{
				kitColorName = "white";
			}
            else
			{
                kitColorName = "blue";
			}
		}
		else if (numberteam == 6)
		{
			if (uniform[homeaway])
			{
				kitColorName = "white";
			}
            else
			{
                kitColorName = "red";
			}
		}
		else if (numberteam == 7)
		{
			if (uniform[homeaway])
			{
				kitColorName = "blue";
			}
            else
			{
                kitColorName = "white";
			}
		}
		else if (numberteam == 8)
		{
			if (uniform[homeaway])
			{
				kitColorName = "red";
			}
            else
			{
                kitColorName = "white";
			}
		}
		else if (numberteam == 9)
		{
			if (uniform[homeaway])
			{
				kitColorName = "white";
			}
            else
			{
                kitColorName = "red";
			}
		}
		else if (numberteam == 10)
		{
			if (uniform[homeaway])
			{
				kitColorName = "red";
			}
            else
			{
                kitColorName = "white";
			}
		}
		else if (numberteam == 11)
		{
			if (uniform[homeaway])
			{
				kitColorName = "blue";
			}
            else
			{
                kitColorName = "white";
			}
		}
		else if (numberteam == 12)
		{
			if (uniform[homeaway])
			{
				kitColorName = "yellow";
			}
            else
			{
                kitColorName = "blue";
			}
		}
		else if (numberteam == 13)
		{
			if (uniform[homeaway])
			{
				kitColorName = "red";
			}
            else
			{
                kitColorName = "white";
			}
		}
		else if (numberteam == 14)
		{
			if (uniform[homeaway])
			{
				kitColorName = "white";
			}
            else
			{
                kitColorName = "black";
			}
		}
		else if (numberteam == 15)
		{
			if (uniform[homeaway])
			{
				kitColorName = "red";
			}
            else
			{
                kitColorName = "white";
			}
		}
		else if (numberteam == 16)
		{
			if (uniform[homeaway])
			{
				kitColorName = "red";
			}
            else
			{
                kitColorName = "white";
			}
		}
	}
	
	/**
	 * Writes the four packed colours into slot homeaway of color1 to color4. homeaway must be 0 or
	 * 1, or the array store throws.
	 */
	void putColor(boolean first, int homeaway, int col1, int col2, int col3, int col4)
	{
		color1[homeaway] = col1;
		color2[homeaway] = col2;
		color3[homeaway] = col3;
		color4[homeaway] = col4;
	}

	/**
	 * Shows loading message 83, then removes the whole record store for this slot.
	 */
	void deleteGame(int slot)
	{
		Cx.UpdateLoading(Cx.MessageString[83], true);
		Cx.DelDB("SaveGame"+slot);
	}

	/**
	 * Reads back records in exactly the order saveGame writes them, starting at record 1. Any
	 * change to one method's order or count must be made in the other.
	 */
	void loadGame(int slot)
	{
		int x;
		int y;
		int n;
		int nRecord = 1;
		Cx.OpenDB("SaveGame" + slot);

		// Matches the record count: 2 + 16 + 6*16 + 15 + 1 + 16 + 16 + 2 + 4 + 1 = 169.
		Cx.MaxLoad = 169;
		Cx.CurLoad = 0;


		cupTeam = StrToInt(Cx.ReadRc(nRecord));
		nRecord++;
		Cx.UpdateLoading(Cx.MessageString[83], true);

		nDay = StrToInt(Cx.ReadRc(nRecord));
		nRecord++;
		Cx.UpdateLoading(Cx.MessageString[83], true);

		// y is the outer loop and x the inner one, as in saveGame, so records 3 to 18 fill Groups
		// one group at a time.
		for (y = 0; y < 4; y++)
		{
			for (x = 0; x < 4; x++)
			{
				Groups[x][y] = StrToInt(Cx.ReadRc(nRecord));
				nRecord++;
				Cx.UpdateLoading(Cx.MessageString[83], true);
			}
		}

		for (n = 0; n < nTeam; n++)
		{
			matchWon[n] = StrToInt(Cx.ReadRc(nRecord));
			nRecord++;
			Cx.UpdateLoading(Cx.MessageString[83], true);
		}

		for (n = 0; n < nTeam; n++)
		{
			matchNull[n] = StrToInt(Cx.ReadRc(nRecord));
			nRecord++;
			Cx.UpdateLoading(Cx.MessageString[83], true);
		}

		for (n = 0; n < nTeam; n++)
		{
			matchLost[n] = StrToInt(Cx.ReadRc(nRecord));
			nRecord++;
			Cx.UpdateLoading(Cx.MessageString[83], true);
		}

		for (n = 0; n < nTeam; n++)
		{
			goalMade[n] = StrToInt(Cx.ReadRc(nRecord));
			nRecord++;
			Cx.UpdateLoading(Cx.MessageString[83], true);
		}

		for (n = 0; n < nTeam; n++)
		{
			goalEndured[n] = StrToInt(Cx.ReadRc(nRecord));
			nRecord++;
			Cx.UpdateLoading(Cx.MessageString[83], true);
		}

		for (n = 0; n < nTeam; n++)
		{
			points[n] = StrToInt(Cx.ReadRc(nRecord));
			nRecord++;
			Cx.UpdateLoading(Cx.MessageString[83], true);
		}

		for (n = 0; n < 15; n++)
		{
			elimination[n] = StrToInt(Cx.ReadRc(nRecord));
			nRecord++;
			Cx.UpdateLoading(Cx.MessageString[83], true);
		}



		remainingTeams = StrToInt(Cx.ReadRc(nRecord));
		nRecord++;
		Cx.UpdateLoading(Cx.MessageString[83], true);

		for (n = 0; n < nTeam; n++)
		{
			remainingTeam[n] = StrToInt(Cx.ReadRc(nRecord));
			nRecord++;
			Cx.UpdateLoading(Cx.MessageString[83], true);
		}

		for (y = 0; y < 8; y++)
		{
			for (x = 0; x < 2; x++)
			{
				groupMatch[x][y] = StrToInt(Cx.ReadRc(nRecord));
				nRecord++;
				Cx.UpdateLoading(Cx.MessageString[83], true);
			}
		}

		// Only the exact text "true" restores true. Any other record text loads as false.
		if (Cx.ReadRc(nRecord).compareTo("true") == 0)
		{
			loser = true;
		}
		else
		{
			loser = false;
		}
		nRecord++;
		Cx.UpdateLoading(Cx.MessageString[83], true);

		if (Cx.ReadRc(nRecord).compareTo("true") == 0)
		{
			winner = true;
		}
		else
		{
			winner = false;
		}
		nRecord++;
		Cx.UpdateLoading(Cx.MessageString[83], true);



		for (n = 0; n < 4; n++)
		{
			orderGroup[n] = StrToInt(Cx.ReadRc(nRecord));
			nRecord++;
			Cx.UpdateLoading(Cx.MessageString[83], true);
		}
		// This is the last record, so nRecord is not advanced.
		actualGroup = StrToInt(Cx.ReadRc(nRecord));
		Cx.UpdateLoading(Cx.MessageString[83], true);

				Cx.CloseDB();
		}

		void saveGame(int slot)
		{
		int x;
		int y;
		int n;

		Cx.MaxLoad = 169;
		Cx.CurLoad = 0;

		Cx.UpdateLoading(Cx.MessageString[82], true);
		// The old store is deleted first, so AddRc starts from record 1 and loadGame's numbering
		// lines up.
		Cx.DelDB("SaveGame" + slot);
		Cx.OpenDB("SaveGame" + slot);


		Cx.AddRc(IntToStr(cupTeam));
		Cx.UpdateLoading(Cx.MessageString[82], true);

		Cx.AddRc(IntToStr(nDay));
		Cx.UpdateLoading(Cx.MessageString[82], true);

		for (y = 0; y < 4; y++)
		{
			for (x = 0; x < 4; x++)
			{
				Cx.AddRc(IntToStr(Groups[x][y]));
				Cx.UpdateLoading(Cx.MessageString[82], true);
			}
		}

		for (n = 0; n < nTeam; n++)
		{
			Cx.AddRc(IntToStr(matchWon[n]));
			Cx.UpdateLoading(Cx.MessageString[82], true);
		}

		for (n = 0; n < nTeam; n++)
		{
			Cx.AddRc(IntToStr(matchNull[n]));
			Cx.UpdateLoading(Cx.MessageString[82], true);
		}

		for (n = 0; n < nTeam; n++)
		{
			Cx.AddRc(IntToStr(matchLost[n]));
			Cx.UpdateLoading(Cx.MessageString[82], true);
		}

		for (n = 0; n < nTeam; n++)
		{
			Cx.AddRc(IntToStr(goalMade[n]));
			Cx.UpdateLoading(Cx.MessageString[82], true);
		}

		for (n = 0; n < nTeam; n++)
		{
			Cx.AddRc(IntToStr(goalEndured[n]));
			Cx.UpdateLoading(Cx.MessageString[82], true);
		}

		for (n = 0; n < nTeam; n++)
		{
			Cx.AddRc(IntToStr(points[n]));
			Cx.UpdateLoading(Cx.MessageString[82], true);
		}

		for (n = 0; n < 15; n++)
		{
			Cx.AddRc(IntToStr(elimination[n]));
			Cx.UpdateLoading(Cx.MessageString[82], true);
		}



		Cx.AddRc(IntToStr(remainingTeams));
		Cx.UpdateLoading(Cx.MessageString[82], true);

		for (n = 0; n < nTeam; n++)
		{
			Cx.AddRc(IntToStr(remainingTeam[n]));
			Cx.UpdateLoading(Cx.MessageString[82], true);
		}

		for (y = 0; y < 8; y++)
		{
			for (x = 0; x < 2; x++)
			{
				Cx.AddRc(IntToStr(groupMatch[x][y]));
				Cx.UpdateLoading(Cx.MessageString[82], true);
			}
		}

		// Booleans are stored as the text "true" or "false", which loadGame compares against
		// "true".
		if (loser)
		{
			Cx.AddRc("true");
			Cx.UpdateLoading(Cx.MessageString[82], true);
		}
		else
		{
			Cx.AddRc("false");
			Cx.UpdateLoading(Cx.MessageString[82], true);
		}

		if (winner)
		{
			Cx.AddRc("true");
			Cx.UpdateLoading(Cx.MessageString[82], true);
		}
		else
		{
			Cx.AddRc("false");
			Cx.UpdateLoading(Cx.MessageString[82], true);
		}



		for (n = 0; n < 4; n++)
		{
			Cx.AddRc(IntToStr(orderGroup[n]));
			Cx.UpdateLoading(Cx.MessageString[82], true);
		}
		Cx.AddRc(IntToStr(actualGroup));
		Cx.UpdateLoading(Cx.MessageString[82], true);

				Cx.CloseDB();
		}

	/**
	 * Integer.parseInt throws NumberFormatException on text that is not a decimal int. Nothing in
	 * this class catches it, so a bad record or data field aborts the caller.
	 */
	int StrToInt(String string)
	{
		return Integer.parseInt(string);
	}

	String IntToStr(int integer)
	{
		return Integer.toString(integer);
	}

	/**
	 * Clears all 16 slots to 0, meaning no team placed.
	 */
	void resetGroups()
	{
		int x;
		int y;

		for (y = 0; y < 4; y++)
		{
			for (x = 0; x < 4; x++)
			{
				Groups[x][y] = 0;
			}
		}
	}

	/**
	 * n above 0 selects line n (1-based) of groups.dat, which must hold 16 comma-separated team
	 * numbers. n of 0 or less seeds teams 1 to 16 in order.
	 */
	void loadGroups(int n)
	{
		int x;
		int y;
		String sTmp;

		int nTmp = 1;
		if (n > 0)
		{

			sTmp = ("");
			Cx.OpenFile("/team/groups.dat");

			// Skips n - 1 lines so that the next LineInput returns line n.
			for (int i = 1; i < n; i++)
			{
				Cx.LineInput();
			}
			sTmp = Cx.LineInput();
			y = 0;
			while (y < (nTeam >> 2))
			{
				x = 0;
				while (x < (nTeam >> 2))
				{
					// x advances fastest, so fields 1 to 4 fill group 0, fields 5 to 8 group 1,
					// and so on.
					Groups[x][y] = StrToInt(Cx.GetPar(sTmp, nTmp, ','));
					nTmp++;
					x++;
				}
				y++;
			}

			Cx.CloseFile();
		}
		else
		{
			y = 0;
			while (y < (nTeam >> 2))
			{
				x = 0;
				while (x < (nTeam >> 2))
				{
					// Default seeding puts teams 4y+1 to 4y+4 in group y. For example, group 1
					// gets 5, 6, 7 and 8.
					Groups[x][y] = nTmp;
					nTmp++;
					x++;
				}
				y++;
			}
		}
	}

	/**
	 * Starts the cup with all 16 teams in remainingTeam, listed group by group in Groups order.
	 */
	void createCupMatch()
	{
		int y;
		int x;
		int c = 0;

		remainingTeams = nTeam;
		for (y = 0; y < 4; y++)
		{
			for (x = 0; x < 4; x++)
			{
				remainingTeam[c] = Groups[x][y];
				c++;
			}
		}
	}

	/**
	 * Handles three group days in each pass of the loop: y steps over pairings 0, 2, 4, 6 and cy
	 * over groups 0 to 3. The pattern positions 0v1 and 2v3, then 0v2 and 1v3, then 0v3 and 1v2
	 * pairs every member of a group with each of the other three exactly once.
	 */
	void createMatchGroup(int day)
	{
		int y = 0;
		int cy = 0;

		y = 0;
		while (y < 8)
		{
			if (day == 1)
			{
				groupMatch[0][y] = Groups[0][cy];
				groupMatch[1][y] = Groups[1][cy];
				groupMatch[0][y + 1] = Groups[2][cy];
				groupMatch[1][y + 1] = Groups[3][cy];
			}
			else if (day == 2)
			{
				groupMatch[0][y] = Groups[0][cy];
				groupMatch[1][y] = Groups[2][cy];
				groupMatch[0][y + 1] = Groups[1][cy];
				groupMatch[1][y + 1] = Groups[3][cy];
			}
			else if (day == 3)
			{
				groupMatch[0][y] = Groups[0][cy];
				groupMatch[1][y] = Groups[3][cy];
				groupMatch[0][y + 1] = Groups[1][cy];
				groupMatch[1][y + 1] = Groups[2][cy];
			}
			y += 2;
			cy++;
		}
		// Days 4 to 7 keep 8, 4, 2 and then 1 team. Day 7 also records whether cupTeam is the last
		// one left.
		if (day == 4)
		{
			calculateRemainingTeams(8);
		}
		if (day == 5)
		{
			calculateRemainingTeams(4);
		}
		if (day == 6)
		{
			calculateRemainingTeams(2);
		}
		if (day == 7)
		{
			calculateRemainingTeams(1);
			winner = checkWinner(cupTeam);
		}
	}

	void calculateRemainingTeams(int remaining)
	{
		remainingTeams = remaining;

		int nt = 0;
		// Group stage finished: each group in turn is ranked, and its top two go to slots 2i and
		// 2i+1. With 8 kept teams, i runs over all 4 groups.
		if (nDay <= 4)
		{
			for (int i = 0; i < (remainingTeams / 2); i++)
			{
				orderGroupPoints(i + 1);
				remainingTeam[nt] = Groups[orderGroup[0] - 1][i];
				remainingTeam[nt + 1] = Groups[orderGroup[1] - 1][i];
				nt += 2;
			}
		}
		else
		{
			for (int i = 0; i < remainingTeams; i++)
			{
				// Knockout: the side with more goals in totalResult goes through. A tie goes to
				// side 0.
				if (totalResult[0][i] < totalResult[1][i])
				{
					remainingTeam[nt] = groupMatch[1][i];
				}
				else
				{
					remainingTeam[nt] = groupMatch[0][i];
				}

				nt++;
			}
		}

		// Day 4 crosses pairs of groups. Group 0's first meets group 1's second (slots 0 and 3),
		// group 0's second meets group 1's first, and groups 2 and 3 follow the same pattern.
		if (nDay == 4)
		{
			groupMatch[0][0] = remainingTeam[0];
			groupMatch[1][0] = remainingTeam[3];
			groupMatch[0][1] = remainingTeam[1];
			groupMatch[1][1] = remainingTeam[2];
			groupMatch[0][2] = remainingTeam[4];
			groupMatch[1][2] = remainingTeam[7];
			groupMatch[0][3] = remainingTeam[5];
			groupMatch[1][3] = remainingTeam[6];
		}
		else if (nDay == 5)
		{
			// Winners of pairings 0 and 2 meet, and winners of 1 and 3, matching the slot order
			// putEliminationTeams uses for day 4.
			groupMatch[0][0] = remainingTeam[0];
			groupMatch[1][0] = remainingTeam[2];
			groupMatch[0][1] = remainingTeam[1];
			groupMatch[1][1] = remainingTeam[3];
		}
		else if (nDay == 6)
		{
			groupMatch[0][0] = remainingTeam[0];
			groupMatch[1][0] = remainingTeam[1];
		}

		putEliminationTeams(nDay);
	}

	/**
	 * Writes the current pairings into the bracket so that adjacent slots feed the next round. Day
	 * 4 lists pairings 0 and 2 first, so their winners meet in day 5's pairing 0.
	 */
	void putEliminationTeams(int day)
	{
		int i = 0;
		int cStart = 0;

		if (day == 4)
		{
			cStart = 0;
		}
		if (day == 5)
		{
			cStart = 8;
		}
		if (day == 6)
		{
			cStart = 12;
		}
		if (day == 7)
		{
			elimination[14] = remainingTeam[0];
		}
		else if (day == 4)
		{
			elimination[cStart] = groupMatch[0][0];
			elimination[cStart + 1] = groupMatch[1][0];
			elimination[cStart + 2] = groupMatch[0][2];
			elimination[cStart + 3] = groupMatch[1][2];
			elimination[cStart + 4] = groupMatch[0][1];
			elimination[cStart + 5] = groupMatch[1][1];
			elimination[cStart + 6] = groupMatch[0][3];
			elimination[cStart + 7] = groupMatch[1][3];
		}
		else
		{
			i = 0;
			// remainingTeams / 2 pairings fill two slots each: day 5 writes slots 8 to 11 and day
			// 6 writes slots 12 and 13.
			while (i < (remainingTeams / 2))
			{
				elimination[cStart] = groupMatch[0][i];
				elimination[cStart + 1] = groupMatch[1][i];
				i++;
				cStart += 2;
			}
		}
	}

	/**
	 * Returns true when teamCheck is not among the first remainingTeams entries, meaning it has
	 * been knocked out.
	 */
	boolean checkLoser(int teamCheck)
	{
		for (int i = 0; i < remainingTeams; i++)
		{
			if (remainingTeam[i] == teamCheck)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * True only when exactly one team remains and that team is teamCheck.
	 */
	boolean checkWinner(int teamCheck)
	{
		if ((remainingTeams == 1) && (remainingTeam[0] == teamCheck))
		{
			return true;
		}

		return false;
	}

	/**
	 * nGrp is 1-based. pt and diffGoal are indexed by position in the group minus 1, and
	 * orderGroup is sorted in place, so the result is a ranking of positions, not of team numbers.
	 */
	void orderGroupPoints(int nGrp)
	{
		int[] pt = new int[4];
		int[] diffGoal = new int[4];

		int tmp = 0;

		// Points are recomputed from the win and draw counts first, so a points array restored by
		// loadGame is replaced here.
		calculatePoints();

		for (int n = 0; n < 4; n++)
		{
			orderGroup[n] = n + 1;
			pt[n] = points[Groups[orderGroup[n] - 1][nGrp - 1] - 1];
			diffGoal[n] = goalMade[Groups[orderGroup[n] - 1][nGrp - 1] - 1] - goalEndured[Groups[orderGroup[n] - 1][nGrp - 1] - 1];
		}

		// Four bubble passes sort by points, highest first. A swap happens only on a strictly
		// lower score, so equal scores keep their order.
		for (int l = 0; l < 4; l++)
		{
			for (int m = 0; m < 3; m++)
			{
				if (pt[orderGroup[m] - 1] < pt[orderGroup[m + 1] - 1])
				{
					tmp = orderGroup[m];
					orderGroup[m] = orderGroup[m + 1];
					orderGroup[m + 1] = tmp;
				}
			}
		}

		// Breaks ties on points by goal difference. Example: points 4, 6, 6, 1 with differences 0,
		// 2, 5, -3 give order 2, 3, 1, 4 after the first sort, then 3, 2, 1, 4 here.
		for (int l = 0; l < 4; l++)
		{
			for (int m = 0; m < 3; m++)
			{
				if ((pt[orderGroup[m] - 1] == pt[orderGroup[m + 1] - 1]) && (diffGoal[orderGroup[m] - 1] < diffGoal[orderGroup[m + 1] - 1]))
				{
					tmp = orderGroup[m];
					orderGroup[m] = orderGroup[m + 1];
					orderGroup[m + 1] = tmp;
				}
			}
		}
	}

	/**
	 * Scans the live pairings and copies the one holding playerTeam into team. home is true only
	 * when cupTeam is side 0. If no pairing matches, team and home keep their old values.
	 */
	void findPlayerTeam(int playerTeam)
	{
		int y = 0;
		for (y = 0; y < (remainingTeams / 2); y++)
		{
			if (groupMatch[0][y] == playerTeam || groupMatch[1][y] == playerTeam)
			{
				team[0] = groupMatch[0][y];
				team[1] = groupMatch[1][y];

				if (team[0] == cupTeam)
				{
					home = true;
				}
				else
				{
					home = false;
				}
			}
		}
	}

	void prepareNextMatch()
	{
		// While cupTeam is still in, it gets its next pairing with a zeroed score. Otherwise the
		// cup is flagged as lost.
		if (!checkLoser(cupTeam))
		{
			findPlayerTeam(cupTeam);
			matchResult[0] = 0;
			matchResult[1] = 0;

			// Kits come from the nUniform chosen before this call. The reset below means the next
			// match starts again from combination 1.
			calcUniforms();


			nUniform = 1;
		}
		else
		{
			loser = true;
		}
	}

	boolean first = false;
	/**
	 * Reads exactly nPlayers lines from /team/<numTeam>.dat, one player per line, into side 0 when
	 * bHome is true and side 1 otherwise.
	 */
	void loadTeamFile(int numTeam, boolean bHome)
	{
		int i = 0;
		String strTemp = ("");
		Cx.OpenFile("/team/" + numTeam + ".dat");

		for (i = 0; i < nPlayers; i++)
		{
			strTemp = Cx.LineInput();
			loadPlayers(i, strTemp, bHome);
		}

		Cx.CloseFile();
	}

	/**
	 * For team 7 only, renumbers squad entries 8 and 11 to 12 and 9 on the chosen side. It must
	 * run after loadTeamFile, which resets every Number to its index plus 1.
	 */
	void HenryNumberBug(int numTeam, boolean bHome)
	{
		int CurrTeam = 0;
		if(numTeam == 7)
		{
			if(bHome)
				CurrTeam = 0;
			else
				CurrTeam = 1;
			Teams[CurrTeam][8].Number = 12;
			Teams[CurrTeam][11].Number = 9;
		}
	}

	/**
	 * Each line holds seven comma-separated fields: name, position, then five integers. The last
	 * three feed Defense, Midense and Offense.
	 */
	void loadPlayers(int i, String strTemp, boolean bHome)
	{
		int CurrTeam = 1;
		if( bHome)
			CurrTeam = 0;

		Teams[CurrTeam][i].Number = (i + 1);
		Teams[CurrTeam][i].Name = Cx.GetPar(strTemp, 1, ',');
		Teams[CurrTeam][i].Position = Cx.GetPar(strTemp, 2, ',');
		Teams[CurrTeam][i].Hats = StrToInt(Cx.GetPar(strTemp, 3, ','));
		Teams[CurrTeam][i].Skin = StrToInt(Cx.GetPar(strTemp, 4, ','));
		// Skin is clamped into 1 to 3. For example, a value of 0 becomes 1 and a value of 7
		// becomes 3.
		if(Teams[CurrTeam][i].Skin < 1)
			Teams[CurrTeam][i].Skin = 1;
		if(Teams[CurrTeam][i].Skin > 3)
			Teams[CurrTeam][i].Skin = 3;
		Teams[CurrTeam][i].Defense = StrToInt(Cx.GetPar(strTemp, 5, ','));
		Teams[CurrTeam][i].Midense = StrToInt(Cx.GetPar(strTemp, 6, ','));
		Teams[CurrTeam][i].Offense = StrToInt(Cx.GetPar(strTemp, 7, ','));
	}

	/**
	 * Combination 1 gives both sides their first kit, 2 gives side 0 its second, 3 gives both
	 * their second, and 4 gives side 1 its second. Any other value leaves the flags as they were.
	 */
	void calcUniforms()
	{
		if (nUniform == 1)
		{
			uniform[0] = true;
			uniform[1] = true;
		}
		else if (nUniform == 2)
		{
			uniform[0] = false;
			uniform[1] = true;
		}
		else if (nUniform == 3)
		{
			uniform[0] = false;
			uniform[1] = false;
		}
		else if (nUniform == 4)
		{
			uniform[0] = true;
			uniform[1] = false;
		}
	}


	int RGB(int r, int g, int b)
	{
		// Packs red into bits 16 to 23, green into 8 to 15 and blue into 0 to 7. RGB(1, 2, 3) =
		// 65536 + 512 + 3 = 66051. A component above 255 spills into the field above it.
		return b + ((g << 8)) + ((r << 8) << 8);
	}
}
