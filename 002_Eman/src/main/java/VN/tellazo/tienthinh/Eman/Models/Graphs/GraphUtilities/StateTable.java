package VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities;

/** Table of states using for scanning data */
public interface StateTable
{
  /** Table of scanning states */
  public static final int[][] transitionTable =
  {
      /*  space  *    da   dd   sub  sp   other */
/* 0 */  {516,   61,  61,  61,  61,  60,  61 },
/* 1 */  {515,   516, 54,  54,  514, 515, 515},
/* 2 */  {59,    59,  516, 59,  511, 59,  59 },
/* 3 */  {515,   515, 515, 516, 515, 515, 515},
/* 4 */  {59,    59,  56,  59,  516, 59,  59 },
/* 5 */  {517,   517, 517, 517, 517, 516, 517},
/* 6 */  {513,   513, 513, 513, 513, 60,  516}
  };
}
