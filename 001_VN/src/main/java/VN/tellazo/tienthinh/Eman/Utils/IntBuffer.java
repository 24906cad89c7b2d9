package VN.tellazo.tienthinh.Eman.Utils;

/**
 * Fixed-size int store starting with 32 slots; values is public for direct access.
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
}
