/*
 * A Serializable record built from an s value; the constructor reads its b string.
 */
package app.data.model;

import g.e.d.s.a.s;

public class NamedRecord extends BaseRecord {

    public NamedRecord(s namedRecord) {
        String value = namedRecord.b;
    }

}
