/*
 * Lists the event types in a single-choice dialog, with the event's current type checked and a
 * title in the saved theme colour. Choosing a type writes it into the event and opens
 * EventAddDialog for that same event, then closes this list. The event arrives through newInstance
 * in a static field, with the fragment arguments as the fallback.
 */
package com.jalderen.telugucalendar2017.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.jalderen.telugucalendar2017.R;
import com.jalderen.telugucalendar2017.dao.EventInfo;
import com.jalderen.telugucalendar2017.utils.PersistentManager;
import com.jalderen.telugucalendar2017.utils.Utils;

public class EventSelectDialog extends DialogFragment {
    /**
     * Static, so all instances share it; each newInstance call replaces it.
     */
    private static EventInfo eventInfo;

    public static EventSelectDialog newInstance(EventInfo info) {
        EventSelectDialog fragment = new EventSelectDialog();
        eventInfo = info;
        // Also kept in the arguments, which Android restores with the fragment in a new process.
        Bundle args = new Bundle();
        args.putSerializable("eventInfo", info);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setRetainInstance(true);
        Utils.setRegionalLang(getContext());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        PersistentManager manager = new PersistentManager(getContext());
        TextView title = getCustomTitle(getContext().getString(R.string.select_event), manager.getThemeColor());

        builder.setCustomTitle(title);
        if (eventInfo == null)
            eventInfo = (EventInfo) getArguments().getSerializable("eventInfo");
        if (eventInfo == null)
            return null;
        // The current type is preselected, so an edited event of type 1 opens with the second
        // entry checked.
        int selected = eventInfo.getEventType();

        builder.setSingleChoiceItems(R.array.events, selected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The list position becomes the event type, matching the index EventAddDialog uses
                // to title itself.
                eventInfo.setEventType(which);
                // The add dialog is shown before this one closes and gets the same event object,
                // so the text, id and update type carried in from the list reach it.
                EventAddDialog.newInstance(eventInfo).show(getFragmentManager(), "EventAddDialog");
                dialog.dismiss();
            }
        });
        // Unlike EventAddDialog, this one may be closed by back or an outside touch; nothing is
        // saved then.
        setCancelable(true);
        return builder.create();
    }


    @Override
    public void onStart() {
        super.onStart();
        PersistentManager manager = new PersistentManager(getContext());
        // The platform divider may not exist; the null check then skips colouring it.
        int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
        View divider = getDialog().findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(getResources().getColor(manager.getThemeColor()));
        }
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // Clearing the dismiss message keeps the retained dialog from being dismissed when its
        // view is destroyed on rotation.
        if ((dialog != null) && getRetainInstance())
            dialog.setDismissMessage(null);
        super.onDestroyView();
    }

    private TextView getCustomTitle(String title, int color) {
        TextView customTitle = new TextView(getContext());
        customTitle.setText(title);
        customTitle.setPadding(20, 30, 20, 30);
        customTitle.setTextSize(20);
        customTitle.setBackgroundColor(getResources().getColor(color));
        customTitle.setTextColor(Color.WHITE);
        return customTitle;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
