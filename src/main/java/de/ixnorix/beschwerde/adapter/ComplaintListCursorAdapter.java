/*
 * Binds complaint rows from a cursor to list items. The superclass first copies each FROM column
 * into the TO view at the same index. bindView then overwrites three of those results: the
 * creation timestamp becomes a relative time, long complaint text is cut to 100 characters, and
 * the timestamp's text colour shows whether the complaint was transmitted.
 */
package de.ixnorix.beschwerde.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import de.ixnorix.beschwerde.view.R;

public class ComplaintListCursorAdapter extends SimpleCursorAdapter {
   private static final String TAG = "CompListCursorAdap";
   /**
    * FROM is paired with TO by index, so both arrays must keep the same order and length. The
    * cursor needs every one of these columns, and CursorAdapter also requires _id.
    */
   public static final String[] FROM = new String[]{"erstelltam", "datum", "zeit", "beschwtext", "_id", "uebermittelt", "gesellschaft", "splz", "ort"};
   private static final int[] TO = new int[]{R.id.textErstelltAmRow, R.id.datumRow, R.id.zeitRow, R.id.textRow, R.id.idRow, R.id.uebermitteltRow, R.id.gesellschaftRow, R.id.plzRow, R.id.ortRow};

   public ComplaintListCursorAdapter(Context context, Cursor cursor) {
      super(context, R.layout.overviewlistitem, cursor, FROM, TO);
      Log.d(TAG, "created constructor");
   }

   public void bindView(View view, Context context, Cursor cursor) {
      super.bindView(view, context, cursor);
      long createdAt = cursor.getLong(cursor.getColumnIndex("erstelltam"));
      TextView createdAtView = view.findViewById(R.id.textErstelltAmRow);
      createdAtView.setText(DateUtils.getRelativeTimeSpanString(createdAt));
      String text = cursor.getString(cursor.getColumnIndex("beschwtext"));
      if (text != null && text.length() > 0) {
         TextView textView = view.findViewById(R.id.textRow);

         // show at most the first 100 characters
         textView.setText(text.substring(0, text.length() >= 100 ? 100 : text.length()));
      }

      // A value of 0 gives the reddish colour, and any other value, not just 1, gives the green
      // one.
      if (cursor.getInt(cursor.getColumnIndex("uebermittelt")) == 0) {
         createdAtView.setTextColor(Color.rgb(233, 150, 122));
      } else {
         createdAtView.setTextColor(Color.rgb(152, 251, 152));
      }

   }
}
