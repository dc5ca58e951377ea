/*
 * Plain holder of a position, velocity and an int c, all starting at zero.
 */
package RenriTor;

class FlyTextType {
	int x = 0;
	int y = 0;
	int vx = 0;
	int vy = 0;
	int c = 0;
 }
