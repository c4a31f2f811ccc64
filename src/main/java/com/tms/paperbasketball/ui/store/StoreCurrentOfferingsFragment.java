/*
 * Shows every available store item through a ListViewStoreGeneralItemAdapter, together with the
 * user's coin total. The fragment registers itself as the adapter's change notifier, so each
 * successful Add calls onItemAdded, which records one purchase in UserData and redraws the coin
 * total; onResume redraws the total as well. updateAdapter reloads each row's count from UserData
 * and refreshes the list.
 */
package com.tms.paperbasketball.ui.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tms.paperbasketball.R;
import com.tms.paperbasketball.user.UserData;
import com.tms.savethebird.gamedata.Store;
import com.tms.savethebird.gamedata.StoreItem;

import java.util.HashMap;
import java.util.List;

public class StoreCurrentOfferingsFragment extends Fragment
implements  ListViewStoreGeneralItemAdapter.IStoreListViewItemChangeNotifier
{
    ViewGroup rootView;
    ListViewStoreGeneralItemAdapter adapter = null;

    int requiredCoins = 0;
    int balanceCoins = 0;

    HashMap<Integer, Integer> transactionItems = new HashMap<Integer, Integer>();

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        adapter = new ListViewStoreGeneralItemAdapter(getActivity());
        rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_store_general, container, false);
        ListView list = (ListView)rootView.findViewById(R.id.listViewStoreMain);
        list.setDivider(null);
        list.setDividerHeight(0);
        list.setAdapter(adapter);

        // Without this registration an Add would still take the coins, but the purchase would
        // never reach UserData.
        adapter.addItemChangeNotifier(this);

        initialize();
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateCoinsTextView();
    }

    /**
     * rootView is set in onCreateView, which runs before onResume and before any click, so it is
     * available whenever this runs.
     */
    private void updateCoinsTextView() {
        TextView tvUserCoins = (TextView)rootView.findViewById(R.id.tvUserCoins);
        tvUserCoins.setText(String.valueOf(UserData.getInstance().getTotalCoins()));
    }

    void initialize()
    {
        PopulateStoreListView();
    }

    void PopulateStoreListView()
    {
        List<StoreItem> items = Store.GetInstance().getAvilableStoreItems();
        for (StoreItem item : items) {
            ListViewStoreItem listItem = new ListViewStoreItem(item);
            listItem.purchasedItemCount = UserData.getInstance().getNumberPurasedCountForItem(item.getItemType());
            adapter.add(listItem);
        }
    }

    /**
     * Each row keeps its own copy of the count, so after UserData changes outside the list this
     * copies the stored counts back into the rows and redraws them.
     */
    void updateAdapter()
    {
        int numberOfItems = adapter.getCount();
        for (int i = 0; i < numberOfItems; i++)
        {
            adapter.getItem(i).purchasedItemCount =
                    UserData.getInstance().getNumberPurasedCountForItem(adapter.getItem(i).getStoreItem().getItemType());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemAdded(ListViewStoreItem item) {
        // Adds one unit per click; the adapter has already taken the coins, so only the stored
        // count and the label change here.
        UserData.getInstance().addToPurchasedtems(item.getStoreItem().getItemType(), 1);
        updateCoinsTextView();
    }

    @Override
    public void onItemRemoved(ListViewStoreItem item) {

    }
}
