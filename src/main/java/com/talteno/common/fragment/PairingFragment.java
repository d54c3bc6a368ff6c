/*
 * Provides two buttons that send the infrared PAIR and UNPAIR commands, each with a vibration and
 * a glow flash. The sender is fetched once when the view is created, started in onStart, stopped
 * in onStop and has its preferences refreshed in onResume. If the factory returns null, the
 * buttons still vibrate and glow but send nothing, and onStart and onResume show an SDK warning.
 */
package com.talteno.common.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talteno.common.R;
import com.talteno.common.infrared.IrCommands;
import com.talteno.common.infrared.sender.IrSender;
import com.talteno.common.infrared.sender.IrSenderFactory;
import com.talteno.common.widget.GlowAnimator;
import com.talteno.common.widget.IrSDKWarning;
import com.talteno.common.widget.VibrateHelper;

public class PairingFragment extends Fragment {
	private IrSender irSender;
	private VibrateHelper vibrateHelper;
	private GlowAnimator glowAnimator;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_pairing,
                container, false);
		
		// The application context is shared by the sender and the vibrate helper.
		Context context = getActivity().getApplicationContext();
		

        /**
         * Instantiate infrared transmission channel in background
         */
		irSender = IrSenderFactory.getInstance(context);

        /**
         * Instantiate the vibrate helper to handle vibrate options
         */
		vibrateHelper = new VibrateHelper(context);
		
		/**
		 * Creation of the controller for glow animation
		 */
		glowAnimator = new GlowAnimator(rootView.findViewById(R.id.glow));
        
        // Feedback runs before the send, so a tap vibrates and glows even when no sender exists
        // and nothing is sent.
        rootView.findViewById(R.id.button_pair)
            .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	vibrateHelper.vibrate();
                	glowAnimator.animate();
                    if (irSender != null) irSender.sendIrCommand(IrCommands.PAIR);
                }
            });
        
        
        /**
         * Unpair receiver from device
         */
        rootView.findViewById(R.id.button_unpair)
            .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	vibrateHelper.vibrate();
                	glowAnimator.animate();
                    // Same order as the pair button, but sends UNPAIR.
                    if (irSender != null) irSender.sendIrCommand(IrCommands.UNPAIR);
                }
            });
        return rootView;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        
        vibrateHelper.refreshPreference();
        // Runs after onStart each time the fragment comes forward, so with no sender the warning
        // is shown here too.
        if (irSender == null) {
            new IrSDKWarning(getActivity()).displaySdkWarning();
        } else {
            irSender.refreshPreferences();
        }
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
    }
	
	@Override
	public void onStop() {
		super.onStop();

        /**
         * Close the infrared channel
         */
        if (irSender != null) {
            // Balances startIrService in onStart, so the channel is open only while the fragment
            // is started.
            irSender.stopIrService();
        }
    }
}
