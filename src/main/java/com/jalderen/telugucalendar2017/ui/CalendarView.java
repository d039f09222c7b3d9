/*
 * Runs the main calendar screen: a month grid, a header with month and year, and a detail panel
 * for the selected day filled from the calendar database, plus festival, special-day and
 * user-event lines. calInstance holds the displayed month. The previous/next buttons and taps on
 * edge cells move it through setNextMonth/setPreviousMonth, which refuse to leave the supported
 * year range. refreshCalendar then redraws the grid and header, and setDayData fills the panel for
 * the adapter's selected date. The options menu opens the other screens, two of them for a result
 * that triggers a redraw or a restart. onStart asks the notification handler to stop old alarms
 * once after an update and to start alarms when any alarm preference is on.
 */
package com.jalderen.telugucalendar2017.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.dao.DayInfo;
import com.jalderen.telugucalendar2017.dao.EventInfo;
import com.jalderen.telugucalendar2017.dao.Months;
import com.jalderen.telugucalendar2017.dao.WeekInfo;
import com.jalderen.telugucalendar2017.database.CalendarDBHelper;
import com.jalderen.telugucalendar2017.database.EventsDBHelper;
import com.jalderen.telugucalendar2017.notification.NotificationHandler;
import com.jalderen.telugucalendar2017.ui.adapters.CalendarAdapter;
import com.jalderen.telugucalendar2017.ui.adapters.CalendarWeekAdapter;
import com.jalderen.telugucalendar2017.utils.AppLog;
import com.jalderen.telugucalendar2017.utils.Constants;
import com.jalderen.telugucalendar2017.utils.CustomTypefaceSpan;
import com.jalderen.telugucalendar2017.utils.MyGridView;
import com.jalderen.telugucalendar2017.utils.PersistentManager;
import com.jalderen.telugucalendar2017.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for the navigation buttons, for grid taps and long presses, and
 * for the event dialog's button callbacks.
 */
public class CalendarView extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, EventAddDialog.DialogClickListener {

    /**
     * These Bundle keys are written in onSaveInstanceState and read back in onCreate, so the
     * selected date, the refresh icon's visibility and the update flag survive recreation.
     */
    static final String CUR_SEL_DATE = "CurSelDate";
    static final String REFRESH_VISIBLE = "RefreshVisible";
    static final String UPDATE_CHECK = "AppUpdateCheck";
    private TextView tv_masam, tv_rahu, tv_yama, tv_dhurm, tv_varjyam, tv_tidi, tv_nakshtra, tv_amruthakal, tv_paksham,
            tv_aayanam, tv_fest, tv_events, tv_date, tv_day, tv_curr_month, tv_year;
    private ActionBar actionBar;
    private RelativeLayout previous, next, rl_festival, rl_events;
    private ImageView refreshImage;
    private MyGridView gridview;
    private GridView gridview_week;
    private CalendarAdapter adapter;
    /**
     * Its month and year decide which month the grid shows. It is passed to the adapter, and the
     * navigation methods change it in place before each redraw. gotoTodayDate replaces it along
     * with the adapter.
     */
    private GregorianCalendar calInstance;
    private DayInfo selDayInfo;
    private CalendarDBHelper helper;
    private EventsDBHelper eventsDBHelper;
    private EditText eventName;
    /**
     * currSelectedDate is only filled from saved state. selDateOnLongClick keeps the date string
     * of the last long-pressed cell.
     */
    private String currSelectedDate, selDateOnLongClick;
    private NotificationHandler notifHandler;
    /**
     * In the shown code this flag is only saved and restored with the instance state.
     */
    private boolean checkedForUpdate;

