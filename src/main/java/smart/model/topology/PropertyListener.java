/*
 * Callback given a property's new value, plus an alias string.
 */
package smart.model.topology;

import java.io.Serializable;

public interface PropertyListener extends Serializable {
        
    public void onChange(Object value);
    public String getAlias();
}
