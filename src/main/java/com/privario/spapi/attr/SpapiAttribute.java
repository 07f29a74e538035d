package com.privario.spapi.attr;

/**
 * Base class for all attributes defined in SPAPI.
 */
public abstract class SpapiAttribute {

    /**
     * Get the entity id
     */
    public abstract int getEntityId();
}
