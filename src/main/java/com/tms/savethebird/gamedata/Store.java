/*
 * Lazily created singleton catalog of purchasable items. The private constructor fills
 * currentSellingItems through addGeneralItems, then indexes that list by item type into
 * itemPerType, which getItemFromType reads. Item type codes below 500 are shields and consumables,
 * and codes from 500 up are coin packs; IsCoinItem relies on this split.
 */
package com.tms.savethebird.gamedata;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class Store {

    /**
     * Shield and consumable codes occupy 100 to 107; they must stay below 500 or IsCoinItem will
     * treat them as coins.
     */
    final static public int SHIELD_FIRE = 100;
    final static public int SHIELD_MAGNET = 101;
    final static public int SHIELD_ROT_BLADE = 102;
    final static public int SHIELD_BLADE = 103;
    final static public int SHIELD_STICKY = 104;
    final static public int SHIELD_LASER = 105;
    final static public int LIFE = 106;
    final static public int TIME_10S = 107;

    /**
     * Coin pack codes start at 500, the threshold IsCoinItem tests.
     */
    final static public int COINS_20 = 500;
    final static public int COINS_500 = 501;
    final static public int COINS_1000 = 502;
    final static public int COINS_10000 = 503;


    ArrayList<StoreItem> currentSellingItems = null;
    /**
     * Holds one item per type; if two listed items share a type, the later put wins.
     */
    SparseArray<StoreItem> itemPerType = new SparseArray<>();

    static Store instance = null;
    public static Store GetInstance() {

        if (instance == null) {
            instance = new Store();
        }

        return instance;
    }

    private Store() {
        currentSellingItems = new ArrayList<StoreItem>();
        makeStoreContent();
    }

    /**
     * Returns the internal list itself, so changes made by callers alter the store.
     */
    public List<StoreItem> getAvilableStoreItems(){
        return currentSellingItems;
    }

    private void makeStoreContent() {
        addGeneralItems();


        for (StoreItem temp : currentSellingItems) {
            itemPerType.put(temp.getItemType(), temp);
        }
    }

    private void addGeneralItems() {

        StoreItem item = new StoreItem(COINS_20);
        item.setTitle("10 Coins");
        item.setDescription("Get 10 coins by visiting our sponsers.");
        // 00, 01 and 02 in this class are octal int literals equal to 0, 1 and 2; 01.5f is the
        // float 1.5.
        item.setPrice(00);
        item.setIconPath("ItemIcons/coins_100.png");
        currentSellingItems.add(item);

        StoreItem item2 = new StoreItem(TIME_10S);
        item2.setTitle("Extra Time - 10s");
        item2.setDescription("10 seconds extra time");
        item2.setPrice(50);
        item2.setIconPath("ItemIcons/extra_time_10s.png");
        currentSellingItems.add(item2);

        StoreItem item3 = new StoreItem(SHIELD_LASER);
        item3.setTitle("Laser shield");
        item3.setDescription("Protectes from lasers");
        item3.setPrice(200);
        item3.setIconPath("ItemIcons/laser_shield_down.png");
        currentSellingItems.add(item3);

        StoreItem item4 = new StoreItem(SHIELD_BLADE);
        item4.setTitle("Blade shield");
        item4.setDescription("Saves birds from sharp non moving blades");
        item4.setPrice(80);
        item4.setIconPath("ItemIcons/shield_blade.png");
        currentSellingItems.add(item4);

        StoreItem item5 = new StoreItem(SHIELD_FIRE);
        item5.setTitle("Fire shield");
        item5.setDescription("Buy this shield to protect bird from fire");
        item5.setPrice(100);
        item5.setIconPath("ItemIcons/fire_sheild_normal.png");
        currentSellingItems.add(item5);

    }

    /**
     * Appends to the same list but is not called from the constructor, so its items reach
     * itemPerType only if they are indexed after this runs.
     */
    void addCoinsItems() {
        StoreItem item = new StoreItem(COINS_20);
        item.setTitle("20 Coins");
        item.setDescription("Get 20 coins by visiting our sponsers.");
        item.setPrice(00);
        item.setIconPath("ItemIcons/coins_100.png");
        currentSellingItems.add(item);

        StoreItem item100 = new StoreItem(COINS_20);
        item100.setTitle("100 Coins");
        item100.setDescription("");
        item100.setPrice(01);
        item100.setIconPath("ItemIcons/coins_100.png");
        currentSellingItems.add(item100);

        StoreItem item2 = new StoreItem(COINS_500);
        item2.setTitle("500 Coins");
        item2.setDescription("");
        item2.setPrice(01.5f);
        item2.setIconPath("ItemIcons/coins_500.png");
        currentSellingItems.add(item2);

        StoreItem item3 = new StoreItem(COINS_1000);
        item3.setTitle("100 Coins");
        item3.setDescription("");
        item3.setPrice(02);
        item3.setIconPath("ItemIcons/coins_1000.png");
        currentSellingItems.add(item3);
    }

    static public boolean IsCoinItem(int itemType) {

        // Example: 503 returns true and 107 returns false; any code of 500 or more counts, even
        // one that is not defined.
        if (itemType >= COINS_20) {
            return true;
        }

        return false;
    }

    public StoreItem getItemFromType(int type) {
        StoreItem result = null;

        // Returns null for a type absent from itemPerType.
        if (itemPerType.get(type) != null) {
            result = itemPerType.get(type);
        }

        return result;
    }

}
