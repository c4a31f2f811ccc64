/*
 * Describes one level as Gson reads it from JSON: the world size, the graphics id, a list for each
 * kind of game object, and the effect containers. The SerializedName annotations give the JSON
 * keys where they differ from the field names.
 */
package com.tms.savethebird.leveldata;

import com.google.gson.annotations.SerializedName;
import com.tms.savethebird.gamedata.effects.EffectsContainer;
import com.tms.savethebird.gamedata.gameobjects.Area;
import com.tms.savethebird.gamedata.gameobjects.Ball;
import com.tms.savethebird.gamedata.gameobjects.Basket;
import com.tms.savethebird.gamedata.gameobjects.Bomb;
import com.tms.savethebird.gamedata.gameobjects.Button;
import com.tms.savethebird.gamedata.gameobjects.CircularPressureSource;
import com.tms.savethebird.gamedata.gameobjects.DirectionalPressureSource;
import com.tms.savethebird.gamedata.gameobjects.GlassWall;
import com.tms.savethebird.gamedata.gameobjects.Image;
import com.tms.savethebird.gamedata.gameobjects.Laser;
import com.tms.savethebird.gamedata.gameobjects.MovingWall;
import com.tms.savethebird.gamedata.gameobjects.RotatingWall;
import com.tms.savethebird.gamedata.gameobjects.Switch;
import com.tms.savethebird.gamedata.gameobjects.Text;
import com.tms.savethebird.gamedata.gameobjects.TimeBar;
import com.tms.savethebird.gamedata.gameobjects.Wall;

import java.util.ArrayList;
import java.util.List;

public class LevelData {

	
	@SerializedName("graphics")
	public String TextureID;
	
	@SerializedName("height")	
	public float WorldHeight;
	
	@SerializedName("width")
	public float WorldWidth;
	
	@SerializedName("bombs")
	public List<Bomb> bombs;
	
	@SerializedName("moving walls")
	public List<MovingWall> movingWalls;
	
	@SerializedName("circular pressure sources")
	public List<CircularPressureSource> CircularPressureSources;
	
	@SerializedName("glass walls")
	public List<GlassWall> glassWalls;
	
	@SerializedName("rectangular pressure sources")
	public List<DirectionalPressureSource> DirectionalPressureSources;
		
	public List<Text> texts;
	
	public List<Ball> balls;
	
	public List<Image> images;
	
	public List<Wall> walls;
	
	/**
	 * The class has a no-argument constructor, so Gson keeps this initializer. This list, and the
	 * lists below that also have one, therefore stay empty rather than null when their key is
	 * missing; lists without one, such as bombs or walls, are null in that case.
	 */
	public List<Area> areas = new ArrayList<Area>();
	
	public List<Basket> baskets;
	
	public List<Button> buttons;
	
	@SerializedName("rotating walls")
	public List<RotatingWall> rotatingWalls = new ArrayList<RotatingWall>();
	
	@SerializedName("timebars")
	public List<TimeBar> timeBars = new ArrayList<TimeBar>();
	
	@SerializedName("switches")
	public List<Switch> switches = new ArrayList<Switch>();
	
	@SerializedName("lasers")
	public List<Laser> lasers = new ArrayList<Laser>();
	
	@SerializedName("effect containers")
	public List<EffectsContainer> Effects;
}
