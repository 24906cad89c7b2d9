/*
 * Lends out reusable ArrayList objects: callers borrow one with obtain and must hand it back with
 * release. A parallel inUse array marks which pool slot is lent out, and both methods synchronize
 * on the pool instance.
 */
package VN.tellazo.tienthinh.Eman.Utils;

import java.util.ArrayList;

public final class ArrayListPool
{
    /**
     * pool and inUse always have the same length, and index i of inUse describes the list at index
     * i of pool.
     */
    private ArrayList pool[];
    private boolean inUse[];

    public ArrayListPool(int pMaxSize, int dummy)
    {
        pool = new ArrayList[pMaxSize];
        inUse = new boolean[pMaxSize];

        for (int i = pool.length - 1; i >= 0; --i)
        {
            pool[i] = new ArrayList(5);
            inUse[i] = false;
        }
    }

    public final synchronized ArrayList obtain()
    {
        // Scans from the top index down, so with slots 0 to 2 all free the list at index 2 is
        // handed out first.
        for (int i = inUse.length - 1; i >= 0; --i)
        {
            if (!inUse[i])
            {
                inUse[i] = true;
                return pool[i];
            }
        }

        // With no free slot, both arrays grow by 10 together (for example from 4 to 14 slots), and
        // the new last slot, index 13, is lent out at once.
        boolean[] tempInUse = inUse;
        inUse = new boolean[inUse.length + 10];
        System.arraycopy(tempInUse, 0, inUse, 0, tempInUse.length);

        ArrayList tempPool[] = pool;
        pool = new ArrayList[pool.length + 10];
        System.arraycopy(tempPool, 0, pool, 0, tempPool.length);

        for (int i = tempPool.length; i < pool.length; ++i)
        {
            pool[i] = new ArrayList();
            inUse[i] = false;
        }

        inUse[pool.length - 1] = true;
        return pool[pool.length - 1];
    }

    public final synchronized void release(ArrayList pArrayList)
    {
        for (int i = inUse.length - 1; i >= 0; --i)
        {
            // Matches by identity, not equals, so only the exact list handed out frees its slot,
            // and the list is emptied before its next reuse.
            if (pool[i] == pArrayList)
            {
                inUse[i] = false;
                pArrayList.clear();
                return;
            }
        }
        throw new RuntimeException("ArrayList was not obtained from the pool: " + pArrayList);
    }
}
