/*
 * Counts launches in the "apprater" preferences and, from the third launch on, shows a rating
 * dialog on each launch until the user picks "No, thanks". The dialog is kept in a static field so
 * the package's button listeners can dismiss it. The same editor is handed to
 * DontShowAgainListener so it can write the opt-out flag.
 */
package com.prinolio.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AppRater {

	     /**
	      * Set each time a dialog is created; DismissDialogListener and DontShowAgainListener call
	      * dismiss on it, so it must be set before their buttons can be clicked.
	      */
	     static AlertDialog dialog = null;

         public static void showIfNeeded(final Context context) {
                 final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE); 
                 SharedPreferences.Editor editor = prefs.edit(); 
                 // Once the user has opted out, the launch count and first-launch date stop
                 // changing.
                 if (prefs.getBoolean("dontshowagain", false)) { return ; } 

                 
                 // Increment launch counter
                 long launch_count = prefs.getLong("launch_count", 0) + 1; 
                 editor.putLong("launch_count", launch_count); 

                 // Get date of first launch
                 Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0); 
                 // Zero means no date is stored yet, so the first call records the current time.
                 if (date_firstLaunch == 0) { 
                         date_firstLaunch = System.currentTimeMillis(); 
                         editor.putLong("date_firstlaunch", date_firstLaunch); 
                 } 

                 // The count includes this launch: the first call stores 1, and the third stores 3
                 // and shows the dialog. Every later launch shows it again.
                 if (launch_count >= 3) { 
                         // With an offset of zero, this check holds whenever the clock has not
                         // moved back before the first-launch date.
                         if (System.currentTimeMillis() >= date_firstLaunch + (0)) { 
                                 AlertDialog.Builder builder = new AlertDialog.Builder(context); 
                                 builder.setTitle("Rate Proximity Screen Off Pro"); 

                                 LinearLayout ll = new LinearLayout(context); 
                                 ll.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.FILL_PARENT,
                  LinearLayout.LayoutParams.FILL_PARENT);
    // The same params, with 20-pixel side margins, are reused for the text and all three buttons.
    params.setMargins(20, 0, 20, 0);
          TextView tv = new TextView(context); 
          tv.setText("\nIf you enjoy using Proximity Screen Off Pro, please take a moment to rate it. Thanks for your support!\n"); 
          tv.setPadding(20, 0, 20, 10); 
    ll.addView(tv, params);
    Button b1 = new Button(context); 
    b1.setText("Rate Proximity Screen Off Pro"); 
    b1.setOnClickListener(new RateClickListener(context)); 
    ll.addView(b1, params);
    
    Button b2 = new Button(context); 
    b2.setText("Remind me later"); 
    b2.setOnClickListener(new DismissDialogListener()); 
    ll.addView(b2, params);
    
    Button b3 = new Button(context); 
    b3.setText("No, thanks"); 
    b3.setOnClickListener(new DontShowAgainListener(editor)); 
    ll.addView(b3, params);
    
    // The dialog's own Later button closes it like "Remind me later", leaving the preferences
    // unchanged.
    builder.setView(ll).
        setPositiveButton("Later", null).
        setCancelable(true);
    
                                 dialog = builder.create(); 
                                 dialog.show(); 
                         } 
                 } 
                 // The commit runs after the dialog is built, so the count and date are saved
                 // whether or not the dialog appeared.
                 editor.commit(); 
         } 
 }
