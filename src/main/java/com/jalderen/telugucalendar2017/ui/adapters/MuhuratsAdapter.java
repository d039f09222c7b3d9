/*
 * Shows muhurat rows, each with a start time, an end time and a nakshatra in Utils.telugu_font,
 * over a background color chosen by the caller. muhuratslist holds the rows being shown, and
 * setListArray replaces it while refreshing the arraylist copy. Rows are reused through a
 * ViewHolder stored as the view's tag.
 */
package com.jalderen.telugucalendar2017.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.dao.Muhurats;
import com.jalderen.telugucalendar2017.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MuhuratsAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context mContext;
	private List<Muhurats> muhuratslist = null;
	private ArrayList<Muhurats> arraylist;

	/**
	 * A color resource id, not a color value; getView resolves it on every bind.
	 */
	private int listBGColor;

	public MuhuratsAdapter(Context context, List<Muhurats> muhuratslist,
			int listBGColor) {
		Utils.setRegionalLang(context);
		mContext = context;
		this.muhuratslist = muhuratslist;

		inflater = LayoutInflater.from(context);
		arraylist = new ArrayList<>();
		arraylist.addAll(muhuratslist);
		this.listBGColor = listBGColor;
	}

	/**
	 * Replaces the shown list and refreshes the copy; it does not call notifyDataSetChanged, so
	 * the caller has to make the list redraw.
	 */
	public void setListArray(List<Muhurats> muhuratslist) {
		this.muhuratslist = muhuratslist;
		arraylist.clear();
		arraylist.addAll(muhuratslist);
	}

	public int getCount() {
		return muhuratslist.size();
	}

	public Muhurats getItem(int position) {
		return muhuratslist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView month;
		TextView nakshatra;
		TextView time_from;
		TextView time_to;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// Only a newly inflated row looks up its TextViews; a reused row takes them from the
		// holder in its tag, and all three texts are set again below, so nothing from the row's
		// earlier position remains.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.muhurthas_item, null);
			holder.time_from = (TextView) view.findViewById(R.id.tv_time_from);
			holder.time_to = (TextView) view.findViewById(R.id.tv_time_to);
			holder.nakshatra = (TextView) view.findViewById(R.id.tv_nakshatr);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.time_from.setText(muhuratslist.get(position).getTime_from());
		holder.time_from.setTypeface(Utils.telugu_font);
		holder.time_to.setText(muhuratslist.get(position).getTime_to());
		holder.time_to.setTypeface(Utils.telugu_font);
		holder.nakshatra.setText(muhuratslist.get(position).getNakshatr());
		holder.nakshatra.setTypeface(Utils.telugu_font);

		// Resolves the resource id to a color on each bind, so every row gets the same background.
		view.setBackgroundColor(mContext.getResources().getColor(listBGColor));

		return view;
	}

}
