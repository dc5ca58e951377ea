/*
 * Holds an array of frame counts, sized when constructed, and a counter that starts at zero.
 */
package RenriTor;

class Anim{
	int nframe[];
	int mframe;

	Anim (int mf) {
		mframe = 0;
		nframe = new int[mf];
	}
}
