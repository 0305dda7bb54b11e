/*
 * Contract to add and remove a PropertyListener for a named property; implementations must be
 * Serializable.
 */
package smart.model.topology;

import java.io.Serializable;

public interface PropertyListenable extends Serializable {
        
    public void addPropertyListener(String propertyName, PropertyListener listener);

    public void removePropertyListener(String propertyName, PropertyListener listener);   
}
