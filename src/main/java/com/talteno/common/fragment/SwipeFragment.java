/*
 * Full-screen gesture pad that turns taps and swipes into IR remote commands. Each gesture
 * vibrates, plays the glow animation and, when a sender exists, sends one command. onCreateView
 * gets the app-wide sender from IrSenderFactory and builds the helpers, so it must run before
 * onStart and onResume, which the Fragment lifecycle ensures. onStart starts the sender's IR
 * service and onStop stops it, while onResume reloads the vibration and sender preferences. With
 * no sender, onStart and onResume show the SDK warning instead.
 */
package com.talteno.common.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talteno.common.R;
import com.talteno.common.infrared.IrCommands;
import com.talteno.common.infrared.sender.IrSender;
import com.talteno.common.infrared.sender.IrSenderFactory;
import com.talteno.common.view.DoubleClickListener;
import com.talteno.common.view.OnSwipeListener;
import com.talteno.common.widget.GlowAnimator;
import com.talteno.common.widget.IrSDKWarning;
import com.talteno.common.widget.VibrateHelper;

/**
 * Fragment that handles vibration, transmitting and updating views
 */
public class SwipeFragment extends Fragment {
    /**
     * Created in onCreateView from the application context; onResume calls it without a null
     * check, so it relies on being set there.
     */
    VibrateHelper vibrateHelper;
    GlowAnimator glowAnimator;
    IrSender irSender;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // The sender is shared app-wide through the factory and is null when no IR hardware was
        // detected; onStart, onResume and the gesture handlers check for that case.
        irSender = IrSenderFactory.getInstance(getActivity().getApplicationContext());
        // Inflated with attachToRoot false because the Fragment framework attaches the returned
        // view to the container itself.
        View view = inflater.inflate(R.layout.fragment_swipe, container, false);
        glowAnimator = new GlowAnimator(view.findViewById(R.id.glow));
        vibrateHelper = new VibrateHelper(getActivity().getApplicationContext());


        // A single tap maps to MIDDLE and a double tap to MENU, and the double tap uses
        // vibratePattern instead of vibrate.
        view.setOnClickListener(new DoubleClickListener() {
            @Override
            public boolean onSingleClick() {
                vibrateHelper.vibrate();
                glowAnimator.animate();
                if (irSender != null) irSender.sendIrCommand(IrCommands.MIDDLE);
                return true;
            }

            @Override
            public boolean onDoubleClick() {
                vibrateHelper.vibratePattern();
                glowAnimator.animate();
                if (irSender != null) irSender.sendIrCommand(IrCommands.MENU);
                return true;
            }
        });

        // Each swipe sends the command for its own direction, and each handler returns true to
        // report the gesture as handled to OnSwipeListener.
        view.setOnTouchListener(new OnSwipeListener(getActivity()) {
            @Override
            public boolean onSwipeRight() {
                vibrateHelper.vibrate();
                glowAnimator.animate();
                if (irSender != null) irSender.sendIrCommand(IrCommands.RIGHT);
                return true;
            }

            @Override
            public boolean onSwipeLeft() {
                vibrateHelper.vibrate();
                glowAnimator.animate();
                if (irSender != null) irSender.sendIrCommand(IrCommands.LEFT);
                return true;
            }

            @Override
            public boolean onSwipeUp() {
                vibrateHelper.vibrate();
                glowAnimator.animate();
                if (irSender != null) irSender.sendIrCommand(IrCommands.UP);
                return true;
            }

            @Override
            public boolean onSwipeDown() {
                vibrateHelper.vibrate();
                glowAnimator.animate();
                if (irSender != null) irSender.sendIrCommand(IrCommands.DOWN);
                return true;
            }

        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so settings changed while the fragment was paused take effect
        // on return.
        vibrateHelper.refreshPreference();

        // With no IR hardware, both onStart and onResume reach this warning, so a launch without a
        // sender calls displaySdkWarning twice.
        if(irSender == null) {
            new IrSDKWarning(getActivity()).displaySdkWarning();
        } else {
            irSender.refreshPreferences();
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        if(irSender == null) {
            new IrSDKWarning(getActivity()).displaySdkWarning();
        } else {
            irSender.startIrService();
        }
    }



    @Override
    public void onStop(){
        super.onStop();
        // Matches the check in onStart: with no sender, nothing was started, so there is nothing
        // to stop.
        if(irSender != null) {
            irSender.stopIrService();
        }
    }

}
