/*
 * Robolectric tests that drive the app through MainActivity by touches, clicks and drawer picks,
 * then check what reached the IR service, the glow alpha, the shadow vibrator, the soft keyboard,
 * dialogs and started activities. setUp installs a fresh FakeConsumerIrService before each test,
 * so the sender chosen by IrSenderFactory talks to it and transmitted starts empty. Time moves
 * only when a test idles the main looper's shadow, so timed repeats and delayed taps run exactly
 * when the test asks.
 */
package com.talteno.common;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.talteno.common.analytics.AnalyticsHelper;
import com.talteno.common.fragment.KeyboardFragment;
import com.talteno.common.fragment.SettingsFragment;
import com.talteno.common.fragment.SwipeFragment;
import com.talteno.common.infrared.IrCommands;
import com.talteno.common.widget.CircleLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/**
 * One test a job, through the app from MainActivity to what comes out of it.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Drawer positions copied from MainActivity, where they are private; they must stay equal to
     * that class's row order.
     */
    private static final int REMOTE = 1, SWIPE = 2, KEYBOARD = 3, PAIRING = 4, SETTINGS = 6, HELP = 7;
    private FakeConsumerIrService ir;
    private Vibrator vibrator;

    @Before
    public void setUp() {
        // Must run before start, since the service has to be registered before the first
        // getSystemService for consumer IR.
        ir = FakeConsumerIrService.install();
    }

    /**
     * The vibrator is read from the started activity so each test can check its shadow.
     */
    private MainActivity start() {
        MainActivity activity = TestApp.start();
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        return activity;
    }

    /**
     * Builds one event at the current uptime with down time equal to event time and meta state 0,
     * and sends it straight into the view's touch dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * GlowAnimator sets alpha 1 at once when a command goes out, so reading it right after a send
     * gives 1 before any fade has run.
     */
    private static float glow(MainActivity activity) {
        return activity.findViewById(R.id.glow).getAlpha();
    }

    @Test
    public void remoteSendsTapsHoldsAndLongPresses() {
        MainActivity activity = start();
        // The arrow buttons share this CircleLayout parent, which takes the touches here and picks
        // the slice by position.
        CircleLayout circle = (CircleLayout) activity.findViewById(R.id.button_up).getParent();
        // A touch at x = centre, y = 10 lands at the top middle, the upper slice; x = y = centre
        // is the middle.
        float centre = circle.getWidth() / 2f;

        // the upper slice: one UP on press, then repeats until release
        touch(circle, MotionEvent.ACTION_DOWN, centre, 10);
        // Exactly one UP goes out on the press itself, before any looper time passes.
        assertEquals(Arrays.asList(IrCommands.UP), TestApp.sent(ir));
        assertEquals(1f, glow(activity), 0f);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Moves time to just before the next queued task, then runs two queued tasks one by one;
        // the check after release expects each of them to have sent one more UP.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(199));
        shadowOf(getMainLooper()).runOneTask();
        shadowOf(getMainLooper()).runOneTask();
        // Release ends the repeats; the three UPs are the press plus the two tasks that ran.
        touch(circle, MotionEvent.ACTION_UP, centre, 10);
        assertEquals(Arrays.asList(IrCommands.UP, IrCommands.UP, IrCommands.UP), TestApp.sent(ir));

        // Cleared so the next check sees only the commands of this part.
        ir.transmitted.clear();
        // the centre, through the circle, then long presses
        touch(circle, MotionEvent.ACTION_DOWN, centre, centre);
        touch(circle, MotionEvent.ACTION_UP, centre, centre);
        // Runs all queued work, so anything the tap scheduled has gone out before the next
        // controls are used.
        shadowOf(getMainLooper()).idle();
        // A long click on menu sends MENU_LONG, whose pattern carries nine repeat frames after the
        // data frame; a plain click on play sends PLAY.
        activity.findViewById(R.id.menu_button).performLongClick();
        activity.findViewById(R.id.play_button).performClick();
        assertEquals(Arrays.asList(IrCommands.MIDDLE, IrCommands.MENU_LONG, IrCommands.PLAY),
                TestApp.sent(ir));
    }

    @Test
    public void swipeSendsFlingsTapsAndDoubleTaps() {
        MainActivity activity = start();
        // pick clicks the drawer row and returns the fragment now in frame_container.
        View pad = ((SwipeFragment) TestApp.pick(activity, SWIPE)).getView();

        // One shared down time t; events 20 ms apart move the finger 200 px upward in 40 ms, which
        // the pad is expected to take as a fling up.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(Arrays.asList(IrCommands.UP), TestApp.sent(ir));
        assertEquals(1f, glow(activity), 0f);

        // Runs a second of queued work so nothing from the fling is still pending when the taps
        // start.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A single click left alone for 300 ms sends MIDDLE; two clicks in a row send MENU, as the
        // expected list shows.
        pad.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        pad.performClick();
        pad.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Arrays.asList(IrCommands.UP, IrCommands.MIDDLE, IrCommands.MENU),
                TestApp.sent(ir));
        // A pattern vibration must have taken place, as VibrateHelper.vibratePattern makes.
        assertNotNull(shadowOf(vibrator).getPattern());
    }

    @Test
    public void keyboardTypesTextAndHandlesTheSoftKeyboard() {
        MainActivity activity = start();
        KeyboardFragment keyboard = (KeyboardFragment) TestApp.pick(activity, KEYBOARD);
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opening the keyboard screen is expected to show the soft keyboard at once.
        assertTrue(shadowOf(input).isSoftInputVisible());

        EditText text = (EditText) activity.findViewById(R.id.editText);
        text.setText("b");
        View send = activity.findViewById(R.id.button_keyboard_send);
        touch(send, MotionEvent.ACTION_DOWN, 1, 1);
        touch(send, MotionEvent.ACTION_UP, 1, 1);
        // 'b' is one to the right of 'a'; then back to the start of the second row
        assertEquals(Arrays.asList(IrCommands.RIGHT, IrCommands.MIDDLE, IrCommands.LEFT,
                IrCommands.DOWN), TestApp.sent(ir));

        // reset empties the text field.
        activity.findViewById(R.id.button_keyboard_reset).performClick();
        assertEquals("", text.getText().toString());
        // onPause is called directly to check that leaving the screen hides the soft keyboard.
        keyboard.onPause();
        assertFalse(shadowOf(input).isSoftInputVisible());
    }

    @Test
    public void pairingSendsPairAndUnpair() {
        MainActivity activity = start();
        TestApp.pick(activity, PAIRING);
        // Each button sends one command from the pairing page of IrCommands, in click order.
        activity.findViewById(R.id.button_pair).performClick();
        activity.findViewById(R.id.button_unpair).performClick();
        assertEquals(Arrays.asList(IrCommands.PAIR, IrCommands.UNPAIR), TestApp.sent(ir));
        // A pair click vibrates, so the vibrator is still running when checked.
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    /**
     * The host draws no frames, so the drawer's slide is run here as frames would run it.
     */
    private static void settle(DrawerLayout drawerLayout) {
        // 100 steps of 16 ms give 1.6 s of looper time, with computeScroll after each step to move
        // the drawer's scroller as a drawn frame would.
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
    }

    @Test
    public void drawerOpensFromHomeAndItsItemsOpenTheirScreens() {
        MainActivity activity = start();
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        // Acts as the action bar's home button, which MainActivity turns into opening the drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(drawer));

        // Header rows 0 and 5 are not enabled in the adapter, so the ListView does not treat them
        // as clickable.
        assertFalse(drawer.getAdapter().isEnabled(0));
        assertFalse(drawer.getAdapter().isEnabled(5));
        // Each pick also closes the drawer; settle below lets that slide finish before it is
        // checked.
        assertTrue(TestApp.pick(activity, SWIPE) instanceof SwipeFragment);
        assertTrue(TestApp.pick(activity, SETTINGS) instanceof SettingsFragment);
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(drawer));
    }

    @Test
    public void settingsApplyWhenAScreenResumes() {
        MainActivity activity = start();
        PreferenceFragment settings = (PreferenceFragment) TestApp.pick(activity, SETTINGS);
        ((CheckBoxPreference) settings.findPreference("vibrate")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("alternative_codes_v2")).setChecked(true);

        // Picking another screen runs its resume, which rereads both settings; with
        // alternative_codes_v2 on, PAIR goes out in microseconds (getAltValue) instead of carrier
        // cycles.
        TestApp.pick(activity, PAIRING);
        activity.findViewById(R.id.button_pair).performClick();
        // vibrate is now false, so the click does not buzz.
        assertFalse(shadowOf(vibrator).isVibrating());
        assertArrayEquals(IrCommands.PAIR.getAltValue(), ir.transmitted.get(0));
    }

    @Test
    public void helpPagesShowOnFirstStartAndFromHelp() {
        MainActivity activity = start();
        // The first start records help_shown and starts HelpActivity.
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second start sees help_shown already true in the default preferences, so it starts
        // nothing.
        assertNull(shadowOf(start()).getNextStartedActivity());
        // The help row starts HelpActivity again whatever the flag says.
        TestApp.pick(activity, HELP);
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Built on its own, since the shadow only records the started activity and does not launch
        // it.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The pager creates pages near the current one, so it is moved to the last page and the
        // looper idled to let that fragment attach.
        pager.setCurrentItem(3);
        shadowOf(getMainLooper()).idle();
        // instantiateItem hands back the fragment the adapter has already added for position 3.
        View page = ((androidx.fragment.app.Fragment) pager.getAdapter()
                .instantiateItem(pager, 3)).getView();
        assertEquals(help.getString(R.string.help_fourth_page),
                ((TextView) page.findViewById(R.id.help_text_head)).getText().toString());
        // Position 3 is expected to use the intro3 drawable; the check reads which resource id the
        // drawable was made from.
        assertEquals(R.drawable.intro3, shadowOf(((ImageView) page.findViewById(
                R.id.help_imageView)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickingAScreenLoadsAnInterstitialWithTheSpinner() {
        MainActivity activity = start();
        View spinner = activity.findViewById(R.id.spinner);
        // Hidden until a screen is picked; picking then asks for an interstitial and shows the
        // spinner.
        assertEquals(View.GONE, spinner.getVisibility());
        TestApp.pick(activity, PAIRING);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Seven seconds of looper time is expected to be enough for the spinner to go again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void analyticsUsesTheTrackerOfTheBuild() {
        MainActivity activity = start();
        AnalyticsHelper analytics = new AnalyticsHelper(activity);
        // The tracker id is read through the tracker's &tid field and follows
        // MainActivity.isProVersion.
        assertEquals("YOUR_FREE_TRACKING_ID", analytics.getTracker().get("&tid"));
        // Flips the static flag without a new activity, so the helper is expected to read it on
        // each getTracker call.
        ReflectionHelpers.setStaticField(MainActivity.class, "proVersion", true);
        assertEquals("YOUR_PRO_TRACKING_ID", analytics.getTracker().get("&tid"));
    }

    @Test
    public void withNoEmitterTheScreensWarn() {
        // Set before start so every screen finds no emitter from the first.
        ir.hasEmitter = false;
        MainActivity activity = start();
        // Starting alone is enough to bring up the warning with the ir_sdk_warning text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ir_sdk_warning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // the controls tapped after the warning send nothing, and do not crash
        activity.findViewById(R.id.play_button).performClick();
        touch(activity.findViewById(R.id.button_up), MotionEvent.ACTION_DOWN, 1, 1);
        touch(activity.findViewById(R.id.button_up), MotionEvent.ACTION_UP, 1, 1);
        TestApp.pick(activity, SWIPE).getView().performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        TestApp.pick(activity, PAIRING);
        activity.findViewById(R.id.button_pair).performClick();
        TestApp.pick(activity, KEYBOARD);
        ((EditText) activity.findViewById(R.id.editText)).setText("a");
        touch(activity.findViewById(R.id.button_keyboard_send), MotionEvent.ACTION_DOWN, 1, 1);
        touch(activity.findViewById(R.id.button_keyboard_send), MotionEvent.ACTION_UP, 1, 1);
        // Checked last, after a control on every screen has been used.
        assertTrue(ir.transmitted.isEmpty());
    }
}
