package com.tms.savethebird.gamedata;

import android.content.Context;
import android.graphics.Bitmap;

import com.tms.savethebird.util.Util;

/**
 * One item of the store catalogue; its type is one of Store's codes.
 */
public class StoreItem {

    int itemType;
    String title;
    String description;
    float price;
    String iconPath;

    public StoreItem(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * The icon under StoreData/ in the assets, or null when it cannot be read.
     */
    public Bitmap getIconBmp(Context context) {
        return Util.ReadStoreItemBitmap(iconPath, context);
    }
}
