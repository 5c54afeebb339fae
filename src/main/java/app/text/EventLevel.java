/*
 * An enum with one constant, so a switch over it only ever sees startLevel.
 */
package app.text;

/**
 * The moment a review prompt is considered at; startLevel is a level start.
 */
public enum EventLevel {
    startLevel
}
