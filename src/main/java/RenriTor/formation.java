/*
 * Named formation whose constructor allocates twelve x and twelve z entries, all starting at zero.
 */
package RenriTor;

//////////////////////////////////////////////////////////////////////////
///Formation Definitions////
//////////////////////////////////////////////////////////////////////////
public class formation {
	String Name = "";
	int xfor[];
	int zfor[];
	public formation () {
		xfor=new int[12];
		zfor=new int[12];
	}
}
