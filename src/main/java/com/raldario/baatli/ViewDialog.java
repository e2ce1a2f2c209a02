/*
 * Shows a message in a separate inner Dialog built from the dialog_view layout, not in this Dialog
 * itself. CustomDialog must run first: it creates that inner dialog and finds the header, message
 * and two buttons. setTextHeader, setPositiveButton, setNegativeButton, show and dismiss all use
 * the fields it sets and throw NullPointerException before it. The type argument picks the header
 * colour and hides one button for success or error dialogs.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ViewDialog extends Dialog implements View.OnClickListener {
    /**
     * Values for the type argument of CustomDialog; any other value takes the default branch,
     * which keeps both buttons and the layout's header colour.
     */
    public static final int ERROR_DIALOG=-10;
    public static final int SUCCESS_DIALOG=-30;
    public static final int CONFIRM_DIALOG=-20;
    public static final int ALERT_DIALOG=-40;
    /**
     * Null until CustomDialog runs; each call replaces it with a new Dialog.
     */
    public Dialog dialog = null;
    Activity ctx;
    /**
     * The buttons of this instance's inner dialog, set by CustomDialog.
     */
    public Button postive_btn ,negative_btn;
    TextView textHeader;

    public ViewDialog(Context c){
        super(c);
    }
    public void CustomDialog(Activity activity,String title,String message,int type ) {
        ctx = activity;
        dialog = new Dialog(ctx);
        // A transparent window background lets only the layout's own drawing show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //No Title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // Content is set only after requestWindowFeature, which Android requires to be called
        // before any content is added.
        dialog.setContentView(R.layout.dialog_view);
        TextView text =  (TextView) dialog.findViewById(R.id.text_dialog);
        textHeader =  (TextView) dialog.findViewById(R.id.text_dialog_header);
        // A newline is appended after the message text.
        text.setText(message+"\n");

        postive_btn = (Button) dialog.findViewById(R.id.btn_positive);
        negative_btn = (Button) dialog.findViewById(R.id.btn_negative);



        // SUCCESS_DIALOG hides the negative button and ERROR_DIALOG hides the positive one;
        // ALERT_DIALOG and CONFIRM_DIALOG keep both buttons and share one header colour.
        switch (type){
            case ALERT_DIALOG:
                textHeader.setTextColor(Color.parseColor("#64d8cb"));
                break;
            case SUCCESS_DIALOG:
                negative_btn.setVisibility(View.GONE);
                textHeader.setTextColor(Color.parseColor("#4BB543"));
                break;
            case CONFIRM_DIALOG:
                textHeader.setTextColor(Color.parseColor("#64d8cb"));
                break;
            case ERROR_DIALOG:
                postive_btn.setVisibility(View.GONE);
               textHeader.setTextColor(Color.parseColor("#ff0000"));
                break;
                default:break;
        }



    }

    /**
     * Also makes the header visible, so the layout may start with it hidden; needs CustomDialog to
     * have set textHeader.
     */
    public void setTextHeader(String text){
        textHeader.setText(text);
        textHeader.setVisibility(View.VISIBLE);
    }


    /**
     * Overrides Dialog.show and dismiss so both act on the inner dialog.
     */
    public void show(){
        this.dialog.show();
    }
    public void dismiss(){
        this.dialog.dismiss();
    }


    public void setPositiveButton(String Text, View.OnClickListener event){
        postive_btn.setText(Text);
        postive_btn.setOnClickListener(event);
    }
    public void setNegativeButton(String Text, View.OnClickListener event){
        negative_btn.setText(Text);
        negative_btn.setOnClickListener(event);
    }

    /**
     * Uses no instance state; below API 16 (JELLY_BEAN) it calls setBackgroundDrawable, since
     * setBackground only exists from that level on.
     */
    public void setBGDrawable(Activity activity,View button,int resId){

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            button.setBackgroundDrawable(activity.getResources().getDrawable(resId));
        }else{
            button.setBackground(activity.getResources().getDrawable(resId));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_negative) {
            dismiss();
        }
    }
}
