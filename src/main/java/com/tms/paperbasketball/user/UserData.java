/*
 * Holds the player's progress and settings as one lazily created shared object, and writes it to
 * or reads it from a private binary file. getInstance creates the object on first use. The
 * constructor seeds starting store items, and Load then replaces fields with what the file holds.
 * Level results are kept in a map sorted by level id and merged so each level keeps its best stars
 * and its best time. Save and Load must write and read fields in the same order, because the file
 * stores only values and no field names.
 */
package com.tms.paperbasketball.user;

import android.content.Context;

import com.tms.savethebird.gamedata.Store;
import com.tms.savethebird.gamedata.user.LevelPlayResult;
import com.tms.savethebird.util.BinaryFileHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class UserData 
{
	static final String saveFileName = "userdata.bin";
		
	/**
	 * Load overwrites this with the first byte of the file; Save writes its own literal and does
	 * not read this field.
	 */
	static byte saveFileVersion = 2; // MAGIC NUMBER
	
	static UserData instance = null;
	
	boolean isPlayStoreRated = false;
	
	int appRunCount = 0;
	
	//User settings
	
	boolean isMusicOn = true;
	boolean isSoundOn = true;
	
	//User stats
	
	int totalCoins = 0;
		
	String name = "kd";
	
	/**
	 * Sorted by level id, so Save writes levels in key order and getLastPlayedLevel reads the last
	 * key.
	 */
	TreeMap<String,LevelPlayResult> levelResults = new TreeMap<String, LevelPlayResult>();
	
	/**
	 * Maps a store item type to how many the player owns; a type that is absent counts as zero.
	 */
	HashMap<Integer,Integer> purchasedItemPerType = new HashMap<Integer, Integer>();
				
	public boolean isFirstTimeOnStageScreen = true;
	
	public boolean isRunningAnim = false;
	
	float presureFactor = 1.0f;
	
	public int selectedStoreItem = 0;
	
	
	public boolean isPlayStoreRated()
	{
		return isPlayStoreRated;
	}
	
	public void setPlayStoreRated(boolean isPlayStoreRated)
	{
		this.isPlayStoreRated = isPlayStoreRated;
	}
	
	public int getAppRunCount()
	{
		return appRunCount;
	}
	
	public void setAppRunCount(int appRunCount)
	{
		this.appRunCount = appRunCount;
	}
	
	public boolean isMusicOn()
	{
		return isMusicOn;
	}
	
	public void setMusicStatus(boolean isOn)
	{
		isMusicOn = isOn;
	}
	public boolean isSoundOn()
	{
		return isSoundOn;
	}
	
	public void setSoundStatus(boolean isOn)
	{
		isSoundOn = isOn;
	}
	
	public int getTotalCoins()
	{
		return totalCoins;
	}
	
	public void setTotalCoins(int totalCoins)
	{
		this.totalCoins = totalCoins;
	}
	
	public String getLastPlayedLevel()
	{
		// Returns the id that sorts last in key order, or null when no level has a result yet.
		return levelResults.size() > 0 ? levelResults.lastEntry().getKey() : null;
	}
	
	public void Reset()
	{
		// Replaces only the shared instance; callers still holding the old object keep seeing its
		// values.
		instance = new UserData();
	}
	
	public static UserData getInstance()
	{
		if(instance == null)
		{
			instance = new UserData();
		}
		
		return instance;
	}
	
	
	private UserData()
	{	
		// Starts with 3 of one item and 2 of another; Load clears this map, so counts from a saved
		// file replace these.
		addToPurchasedtems(Store.TIME_10S, 3);
		addToPurchasedtems(Store.SHIELD_BLADE, 2); //initial item
	}
	
		
	
	public void updateLevelHighScore(LevelPlayResult newResult)
	{
		// Stars and time are kept separately, so the stored result can mix runs: an old result of
		// 2 stars at 30 and a new one of 3 stars at 35 give 3 stars at 30. A first result is
		// stored as the passed object itself.
		if(isLevelPlayedBefore(newResult.getLevelId()))
		{
			LevelPlayResult oldResult =  getLevelResult(newResult.getLevelId());
			
			if(oldResult.getEarnedStarCount() < newResult.getEarnedStarCount())
			{
				oldResult.setEarnedStarCount(newResult.getEarnedStarCount());
			}
			
			if(oldResult.getBestTime() > newResult.getBestTime())
			{
				oldResult.setBestTime(newResult.getBestTime());
			}
			
		}
		else
		{
			levelResults.put(newResult.getLevelId(), newResult);
		}
	}
	
	public Boolean isLevelPlayedBefore(String levelId)
	{
		return levelResults.containsKey(levelId);
	}
	
	public LevelPlayResult getLevelResult(String levelId)
	{
		LevelPlayResult result = null;
		
		if(isLevelPlayedBefore(levelId))
		{
			result = levelResults.get(levelId);
		}
		
		return result;
	}
	
	public void Save(Context ctx)
	{
		BinaryFileHandler wr = new BinaryFileHandler();
		try {
			wr.OpenForWrite(saveFileName, ctx);

			// always written in the current format version
			byte version = 2;
			// Order must match Load: version, name, coins, first-time flag, pressure factor, rated
			// flag, run count, then the counted level and item lists.
			wr.addByte(version);
			wr.addString(name);
			wr.addInt(totalCoins);
			wr.addInt(isFirstTimeOnStageScreen ? 1 : 0);
			wr.addFloat(presureFactor);
			wr.addInt(isPlayStoreRated ? 1 : 0);
			wr.addInt(appRunCount);
			
			
			wr.addInt(levelResults.size());
			
			Set<String> levels = levelResults.keySet();
			

			for(String id : levels)
			{
				wr.addString(id);
				LevelPlayResult result = levelResults.get(id);
				// The star count is stored in a single byte and read back by Load as one.
				wr.addByte(result.getEarnedStarCount());
				wr.addFloat(result.getBestTime());
			}
			
			wr.addInt(purchasedItemPerType.size());
			
			Set <Map.Entry <Integer, Integer>> pItems = purchasedItemPerType.entrySet();
			
			
			// HashMap order is unspecified, but Load puts each pair back by key, so the order here
			// does not matter.
			for(Map.Entry<Integer, Integer> item : pItems)
			{
				wr.addInt(item.getKey());
				wr.addInt(item.getValue());
				
			}
			
		} catch (Exception e) {
		} finally {
			// Closed whether or not writing failed, so the file handle is released.
			try {
				wr.close();
			} catch (Exception e) {
			}
		}
		
	}
	
	public void Load(Context ctx)
	{
		BinaryFileHandler rd = new BinaryFileHandler();
		try
		{
			if(rd.OpenForRead(saveFileName, ctx))
			{
				
				saveFileVersion = rd.readByte();
				
				name = rd.readString(rd.readInt());
				totalCoins = rd.readInt();
				isFirstTimeOnStageScreen = (rd.readInt() == 1);
				presureFactor = rd.readFloat();
				
				// The rated flag and run count are read only for version 2 files; any other
				// version keeps their current values and goes straight to the level list.
				if(saveFileVersion == 2)
				{
					isPlayStoreRated = (rd.readInt() == 1);
					appRunCount = rd.readInt();
				}
				
				
				// Cleared before reading, so a failure partway leaves only the entries read so
				// far; any exception is swallowed below.
				levelResults.clear();
				int levelResultCt = rd.readInt();
				
				for(int i = 0 ; i < levelResultCt; i ++)
				{
					String levelId = rd.readString(rd.readInt());
					byte starsEarned = rd.readByte();
					float bestTime = rd.readFloat();
					
					LevelPlayResult result = new LevelPlayResult(starsEarned, bestTime, levelId);
					levelResults.put(levelId, result);
				}
				
				purchasedItemPerType.clear();
				int storeItemCt = rd.readInt();

				for(int i = 0 ; i < storeItemCt ; i ++)
				{
					int itemType = rd.readInt();
					int purchasedItemCount = rd.readInt();

					purchasedItemPerType.put(itemType, purchasedItemCount);					
				}
			}
			
		}
		catch (Exception e) {
		}
		finally {
			// Closed whether or not reading failed, so the file handle is released.
			try {
				rd.close();
			} catch (Exception e) {
			}
		}
	}
	
	public void setPressureFactor(float factor)
	{
		presureFactor = factor;
	}
	
	public float getPressureFactor()
	{
		return presureFactor;
	}
	
	public int getNumberPurasedCountForItem(int itemId)
	{
		return (purchasedItemPerType != null && purchasedItemPerType.containsKey(itemId)) ?
				purchasedItemPerType.get(itemId) : 0;
	}
	
	public void addToPurchasedtems(int itemId, int count)
	{
		if(purchasedItemPerType != null){
			// Adds to an existing count or starts at count; for example, 3 owned plus 2 gives 5.
			purchasedItemPerType.put(itemId,
					purchasedItemPerType.containsKey(itemId) ? 
					purchasedItemPerType.get(itemId) + count : count);
		}
	}
	
	
}
