/*
 * Keeps five parallel int arrays of 60 slots; setSlot records a start and end frame and zeroes the
 * elapsed counter, and setTarget records an x,y target for the same index.
 */
package unnamed;

public final class SlotTable {

    private int[] startFrame;
    private int[] elapsed;
    private int[] endFrame;
    private int[] targetX;
    private int[] targetY;

    /**
     * Static, so each construction sets the shared size for all instances.
     */
    private static int size = 0;

    public SlotTable(boolean eight, int dummy) {
        size = 60;
        startFrame = new int[size];
        elapsed = new int[size];
        endFrame = new int[size];
        targetX = new int[size];
        targetY = new int[size];
    }

    public final void setSlot(int idx, int a, int b, int c) {
        startFrame[idx] = a;
        elapsed[idx] = 0;
        endFrame[idx] = c;
    }

    public final void setTarget(int idx, int x, int y) {
        targetX[idx] = x;
        targetY[idx] = y;
    }
}
