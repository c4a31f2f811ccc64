/*
 * Lists only coin items: onCreateView inflates fragment_store_coins, attaches a
 * ListViewStoreCoinItemAdapter to its list with no dividers, and then fills the adapter. Each
 * available store item that passes Store.IsCoinItem is wrapped in a ListViewStoreItem carrying the
 * user's purchased count from UserData.
 */
package com.tms.paperbasketball.ui.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tms.paperbasketball.R;
import com.tms.paperbasketball.user.UserData;
import com.tms.savethebird.gamedata.Store;
import com.tms.savethebird.gamedata.StoreItem;

import java.util.HashMap;
import java.util.List;

public class StoreBuyCoinsFragment extends Fragment {
    ViewGroup rootView;
    ListViewStoreCoinItemAdapter adapter = null;

    int requiredCoins = 0;
    int balanceCoins = 0;

    HashMap<Integer, Integer> transactionItems = new HashMap<Integer, Integer>();

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The adapter is created first because PopulateStoreListView adds straight into it; adding
        // after setAdapter lets ArrayAdapter refresh the list.
        adapter = new ListViewStoreCoinItemAdapter(getActivity());
        rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_store_coins, container, false);
        ListView list = (ListView)rootView.findViewById(R.id.listViewStoreMain);
        list.setDivider(null);
        list.setDividerHeight(0);
        list.setAdapter(adapter);
        initialize();
        return rootView;
    }

    void initialize()
    {
        PopulateStoreListView();
    }

    void PopulateStoreListView()
    {
        List<StoreItem> items = Store.GetInstance().getAvilableStoreItems();
        for (StoreItem item : items) {
            if (Store.IsCoinItem(item.getItemType())) {
                ListViewStoreItem listItem = new ListViewStoreItem(item);
                // The count comes from UserData by item type, so the row shows the user's saved
                // purchases.
                listItem.purchasedItemCount = UserData.getInstance().getNumberPurasedCountForItem(item.getItemType());
                adapter.add(listItem);
            }
        }
    }
}
