/*
 * Holds a serializable, cloneable pair of parent and child key strings whose equality depends on
 * both keys. equals and hashCode compare the same two fields and treat null keys as ordinary
 * values, so the pair can serve as a key in hash-based collections.
 */
package com.belmelio.fireproof.model;

import java.io.Serializable;

public class LinkedPair implements Serializable, Cloneable {
    private static final long serialVersionUID = 7106835931612074813L;
    public String parentKey;
    public String childKey;

    public LinkedPair(String parentKey, String childKey) {
        this.parentKey = parentKey;
        this.childKey = childKey;
    }

    @Override
    public String toString() {
        return "LinkedPair [parentKey=" + parentKey + ", childKey=" + childKey + "]";
    }

    @Override
    public int hashCode() {
        // The child key is hashed first and a null key counts as 0; with both keys null the result
        // is 31 * (31 * 1 + 0) + 0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((childKey == null) ? 0 : childKey.hashCode());
        result = prime * result + ((parentKey == null) ? 0 : parentKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals a LinkedPair.
        if (getClass() != obj.getClass())
            return false;
        LinkedPair other = (LinkedPair) obj;
        if (childKey == null) {
            if (other.childKey != null)
                return false;
        } else if (!childKey.equals(other.childKey))
            return false;
        if (parentKey == null) {
            if (other.parentKey != null)
                return false;
        } else if (!parentKey.equals(other.parentKey))
            return false;
        return true;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Shallow copy from Object.clone; it does not throw because the class implements
        // Cloneable, and the copy shares the key strings.
        return super.clone();
    }

}
