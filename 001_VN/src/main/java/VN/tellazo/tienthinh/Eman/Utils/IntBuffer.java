package VN.tellazo.tienthinh.Eman.Utils;

/**
 * Int stack starting with 32 slots; values is public for direct access.
 */
public class IntBuffer
{
    public int[] values = null;
    protected int size = 0;
    protected int maxSize;
    protected int capacity;

    public IntBuffer()
    {
        capacity = 32;
        maxSize = capacity;
        values = new int[capacity];
    }

    public final void clear()
    {
        // Used slots are reset to Integer.MIN_VALUE before size drops to zero.
        for (int i = 0; i < size; ++i) {values[i] = Integer.MIN_VALUE;}
        size = 0;
    }

    /**
     * Puts a value on top; a full store doubles its slots.
     */
    public final void push(int value)
    {
        if (size == capacity) {
            capacity *= 2;
            maxSize = capacity;
            int[] grown = new int[capacity];
            System.arraycopy(values, 0, grown, 0, size);
            values = grown;
        }
        values[size++] = value;
    }

    /**
     * Drops the top value.
     */
    public final void pop()
    {
        values[--size] = Integer.MIN_VALUE;
    }

    /**
     * The top value.
     */
    public final int get()
    {
        return values[size - 1];
    }

    /**
     * Replaces the top value.
     */
    public final void set(int value)
    {
        values[size - 1] = value;
    }
}
