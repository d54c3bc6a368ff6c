/*
 * Lets the user type text and send it over infrared as keystrokes, with a reset button that clears
 * the field. The sender from IrSenderFactory is started in onStart, stopped in onStop and has its
 * preferences refreshed in onResume. When the factory returns null, those steps show an SDK
 * warning or do nothing. The soft keyboard is forced open on start and hidden again on pause and
 * stop.
 */
package com.talteno.common.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talteno.common.R;
import com.talteno.common.infrared.KeyboardHelper;
import com.talteno.common.infrared.sender.IrSender;
import com.talteno.common.infrared.sender.IrSenderFactory;
import com.talteno.common.view.OnHoldListener;
import com.talteno.common.widget.GlowAnimator;
import com.talteno.common.widget.IrSDKWarning;
import com.talteno.common.widget.VibrateHelper;

public class KeyboardFragment extends Fragment {
    private IrSender irSender;
    private KeyboardHelper keyboardHelper;
    private VibrateHelper vibrateHelper;
    private GlowAnimator glowAnimator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The application context outlives the activity. irSender may be null; onStart,
        // onResume and the send button check for that.
        irSender = IrSenderFactory.getInstance(getActivity()
                .getApplicationContext());
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_keyboard, container,
                false);


        Context context = getActivity().getApplicationContext();

        /**
         * Creation of the controller for glow animation
         */
        glowAnimator = new GlowAnimator(rootView.findViewById(R.id.glow));

        /**
         * Instantiate the vibrate helper to handle vibrate options
         */
        vibrateHelper = new VibrateHelper(context);

        // The helper holds the same sender reference, which may be null, so the send handler
        // checks it before each call.
        keyboardHelper = new KeyboardHelper(irSender);
        // Declared final so the anonymous listeners below can read the field's current text when
        // they run.
        final EditText text = (EditText)rootView.findViewById(R.id.editText);
        rootView.findViewById(R.id.button_keyboard_reset)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        text.setText("");
                    }
                });


        // The send button vibrates in singleAction, turns the glow on in beforeAction and off in
        // afterAction, and in performAction sends the whole current text, not just new characters.
        rootView.findViewById(R.id.button_keyboard_send)
                .setOnTouchListener(new OnHoldListener() {

                    @Override
                    public void performAction() {
                        if (irSender != null) keyboardHelper.sendString(text.getText().toString());
                    }

                    @Override
                    public void singleAction() {
                        /**
                         * on single click
                         */
                        vibrateHelper.vibrate();
                    }

                    @Override
                    public void beforeAction() {
                        glowAnimator.animationOn();
                    }

                    @Override
                    public void afterAction() {
                        glowAnimator.animationOff();
                    }
                });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        vibrateHelper.refreshPreference();
        // Runs each time the fragment comes forward, so with no sender the warning is shown here
        // as well as in onStart.
        if (irSender == null) {
            new IrSDKWarning(getActivity()).displaySdkWarning();
        } else {
            irSender.refreshPreferences();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView is still non-null in onPause, so its window token can be used to close the
        // keyboard.
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        //hide the keyboard while paused
    }

    @Override
    public void onStart() {
        super.onStart();

        /**
         * Open the infrared channel
         */

        if (irSender == null) {
            new IrSDKWarning(getActivity()).displaySdkWarning();
        } else {
            irSender.startIrService();
        }

        InputMethodManager inputMethodManager = (InputMethodManager)getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which onPause and
        // onStop do.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        //force open the keyboard
    }

    @Override
    public void onStop() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before super.onStop, while the view still exists.
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        super.onStop();

        /**
         * Close the infrared channel
         */
        if (irSender != null) {
            // Matches startIrService in onStart, so the infrared channel is open only while the
            // fragment is started.
            irSender.stopIrService();
        }
    }
}
