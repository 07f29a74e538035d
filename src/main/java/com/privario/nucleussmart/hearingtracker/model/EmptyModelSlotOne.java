/*
 * Declares an empty final class with no fields or methods.
 */
package com.privario.nucleussmart.hearingtracker.model;

public final class EmptyModelSlotOne {

}
