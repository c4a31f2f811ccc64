/*
 * Shows store items in rows of listview_store_sell_coins_layout, filling title, description and
 * icon from each item's StoreItem. getView inflates new rows and refills recycled ones through
 * updateView, and both paths store the row's position as the view's tag.
 */
package com.tms.paperbasketball.ui.store;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tms.paperbasketball.R;

public class ListViewStoreCoinItemAdapter extends ArrayAdapter<ListViewStoreItem> {
    
    public ListViewStoreCoinItemAdapter(Context context)
    {
        super(context, R.layout.listview_store_sell_coins_layout);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListViewStoreItem item;
        View currentView = null;
        if(convertView == null) {
            // The cast requires the adapter's Context to be an Activity; StoreBuyCoinsFragment
            // builds it with getActivity().
            LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
            currentView = inflater.inflate(R.layout.listview_store_sell_coins_layout, null);
            item = getItem(position);
            currentView.setTag(position);
            initializeView(item, currentView);
        }
        else
        {
            item = getItem(position);
            // A recycled row gets its new position written over the old tag, so the tag always
            // matches what the row currently shows.
            convertView.setTag(position);
            if(item != null) {
                currentView = convertView;
                updateView(item, currentView);
            }
        }
        return currentView;
    }

    void updateView(ListViewStoreItem item, View v)
    {
        TextView tvTitle = (TextView)v.findViewById(R.id.tvTitle);
        tvTitle.setText(item.getStoreItem().getTitle());

        TextView tvDescription = (TextView)v.findViewById(R.id.tvDescription);
        tvDescription.setText(item.getStoreItem().getDescription());

        ImageView iv = (ImageView) v.findViewById(R.id.ivStoreItemIcon);

        // If getIconBmp returns null, the ImageView keeps whatever bitmap it already had.
        if (item.getStoreItem().getIconBmp(getContext()) != null)
            iv.setImageBitmap(item.getStoreItem().getIconBmp(getContext()));
    }

    /**
     * Delegates to updateView, so new and recycled rows are filled the same way.
     */
    void initializeView(ListViewStoreItem item, View v)
    {
        updateView(item, v);
    }
}
