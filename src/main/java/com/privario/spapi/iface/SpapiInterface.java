package com.privario.spapi.iface;

/**
 * Base class for a SPAPI Interface. A SPAPI Interface is simply a generic holder that defines all
 * of the attributes and operations that belong to a particular SPAPI entity.
 */
public abstract class SpapiInterface {
}
