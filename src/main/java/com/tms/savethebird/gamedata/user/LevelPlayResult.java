/*
 * Records one play of a level: the stars earned, the best time and the coins collected, under a
 * level id. Every value except the id can be changed after construction.
 */
package com.tms.savethebird.gamedata.user;

public class LevelPlayResult {
	byte starsEarned;
	float bestTime;
	/**
	 * The constructor does not set this, so it stays 0 until setCoinsCollected is called.
	 */
	int coinsCollected = 0;
	String levelId;
	
	public LevelPlayResult(byte starsEarned, float bestTime, String levelId) 
	{
		this.starsEarned = starsEarned;
		this.bestTime = bestTime;
		this.levelId = levelId;
	}
	
	public int getCoinsCollected() {
		return coinsCollected;
	}
	
	public void setCoinsCollected(int coinsCollected) {
		this.coinsCollected = coinsCollected;
	}
	
	public  byte getEarnedStarCount() {
		return starsEarned;
	}
	
	public  void setEarnedStarCount(byte starsEarned) {
		this.starsEarned = starsEarned;
	}
	
	public void setBestTime(float time) 
	{
		bestTime = time;
	}
	
	public float getBestTime() 
	{
		return bestTime;
	}
	
	public String getLevelId()
	{
		return levelId;
	}
}
