/*
 * A Serializable record built from a d value; the constructor reads that value's b array.
 */
package app.data.model;

import g.e.d.s.a.d;

public class ArrayRecord extends BaseRecord {

    public ArrayRecord(d arrayRecord) {
        String[] values = arrayRecord.b;
    }

}
