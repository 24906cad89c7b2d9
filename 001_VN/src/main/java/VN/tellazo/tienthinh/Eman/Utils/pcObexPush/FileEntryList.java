/*
 * Keeps names and byte arrays in two parallel lists that share indices. Entries ending in ".jad"
 * go to the end, and every other entry goes to the front, newest first.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.util.ArrayList;

/**
 * FileEntryList.
 */
public final class FileEntryList {

    private ArrayList names = new ArrayList(2);
    private ArrayList dataList = new ArrayList(2);

    protected FileEntryList() {
        super();
    }

    protected final void clear() {
        names.clear();
        dataList.clear();
    }

    protected final int size() {
        return dataList.size();
    }

    protected final void add(String name, byte[] data) {
        // A null name throws NullPointerException here.
        if (name.endsWith(".jad")) {
            names.add(name);
            dataList.add(data);
        } else {
            names.add(0, name);
            dataList.add(0, data);
        }
    }

    protected final String getName(int index) {
        return (String) names.get(index);
    }

    protected final byte[] getData(int index) {
        return (byte[]) dataList.get(index);
    }
}
