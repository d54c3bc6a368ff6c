/*
 * Builds one page of an intro sequence from a position number. getInstance stores the position in
 * the fragment's arguments, and onCreateView reads it back to choose the image and text. Page 0
 * shows the app name as a large capitalised title with a shadow. Pages 1 to 3 show a smaller help
 * text with side padding.
 */
package com.talteno.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talteno.common.R;

public class SplashScreenFragment extends Fragment {

    /**
     * Passing the position through arguments rather than a constructor lets the system recreate
     * the fragment and still find its page number.
     */
    public static SplashScreenFragment getInstance(int position) {
        SplashScreenFragment f = new SplashScreenFragment();
        // Capacity 1 because only POSITION_INT is stored.
        Bundle b = new Bundle(1);
        b.putInt(POSITION_INT, position);
        f.setArguments(b);
        return f;
    }


    /**
     * keys to pass into Bundle
     */

    public static final String POSITION_INT = "POSITION_INT";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments come from getInstance, which always sets this key.
        int position = getArguments().getInt(POSITION_INT);
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        ImageView iView = (ImageView) view.findViewById(R.id.help_imageView);
        TextView textViewTop = (TextView) view.findViewById(R.id.help_text_head);
        TextView textViewBottom = (TextView) view.findViewById(R.id.help_text_bottom);

        // Positions outside 0 to 3 match no case, so the layout keeps its own image and text.
        switch (position) {
            case 0:

                iView.setImageResource(R.drawable.intro0);
                // Padding is in pixels, here 50 above the image, and every page uses the same
                // value.
                iView.setPadding(0, 50, 0, 0);
                textViewTop.setText(getResources().getString(R.string.help_fst_page));

                textViewBottom.setText(getResources().getString(R.string.app_name));
                textViewBottom.setAllCaps(true);
                // The size is in scaled pixels, and the shadow below uses radius 6 with a 3 by 3
                // offset in black.
                textViewBottom.setTextSize(46);
                textViewBottom.setShadowLayer(6, 3, 3, Color.BLACK);
                break;


            case 1:
                iView.setImageResource(R.drawable.intro1);
                iView.setPadding(0, 50, 0, 0);
                textViewTop.setText(getResources().getString(R.string.help_snd_page));
                textViewTop.setPadding(25, 0, 25, 0);
                textViewTop.setTextSize(18);
                break;
            case 2:
                iView.setImageResource(R.drawable.intro2);
                iView.setPadding(0, 50, 0, 0);
                textViewTop.setText(getResources().getString(R.string.help_thrd_page));
                textViewTop.setPadding(25, 0, 25, 0);
                textViewTop.setTextSize(18);
                break;
            case 3:
                iView.setImageResource(R.drawable.intro3);
                iView.setPadding(0, 50, 0, 0);
                textViewTop.setText(getResources().getString(R.string.help_fourth_page));
                textViewTop.setPadding(25, 0, 25, 0);
                textViewTop.setTextSize(18);
                break;
        }
        return view;
    }
}