    private final String TAG = "CalendarView";

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        AppLog.d(TAG, "Setting regional Language to telugu...");
        Utils.setRegionalLang(CalendarView.this);
        // The factory is installed before super.onCreate and setContentView, so every view
        // inflated from the layouts passes through it. Any TextView or subclass it creates gets
        // the Telugu typeface.
        getLayoutInflater().setFactory(new LayoutInflater.Factory() {

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // When tryInflate returns null, the factory also returns null, and LayoutInflater
                // then falls back to its own view creation.
                View v = tryInflate(name, context, attrs);
                if (v instanceof TextView) {
                    setTypeFace((TextView) v);
                }
                return v;
            }
        });
        // The theme must be applied before super.onCreate and before any view is inflated, or the
        // stored colour theme would not take effect on this screen.
        setTheme(new PersistentManager(CalendarView.this).getMainTheme());
        super.onCreate(savedInstanceState);

        AppLog.d(TAG, "Initialize all the view elements...");
        setContentView(R.layout.calendar);

        //Action Bar settings
        String stringTitle = getResources().getString(R.string.str_calendar);
        // A custom typeface span over the whole title lets the action bar draw the title in the
        // Telugu font, which a plain String title could not carry.
        SpannableStringBuilder actionBarTitle = new SpannableStringBuilder(stringTitle);
        actionBarTitle.setSpan(
                new CustomTypefaceSpan("", Utils.telugu_font), 0, stringTitle.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(actionBarTitle);


        tv_curr_month = (TextView) this.findViewById(R.id.title_month);
        previous = (RelativeLayout) findViewById(R.id.previous);
        next = (RelativeLayout) findViewById(R.id.next);
        refreshImage = (ImageView) findViewById(R.id.img_refresh);
        // Defaults to the current date. When there is saved state, it is overwritten below before
        // the adapter is built.
        calInstance = (GregorianCalendar) GregorianCalendar.getInstance();
        gridview_week = (GridView) findViewById(R.id.gridview_week);
        gridview_week.setAdapter(new CalendarWeekAdapter(this));

        // The calendar is restored before the adapter is created, so a rotated screen reopens on
        // the month and day that were selected rather than on today.
        if(savedInstanceState != null){
            AppLog.d(TAG, "Setting Saved instance state variables...");
            currSelectedDate = savedInstanceState.getString(CUR_SEL_DATE);
            calInstance.set(Calendar.DAY_OF_MONTH, Utils.getcurrday(currSelectedDate));
            // The parsed month is 1-based while Calendar.MONTH is 0-based. For a saved date in
            // March, getcurrMonth gives 3 and the calendar gets 2.
            calInstance.set(Calendar.MONTH, Utils.getcurrMonth(currSelectedDate) - 1);
            calInstance.set(Calendar.YEAR, Utils.getcurrYear(currSelectedDate));
            // The saved value is a raw View visibility constant, so the refresh icon keeps
            // whichever of VISIBLE or GONE it had before recreation.
            refreshImage.setVisibility(savedInstanceState.getInt(REFRESH_VISIBLE));
            checkedForUpdate = savedInstanceState.getBoolean(UPDATE_CHECK);
        }
        // The adapter is created only after calInstance is final for this launch, since it is
        // built from that instance.
        adapter = new CalendarAdapter(this, calInstance);
        gridview = (MyGridView) this.findViewById(R.id.gridview);
        gridview.setAdapter(adapter);

        rl_festival = (RelativeLayout) this.findViewById(R.id.rl_festival);
        rl_events = (RelativeLayout) this.findViewById(R.id.rl_events);
        tv_year = (TextView) this.findViewById(R.id.textView_year);
        tv_date = (TextView) this.findViewById(R.id.textView_date);
        tv_day = (TextView) this.findViewById(R.id.textView_day);
        tv_masam = (TextView) this.findViewById(R.id.textView_masam);
        tv_rahu = (TextView) this.findViewById(R.id.textView_rahu_txt);
        tv_yama = (TextView) this.findViewById(R.id.textView_yama_txt);
        tv_dhurm = (TextView) this.findViewById(R.id.textView_dhurm_txt);
        tv_varjyam = (TextView) this.findViewById(R.id.textView_vardhyam_txt);
        tv_tidi = (TextView) this.findViewById(R.id.textView_tidi_txt);
        tv_nakshtra = (TextView) this.findViewById(R.id.textView_naksha_txt);
        tv_amruthakal = (TextView) this.findViewById(R.id.textView_amruthakal_txt);
        tv_fest = (TextView) this.findViewById(R.id.textView_festival);
        tv_events = (TextView) this.findViewById(R.id.textView_events);
        tv_paksham = (TextView) this.findViewById(R.id.textView_paksham);
        tv_aayanam = (TextView) this.findViewById(R.id.textView_aayanam);

        helper = new CalendarDBHelper(this);
        eventsDBHelper = new EventsDBHelper(this);
        notifHandler = NotificationHandler.getInstance(getApplicationContext());

        //To show the BannerAdView
        Utils.showBannerAd(this);

        // initView may end the screen through the error dialog when the date lies outside the
        // supported range. In that case no listeners are attached.
        initView();

    }

    /**
     * createView is tried with the bare name first, which works for fully qualified custom classes
     * such as the grid view. On failure it is retried with the android.widget prefix, so short
     * names like TextView resolve. A name in another package, such as View from android.view,
     * fails both attempts and yields null.
     */
    private View tryInflate(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);

        try {
            return inflater.createView(name, null, attrs);
        } catch (Exception e) {
            try {
                return inflater.createView("android.widget." + name, null, attrs);
            } catch (Exception ignore) {

            }

        }

        return null;
    }

    private void setTypeFace(TextView textView) {
        textView.setTypeface(Utils.telugu_font);
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // Calendar.MONTH is 0-based here, so it is compared directly with CAL_MONTH_MIN.
        int month = calInstance.get(Calendar.MONTH);
        int year = calInstance.get(Calendar.YEAR);
        // The date is rejected unless its year is CAL_YEAR_MIN or CAL_YEAR_MAX. In CAL_YEAR_MIN,
        // months before CAL_MONTH_MIN are also rejected. Any year outside those two goes straight
        // to the error dialog.
        if ((year != Constants.CAL_YEAR_MIN && year != Constants.CAL_YEAR_MAX) || ((year == Constants.CAL_YEAR_MIN) && (month < Constants.CAL_MONTH_MIN)
        )) {
            showErrorDialog();
            return;
        }
        // The grid and header are redrawn before the detail panel is filled. Both read the month
        // that is now in calInstance.
        refreshCalendar();
        AppLog.i(TAG, "initView: "+currSelectedDate);
        // The panel is filled for the adapter's selected date, which is split into day, 1-based
        // month and year.
        setDayData(Utils.getcurrday(adapter.getSelectedDate()), Utils.getcurrMonth(adapter.getSelectedDate()), Utils.getcurrYear(adapter.getSelectedDate()));

        // Listeners are attached only after a successful first draw. The early return above leaves
        // the grid inert behind the error dialog.
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        gridview.setOnItemClickListener(this);
        gridview.setOnItemLongClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The regional language is reapplied to the base context before inflating, so the menu
        // titles resolve from the Telugu resources.
        Utils.setRegionalLang(getBaseContext());
        MenuInflater i = getMenuInflater();
        i.inflate(R.menu.cal_options, menu);

        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.previous:

                AppLog.d(TAG, "On click of Previous button");
                // Once the user leaves the current month, the refresh icon appears so that
                // gotoTodayDate can bring them back. gotoTodayDate hides it again.
                refreshImage.setVisibility(View.VISIBLE);
                adapter.setSelected(adapter.getView());
                // The return value is ignored. refreshCalendar hides the previous button at the
                // lower bound, so it cannot be clicked there.
                setPreviousMonth();
                // The new selection is the calendar's own date after the move, formatted as
                // yyyy-MM-dd. Locale.US keeps the digits ASCII whatever the Telugu locale set
                // earlier, so the Utils parsers can read the string.
                adapter.setSelectedDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calInstance.getTime()));
                refreshCalendar();
                setDayData(Utils.getcurrday(adapter.getSelectedDate()), Utils.getcurrMonth(adapter.getSelectedDate()), Utils.getcurrYear(adapter.getSelectedDate()));
                break;

            case R.id.next:

                AppLog.d(TAG, "On click of Next button");
                refreshImage.setVisibility(View.VISIBLE);
                adapter.setSelected(adapter.getView());
                // As with previous, refreshCalendar hides the next button at the upper bound, so
                // the false return is not reached from here.
                setNextMonth();
                adapter.setSelectedDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calInstance.getTime()));
                refreshCalendar();
                setDayData(Utils.getcurrday(adapter.getSelectedDate()), Utils.getcurrMonth(adapter.getSelectedDate()), Utils.getcurrYear(adapter.getSelectedDate()));
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // dayString is indexed by grid position, so the tapped cell's date string is read directly
        // from the adapter's static list.
        String day_str = CalendarAdapter.dayString.get(position);
        AppLog.i(TAG, "Grid view date selected: "+day_str);

        CalendarAdapter adapterView = (CalendarAdapter) parent.getAdapter();
        adapterView.setSelectedDate(day_str);
        int date = Utils.getcurrday(day_str);
        // A day above 10 in the first 8 cells can only be a trailing day of the previous month.
        // For example, a 29 at position 3 moves the grid back one month before that day is
        // selected.
        if (date > 10 && position < 8) {

            // If the move is refused at the lower bound, nothing is redrawn and the panel keeps
            // its old day.
            if (setPreviousMonth()) {
                refreshImage.setVisibility(View.VISIBLE);
                adapterView.setSelected(view);
                refreshCalendar();
                setDayData(date, Utils.getcurrMonth(day_str), Utils.getcurrYear(day_str));
            }

        } else if (date < 7 && position > 28) {


            // A day below 7 past position 28 is a leading day of the next month. For example, a 2
            // at position 33 moves the grid forward, unless the upper bound refuses the move.
            if (setNextMonth()) {
                refreshImage.setVisibility(View.VISIBLE);
                adapterView.setSelected(view);
                refreshCalendar();
                setDayData(date, Utils.getcurrMonth(day_str), Utils.getcurrYear(day_str));
            }

        } else {

            // The date is inside the shown month, so only the selection and the panel change and
            // the grid is not rebuilt.
            refreshImage.setVisibility(View.VISIBLE);
            adapterView.setSelected(view);
            setDayData(date, Utils.getcurrMonth(day_str), Utils.getcurrYear(day_str));
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, final int pos, long id) {
        // The date string is kept in a field so the long-pressed cell is still known after the
        // dialog opens.
        selDateOnLongClick = CalendarAdapter.dayString.get(pos);
        EventInfo eInfo = new EventInfo();
        eInfo.setDate(Utils.getcurrday(selDateOnLongClick));
        // EventInfo takes a 0-based month, unlike the 1-based value that getcurrMonth returns.
        eInfo.setMonth(Utils.getcurrMonth(selDateOnLongClick) - 1);
        eInfo.setYear(Utils.getcurrYear(selDateOnLongClick));
        eInfo.setEventUpdateType(0);
        EventSelectDialog eventSelectDialog = EventSelectDialog.newInstance(eInfo);
        eventSelectDialog.show(getSupportFragmentManager(), "EventSelectDialog");
        // Returning true consumes the long press, so onItemClick does not also fire and change the
        // selection.
        return true;
    }

    @Override
    public void onDialogPositiveClick(EventInfo eInfo) {
        String strSelectedDate = adapter.getSelectedDate();
        // The event panel is rebuilt only when the dialog's day and month match the selected date.
        // Events saved for another day leave the panel alone.
        if (eInfo.getDate() == Utils.getcurrday(strSelectedDate) &&
                eInfo.getMonth() == Utils.getcurrMonth(strSelectedDate)) {
            setEventData(eInfo.getDate(), eInfo.getMonth());
        }
        // The grid is always refreshed because the adapter's markers for the edited date may have
        // changed.
        refreshCalendar(); // To update the date in the UI for any event added/updated/deleted for that date
    }

    @Override
    public void onDialogNegativeClick() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.btn_settings:
                //To show Settings screen
                startActivity(new Intent(CalendarView.this, PreferenceView.class));
                return true;

            case R.id.scrn_color:
                // Opened for a result. onActivityResult restarts this activity so the newly chosen
                // theme is applied in onCreate.
                startActivityForResult(new Intent(CalendarView.this, ColourSelectionView.class), Constants.COLORS_SELECTION_REQUEST_CODE);
                return true;

            case R.id.btn_festivals:
                startActivity(new Intent(CalendarView.this, FestivalsView.class));
                return true;

            case R.id.btn_events:
                // Opened for a result so that edits made in the list can be reflected here once it
                // returns RESULT_OK.
                startActivityForResult(new Intent(CalendarView.this, EventsListView.class), Constants.REQ_CODE_UPDATE_EVENTS);
                return true;

            case R.id.btn_gooddays:
                startActivity(new Intent(CalendarView.this, GoodDaysView.class));
                return true;

            case R.id.btn_more_apps:
                try {

                    // Falls back to the direct link when no activity can handle the store link and
                    // startActivity throws ActivityNotFoundException.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.URL_APP_STORE_MOREAPPS_PLAY_LINK)));
                } catch (ActivityNotFoundException activityNotFound) {
                    //Open Browser for playstore redirect of above link if playstore app is not present
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.URL_APP_STORE_MOREAPPS_DIRECT_LINK)));
                }

                return true;

            case R.id.btn_rate:
                try {

                    AppLog.d(TAG, "Package Name: " + Utils.getPackageName(getApplicationContext()));
                    // The same fallback as the more-apps entry, using the app's own store links.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.URL_APP_STORE_PLAY_LINK)));
                } catch (ActivityNotFoundException activityNotFound) {
                    //Open Browser for playstore redirect of above link if playstore app is not present
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.URL_APP_STORE_DIRECT_LINK)));
                }

                return true;

            case R.id.btn_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.str_share_sub));
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.str_share_text) + " " + Constants.URL_APP_STORE_DIRECT_LINK);

                // The chooser shows the user every app that can take a plain-text share, with a
                // Telugu title, instead of sending the text to a default app.
                startActivity(Intent.createChooser(share, getResources().getString(R.string.str_share_via)));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            case Constants.COLORS_SELECTION_REQUEST_CODE:
                /*if user selected color on selection view then recreate the same class*/
                if(resultCode == RESULT_OK) {
                    // Restarting with this screen's own intent, the no-animation flag and a zero
                    // transition makes the theme change look like an in-place repaint. finish()
                    // then removes the old instance from the back stack.
                    Intent intent = getIntent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }
                break;
            case Constants.REQ_CODE_UPDATE_EVENTS:
                if(resultCode == RESULT_OK) {
                    // The grid is redrawn first, then the event panel is rebuilt for the date that
                    // is still selected.
                    refreshCalendar();
                    String strSelDate = adapter.getSelectedDate();
                    setEventData(Utils.getcurrday(strSelDate), Utils.getcurrMonth(strSelDate));
                }
                break;

            case Constants.REQ_CODE_SPEECH_INPUT:
                // Speech input results belong to fragments, so they are passed to every
                // attached fragment.
                List<Fragment> listFragment = getSupportFragmentManager().getFragments();
                //Calling onActivityResult() on each fragments
                for (Fragment fragment :listFragment) {
                    // Each fragment receives the unchanged request code, result code and data, and
                    // decides for itself whether the result is meant for it.
                    fragment.onActivityResult(requestCode,resultCode,data);
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        // The alarm check runs every time the screen becomes visible, not only on first creation.
        super.onStart();
        /*Checks and start alarms if any configured in settings*/
        checkStartAlarms();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        AppLog.d(TAG,"Saving the current instance on Config update...");
        outState.putString(CUR_SEL_DATE, adapter.getSelectedDate());
        outState.putInt(REFRESH_VISIBLE, refreshImage.getVisibility());
        outState.putBoolean(UPDATE_CHECK, checkedForUpdate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish(); //Exit the application from this activity
    }

    /**
     * Method to check and start alarms according to stored user preferences configured
     */
    private void checkStartAlarms() {
        /*Start the configured notification alarms*/
            PersistentManager persistentManager = new PersistentManager(CalendarView.this);
            /*To stop any notification alarms rescheduled already during previous version of application*/
            if (persistentManager.isFirstLaunchAfterAppUpdate()) {
                /*Stop notification alarms for previous version*/
                AppLog.i(TAG, "Check and stop pending alarms if any from previous versions......");
                // The stop request is queued before any START_ALARM message on the same handler,
                // so old alarms are cleared before new ones are requested. The flag is then
                // cleared so this happens once per update.
                Message.obtain(notifHandler, NotificationHandler.STOP_PENDING_ALARMS, null).sendToTarget();
                persistentManager.setIsFirstLaunchAfterAppUpdate(false);
            }

            // Alarm switches are read from the default shared preferences, which the settings
            // screen presumably writes. A key that was never stored counts as enabled because of
            // the true default below.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            //Request notification handler to check for notification Alarms for the day if already configured
            //Trying to start only once, so need to check if any of the alarms are enabled from preferences
            AppLog.i(TAG, "Checking for Notification Alarm...");
            for (int i = 0; i < Constants.PREFERENCE_KEYS.length; i++) {
                String enabledId = getResources().getString(Constants.PREFERENCE_KEYS[i]);
                // The loop sends START_ALARM at the first enabled key and breaks. With three
                // enabled keys, the handler still gets exactly one start message. With none
                // enabled, it gets none.
                if (preferences.getBoolean(enabledId, true)) {
                    AppLog.d(TAG, "Preference is enabled for: " + enabledId);
                    AppLog.d(TAG, "Send Alarm Start Msg to Notification Handler...");
                    Message.obtain(notifHandler, NotificationHandler.START_ALARM, null).sendToTarget();
                    break;
                }
            }
    }

    /**
     * Method to set the day data details on the UI
     * @param day
     * @param month
     * @param year
     */
    private void setDayData(int day, int month, int year) {
        AppLog.i(TAG,"Retrieve the data from DB for Day: "+day+", Month: "+month);
        // The month passed here is 1-based, as produced by getcurrMonth. The returned DayInfo
        // supplies every text field below, and its day name is used to look up the week data.
        selDayInfo = helper.getDayData(day, month, year);

        tv_date.setText(selDayInfo.getMonth() + " " + selDayInfo.getDate());
        tv_day.setText(selDayInfo.getDay());
        tv_masam.setText(selDayInfo.getMasam());
        tv_dhurm.setText(selDayInfo.getDhurm());
        tv_varjyam.setText(selDayInfo.getVardhyam());
        tv_tidi.setText(selDayInfo.getTidi());
        tv_nakshtra.setText(selDayInfo.getNaksha());
        tv_amruthakal.setText(selDayInfo.getAmruthakalam());
        tv_paksham.setText(selDayInfo.getPaksham());
        tv_aayanam.setText(selDayInfo.getAayanam());
        // The festival and the special day are joined with a comma. With both present the line
        // reads like "A, B", with only one it is that value alone, and with neither the festival
        // row is hidden.
        StringBuffer festivallist = new StringBuffer();

        if (selDayInfo.getFestival() != null) {
            festivallist.append(selDayInfo.getFestival());

        }
        if (selDayInfo.getSpecialDay() != null) {

            if (festivallist.length() > 0) {

                festivallist.append(", ");

            }

            festivallist.append(selDayInfo.getSpecialDay());
        }
        if (festivallist.length() > 0) {
            tv_fest.setText(festivallist.toString());
            rl_festival.setVisibility(View.VISIBLE);
        } else {
            rl_festival.setVisibility(View.GONE);
        }
        // The event panel is filled from the separate events database for the same day and month.
        setEventData(day,month);
        // The two timings come from the week table keyed by the day name. They depend on the
        // weekday only, not on the date.
        WeekInfo winfo = helper.getWeekData(selDayInfo.getDay());

        tv_rahu.setText(winfo.getRahukalam());
        tv_yama.setText(winfo.getYamagandam());

    }

    /**
     * To set event data from database for the selected day
     */
    private void setEventData(int day,int month) {
        ArrayList<EventInfo> eventsList ;
        // The results are grouped by event type into three buffers. Each buffer gets its heading
        // once, then numbered lines. Two birthdays and one note produce the birthday heading, "1)
        // X", "2) Y", then the notes heading and "1) Z". Null entries are skipped.
        eventsList = eventsDBHelper.getEvents(day, month);
        int bdayIndex = 0,annIndex = 0,noteIndex = 0;
        boolean bdayHeader = true, annHeader = true, notesHeader = true;
        StringBuffer birthdayEventName = new StringBuffer();
        StringBuffer anniversaryEventName = new StringBuffer();
        StringBuffer notesEventName = new StringBuffer();
        for (EventInfo eventInfo : eventsList) {
            if (eventInfo != null) {
                // Event types: 0 = birthday, 1 = anniversary, 2 = notes
                if (eventInfo.getEventType() == 0) {
                    if(bdayHeader) {
                        birthdayEventName.append(getString(R.string.event_txt_bday));
                        bdayHeader = false;
                    }
                    birthdayEventName.append("\n");
                    birthdayEventName.append(++bdayIndex+") "+eventInfo.getEventName());

                } else if (eventInfo.getEventType() == 1) {
                    if(annHeader) {
                        anniversaryEventName.append(getString(R.string.event_txt_ann));
                        annHeader = false;
                    }
                    anniversaryEventName.append("\n");
                    anniversaryEventName.append(++annIndex+") "+eventInfo.getEventName());

                } else if (eventInfo.getEventType() == 2) {
                    if(notesHeader) {
                        notesEventName.append(getString(R.string.event_txt_notes));
                        notesHeader = false;
                    }
                    notesEventName.append("\n");
                    notesEventName.append(++noteIndex+") "+eventInfo.getEventName());

                }
            }
        }
        // The non-empty groups are joined with a newline only between groups, so the text never
        // starts with an empty line.
        StringBuffer events = new StringBuffer();
        if (birthdayEventName.length() != 0) {
            events.append(birthdayEventName.toString());
        }
        if (anniversaryEventName.length() != 0) {
            events.append(events.length() > 0 ? "\n" : "");
            events.append(anniversaryEventName.toString());
        }
        if (notesEventName.length() != 0) {
            events.append(events.length() > 0 ? "\n" : "");
            events.append(notesEventName.toString());
        }
        // Headings are underlined after setText because setUnderLineText searches the text that is
        // already in the view. An empty result hides the events row.
        if (events.length() > 0) {
            tv_events.setText(events.toString());
            String[] eventHeadings = {getString(R.string.event_txt_bday),getString(R.string.event_txt_ann),getString(R.string.event_txt_notes)};
            setUnderLineText(tv_events,eventHeadings);
            rl_events.setVisibility(View.VISIBLE);
        } else {
            rl_events.setVisibility(View.GONE);
        }
    }

    public void setUnderLineText(TextView textView, String[] strTotUnderline) {

        // A null or empty array leaves the view untouched.
        if(strTotUnderline == null || strTotUnderline.length == 0) return;

        // Match positions are found in this plain copy of the text, while the spans go onto a
        // SpannableString built from the view's current text.
        String strOriginalText = textView.getText().toString();

        for (int i = 0 ; i < strTotUnderline.length ; i++) {

            int start = strOriginalText.indexOf(strTotUnderline[i], 0);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            // Each heading starts from the view's current text, so spans set for earlier headings
            // are copied into the new SpannableString.
            SpannableString spanableTxt = new SpannableString(textView.getText());
            // The scan restarts one character past each match and stops once indexOf returns -1.
            for (int j = 0; j < strOriginalText.length() && start != -1; j = start + 1) {
                start = strOriginalText.indexOf(strTotUnderline[i], j);

                if (start == -1)
                    break;
                else {

                    spanableTxt.setSpan(underlineSpan, start, start
                            + strTotUnderline[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The text is written back to the view with BufferType.SPANNABLE after each
                    // match.
                    textView.setText(spanableTxt, TextView.BufferType.SPANNABLE);
                }

            }
        }
    }

    /**
     * Returns false only when the calendar is in December of CAL_YEAR_MAX. Otherwise it moves
     * forward one month and returns true.
     */
    private boolean setNextMonth() {

        // getActualMaximum of MONTH is December, so this branch handles the year wrap.
        if (calInstance.get(GregorianCalendar.MONTH) == calInstance.getActualMaximum(GregorianCalendar.MONTH)) {

            //Checking for application supported year limit.
            if (calInstance.get(GregorianCalendar.YEAR) != Constants.CAL_YEAR_MAX) {
                // The wrap sets January 1 of the next year, which resets the day of month.
                calInstance.set((calInstance.get(GregorianCalendar.YEAR) + 1), calInstance.getActualMinimum(GregorianCalendar.MONTH), 1);
                return true;
            } else {
                return false;
            }
        } else {
            // Only the month field is changed here, and the day of month is kept.
            calInstance.set(GregorianCalendar.MONTH, calInstance.get(GregorianCalendar.MONTH) + 1);
            return true;
        }

    }

    /**
     * Returns false at January of CAL_YEAR_MIN or at CAL_MONTH_MIN of CAL_YEAR_MIN. Otherwise it
     * moves back one month and returns true.
     */
    private boolean setPreviousMonth() {

        if ((calInstance.get(GregorianCalendar.MONTH)) == calInstance.getActualMinimum(GregorianCalendar.MONTH)) {

            //Checking for application supported year limit.
            if (calInstance.get(GregorianCalendar.YEAR) != Constants.CAL_YEAR_MIN) {
                // The wrap sets December 1 of the previous year.
                calInstance.set((calInstance.get(GregorianCalendar.YEAR) - 1), calInstance.getActualMaximum(GregorianCalendar.MONTH), 1);
                return true;
            } else {
                return false;
            }

        } else if ((calInstance.get(GregorianCalendar.MONTH)) == Constants.CAL_MONTH_MIN && calInstance.get(GregorianCalendar.YEAR) == Constants.CAL_YEAR_MIN) {
            // The lower bound is a month inside CAL_YEAR_MIN, not just the start of that year.
            return false;
        } else {
            calInstance.set(GregorianCalendar.MONTH, calInstance.get(GregorianCalendar.MONTH) - 1);
            return true;
        }

    }

    /**
     * To update the Calendar with all the details on selected day
     */
    private void refreshCalendar() {

        AppLog.d(TAG,"Refreshing the Calendar with updated day and month...");
        // The button that would leave the supported range is hidden: next in December of
        // CAL_YEAR_MAX, and previous at CAL_MONTH_MIN of CAL_YEAR_MIN. That is why the onClick
        // handlers never see a refused move.
        if (((calInstance.get(GregorianCalendar.MONTH)) == calInstance.getActualMaximum(GregorianCalendar.MONTH)) && (calInstance.get(GregorianCalendar.YEAR) == Constants.CAL_YEAR_MAX)) {
            next.setVisibility(View.INVISIBLE);
            previous.setVisibility(View.VISIBLE);
        } else if (((calInstance.get(GregorianCalendar.MONTH)) == Constants.CAL_MONTH_MIN) && (calInstance.get(GregorianCalendar.YEAR) == Constants.CAL_YEAR_MIN)) {
            previous.setVisibility(View.INVISIBLE);
            next.setVisibility(View.VISIBLE);
        } else {
            previous.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
        }

        // The adapter rebuilds its day cells before the month's marker lists are replaced and
        // notifyDataSetChanged redraws the grid.
        adapter.refreshDays();

        // The month is sent 1-based. The returned Months object supplies the month and year used
        // for the festival and special-day queries.
        Months monthData = helper.getMonthData(calInstance.get(Calendar.MONTH) + 1, calInstance.get(Calendar.YEAR));

        List<String> list = helper.getAllFestivalDates(monthData.getMonth(), monthData.getYear());
        // The cast assumes the helper returns an ArrayList. Any other List implementation would
        // throw ClassCastException here.
        adapter.setFestivDates((ArrayList<String>) list);
        List<String> splDayList = helper.getAllSpecialDayDates(monthData.getMonth(), monthData.getYear());
        adapter.setSpecialDayDates((ArrayList<String>) splDayList);

        // The dates of Pournami and Amavasya for the month are handed to the adapter so it can
        // mark those cells.
        adapter.setPournamiAmavsya(monthData.getP_date(), monthData.getA_date());
        adapter.notifyDataSetChanged();

        tv_year.setText(monthData.getTelugu_year());
        tv_curr_month.setText(monthData.getMonth() + " - " + monthData.getYear());

    }

    /**
     * Resets the screen to the current date. A fresh calendar and adapter are created, and
     * initView repeats the range check, the redraw, the panel fill and the listener setup.
     */
    public void gotoTodayDate(View v) {

        AppLog.d(TAG, "On click of Refresh button...");
        // The icon is hidden because the view is now back on today, and navigation shows it again.
        refreshImage.setVisibility(View.GONE);
        calInstance = (GregorianCalendar) GregorianCalendar.getInstance();
        adapter = new CalendarAdapter(this, calInstance);
        gridview.setAdapter(adapter);
        initView();
    }

    /**
     * The dialog cannot be cancelled, so its OK button is the only way out, and it finishes the
     * activity. An out-of-range date therefore always ends this screen.
     */
    private void showErrorDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.error_msg))
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        CalendarView.this.finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }

}
