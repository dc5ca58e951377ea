/*
 * Record of one squad member: name, position, Hats and Skin ints, ratings, shirt number, card and
 * injury counts, and substitution flags, all starting empty, zero or false.
 */
package RenriTor;

//////////////////////////////////////////////////////////////////////
//Player.java: definizione della classe Player e delle sue proprietà.//
//////////////////////////////////////////////////////////////////////
class Player{
	String Name = "";
	String Position = "";
	int Hats = 0  ;
	int Skin = 0  ;

	int Offense = 0;
	int Midense = 0;
	int Defense = 0;
	int Number = 0;
	int YellowCard = 0;
	int RedCard = 0;
	int Injured = 0;
	boolean Replaced = false;
	boolean WaitReplace = false;
}
