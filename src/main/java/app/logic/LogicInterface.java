package app.logic;

/**
 * Marker of the interfaces under which logic objects are registered in LogicManager.
 */
public interface LogicInterface {
}
