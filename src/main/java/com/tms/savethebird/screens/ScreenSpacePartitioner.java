/*
 * Buckets objects into fixed-size grid cells around zero, so a point lookup returns only the
 * objects whose area overlaps that point's cell. Cells are filled when objects are added and read
 * by the touch-move lookup.
 */
package com.tms.savethebird.screens;

import com.tms.physx.math.Circle;
import com.tms.physx.math.Rect2D;
import com.tms.physx.math.Vector3D;

import java.util.ArrayList;

/**
 * Splits the screen into a grid of cells, each holding the objects whose area
 * intersects that cell.
 */
public class ScreenSpacePartitioner 
{
	Rect2D rectPartitioner = null;
	Circle tempCircleForReuse = new Circle(0.0f, new Vector3D());

	Object[][] gridData;
	int gridWidth;
	int gridHeight;
	int numberOfGridsX;
	int numberOfGridsY;

	public ScreenSpacePartitioner(int gridWidth, int gridHeight, int gridCountX, int gridCountY) 
	{
		this.gridWidth = gridWidth;
		this.gridHeight = gridHeight;
		numberOfGridsX = gridCountX;

		numberOfGridsY = gridCountY;

		// Indexes run from -count to count-1 on each axis and are shifted by count, hence the
		// doubled sizes.
		gridData = new Object[gridCountY * 2][gridCountX * 2];
		rectPartitioner = new Rect2D(0, 0, gridWidth, gridHeight);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<Object> GetObjectsFromLocation(int x, int y)
	{
		// Rounding down maps a coordinate to a cell index, for example x = 130 with 60-wide cells
		// gives cell 2 and x = -10 cell -1.
		int xPos = (int) Math.floor((float) x / gridWidth);
		int yPos = (int) Math.floor((float) y / gridHeight);

		return (ArrayList<Object>) getGrid(xPos, yPos);
		
	}

	@SuppressWarnings("unchecked")
	public void addObjectToGrid(Rect2D area, Object data) 
	{
		if (area == null || data == null)
			return;

		for (int y = -numberOfGridsY; y < numberOfGridsY; y++) 
		{
			for (int x = -numberOfGridsX; x < numberOfGridsX; x++) 
			{
				// Moves the reusable rectangle to cell (x, y), offset by half a cell, before the
				// intersection test.
				rectPartitioner.reset(x * gridWidth + gridWidth / 2, y
						* gridHeight + gridHeight / 2);
				
				if (rectPartitioner.isIntersect(area)) 
				{
					ArrayList<Object> list = (ArrayList<Object>) getGrid(x, y);
					list.add(data);
				}
			}

		}
	}

	Object getGrid(int xGridSpace, int yGridSpace) 
	{
		
		// An empty cell gets an empty list on first access, so lookups never return null.
		if (gridData[numberOfGridsY + yGridSpace][numberOfGridsX + xGridSpace] == null)
			gridData[numberOfGridsY + yGridSpace][numberOfGridsX + xGridSpace] = new ArrayList<Object>();

		return gridData[numberOfGridsY + yGridSpace][numberOfGridsX + xGridSpace];
	}

	

}
