/*
 * Shows store rows in listview_store_item_layout_new and lets the user spend coins on items that
 * are not coin items. updateView binds the text, price, purchase count, icon and two buttons. The
 * Add button finds its item through the position stored in the row's tag, takes the price from
 * UserData's coins, raises the item's purchasedItemCount and tells every registered notifier. Coin
 * items show a Buy button instead, which opens ActivityInterstitialAd when a network is available;
 * an unaffordable Add opens the not-enough-coins dialog.
 */
package com.tms.paperbasketball.ui.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tms.paperbasketball.R;
import com.tms.paperbasketball.ui.ActivityInterstitialAd;
import com.tms.paperbasketball.user.UserData;
import com.tms.paperbasketball.utils.Utils;
import com.tms.savethebird.gamedata.Store;

import java.util.ArrayList;

public class ListViewStoreGeneralItemAdapter extends ArrayAdapter<ListViewStoreItem> {

    /**
     * Listeners that react to list changes; this adapter calls onItemAdded only after a successful
     * Add and calls onItemRemoved nowhere.
     */
    public interface IStoreListViewItemChangeNotifier
    {
        public void onItemAdded(ListViewStoreItem item);
        public void onItemRemoved(ListViewStoreItem item);
    }

    /**
     * Notifiers are called in the order they were added; one registered twice is called twice.
     */
    ArrayList<IStoreListViewItemChangeNotifier> itemChangeNotifiers = new ArrayList<IStoreListViewItemChangeNotifier>();
    
    public ListViewStoreGeneralItemAdapter(Context context)
    {
        super(context, R.layout.listview_store_item_layout_new);
    }

    public void addItemChangeNotifier(IStoreListViewItemChangeNotifier notifier)
    {
        itemChangeNotifiers.add(notifier);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListViewStoreItem item;
        View currentView = null;
        if(convertView == null) {
            LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
            currentView = inflater.inflate(R.layout.listview_store_item_layout_new, null);
            item = getItem(position);
            // The click handler reads this tag back to find its item, so it has to be set on every
            // bind, including for recycled rows.
            currentView.setTag(position);
            initializeView(item, currentView);
        }
        else
        {
            item = getItem(position);
            convertView.setTag(position);
            if(item != null) {
                currentView = convertView;
                updateView(item, currentView);
            }
        }
        return currentView;
    }

    /**
     * Builds the dialog shown when an Add costs more than the user holds; its icon is the COINS_20
     * item's icon scaled to 60x60 without filtering.
     */
    void showNotEnoughCoins()
    {
        final AlertDialog.Builder dlgAlertBuilder = new AlertDialog.Builder(getContext());
        final AlertDialog dlgAlert  = dlgAlertBuilder.create();
        dlgAlert.setTitle("Not enough coins.");
        dlgAlert.setMessage("Please play levels to collect coins or use '10 Coins' item in store to get free coins.");

        // createScaledBitmap needs a non-null source, so the COINS_20 item must exist and have an
        // icon.
        Bitmap bmp = Bitmap.createScaledBitmap(Store.GetInstance().getItemFromType(Store.COINS_20).getIconBmp(getContext()), 60, 60, false);
        BitmapDrawable drawable = new BitmapDrawable(bmp);
        dlgAlert.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The Ok button does nothing extra; the AlertDialog dismisses itself when a button
                // is clicked.
                return;
            }
        });
        dlgAlert.setIcon(drawable);
        dlgAlert.setCancelable(true);
        dlgAlert.show();
    }

    void updateView(ListViewStoreItem item, View v)
    {
        TextView tvTitle = (TextView)v.findViewById(R.id.tvTitle);
        tvTitle.setText(item.getStoreItem().getTitle());
        TextView tvDescription = (TextView)v.findViewById(R.id.tvDescription);
        tvDescription.setText(item.getStoreItem().getDescription());
        updateCount(item, v);
        TextView tvPrice = (TextView)v.findViewById(R.id.tvPrice);
        // The price is a float shown truncated, so 12.9 is displayed as 12.
        tvPrice.setText(String.valueOf((int)item.getStoreItem().getPrice()));
        final TextView tvPurchasedCount = (TextView)v.findViewById(R.id.tvPurchasedCount);
        tvPurchasedCount.setText(String.valueOf(item.purchasedItemCount));

        ImageView iv = (ImageView) v.findViewById(R.id.ivStoreItemIcon);

        if (item.getStoreItem().getIconBmp(getContext()) != null)
            iv.setImageBitmap(item.getStoreItem().getIconBmp(getContext()));

        final Button btAdd = (Button)v.findViewById(R.id.buttonAddItem);
        // The button carries its row view, so the listener, which is created anew on each bind,
        // reads the row's current position at click time and not at bind time.
        btAdd.setTag(v);
        btAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                View currentView = (View)btAdd.getTag();
                int position = (Integer)currentView.getTag();
                ListViewStoreItem storeItem = getItem(position);
                boolean isCoinItem = Store.IsCoinItem(storeItem.getStoreItem().getItemType());

                // Clicks on coin items do nothing here; for those rows the Add button is hidden
                // further down anyway.
                if (isCoinItem == false)
                {
                    float price = storeItem.getStoreItem().getPrice();
                    // Example: price 30 with 50 coins leaves 20 coins and adds 1 to the count,
                    // while 25 coins opens the dialog. The check compares the float price, but the
                    // amount taken is the price cast to int.
                    if (price <= UserData.getInstance().getTotalCoins())
                    {
                        UserData.getInstance().setTotalCoins(UserData.getInstance().getTotalCoins() - (int)price);
                        storeItem.purchasedItemCount++;
                        // Only this row's count text is redrawn; recording the purchase in
                        // UserData and redrawing the coin total are left to the notifiers.
                        updateCount(storeItem, currentView);
                        for (IStoreListViewItemChangeNotifier notifier : itemChangeNotifiers)
                            notifier.onItemAdded(storeItem);
                    }
                    else
                        showNotEnoughCoins();
                }
            }
        });

        final Button btBuyItem = (Button)v.findViewById(R.id.buttonBuyItem);
        // Visibility is reset on every bind because a recycled row may have shown the other kind
        // of item before.
        btBuyItem.setVisibility(View.INVISIBLE);
        btAdd.setVisibility(View.VISIBLE);
        tvPurchasedCount.setVisibility(View.VISIBLE);
        if (Store.IsCoinItem(item.getStoreItem().getItemType())) {
            btBuyItem.setVisibility(View.VISIBLE);
            btAdd.setVisibility(View.INVISIBLE);
            tvPurchasedCount.setVisibility(View.INVISIBLE);
        }

        btBuyItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no network only a toast appears; otherwise the interstitial activity starts
                // with FromStore set to true.
                if (Utils.isNetworkAvailable(v.getContext()) == false) {
                    // inform the user that internet is not available
                    Toast.makeText(v.getContext(), "Please check internet connection", Toast.LENGTH_LONG).show();
                } else {
                    Intent fullAdActivity=new Intent(v.getContext(),ActivityInterstitialAd.class);
                    fullAdActivity.putExtra("FromStore", true);
                    v.getContext().startActivity(fullAdActivity);
                }
            }
        });
    }

    void initializeView(ListViewStoreItem item, View v)
    {
        updateView(item, v);
    }

    /**
     * Rewrites just the purchased-count label from the item, for use after a click without
     * rebinding the whole row.
     */
    void updateCount(ListViewStoreItem item, View v)
    {
        TextView tvPurchasedCount = (TextView)v.findViewById(R.id.tvPurchasedCount);
        tvPurchasedCount.setText(String.valueOf(item.purchasedItemCount));
    }
}
