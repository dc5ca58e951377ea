package RenriTor;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet implements Runnable {

	int nPlayers = 23;		// numero di giocatori di una squadra
	int CurrDefense = 0;	// difesa squadra corrente
	int CurrOffense = 0; 	// attacco squadra corrente
	int CurrMidense = 0; 	// centrocampo squadra corrente
	int CurrTeamValue = 0; 	// media squadra corrente
	int SubstTeam[][] = new int[2][3];	// sostituzione squadre
	int CurrTeam = 0; 			// squadra corrente
	boolean MatchStarted = false; 	// partita iniziata
	boolean ContinueMatch = false;

	int KEY_UP, KEY_DW, KEY_LF, KEY_RG, KEY_OK, KEY_OK2;

	//====Classi====================
	Canv Cx;
	String strForm = "mainmenu";		// initial form
	int nOptMenu = 1;

	int nSubstitution[] = new int[2];
	int nSubPointer = 0;
	
	int groupsMode = 1;
	boolean selectMode = true, selectTeam = false, askExit = false, viewGroups = true;
	boolean freeSlot[] = new boolean[3];
	boolean eraseSlot = false, newCup = true;
	int teamLoadSave[] = new int[3];
	int nLoadSaveGame = 0, nTeamGroup = 1;
	int xSel = 0, ySel = 0;
	int yUnit[] = new int[4];

	//====Declaration====================
	Match match;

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
		if (Cx.ReadRc(1) == "null")
			return;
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
		if (Cx.ReadRc(1) == "null")
			return;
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

		// 53 and 48 are the MIDP key codes for the numeric keys 5 and 0.
		KEY_OK = 53;
		KEY_OK2 = 48;

		Cx.OpenDB("Keys");
		if (Cx.ReadRc(1) == "null")
			return;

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
			match.cupTeam = match.team[0];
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
		Cx.setFont(64,1,0);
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
			Cx.setFont(64,0,8);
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
				if (match.remainingTeams < 16 && viewGroups)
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
				if (match.remainingTeams < 16 && viewGroups)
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
}
