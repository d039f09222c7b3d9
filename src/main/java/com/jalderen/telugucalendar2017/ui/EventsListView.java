/*
 * Shows every saved event in a list ordered by month and then by day, and lets the user add, edit
 * or delete events. Adding and editing both go through EventSelectDialog and then EventAddDialog.
 * The add dialog saves to the database and calls back here, and the list is then rebuilt from the
 * database. Deletes change the database and the list in place. Any change sets isListUpdated, so
 * leaving by back or the home button returns RESULT_OK to the caller; the activity also passes
 * speech results on to its fragments.
 */
package com.jalderen.telugucalendar2017.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.dao.EventInfo;
import com.jalderen.telugucalendar2017.database.EventsDBHelper;
import com.jalderen.telugucalendar2017.ui.adapters.EventsListViewAdapter;
import com.jalderen.telugucalendar2017.ui.listeners.ListItemListener;
import com.jalderen.telugucalendar2017.utils.Constants;
import com.jalderen.telugucalendar2017.utils.CustomTypefaceSpan;
import com.jalderen.telugucalendar2017.utils.PersistentManager;
import com.jalderen.telugucalendar2017.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;

public class EventsListView extends FragmentActivity implements ListItemListener, EventAddDialog.DialogClickListener {

    private static final String TAG = "EventsListView";
    private ListView list;
    private ArrayList<EventInfo> listArray = new ArrayList<>();
    private EventsListViewAdapter adapter;
    private EventsDBHelper eventsDBHelper;
    /**
     * Set on any save or delete; decides whether leaving reports RESULT_OK.
     */
    protected boolean isListUpdated;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.setRegionalLang(this);
        PersistentManager manager = new PersistentManager(this);
        // The theme is applied before super.onCreate and setContentView so the views and the
        // action bar are built with it.
        setTheme(manager.getThemeWithActionBar());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_layout);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getResources().getString(R.string.str_btn_events);
        // Initialize a new SpannableStringBuilder instance
        SpannableStringBuilder actionBarTitle = new SpannableStringBuilder(title);

        // Apply the Telugu typeface to the whole title
        actionBarTitle.setSpan(new CustomTypefaceSpan("", Utils.telugu_font),
                0,
                title.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(actionBarTitle);
        Utils.showBannerAd(this);
        initView();
    }

    /**
     * Reloads all events from the database and builds a new adapter; it runs at start and after
     * each save in the add dialog.
     */
    protected void initView() {
        eventsDBHelper = new EventsDBHelper(this);
        listArray = eventsDBHelper.getAllEvents();
        sortListItems();
        adapter = new EventsListViewAdapter(this, listArray, this);
        list = (ListView) findViewById(R.id.listview);
        list.setAdapter(adapter);

    }

    // Stable sorts: by date first, then by month, giving month/date order
    private void sortListItems() {
        Collections.sort(listArray, new Comparator<EventInfo>() {
            @Override
            public int compare(EventInfo o1, EventInfo o2) {
                return o1.getDate() - o2.getDate();
            }
        });

        // Collections.sort is stable, so this second sort keeps the day order inside each month:
        // 10 May, 20 March, 2 March becomes 2 March, 20 March, 10 May. The year is not compared.
        Collections.sort(listArray, new Comparator<EventInfo>() {

            @Override
            public int compare(EventInfo o1, EventInfo o2) {
                return o1.getMonth() - o2.getMonth();
            }
        });
    }


    @Override
    public void onItemClick(int index) {

    }

    @Override
    public void onItemLongClick(final int index, View v) {
        final PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                EventInfo eventInfo;
                EventInfo selectedItem;
                switch (id) {
                    case R.id.item_delete:
                        isListUpdated = true;
                        // The item is taken from the adapter, removed from the database by id and
                        // from the list by object, then the adapter is notified.
                        selectedItem = adapter.getItem(index);
                        eventsDBHelper.deleteEvent(selectedItem.getId());
                        listArray.remove(selectedItem);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.item_edit:
                        selectedItem = adapter.getItem(index);

                        // A copy is edited, so the item on screen stays as it is until the list
                        // reloads after Save.
                        eventInfo = new EventInfo();
                        eventInfo.setDate(selectedItem.getDate());
                        // Stored months are 1-based and the date picker's are 0-based: a stored 3
                        // (March) is passed as 2.
                        eventInfo.setMonth(selectedItem.getMonth() - 1);
                        eventInfo.setYear(selectedItem.getYear());
                        eventInfo.setEventType(selectedItem.getEventType());
                        eventInfo.setId(selectedItem.getId());
                        eventInfo.setEventName(selectedItem.getEventName());
                        // Update type 1 makes EventAddDialog update the existing row with this id
                        // instead of inserting a new one.
                        eventInfo.setEventUpdateType(1);
                        showEventSelectDialog(eventInfo);
                        break;

                }
                return true;
            }

        });

        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.event_options, popupMenu.getMenu());
        popupMenu.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.event_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.item_add:
                EventInfo eventInfo;
                // The new event defaults to today's date; Calendar.MONTH is already 0-based, as
                // the picker expects.
                Calendar calendar = GregorianCalendar.getInstance();
                eventInfo = new EventInfo();
                eventInfo.setDate(calendar.get(Calendar.DAY_OF_MONTH));
                eventInfo.setMonth(calendar.get(Calendar.MONTH));
                eventInfo.setYear(calendar.get(Calendar.YEAR));
                // Update type 0 makes EventAddDialog insert a new row.
                eventInfo.setEventUpdateType(0);
                showEventSelectDialog(eventInfo);
                return true;

            case android.R.id.home:
                // Home finishes directly rather than through onBackPressed, so it sets the result
                // itself.
                if (isListUpdated)
                    setResult(RESULT_OK);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showEventSelectDialog(EventInfo eventInfo) {
        EventSelectDialog.newInstance(eventInfo).show(getSupportFragmentManager(), "EventSelectDialog");
    }

    @Override
    public void onDialogPositiveClick(EventInfo eventInfo) {
        // Rebuilds the list from the database, so a new or edited event appears in sorted order.
        initView();
        isListUpdated = true;

    }

    @Override
    public void onDialogNegativeClick() {

    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK only if something was saved or deleted; otherwise the caller gets
        // RESULT_CANCELED.
        if (isListUpdated)
            setResult(RESULT_OK);
        super.onBackPressed();
    }


    // Forwards the speech recognition result to the fragments
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final FragmentManager fm = getSupportFragmentManager();
        // Each fragment checks the request code again itself.
        if (requestCode == Constants.REQ_CODE_SPEECH_INPUT) {
            // EventAddDialog starts the speech intent through the activity, so the result arrives
            // here rather than in the fragment; other request codes are not forwarded.
            for (Fragment frag : fm.getFragments()) {
                frag.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
