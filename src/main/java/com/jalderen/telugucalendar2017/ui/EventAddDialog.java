/*
 * Shows a dialog for entering or editing one calendar event. It has a title coloured with the
 * saved theme, a text field with a voice-input button, and a date picker limited to the supported
 * years. The event comes from newInstance through a static field or, failing that, from the
 * fragment arguments. Save writes the picked date and the text into that event, adds or updates it
 * in the events database, then tells the host activity through DialogClickListener; Cancel only
 * tells the host. Speech results reach the dialog through the host activity's onActivityResult and
 * fill the text field.
 */
package com.jalderen.telugucalendar2017.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.dao.EventInfo;
import com.jalderen.telugucalendar2017.database.EventsDBHelper;
import com.jalderen.telugucalendar2017.utils.AppLog;
import com.jalderen.telugucalendar2017.utils.Constants;
import com.jalderen.telugucalendar2017.utils.PersistentManager;
import com.jalderen.telugucalendar2017.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class EventAddDialog extends DialogFragment {
    private static final String TAG = "EventAddDialog";
    /**
     * Static, so every instance shares it: each newInstance call replaces it, and onCreateDialog
     * reads the arguments only while it is null.
     */
    private static EventInfo eventInfo;
    /**
     * The host activity, set in onAttach; both buttons call it, so the host is expected to
     * implement the interface.
     */
    private DialogClickListener dcListener;
    private EditText eventName;
    private EventsDBHelper eventsDBHelper;

    public static EventAddDialog newInstance(EventInfo info) {
        EventAddDialog fragment = new EventAddDialog();
        eventInfo = info;
        // Also kept in the arguments, which Android restores with the fragment in a new process.
        Bundle args = new Bundle();
        args.putSerializable("eventInfo", info);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps this fragment object across configuration changes; onDestroyView relies on this to
        // keep the dialog on screen.
        setRetainInstance(true);
        Utils.setRegionalLang(getContext());
        PersistentManager manager = new PersistentManager(getContext());
        eventsDBHelper = new EventsDBHelper(getContext());
        if (eventInfo == null)
            eventInfo = (EventInfo) getArguments().getSerializable("eventInfo");
        if (eventInfo == null)
            return null;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] eventArray = getResources().getStringArray(R.array.events);
        // The event type indexes the same events array that EventSelectDialog lists, so type 2
        // titles the dialog with the third entry.
        String selectedEvent = eventArray[eventInfo.getEventType()];
        TextView customTitle = getCustomTitle(selectedEvent, manager.getThemeColor());
        builder.setCustomTitle(customTitle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.add_event, null);

        String hint;
        // Types 0 and 1 ask for a name; every other type asks for notes.
        if (eventInfo.getEventType() == 0 || eventInfo.getEventType() == 1)
            hint = getString(R.string.hint_name);
        else hint = getString(R.string.hint_notes);


        eventName = (EditText) view.findViewById(R.id.et_event);
        eventName.setHint(hint);
        // Pre-fills the text when an existing event is being edited.
        if (eventInfo.getEventName() != null)
            eventName.setText(eventInfo.getEventName());

        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        Calendar calendar = Calendar.getInstance();
        // The picker's latest date is the last day of the supported range.
        calendar.set(Constants.CAL_YEAR_MAX, Calendar.DECEMBER, 31);
        datePicker.setMaxDate(calendar.getTimeInMillis());
        // The picker takes a 0-based month, so March is passed as 2; callers pass the month that
        // way, and Save adds one back.
        datePicker.init(eventInfo.getYear(), eventInfo.getMonth(), eventInfo.getDate(), null);

        ImageView btnSpeak = (ImageView) view.findViewById(R.id.btnSpeak);
        btnSpeak.setBackgroundColor(getResources().getColor(manager.getThemeColor()));
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceInput();
            }
        });

        builder.setView(view);
        // Null listeners here; handleButtonClicks attaches the real ones once the buttons exist.
        builder.setPositiveButton(getString(R.string.str_btn_save), null);
        builder.setNegativeButton(getString(R.string.str_btn_cancel), null);
        // Back and outside touches don't close this dialog, so it ends only through Save or
        // Cancel.
        setCancelable(false);
        Dialog dialog = builder.create();
        handleButtonClicks(dialog, datePicker);
        return dialog;
    }

    // Sets the button listeners once shown, so the dialog stays open while the text is empty.
    private void handleButtonClicks(final Dialog dialog, final DatePicker datePicker) {
        // The buttons exist only after the dialog is shown, so getButton is called inside onShow.
        // Setting a listener directly on the button replaces AlertDialog's own handler, which
        // would dismiss on every click.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button buttonPositive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String eventname = eventName.getText().toString();
                        // Empty text shows a toast and leaves the dialog open with the picked date
                        // kept.
                        if (eventname.length() > 0) {
                            int year = datePicker.getYear();
                            int month = datePicker.getMonth();
                            int day = datePicker.getDayOfMonth();
                            AppLog.d(TAG, "year: " + year + ", month:" + month + ", date: " + day);
                            // The picker's month is 0-based and the database's is 1-based: picking
                            // 15 March gives month 2, which is saved as 3.
                            int monthTodb = month + 1;

                            // These setters change the shared event object itself, so the host
                            // receives that same object with the saved values.
                            eventInfo.setDate(day);
                            eventInfo.setMonth(monthTodb);
                            eventInfo.setYear(datePicker.getYear());
                            eventInfo.setEventName(eventname);

                            // Update type 0 means a new event, which is inserted; any other value
                            // updates the row with the event's id.
                            if (eventInfo.getEventUpdateType() == 0)
                                eventsDBHelper.addEvent(eventInfo);
                            else eventsDBHelper.updateEvent(eventInfo);
                            // The host is told before the dialog closes; EventsListView reloads
                            // its list at this point.
                            dcListener.onDialogPositiveClick(eventInfo);
                            dialog.dismiss();
                        } else
                            Toast.makeText(getContext(),
                                    (eventInfo.getEventType() == 2 ? getString(R.string.hint_notes) : getString(R.string.hint_name))
                                            + " " + getString(R.string.msg_enter_text), Toast.LENGTH_LONG).show();
                    }
                });
                Button buttonNegative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel saves nothing; it only tells the host and closes the dialog.
                        dcListener.onDialogNegativeClick();
                        dialog.dismiss();
                    }
                });
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        PersistentManager manager = new PersistentManager(getContext());

        // titleDivider is a platform-internal id; getIdentifier returns 0 where a platform lacks
        // it, and the null check then skips the colouring.
        int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
        View divider = getDialog().findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(getResources().getColor(manager.getThemeColor()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the exception is swallowed and
            // dcListener stays null.
            dcListener = (DialogClickListener) context;
        } catch (ClassCastException e) {
            // host does not implement DialogClickListener
        }
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // For a retained dialog, clearing the dismiss message stops the dialog from dismissing
        // itself when its view is destroyed on a configuration change, so it shows again after
        // rotation.
        if ((dialog != null) && getRetainInstance())
            dialog.setDismissMessage(null);
        super.onDestroyView();
    }

    private void startVoiceInput() {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Asks for Telugu (India) recognition in free form, with a single best result.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "te-IN");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra("calling_package", getContext().getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        // Recognition waits for 15 seconds of silence before it counts input as complete, and
        // listens for at least 10 seconds.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 15000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 10000);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_now));
        // Started from the activity, so the result lands in the activity, which forwards the speech
        // request code to its fragments.
        getActivity().startActivityForResult(intent, Constants.REQ_CODE_SPEECH_INPUT);
    }

    private TextView getCustomTitle(String title, int color) {
        TextView customTitle = new TextView(getContext());
        customTitle.setText(title);
        // Padding is in pixels and the text size of 20 is in scaled pixels; the background uses
        // the colour resource id passed in.
        customTitle.setPadding(20, 30, 20, 30);
        customTitle.setTextSize(20);
        customTitle.setBackgroundColor(getResources().getColor(color));
        customTitle.setTextColor(Color.WHITE);
        return customTitle;

    }

    /**
     * Implemented by the host activity: the positive callback receives the saved event, and the
     * negative one is sent on Cancel.
     */
    public interface DialogClickListener {
        void onDialogPositiveClick(EventInfo info);

        void onDialogNegativeClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code forwarded to this fragment, but only a successful speech
        // result that has data is used.
        if ((requestCode == Constants.REQ_CODE_SPEECH_INPUT) && (resultCode == Activity.RESULT_OK) && data != null) {

            // Results of the speech recognizer; the first one goes into the text field
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // With EXTRA_MAX_RESULTS set to 1, a single match is expected; it replaces any text
            // already typed.
            eventName.setText(matches.get(0));
        }
    }
}
