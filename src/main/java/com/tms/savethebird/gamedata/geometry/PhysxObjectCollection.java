/*
 * Groups the lines, circles and arcs of one geometry set.
 */
package com.tms.savethebird.gamedata.geometry;

import java.util.List;

public class PhysxObjectCollection {

	public  List<Line> lines;
	public  List<Circle> circles;
	public  List<Arc> arcs;
}
