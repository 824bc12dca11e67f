/*
 * A Serializable record built from an o value; the constructor reads its b string.
 */
package app.data.model;

import g.e.d.s.a.o;

public class TextRecord extends BaseRecord {

    public TextRecord(o textRecord) {
        String value = textRecord.b;
    }
}
