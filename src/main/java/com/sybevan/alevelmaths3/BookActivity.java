/*
 * Shows one page of the book as a zoomable image and turns pages with horizontal swipes. The
 * starting page comes from the intent's Position extra and is kept in page. loadImage draws the
 * asset for page. onTouch moves page by one, clamps it to 0..MAX_PAGES, writes it back to the
 * intent and reloads the image.
 */
package com.sybevan.alevelmaths3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BookActivity extends Activity  implements View.OnTouchListener{

    TouchImageView imgView;
    /**
     * Static, so every BookActivity instance shares the current page while the process lives.
     */
    public static int page;
    private float downXValue;
    /**
     * Highest page reachable by swiping, so pages run from page0.jpg to page84.jpg.
     */
    int MAX_PAGES = 84;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bookactivity);

        // Get the Intent that started this activity and extract the page position
        Intent intent = getIntent();
        if (intent != null) {
            page = intent.getExtras().getInt("Position");

            Log.d("IMAGEWWWWWW", String.valueOf(page));

        }

        findViewById(R.id.imageView1).setOnTouchListener(this);

        loadImage();
    }

    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first
        // The image is reloaded on every resume, so on first start it is loaded both here and in
        // onCreate.
        loadImage();
        Log.d("IMAGEWWWWWW", "++++On Resume");
    }

    public void loadImage(){
        imgView = findViewById(R.id.imageView1);
        try {
            // Page files are named by number, e.g. page 12 opens page12.jpg.
            InputStream input = getAssets().open("page" + page + ".jpg");
            final BufferedInputStream bufferedInputStream = new BufferedInputStream(input);

            final Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream);

            imgView.setImageBitmap(bitmap);
            bufferedInputStream.close();

        } catch (IOException e) {
            // If the page asset cannot be opened, the stack trace is printed and the view keeps
            // its previous image.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // While the image is zoomed, touches never change the page.
        if(!imgView.isZoomed()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downXValue = event.getX();

                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // A drag of more than 40 pixels turns the page. Down at 300 and up at 200
                    // gives 100, the next page; down at 100 and up at 200 gives -100, the previous
                    // page.
                    float currentX = event.getX();

                    System.out.println("X movement :" + (downXValue - currentX));

                    //X axis
                    if (downXValue - currentX < -40) {
                        // Swipe right: previous page
                        if (--page == -1) {
                            // Clamps at the first page, so a right swipe on page 0 reloads page 0.
                            page = 0;
                        }
                        getIntent().putExtra("Position", page);
                        loadImage();
                    }
                    if (downXValue - currentX > 40) {
                        // Swipe left: next page
                        if (++page > MAX_PAGES) {
                            page = MAX_PAGES;
                        }
                        getIntent().putExtra("Position", page);
                        loadImage();

                    }

                    break;
                }
            }
        }
        // Returning true on ACTION_DOWN keeps the rest of the gesture, including ACTION_UP, coming
        // to this listener.
        return true;
    }
}
