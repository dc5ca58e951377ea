/*
 * Holds mutable search state in public fields that other code reads and writes directly; the
 * constructor gives it a fresh formation cursor and fixed-size arrays.
 */
package unnamed;

import RenriTor.formation;

public final class SearchState {
    public formation cursor;
    public int index;
    /**
     * Only level starts at 1; the other int fields start at 0 and string at null.
     */
    public int level = 1;
    public int depth;
    public int limit;
    public int offset;
    public int length;
    public int[] slots;
    public int[] slotValues;
    public int count;
    public String string;
    public int top;
    public int bottom;
    public int[] scores;
    public int[] ranks;
    public boolean[] flags;

    public SearchState() {
        this.index = 0;
        this.cursor = new formation();
        this.scores = new int[4];
        this.ranks = new int[4];
        this.flags = new boolean[5];
        this.slots = new int[40];
        this.slotValues = new int[40];
    }
}
