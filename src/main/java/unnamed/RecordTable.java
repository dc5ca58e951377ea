/*
 * Stores records as five parallel int arrays sharing one index: setTriple writes three of them at
 * an index and setPair the other two.
 */
package unnamed;

public final class RecordTable {
    public static int capacity = 0;
    public int[] firsts;
    public int[] seconds;
    public int[] thirds;
    public int[] lefts;
    public int[] rights;

    public RecordTable(Config config, boolean flag, int capacity) {
        // Capacity is static, so each new table overwrites the value every existing instance sees,
        // while each instance's arrays keep the length given here.
        RecordTable.capacity = capacity;
        this.firsts = new int[RecordTable.capacity];
        this.seconds = new int[RecordTable.capacity];
        this.thirds = new int[RecordTable.capacity];
        this.lefts = new int[RecordTable.capacity];
        this.rights = new int[RecordTable.capacity];
        if (!flag) {
            return;
        }
    }

    /**
     * An index below zero or at or beyond this table's array length throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void setTriple(int index, int first, int second, int third) {
        this.firsts[index] = first;
        this.seconds[index] = second;
        this.thirds[index] = third;
    }

    public final void setPair(int index, int left, int right) {
        this.lefts[index] = left;
        this.rights[index] = right;
    }
}
