/*
 * Builds once, at class load, a private map from four timing attribute names to the integer ids 0
 * through 3.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform;

import java.util.HashMap;

public final class TimingIdentifiers {

    private static HashMap idsByName ;

    static {
        initIds();
    }


    private static void initIds() {
        idsByName = new HashMap();

        idsByName.put("Duration", new Integer(0));
        idsByName.put("Sbegin", new Integer(1));
        idsByName.put("Sdur", new Integer(2));
        idsByName.put("Send", new Integer(3));
    }



}
