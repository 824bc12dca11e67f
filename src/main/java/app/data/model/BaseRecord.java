/*
 * Serializable parent of the record classes, so any of them can go through Java serialization.
 */
package app.data.model;

import java.io.Serializable;

public class BaseRecord implements Serializable {
    public BaseRecord() {
    }
}
