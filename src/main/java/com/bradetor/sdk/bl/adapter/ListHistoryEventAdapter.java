/*
 * Binds HistoryEventObject records to rows of the item_historyevent layout. Each row shows its
 * 1-based position, a type label coloured from the event's type string, the gift name and the
 * creation date. Recycled row views are reused, but their children are looked up again on every
 * bind.
 */
package com.bradetor.sdk.bl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradetor.sdk.R;
import com.bradetor.sdk.bl.objects.HistoryEventObject;

import java.util.ArrayList;

public class ListHistoryEventAdapter extends ArrayAdapter<HistoryEventObject>
{
	public ListHistoryEventAdapter(Context context, ArrayList<HistoryEventObject> events)
	{
		// Resource id 0 is passed because getView inflates each row itself.
		super(context, 0, events);
	}

	 @Override
	 public View getView(int position, View convertView, ViewGroup parent)
	 {
		 	// The holder is never stored as a tag, so it is rebuilt and filled through
		 	// findViewById on each call.
		 	ViewHolderItem viewHolder = new ViewHolderItem();
		 	HistoryEventObject event = getItem(position);
		    if (convertView == null)
		    {
		      convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_historyevent, parent, false);
		    }
	    
		    viewHolder.txtStt = (TextView) convertView.findViewById(R.id.txtStt);
		    viewHolder.txtType = (TextView) convertView.findViewById(R.id.txtType);
		    viewHolder.txtName   = (TextView) convertView.findViewById(R.id.txtName);
		    viewHolder.txtTime   = (TextView) convertView.findViewById(R.id.txtTime);
		    
		    
		    viewHolder.txtStt.setText((position+1)+"");
		    
		    // "color||name": the character class splits on each '|', so the name lands at index 2
		    String [] typeParts = event.EventHistoryType.split("[||]");
		    
		    // For "#FF0000||Gift" the parts are "#FF0000", "" and "Gift". Without two separators,
		    // index 2 throws ArrayIndexOutOfBoundsException, and an unparseable colour makes
		    // Color.parseColor throw IllegalArgumentException.
		    viewHolder.txtType.setText(typeParts[2]);
		    viewHolder.txtType.setTextColor(Color.parseColor(typeParts[0]));
		    
		    viewHolder.txtName.setText(event.GiftName);
		    viewHolder.txtTime.setText(event.DateCreated);
		    
	    return convertView;
	  }
	 
	 private void setColorType(TextView textView,int color)
	 {
		 textView.setTextColor(color);
	 }
	 
	 static class ViewHolderItem {
	     TextView txtStt;
	     TextView txtType;
	     TextView txtName;
	     TextView txtTime;
	 }
}
