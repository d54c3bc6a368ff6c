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
import com.talteno.common.view.OnHoldListener;
import com.talteno.common.widget.GlowAnimator;
import com.talteno.common.widget.IrSDKWarning;
import com.talteno.common.widget.VibrateHelper;

/**
 * Direction buttons use OnHoldListener and send from performAction. Menu, middle and play each
 * send one command on click and a separate long command on long click.
 */
public class RemoteFragment extends Fragment {
    private IrSender irSender;
    private VibrateHelper vibrateHelper;
    private GlowAnimator glowAnimator;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        /**
         * Instantiate infrared transmission channel in background
         */
        irSender = IrSenderFactory.getInstance(getActivity()
                        .getApplicationContext());
                        
        View rootView = inflater.inflate(R.layout.fragment_remote, container,
                false);

        // The application context outlives the activity. irSender may be null, and the lifecycle
        // callbacks and the button handlers check for that.
        Context context = getActivity().getApplicationContext();

        /**
         * Creation of the controller for glow animation
         */
        glowAnimator = new GlowAnimator(rootView.findViewById(R.id.glow));

        /**
         * Instantiate the vibrate helper to handle vibrate options
         */
		vibrateHelper = new VibrateHelper(context);

		/**
		 * Sets listener on up button
		 */
		rootView.findViewById(R.id.button_up).setOnTouchListener(
				new OnHoldListener() {

					// Only this callback sends UP. singleAction adds the vibration, and
					// beforeAction and afterAction switch the glow on and off around the action.
					@Override
					public void performAction() {
		                if (irSender != null) irSender.sendIrCommand(IrCommands.UP);
					}

					@Override
					public void singleAction() {

						/**
						 * Triggers vibrations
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

		/**
		 * Sets listener on right button
		 */
		rootView.findViewById(R.id.button_right).setOnTouchListener(
				new OnHoldListener() {

					@Override
					public void performAction() {
		                if (irSender != null) irSender.sendIrCommand(IrCommands.RIGHT);
					}
					@Override
					public void singleAction() {
						/**
						 * Triggers vibrations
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

		/**
		 * Sets listener on down button
		 */
		rootView.findViewById(R.id.button_down).setOnTouchListener(
				new OnHoldListener() {

					@Override
					public void performAction() {
		                if (irSender != null) irSender.sendIrCommand(IrCommands.DOWN);
					}

					@Override
					public void singleAction() {
                        /**
                         * Triggers vibrations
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

		/**
		 * Sets listener on left button
		 */
		rootView.findViewById(R.id.button_left).setOnTouchListener(
				new OnHoldListener() {

					@Override
					public void performAction() {
		                if (irSender != null) irSender.sendIrCommand(IrCommands.LEFT);
					}

					@Override
					public void singleAction() {
						/**
						 * Triggers vibrations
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

        /**
         * Send Ir code on button_menu click
         */
		View menuButton = rootView.findViewById(R.id.menu_button);
        // A tap sends MENU. A long press sends MENU_LONG from the listener below.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	vibrateHelper.vibrate();
            	glowAnimator.animate();
                if (irSender != null) irSender.sendIrCommand(IrCommands.MENU);
            }
        });
        /**
         * Send Ir code on button_menu long click
         */
		menuButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	vibrateHelper.vibrate();
            	glowAnimator.animate();
                if (irSender != null) irSender.sendIrCommand(IrCommands.MENU_LONG);
                // Returning true consumes the long press, so the click listener does not also send
                // MENU afterwards.
                return true;
            }
        });
		/**
		 * Disable default behavior in order to add vibration on long click
		 */
		menuButton.setHapticFeedbackEnabled(false);

        /**
         * Send Ir code on button_middle click
         */
		View middleButton = rootView.findViewById(R.id.button_middle);
        middleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	vibrateHelper.vibrate();
            	glowAnimator.animate();
                if (irSender != null) irSender.sendIrCommand(IrCommands.MIDDLE);
            }
        });
        /**
         * Send Ir code on button_middle long click
         */
		middleButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	vibrateHelper.vibrate();
            	glowAnimator.animate();
                if (irSender != null) irSender.sendIrCommand(IrCommands.MIDDLE_LONG);
                // As with menu, true keeps MIDDLE from being sent after MIDDLE_LONG.
                return true;
            }
        });
		/**
		 * Disable default behavior in order to add vibration on long click
		 */
		middleButton.setHapticFeedbackEnabled(false);

        /**
         * Send Ir code on button_play click
         */
		View playButton = rootView.findViewById(R.id.play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	vibrateHelper.vibrate();
            	glowAnimator.animate();
                if (irSender != null) irSender.sendIrCommand(IrCommands.PLAY);
            }
        });
        /**
         * Send Ir code on button_play long click
         */
		playButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	vibrateHelper.vibrate();
            	glowAnimator.animate();
                if (irSender != null) irSender.sendIrCommand(IrCommands.PLAY_LONG);
                // As with menu, true keeps PLAY from being sent after PLAY_LONG.
                return true;
            }
        });
		/**
		 * Disable default behavior in order to add vibration on long click
		 */
		playButton.setHapticFeedbackEnabled(false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Preferences are reread on every resume. A null sender shows the SDK warning here and
        // again from onStart.
        vibrateHelper.refreshPreference();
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
            // Opened here and closed in onStop, so the channel is open only while the fragment is
            // started.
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
            irSender.stopIrService();
        }
    }
}
