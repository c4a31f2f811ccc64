/*
 * Loads screens from a flow manager, rebuilds the physics world and game objects for the active
 * screen, and simulates and draws them each frame on either a Canvas or GL10. LoadScreen swaps the
 * config, drops the old controller, reloads level data, creates a new controller and clears
 * isTextureLoaded. The next Display call then scales the objects, builds the World2D, sorts draw
 * order, wires the subscribers and the controller, and loads textures. LoadScreen and both Display
 * methods lock the instance, so a screen change cannot run in the middle of a frame. The input
 * handlers take no lock and dispatch to subscriber lists that are rebuilt on each level load.
 */
package com.tms.savethebird.screens;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.tms.physx.PhysxObjectDynamic;
import com.tms.physx.PhysxObjectStatic;
import com.tms.physx.PhyxObject;
import com.tms.physx.World2D;
import com.tms.physx.math.Rect2D;
import com.tms.physx.pressure_source.IPressureSource;
import com.tms.savethebird.gamedata.effects.GameEffect;
import com.tms.savethebird.gamedata.gameobjects.Area;
import com.tms.savethebird.gamedata.gameobjects.Ball;
import com.tms.savethebird.gamedata.gameobjects.Button;
import com.tms.savethebird.gamedata.gameobjects.GameObject;
import com.tms.savethebird.gamedata.gameobjects.IKeyEventSubscriber;
import com.tms.savethebird.gamedata.gameobjects.ITouchEventSubscriber;
import com.tms.savethebird.gamedata.gameobjects.Wall;
import com.tms.savethebird.gamedata.user.LevelPlayResult;
import com.tms.savethebird.leveldata.GLTexture;
import com.tms.savethebird.leveldata.LevelDataMgr;
import com.tms.savethebird.leveldata.Texture;
import com.tms.savethebird.screens.config.DisplayInfo;
import com.tms.savethebird.screens.config.ScreenConfig;
import com.tms.savethebird.screens.controller.IScreenControllerEventSubscriber;
import com.tms.savethebird.screens.controller.ScreenController;
import com.tms.savethebird.util.GLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ScreenManager implements IScreenControllerEventSubscriber
{
	/**
	 * False means the next Display call must rebuild the world and load textures; LoadScreen
	 * clears it.
	 */
	boolean isTextureLoaded = false;
	Object levelChangeSync = new Object();
	/**
	 * Device display size as given to SetDisplayInfo; initializeWorld reads it, so SetDisplayInfo
	 * must be called before the first Display.
	 */
	DisplayInfo dispInfoTarget = null; 
	/**
	 * Size used for the level: the target itself for non-stage screens, or the target width with a
	 * height derived from the level's aspect ratio for stage screens.
	 */
	DisplayInfo dispInfo = null;
	World2D gameWorld = null;
	List<ITouchEventSubscriber> touchEventSubscribers = new ArrayList<ITouchEventSubscriber>();
	List<IKeyEventSubscriber> keyEventSubscribers = new ArrayList<IKeyEventSubscriber>();		
	
	ScreenFlowMgr flowMgr = null;
	ScreenConfig currentScreenConfig = null;
	ScreenController currentScreenController = null;	
	LevelDataMgr levelMgr = null;
	/**
	 * GameObjects and GameEffects mixed in one list sorted by ZOrder, which is both the simulate
	 * order and the draw order; items are told apart with instanceof.
	 */
	List<Object> gameObjectAndEffects = new ArrayList<Object>();
	Boolean useScreenSizeFromLevel = false;
	Context activityContext;
		
	
	List<IScreenControllerEventSubscriber> screenControllerEventSubscribers = new ArrayList<IScreenControllerEventSubscriber>();
	ScreenControllerFactory controllerFactory = new ScreenControllerFactory();	
	/**
	 * Touch-move lookup grid of 60-unit cells, 6 cells each side of zero in x and 12 in y;
	 * LoadLevelData replaces it with an empty grid.
	 */
	public ScreenSpacePartitioner partioner = new ScreenSpacePartitioner(60, 60, 6, 12);

	
	public ScreenManager(Context context)
	{
		activityContext = context;
	}	
	
	public void SetScreenControllerFactory(ScreenControllerFactory newInstance)
	{
		controllerFactory = newInstance;
	}	
	
	/**
	 * Loads the flow's first screen at once; if there is none, currentScreenConfig becomes null
	 * and nothing is loaded.
	 */
	public void SetScreenFlowMgr(ScreenFlowMgr mgr) throws IOException
	{
		flowMgr = mgr;
		currentScreenConfig = flowMgr.GetFirstScreen();
		if(currentScreenConfig != null)
		LoadScreen(currentScreenConfig.GetId());
	}
	
	public void LoadFirstStageScreen() throws IOException
	{
		currentScreenConfig = flowMgr.GetFirstScreenOfType(ScreenConfig.ScreenTypeStage);
		if(currentScreenConfig != null)
		LoadScreen(currentScreenConfig.GetId());
	}	
	
	/**
	 * Subscribers kept here are added to each new controller in initializeWorld, so they stay
	 * subscribed across screen changes.
	 */
	public void RegisterForControllerEvents(IScreenControllerEventSubscriber notifier)
	{
		screenControllerEventSubscribers.add(notifier);
	}
	
	private void AddControllEventSubscribers()
	{
		for(IScreenControllerEventSubscriber notifier : screenControllerEventSubscribers)
		{
			currentScreenController.RegisterControllerEventSubscriber(notifier);
		}
	}
	
	private void UnRegisterCurrentController()
	{
		if(currentScreenController != null)
		{
			currentScreenController.UnRegisterControllerEventSubscribers();
			currentScreenController = null;
		}
	}
	
	public ScreenConfig GetActiveScreenConfiguration()
	{
		return currentScreenConfig;
	}
	
	public ScreenController GetActiveScreenController()
	{
		return currentScreenController;
	}
	
	/**
	 * An unknown id is ignored and the current screen stays. The world is not built here; clearing
	 * isTextureLoaded defers that to the next Display call. If LoadLevelData throws, the old
	 * controller is already unregistered and no new one is created.
	 */
	public void LoadScreen(String id)  throws IOException
	{
		synchronized(this)
		{
		ScreenConfig config = flowMgr.GetScreenWithId(id);
		if(config != null)
		{
			currentScreenConfig = config;
			useScreenSizeFromLevel = false;
			if(config.GetScreenType().equals(ScreenConfig.ScreenTypeStage))
				useScreenSizeFromLevel = true;
			
			UnRegisterCurrentController();
			isTextureLoaded = false;
			LoadLevelData(config.GetDataFile());
			currentScreenController = controllerFactory.CreateScreenController(currentScreenConfig, this.activityContext);			
		}//screen exist
		}//sync
	}
	
	/**
	 * InitializeGameEffectsAndObjects must run first because it sets dispInfo, which the board
	 * size and the level world size below read.
	 */
	private void initializeWorld() 
	{
		InitializeGameEffectsAndObjects();
		
		//create the world
		gameWorld = new World2D();
		gameWorld.setGameBoardSize(new Pair<Float, Float>((float)dispInfo.Width, (float)dispInfo.Height));
		gameWorld.setGravity(50);

	
		gameObjectAndEffects =  new ArrayList<Object>();
		gameObjectAndEffects.addAll(levelMgr.GetAllGameObjects());
		gameObjectAndEffects.addAll(levelMgr.GetAllGameEffects());
		this.currentScreenController.SetDisplayWorldSize(dispInfoTarget.Width, dispInfoTarget.Height);
		this.currentScreenController.SetLevelWorldSize(dispInfo.Width, dispInfo.Height);
		//sort game object out with z order..
		
		Collections.sort(gameObjectAndEffects, new Comparator<Object> () {
	        public int compare(Object o1, Object o2) {
	        	int z1 = 0, z2= 0;
	        	
	        	// Anything that is not a GameObject is cast to GameEffect.
	        	if(o1 instanceof GameObject)
	        	 z1 = ((GameObject)o1).ZOrder;
	        	else
	           	z1 = ((GameEffect)o1).ZOrder; 
	        	if(o2 instanceof GameObject)
	        	 z2 = ((GameObject)o2).ZOrder;
	        	else
	        	 z2 = ((GameEffect)o2).ZOrder;
	           int diff = 0;
	           if(z1 == z2)
	        	   diff = 0;
	           else if (z1 < z2)
	        	   diff = -1;
	           else
	        	   diff = 1;
	                    
	           return diff;
	        }});
		
		
		ScreenController controller = this.currentScreenController;
		if(controller!=null)
		{
			// Registering the manager itself lets OnRestartScreen and OnLevelFailed reach it.
			controller.RegisterControllerEventSubscriber(this);
			controller.Register(levelMgr);			
			controller.SetPhysxEngine(gameWorld);
		}
		
	
		   //now subscribe objects to events from game data managers layers
		SubscribeEventsFromGameObjects();
		
		//subscribe contoller event
		AddControllEventSubscribers();
		
		// Physics objects are added to gameWorld and the subscribers are attached before the
		// controller receives its screen configuration.
		currentScreenController.SetScreenConfiguration(currentScreenConfig);

		
	}

	/**
	 * An IOException is printed and swallowed, so callers get no signal that the load failed.
	 */
	public void LoadNextScreen() 
	{
		try
		{
			LoadScreen(currentScreenConfig.GetNextScreenId());
		}catch(IOException ex)
		{
			ex.printStackTrace();
		}		
	}

	/**
	 * Load Level Data from the given file.
	 * 
	 * @throws IOException
	 */
	public void LoadLevelData(String fileName) throws IOException
	{
		// The lists and the touch grid are replaced, not cleared. Input handlers hold a reference to
		// the old list and finish iterating it unchanged.
		keyEventSubscribers = new ArrayList<IKeyEventSubscriber>();
		touchEventSubscribers = new ArrayList<ITouchEventSubscriber>();
		partioner = new ScreenSpacePartitioner(60, 60, 6, 12);
		// The previous level's textures go to the new manager's TextureMarkedForDelete;
		// LoadTextures(GL10) deletes them after loading the new ones. On the first load this stays
		// null.
		List<GLTexture> oldTextures = null;
		if(levelMgr != null)
		oldTextures = levelMgr.Textures;

		levelMgr = new LevelDataMgr(); // reset
		levelMgr.LoadLevel(fileName);
		levelMgr.TextureMarkedForDelete = oldTextures;
	}
	
	/**
	 * Each physics object is tagged with its owner's name before going into the world, then the
	 * owner is wired to input and collision events.
	 */
	private void SubscribeEventsFromGameObjects()
	{
		List<GameObject> gameObjectList = levelMgr.GetAllGameObjects(); 	
		
		for(int i=0 ; i < gameObjectList.size(); i++)
		{
			//get physics abnd add to physics world
			List<PhyxObject> phyObjectList = gameObjectList.get(i).GetAllPhysicsObjects();
			if(phyObjectList != null)
			      for(PhyxObject  obj : phyObjectList)
			      {
			    	  obj.SetTag(gameObjectList.get(i).getName());
			    	  this.AddPhysicsObbjectToWorld(obj);				    	  			    	  
			      }
			
			//subscribe to events
			SubscribeEvents(gameObjectList.get(i));		
						
		}
	}
	
	/**
	 * Buttons, Areas and Walls go into both the touch grid and the touch list. A Wall gets
	 * collision callbacks only when game objects, effects or other subscribers listen for "hit"; a
	 * Ball only checks game objects and effects, and always receives key and tilt input.
	 */
	private void SubscribeEvents(GameObject gmObject)
	{
		if(gmObject instanceof Button || gmObject instanceof Area)
		{
			Rect2D area = ((ITouchEventSubscriber)gmObject).getTochableArea();
			partioner.addObjectToGrid(area, gmObject);				
			this.touchEventSubscribers.add((ITouchEventSubscriber)gmObject);
		}
		
		if(gmObject instanceof Wall) 
		{
			Rect2D area = ((ITouchEventSubscriber)gmObject).getTochableArea();
			partioner.addObjectToGrid(area, gmObject);		    	  			    				
			this.touchEventSubscribers.add((ITouchEventSubscriber)gmObject);

			Wall gmWallObject = (Wall)gmObject;
			
			if(gmObject.IsEventSubscribedByAnyGameObjects("hit") || 
			   gmObject.IsEventSubscribedByAnyEffects("hit")   ||
			   gmObject.IsEventSubscribedByOtherSubscribers("hit"))
			{
				List<PhyxObject> objects = gmWallObject.GetAllPhysicsObjects();
				for(PhyxObject phyObject : objects)
					phyObject.AddCollisionSubscriber(gmWallObject);
			}
		}
		else if(gmObject instanceof Ball)
		{
			
			Ball gmBall = (Ball)gmObject;
				//subscribe to on hit 
			if(gmObject.IsEventSubscribedByAnyGameObjects("hit") || 
			   gmObject.IsEventSubscribedByAnyEffects("hit"))
			{
				List<PhyxObject> objects = gmObject.GetAllPhysicsObjects();
				for(PhyxObject phyObject : objects)
					phyObject.AddCollisionSubscriber(gmBall);
			}

			//keyEvents
			keyEventSubscribers.add(gmBall);
		}
	}
	
	/**
	 * Stage example: a target width of 720 and a level of 360x640 give sx = sy = 2 and a height of
	 * 1280. Non-stage example: a target of 720x1280 and a level of 360x800 give sx = 2 and sy =
	 * 1.6, a non-uniform stretch.
	 */
	private void InitializeGameEffectsAndObjects()
	{
		float sx = 1,sy=1;
		if(useScreenSizeFromLevel)
		{
			dispInfo = new DisplayInfo();
			dispInfo.Width = dispInfoTarget.Width;
			sx = (float)dispInfo.Width/(float)levelMgr.levelData.WorldWidth;
			sy *= sx;
			dispInfo.Height = (int)(sy * levelMgr.levelData.WorldHeight);
		}
		else
		{
			dispInfo = dispInfoTarget;			
			sx = (float)dispInfo.Width/(float)levelMgr.levelData.WorldWidth;
		    sy = (float)dispInfo.Height/(float)levelMgr.levelData.WorldHeight;
		}
		
		Matrix transformation = new Matrix();
		//scale with respect to user screen..
		transformation.setScale(sx, sy); 
		
		
		List<GameObject> allGameObjects = levelMgr.GetAllGameObjects();
		for(GameObject gm : allGameObjects)
			gm.Transform(transformation);
				
		
		List<GameEffect> allGameEffects = levelMgr.GetAllGameEffects();
		for(GameEffect gm : allGameEffects)
			gm.Transform(transformation);
	
	}
	
	/**
	 * Pressure sources are checked first, so an object that is also static or dynamic is added
	 * only as a pressure source; other types are not added.
	 */
	private void AddPhysicsObbjectToWorld(PhyxObject objectPhysics)
	{
		if(objectPhysics instanceof IPressureSource)
			gameWorld.AddPressureSource((IPressureSource)objectPhysics);
		else if (objectPhysics instanceof PhysxObjectStatic)
			gameWorld.AddStaticObject((PhysxObjectStatic)objectPhysics);
		else if(objectPhysics instanceof PhysxObjectDynamic)
			gameWorld.AddObject((PhysxObjectDynamic)objectPhysics);		
	}
	
	/**
	 * Every texture is cast to GLTexture. New images are loaded before the old level's textures
	 * are deleted.
	 */
	protected void LoadTextures(GL10 gl)
	{
		 for(Texture texObject : levelMgr.Textures)
		 {
			 GLTexture glTexture = (GLTexture)texObject;
			 glTexture.LoadTextureImage(gl);
		 }
		 
		 //delete old textuere...
		 if(levelMgr.TextureMarkedForDelete != null)
		 {
			 for(Texture texObject : levelMgr.TextureMarkedForDelete)
			 {
				 GLTexture glTexture = (GLTexture)texObject;
				 glTexture.Delete(gl);
			 }
		 }
	}
	
	/**
	 * Canvas path: loads bitmaps only and never deletes the textures marked for deletion.
	 */
	protected void LoadTextures()
	{
		 for(Texture texObject : levelMgr.Textures)
		 {
			 GLTexture glTexture = (GLTexture)texObject;
			 glTexture.LoadBitmap();
		 }
	}

	/**
	 * Per frame: background, then every GameObject's Simulate, then one physics step, then drawing
	 * in z order. save and restore keep each object's canvas changes from leaking into the next
	 * object.
	 */
	public void Display(Canvas g, float timeStep) 
	{
		synchronized (this)
		{
		// Display background and other stuff..
		if (isTextureLoaded == false)
		{
			initializeWorld();
			// load texture
			LoadTextures();
			isTextureLoaded = true;
		}
		DrawScreen(g, timeStep);

		if (gameWorld != null)
		{
			//simulate all before drawing any thing
			for (Object obj : gameObjectAndEffects) 
			{
				if (obj instanceof GameObject)
					((GameObject) obj).Simulate(timeStep);
			}
			
			//now simulate 
			gameWorld.SimulateEx(timeStep);
			
			//now draw all the game objects
			for (Object obj : gameObjectAndEffects)
			{
				if (obj instanceof GameObject)
				{
					g.save();
					((GameObject) obj).Display(g,timeStep);
					g.restore();
				}
				else if (obj instanceof GameEffect)
				{
					g.save();
					((GameEffect) obj).Display(g,timeStep);
					g.restore();
				}
			}
		}

		}
	}

	/**
	 * Same sequence as the Canvas version, with no save or restore around each draw.
	 */
	public void Display(GL10 gl, float timeStep)
	{
		synchronized (this)
		{			
		// Display background and other stuff..
		if (isTextureLoaded == false) {
			initializeWorld();
			// load texture
			LoadTextures(gl);
			isTextureLoaded = true;
		}
		
		DrawScreen(gl, timeStep);

		if (gameWorld != null) {

			for (Object obj : gameObjectAndEffects) {
				if (obj instanceof GameObject)
					((GameObject) obj).Simulate(timeStep);
			}
			
			//now simulate 
			gameWorld.SimulateEx(timeStep);
			
			for (Object obj : gameObjectAndEffects) {
				if (obj instanceof GameObject)
					((GameObject) obj).Display(gl, timeStep);
				else if (obj instanceof GameEffect)
					((GameEffect) obj).Display(gl, timeStep);
			}
		}

		}
	}
	
	
	/**
	 * Sets both sizes; for stage screens initializeWorld later replaces dispInfo while
	 * dispInfoTarget keeps the device size.
	 */
	public void SetDisplayInfo(DisplayInfo info)
	{
		dispInfo = info;
		dispInfoTarget = dispInfo;
	}
	
	public DisplayInfo getDisplayInfo()
	{
		return dispInfo;
	}

	private void DrawScreen(Canvas g, float timeStep)
	{
		if (levelMgr != null && levelMgr.levelData != null)
		{
			Texture temp = levelMgr.GetTexureFromName(levelMgr.levelData.TextureID);
			if (temp != null) 
			{
				// The rectangle is centred on zero and uses integer division: a height of 1281
				// gives top -1281 + 640 = -641 and bottom 640, exactly 1281 tall; a width of 720
				// gives -360 to 360.
				RectF rcDest = new RectF( -dispInfo.Width/2, (-dispInfo.Height + dispInfo.Height / 2),
										  -dispInfo.Width/2 + dispInfo.Width, dispInfo.Height / 2);

				Rect rcSrc = new Rect(0, 0, temp.getWidth(), temp.getHeight());
				// Nothing is drawn while the bitmap has not been loaded.
				if(temp.GetBitmap() != null)
					g.drawBitmap(temp.GetBitmap(), rcSrc, rcDest, null);
			}
		}
	}
	
	private void DrawScreen(GL10 gl, float timeStep)
	{
		if (levelMgr != null && levelMgr.levelData != null)
		{
			Texture temp = levelMgr.GetTexureFromName(levelMgr.levelData.TextureID);
			if (temp != null) 
			{
				RectF rcDest = new RectF( -dispInfo.Width/2, (-dispInfo.Height + dispInfo.Height / 2),
										  -dispInfo.Width/2 + dispInfo.Width, dispInfo.Height / 2);

				Rect rcSrc = new Rect(0, 0, temp.getWidth(), temp.getHeight());
				GLUtils.GetReusableInstance().DrawTexture(gl,  
						(GLTexture)temp,
						rcDest,
						rcSrc,
						0);
			}
		}
	}
	
	
	/**
	 * Only objects registered in the touched grid cell are notified; unlike touch-down, no
	 * touch-enabled check is made.
	 */
	public void HandleTouchMoveEvent(int x, int y)
	{
		
		ArrayList<Object> temp = this.partioner.GetObjectsFromLocation(x, y); 
		if(temp != null)
		{
			for(int i=0; i < temp.size(); i++)
			{
				ITouchEventSubscriber obj = (ITouchEventSubscriber)temp.get(i);
				obj.OnTouchMove(x, y);
			}
		}
				
	}
	
	public void HandleTouchDownEvent(int x, int y)
	{
					// Touch-down goes to every touch subscriber, and each object decides for
					// itself whether it was hit. The local reference keeps iterating the old list
					// if a level load replaces the field.
					List<ITouchEventSubscriber> temp = touchEventSubscribers;
					List<Boolean> trigger = new ArrayList<Boolean>();
					
					
					//read the touch states before dispatching any touch
					for (ITouchEventSubscriber obj : temp) 
					{
						trigger.add(obj.isTouchenabled());
					}
					
					
					for(int i=0; i < temp.size(); i++)
					{
						Boolean status = trigger.get(i);
						if(status)
						{
							ITouchEventSubscriber obj = temp.get(i);
							obj.OnTouch(x, y);
						}
					}									
	}
	
	public void HandlTilt(float x, float y) 
	{
		if (keyEventSubscribers != null)
		{
			List<IKeyEventSubscriber> temp = keyEventSubscribers;
			for (IKeyEventSubscriber obj : temp) 
			{
				// The x tilt is negated before dispatch, and z is always 0.
				obj.OnTilt(-x,y,0);
			}
		}
	}	
	
	public void HandleKeyDownEvent(KeyKode code) 
	{
		List<IKeyEventSubscriber> temp = keyEventSubscribers;

		// Key codes other than the two arrows are ignored.
		switch (code) {
		case enLeftArrow:
			for (IKeyEventSubscriber obj : temp) {
				obj.OnLeftArrowDown();
			}
			break;
		case enRightArrow:
			for (IKeyEventSubscriber obj : temp) {
				obj.OnRightArrowDown();
			}
			break;
		}
	}
	
		/**
		 * Reloads the current screen from its data file, so every object and the world are rebuilt
		 * from scratch.
		 */
		public void RestartScreen()
		{
			try
			{
				LoadScreen(currentScreenConfig.GetId());
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}	
		}
	
		@Override
		public void OnNextScreenRequested(String screenId) {}
		@Override
		public void OnNextScreenBeforeLoad(String screenId) {}
		
		@Override
		public void OnRestartScreen(String screenId) { RestartScreen();}
		@Override
		public void OnLevelComplete(LevelPlayResult result) {}
		@Override
		public void OnLevelFailed(String screnId) {
			List<Object> temp = gameObjectAndEffects;
			for(Object gm: temp)
			{
				if(gm instanceof GameObject)
					((GameObject)gm).Reset();
				else
					((GameEffect)gm).Reset();
			}
		}		
	
		/**
		 * Same as LoadFirstStageScreen: if no stage screen exists, currentScreenConfig becomes
		 * null.
		 */
		public void loadStageScreen() throws IOException
		{
			currentScreenConfig = flowMgr.GetFirstScreenOfType(ScreenConfig.ScreenTypeStage);
			if(currentScreenConfig != null)
				LoadScreen(currentScreenConfig.GetId());
		}

		/**
		 * Unlike loadStageScreen, a missing home screen leaves the current config untouched.
		 */
		public void loadHomeScreen() throws IOException
		{
			ScreenConfig homeScreen = flowMgr.GetFirstScreenOfType(ScreenConfig.ScreenTypeHome);
				
			if(homeScreen != null)
			{
				currentScreenConfig = homeScreen;
					
				if(currentScreenConfig != null)
					LoadScreen(currentScreenConfig.GetId());
			} 
		}
		
		@Override
		public void OnScreenConfigChange(String screenId) {
			
		}

		/**
		 * The returned manager is replaced on every level load, so a reference held by a caller
		 * goes stale after a screen change.
		 */
		public LevelDataMgr GetLevelDataMgr() {
		
			return this.levelMgr;
		}

		
}
