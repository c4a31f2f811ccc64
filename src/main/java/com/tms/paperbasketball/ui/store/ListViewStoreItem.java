/*
 * Wraps a StoreItem for one store list row, with a public purchasedItemCount that the adapters
 * display and increment; count, with its getter and setter, is a separate field.
 */
package com.tms.paperbasketball.ui.store;

import com.tms.savethebird.gamedata.StoreItem;

public class ListViewStoreItem {
    int count = 0;
    StoreItem itemInfo;
    public int purchasedItemCount = 0;

    public ListViewStoreItem(StoreItem itemInfo)
    {
        this.itemInfo = itemInfo;
    }

    public StoreItem getStoreItem()
    {
        return itemInfo;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }
}
