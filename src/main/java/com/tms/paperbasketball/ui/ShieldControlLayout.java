/*
 * A tappable item badge that inflates its own layout, starts hidden, and shows a store item's icon
 * and owned count once setItemId is called. A tap plays a quick scale animation and, when it ends,
 * asks whether to open the store.
 */
package com.tms.paperbasketball.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tms.paperbasketball.R;
import com.tms.paperbasketball.ui.store.StoreActivity;
import com.tms.paperbasketball.user.UserData;
import com.tms.savethebird.gamedata.Store;
import com.tms.savethebird.gamedata.StoreItem;

public class ShieldControlLayout extends RelativeLayout{

	public ShieldControlLayout(Context context) {
		super(context);
		// All three constructors call init, so the view behaves the same whether built in code or
		// from XML.
		init();
	}
	
	
	public ShieldControlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	
	public ShieldControlLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	
	private void init()
	{
	
		 // Attaches the inflated children to this layout, so the findViewById calls in setItemIcon
		 // find them.
		 inflate(getContext(), R.layout.shield_controls_layout, this);
		 setOnClickListener(new OnClickListener()
		 {
			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.quick_scale_up_down);
				animation.setAnimationListener(new Animation.AnimationListener()
				{
					public void onAnimationStart(Animation animation) {}
					public void onAnimationRepeat(Animation animation) {}
					// The dialog waits for the animation to end, so the tap feedback plays out
					// first.
					public void onAnimationEnd(Animation animation) 
					{
						goToStore();
					  
					}
				});
				startAnimation(animation); 	
			}
		 });
		 
		 
		 // Stays hidden until setItemIcon makes it visible.
		 setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Store item type shown by the badge; 0 until setItemId sets it.
	 */
	int itemId;
	
	void goToStore() {
		
		AlertDialog.Builder  dlgAlertBuilder = new AlertDialog.Builder(getContext());
		
    	final AlertDialog dlgAlert = dlgAlertBuilder.create();
    	 dlgAlert.setTitle("Visit store");
    	 dlgAlert.setMessage("Please visit store to get this item.");
    	 dlgAlert.setCancelable(true);
    
    	 dlgAlert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", 
        	new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int which) {
    	    	
    	    	// Started from the view's own context.
    	    	Intent storeActivity = new Intent(getContext(), StoreActivity.class);
				getContext().startActivity(storeActivity);

    	    }
        });	 
    	 dlgAlert.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
        	new DialogInterface.OnClickListener() {
    	 
    	      public void onClick(DialogInterface dialog, int which) { 
    	    	  dlgAlert.cancel();
    	    	
    	      }
        });
    	 dlgAlert.show();
	}
	
	private void setItemIcon() {
		 ImageView imgView = (ImageView)findViewById(R.id.ivIitemIcon);
		 // The icon comes from the Store singleton by type, and the count from the user's
		 // purchases of that type.
		 StoreItem item = Store.GetInstance().getItemFromType(itemId);
		 imgView.setImageBitmap(item.getIconBmp(getContext()));
		 setVisibility(View.VISIBLE);
		 
		 TextView tv = (TextView)findViewById(R.id.tvItemCount);
		 tv.setText(String.valueOf(UserData.getInstance().getNumberPurasedCountForItem(itemId)));
		 
	}
	
	/**
	 * Call this to show the badge; each call refreshes the icon and count for the new id.
	 */
	public void setItemId(int itemId) {
		this.itemId = itemId;
		setItemIcon();
	}
}
