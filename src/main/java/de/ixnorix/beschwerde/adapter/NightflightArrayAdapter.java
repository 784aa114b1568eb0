/*
 * Shows an array of Nightflight beans as list cards. getCount reports the length of the array
 * given to the constructor. getView fills one reused or freshly inflated item layout from the bean
 * at that position, then picks the card colour from its remark and an arrival or departure icon
 * from its type.
 */
package de.ixnorix.beschwerde.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import de.ixnorix.beschwerde.bean.Nightflight;
import de.ixnorix.beschwerde.view.R;

public class NightflightArrayAdapter  extends ArrayAdapter<Nightflight>  {
   private static final String TAG = "NightflightArrayAdap";
   private final  transient Context context;
   private final  transient Nightflight[] values;
   /**
    * Despite its name, this holds the item layout id used for inflation, the same one passed to
    * super.
    */
   private final transient int textViewResourceId;

   public NightflightArrayAdapter(Context context, Nightflight[] values) {
      super(context, R.layout.nightflightlistitem, values);
      this.context = context;
      this.values = values;
      this.textViewResourceId = R.layout.nightflightlistitem;
      Log.d(TAG, "created NightflightArrayAdapter");
   }

   public int getCount() {
      return this.values.length;
   }

   /**
    * Some fields are combined rather than copied: the time gets a leading space, the IATA code is
    * followed by the country in parentheses, and departure and arrival are joined by a hyphen, so
    * "A" and "B" show as "A-B".
    */
   public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      // Recycled rows are refilled instead of being inflated again. Inflating with attachToRoot
      // set to false leaves adding the view to the list itself.
      if (convertView == null) {
         LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         view = inflater.inflate(this.textViewResourceId, parent, false);
      }

      ((TextView)view.findViewById(R.id.eventDate)).setText(this.values[position].getEventDate());
      ((TextView)view.findViewById(R.id.eventTime)).setText(" " + this.values[position].getEventTime());
      ((TextView)view.findViewById(R.id.iataCountryCode)).setText(this.values[position].getIataCode() + "(" + this.values[position].getCountry() + ")");
      ((TextView)view.findViewById(R.id.depArr)).setText(this.values[position].getDep() + "-" + this.values[position].getArr() );
      ((TextView)view.findViewById(R.id.callsign)).setText(this.values[position].getCallSign() );
      ((TextView)view.findViewById(R.id.registry)).setText(this.values[position].getRegistry() );
      ((TextView)view.findViewById(R.id.typeOfPlane)).setText(this.values[position].getTypeOfPlane() );
      ((TextView)view.findViewById(R.id.classOfPlane)).setText(this.values[position].getClassOfPlane() );
      ((TextView)view.findViewById(R.id.runway)).setText(this.values[position].getRunway() );
      CardView cardView = view.findViewById(R.id.card_view_nf);
      // getRemark() must not be null. Only an exact, case-sensitive "KN" gets the first colour.
      if (this.values[position].getRemark().equals("KN")) {
         cardView.setCardBackgroundColor(Color.rgb(58,224,224 ));
      } else {
         cardView.setCardBackgroundColor(Color.rgb(90,240,240 ));
      }
      ImageView imgDeprLand = view.findViewById(R.id.depLand);
      // getTyp() must not be null. "arr" in any letter case shows the arrival image, and every
      // other value shows the departure image.
      if (this.values[position].getTyp().equalsIgnoreCase("arr"))
         imgDeprLand.setImageResource(R.drawable.ankunft);
      else
         imgDeprLand.setImageResource(R.drawable.abflug);
      return view;
   }
}
