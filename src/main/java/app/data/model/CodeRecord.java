/*
 * A Serializable record built from a c0 value; the constructor reads its b string.
 */
package app.data.model;

import g.e.d.s.a.c0;

public class CodeRecord extends BaseRecord {

    public CodeRecord(c0 record) {
        String value = record.b;
    }
}
