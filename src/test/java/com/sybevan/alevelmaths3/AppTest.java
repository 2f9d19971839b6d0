/*
 * Runs the app's screens under Robolectric and feeds them hand-built MotionEvents. It checks the
 * contents list and its row clicks, page turning by swipe with its threshold and its ends at 0 and
 * 84, the page kept across pause, resume and recreation, and a zoomed TouchImageView blocking page
 * turns. Pages are read from BookActivity's static page field, or from the "Position" extra and
 * the bitmap shown.
 */
package com.sybevan.alevelmaths3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherStartsTheContentsList() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sybevan.alevelmaths3");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ListView rows = Robolectric.buildActivity(MainActivity.class, launch).setup().get().findViewById(R.id.myListView);
        // The list has 8 rows and the second one reads "Limits".
        assertEquals(8, rows.getCount());
        assertEquals("Limits", rows.getItemAtPosition(1));
    }

    @Test
    public void tappingARowOpensItsPage() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = main.findViewById(R.id.myListView);
        // Clicking position 1 must start BookActivity at page 12, so row numbers and page numbers
        // differ.
        rows.performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(12, open.getIntExtra("Position", -1));
        assertShows(Robolectric.buildActivity(BookActivity.class, open).setup().get(), 12);
    }

    @Test
    public void swipesTurnPagesAndTheScreenKeepsThem() throws IOException {
        ActivityController<BookActivity> controller = open(12);
        View page = controller.get().findViewById(R.id.imageView1);
        // A 100-pixel leftward swipe goes forward one page and a rightward one goes back: 12 to
        // 13, then twice back to 11.
        swipe(page, 300, 200);
        assertShows(controller.get(), 13);
        swipe(page, 200, 300);
        swipe(page, 200, 300);
        assertShows(controller.get(), 11);
        controller.pause().resume();
        assertShows(controller.get(), 11);
        assertShows(controller.recreate().get(), 11);
    }

    @Test
    public void onlySwipesOverFortyPixelsTurnAndPagingStopsAtZeroAndEightyFour() {
        View page = open(1).get().findViewById(R.id.imageView1);
        // Moves of exactly 40 pixels either way leave page 1, while 41 rightwards turns back to 0;
        // a further back swipe stays at 0, and a forward swipe at 84 stays at 84.
        swipe(page, 240, 200);
        swipe(page, 200, 240);
        assertEquals(1, BookActivity.page);
        swipe(page, 200, 241);
        assertEquals(0, BookActivity.page);
        swipe(page, 200, 300);
        assertEquals(0, BookActivity.page);
        page = open(84).get().findViewById(R.id.imageView1);
        swipe(page, 300, 200);
        assertEquals(84, BookActivity.page);
    }

    @Test
    public void aZoomedPageDoesNotTurnUntilPinchedBackToFit() {
        TouchImageView page = open(12).get().findViewById(R.id.imageView1);
        // The gap to the finger resting at x 10 grows from 200 to 300, which zooms in, so the
        // following swipe must move the page instead of turning it.
        pinch(page, 210, 310);
        assertTrue(page.isZoomed());
        swipe(page, 300, 200);
        assertEquals(12, BookActivity.page);
        // Shrinking the gap from 300 to 170 asks for less than fit, which clamps to scale 1, so
        // swipes turn pages again.
        pinch(page, 310, 180);
        assertFalse(page.isZoomed());
        swipe(page, 300, 200);
        assertEquals(13, BookActivity.page);
    }

    private static ActivityController<BookActivity> open(int page) {
        return Robolectric.buildActivity(BookActivity.class, new Intent().putExtra("Position", page)).setup();
    }

    private static void assertShows(BookActivity book, int page) throws IOException {
        ImageView view = book.findViewById(R.id.imageView1);
        // Checks both the intent extra and that the shown bitmap matches page<N>.jpg freshly
        // decoded from assets.
        assertEquals(page, book.getIntent().getIntExtra("Position", -1));
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeStream(book.getAssets().open("page" + page + ".jpg"))));
    }

    private static void swipe(View view, float fromX, float toX) {
        // Only DOWN and UP are sent, both at time 0, so the swipe is judged from their x positions
        // alone.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /** One finger rests at x 10 while a second one moves from fromX to toX. */
    private static void pinch(View view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // Pointer index 1 goes into the action's index bits so that POINTER_DOWN and POINTER_UP
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | second, fromX));
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps, e.g. 210 to 310 gives 220, 230 and so on up to 310, so the scale
            // detector sees a gradual change.
            view.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10));
        }
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | second, toX));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    private static MotionEvent fingers(int action, float secondX) {
        PointerProperties[] ids = {new PointerProperties(), new PointerProperties()};
        ids[1].id = 1;
        PointerCoords[] at = {new PointerCoords(), new PointerCoords()};
        at[0].x = 10;
        at[1].x = secondX;
        at[0].y = at[1].y = 100;
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
