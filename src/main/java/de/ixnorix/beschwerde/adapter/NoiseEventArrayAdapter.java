/*
 * Shows an array of NoiseEvent beans as list cards. getCount returns the length of the
 * constructor's array, and getView reuses or inflates the item layout and copies the number, date,
 * time and getDba text from the bean at that position.
 */
package de.ixnorix.beschwerde.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import de.ixnorix.beschwerde.bean.NoiseEvent;
import de.ixnorix.beschwerde.view.R;

public class NoiseEventArrayAdapter extends ArrayAdapter<NoiseEvent>  {
   private static final String TAG = "NoiseEventArrayAdapter";
   private final  transient Context context;
   private final  transient NoiseEvent[] values;
   private final transient int textViewResourceId;

   public NoiseEventArrayAdapter(Context context, NoiseEvent[] values) {
      super(context, R.layout.noiseeventlistitem, values);
      this.context = context;
      this.values = values;
      this.textViewResourceId = R.layout.noiseeventlistitem;
      Log.d(TAG, "created NoiseEventArrayAdapter");
   }

   public int getCount() {
      return this.values.length;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      // A non-null convertView is refilled as it is; every text field is overwritten below, so no
      // values from its previous row remain.
      if (convertView == null) {
         LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         view = inflater.inflate(this.textViewResourceId, parent, false);
      }

      ((TextView)view.findViewById(R.id.neNumber)).setText(this.values[position].getNumber());
      ((TextView)view.findViewById(R.id.neDate)).setText(this.values[position].getDate());
      ((TextView)view.findViewById(R.id.neTime)).setText(this.values[position].getTime());
      ((TextView)view.findViewById(R.id.neDba)).setText(this.values[position].getDba());
      CardView cardView = view.findViewById(R.id.card_view_ne);
      // Every card gets the same fixed colour, the one NightflightArrayAdapter uses for the "KN"
      // remark.
      cardView.setCardBackgroundColor(Color.rgb(58,224,224 ));
      return view;
   }
}
