package com.tms.physx;

import com.tms.physx.math.Arc;
import com.tms.physx.math.Circle;
import com.tms.physx.math.Rect2D;
import com.tms.physx.math.Vector3D;

import java.util.ArrayList;
import java.util.List;

/**
 * Uniform grid centered on the origin, holding line and arc segments per cell so a circle is only
 * tested against segments in nearby cells.
 */
public class GridSpacePartitioner {
    int gridWidth = 0, gridHeight = 0;
    int numberOfGridsX = 0;
    int numberOfGridsY = 0;
    Rect2D rectPartitioner = null; //reuse to save GC
    Circle tempCircleForReuse = new Circle(0.0f, new Vector3D());
    List<ArrayList<PhyxObject>> tempResultForReuse = new ArrayList<ArrayList<PhyxObject>>();
    Object[][] gridData;
    public GridSpacePartitioner(int width, int height, int gridCountX, int gridCountY) {
        gridWidth = width;
        gridHeight = height;
        numberOfGridsX = gridCountX;
        numberOfGridsY = gridCountY;
        // Twice the count on each axis so cell indices run from -count to count-1, offset by count
        // in getGrid. Count 8 with 50-wide cells covers x from -400 to 400.
        gridData = new Object[numberOfGridsY * 2][numberOfGridsX * 2];
        rectPartitioner = new Rect2D(0, 0, width, height);
    }

    //Returns the object lists of the grid cells around the circle that intersect it
    public List<ArrayList<PhyxObject>> getIntersectingObjectsWithCircleFromGrid(float xCenter, float yCenter, float radius) {
        tempResultForReuse.clear();
        tempCircleForReuse.m_Center.x = xCenter;
        tempCircleForReuse.m_Center.y = yCenter;
        tempCircleForReuse.m_Radius = radius;
        // The int cast truncates toward zero, so yCenter -30 with height 50 gives 0, not -1.
        int focusYIdx = (int)(yCenter/gridHeight);
        int focusXIdx = (int)(xCenter/gridWidth);
        // Scans a 5x5 window around the focus cell and keeps only cells the circle touches.
        for(int y = focusYIdx-2; y<=focusYIdx+2; y++) {
            for(int x = focusXIdx-2; x<=focusXIdx+2; x++) {
                // Cells past the grid's edge hold nothing.
                if (x < -numberOfGridsX || x >= numberOfGridsX || y < -numberOfGridsY || y >= numberOfGridsY) {
                    continue;
                }
                // Passes the cell center, e.g. cell (1,-2) with 50x50 cells gives (75,-75).
                rectPartitioner.reset(x*gridWidth+(gridWidth/2), y*gridHeight+(gridHeight/2));
                if (rectPartitioner.isIntersect(tempCircleForReuse)) {
                    List<PhyxObject> obj= (List<PhyxObject>)(getGrid(x, y));
                    if(obj != null) {
                        tempResultForReuse.add((ArrayList<PhyxObject>) obj);
                    }
                }
            }
        }
        // The same list instance is cleared by the next call, so callers must finish with it
        // first.
        return tempResultForReuse;
    }

    /**
     * Only line and arc segments are placed in cells; any other static object is ignored here.
     */
    public void registerStaticObject(PhysxObjectStatic obj) {
        if(obj instanceof PhysxLineSegment) {
            registerLineSegment((PhysxLineSegment) obj);
        } else if(obj instanceof PhysxArcSegment) {
            registerArcSegment((PhysxArcSegment) obj);
        }
    }

    /**
     * An arc goes into every cell that the square around its whole circle touches.
     */
    private void registerArcSegment(PhysxArcSegment obj) {
        Arc arc = obj.GetShape();
        Rect2D bounds = new Rect2D(arc.getCenter().x, arc.getCenter().y, 2 * arc.getRadius(), 2 * arc.getRadius());
        for(int y = -numberOfGridsY; y<numberOfGridsY; y++) {
            for(int x = -numberOfGridsX; x < numberOfGridsX; x++) {
                rectPartitioner.reset(x*gridWidth+(gridWidth/2), y*gridHeight+(gridHeight/2));
                if (rectPartitioner.isIntersect(bounds)) {
                    ((List<PhyxObject>) getGrid(x, y)).add(obj);
                }
            }
        }
    }

    /**
     * Takes the object out of every cell that holds it.
     */
    public void unregisterStaticObject(PhysxObjectStatic obj) {
        for (Object[] row : gridData) {
            for (Object cell : row) {
                if (cell != null) {
                    ((List<PhyxObject>) cell).remove(obj);
                }
            }
        }
    }

    private void registerLineSegment(PhysxLineSegment obj) {
        // Walks every cell and adds the segment to each one it touches, so one segment can sit in
        // several cells.
        for(int y = -numberOfGridsY; y<numberOfGridsY; y++) {
            for(int x = -numberOfGridsX; x < numberOfGridsX; x++) {
                rectPartitioner.reset(x*gridWidth+(gridWidth/2), y*gridHeight+(gridHeight/2));
                // Movable segments are placed by the bounding box they have at this moment; one
                // without a box is skipped.
                if (obj.IsMoveEnabled()) { //movable segment: use its bounding box
                    Rect2D bbox = obj.getBoundingBox();
                    if(null != bbox && rectPartitioner.isIntersect(bbox)) {
                        List<PhyxObject> lst = ((List<PhyxObject>) getGrid(x, y));
                        lst.add(obj);
                    }
                } else { //calculate grid and line segment intersection
                    if (rectPartitioner.isIntersect(obj.GetShape())) {
                        List<PhyxObject> lst = ((List<PhyxObject>) getGrid(x, y));
                        lst.add(obj);
                    }
                }
            }
        }
    }

    /**
     * Creates each cell's list on first access. Valid indices are -count to count-1; others throw
     * ArrayIndexOutOfBoundsException.
     */
    Object getGrid(int xGridSpace, int yGridSpace) {
        if(gridData[numberOfGridsY+yGridSpace][numberOfGridsX+xGridSpace] == null) {
            gridData[numberOfGridsY + yGridSpace][numberOfGridsX + xGridSpace] = new ArrayList<PhyxObject>();
        }
        return gridData[numberOfGridsY+yGridSpace][numberOfGridsX+xGridSpace];
    }

}
