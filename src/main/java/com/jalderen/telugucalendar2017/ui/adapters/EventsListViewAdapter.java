package com.jalderen.telugucalendar2017.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.dao.EventInfo;
import com.jalderen.telugucalendar2017.ui.listeners.ListItemListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Lists events with their date and the days left until them. itemList stays the caller's list;
 * itemArray is a copy taken at construction.
 */
public class EventsListViewAdapter extends ArrayAdapter<EventInfo> {

	LayoutInflater inflater;
	Context mContext;
	private List<EventInfo> itemList;

	private ArrayList<EventInfo> itemArray;

	/**
	 * 86,400,000 ms.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000;

	// listener for handling click and longpress of a row
	private ListItemListener listener;

	public EventsListViewAdapter(Context context, List<EventInfo> itemList,
			ListItemListener listener) {
		super(context, R.layout.event_item, itemList);
		
		mContext = context;

		this.itemList = itemList;
		inflater = LayoutInflater.from(context);

		itemArray = new ArrayList<>();
		itemArray.addAll(itemList);
		this.listener = listener;
	}

	public int getCount() {
		return itemList.size();
	}

	public EventInfo getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView date;
		TextView name;
		ImageView pic;
		TextView subName;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.event_item, null);

			holder.date = (TextView) view.findViewById(R.id.event_date);
			holder.pic = (ImageView) view.findViewById(R.id.event_type);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.subName = (TextView) view.findViewById(R.id.sub_name);

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
			holder.date = (TextView) view.findViewById(R.id.event_date);
			holder.pic = (ImageView) view.findViewById(R.id.event_type);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.subName = (TextView) view.findViewById(R.id.sub_name);
		}

		EventInfo event = itemList.get(position);

		Calendar nextDate = Calendar.getInstance();
		nextDate.set(Calendar.DATE, event.getDate());
		nextDate.set(Calendar.MONTH, event.getMonth() - 1);// Calendar months are zero-based
		nextDate.set(Calendar.YEAR, event.getYear());
		nextDate.set(Calendar.HOUR_OF_DAY, 0);
		nextDate.set(Calendar.MINUTE, 0);
		nextDate.set(Calendar.SECOND, 0);
		nextDate.set(Calendar.MILLISECOND, 0);

		Date eventDate = new Date(nextDate.getTimeInMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd yyyy");
		holder.date.setText(sdf.format(eventDate));

		holder.name.setText(event.getEventName());

		// Today with the time zeroed. The event's day and month are moved into this year, so the
		// difference counts days from today to the event within this year.
		Calendar today = Calendar.getInstance();
		nextDate.set(Calendar.YEAR, today.get(Calendar.YEAR));
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		// A date already past this year counts to the same date next year. Example: today March 10
		// and event March 8 gives 363; event March 12 gives 2.
		if (nextDate.before(today))
			nextDate.add(Calendar.YEAR, 1);
		// Rounded, as a day across a clock change is an hour shorter or longer.
		long daysRemaining = Math.round((nextDate.getTimeInMillis() - today
				.getTimeInMillis()) / (double) DAY);

		if (daysRemaining == 0)
			holder.subName.setText(mContext.getResources().getString(
					R.string.event_days_today));
		else if (daysRemaining == 1)
			holder.subName.setText(mContext.getResources().getString(
					R.string.event_days_tomorrow));
		else
			holder.subName.setText(daysRemaining
					+ " "
					+ mContext.getResources()
							.getString(R.string.event_days));

		if (event.getEventType() == 0)
			holder.pic.setImageResource(R.drawable.icon_bday);
		else if (event.getEventType() == 1)
			holder.pic.setImageResource(R.drawable.icon_ann);
		else if (event.getEventType() == 2)
			holder.pic.setImageResource(R.drawable.icon_notes);

		// Listeners are set on every bind so a recycled row reports its current position.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onItemClick(position);
			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				listener.onItemLongClick(position, holder.name);
				// Consumed, so the row's click does not also fire on release.
				return true;
			}
		});

		return view;
	}

}
