/*
 * Marker type for action parameter values; it declares no methods.
 */
package com.tms.savethebird.gamedata.action;

public interface IGameActionValue {

}
