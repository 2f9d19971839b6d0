/*
 * Shows the book's contents from the index.txt asset and opens BookActivity at the chosen entry's
 * page. listIndex puts each line's title in the list view and its page in rowToPage by row. The
 * click listener uses that array to turn a clicked position into the Position extra.
 */
package com.sybevan.alevelmaths3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    /**
     * Maps a row position to a page number. It holds at most 1000 index lines.
     */
    int rowToPage[] = new int[1000];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("Jordan", "On Create!");
        setContentView(R.layout.main);

        ListView myList = findViewById(R.id.myListView);
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d("Jordan", String.valueOf(position));

                Intent intent = new Intent(MainActivity.this, BookActivity.class);
                intent.putExtra("Position", rowToPage[position]);
                startActivity(intent);
            }
        });

        listIndex();

    }

    public void listIndex() {

        ListView lv = findViewById(R.id.myListView);
        List<String> list = new ArrayList<String>();
        //create a new ArrayAdapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, list);
        // The adapter wraps list itself, so titles added below appear after notifyDataSetChanged.
        lv.setAdapter(adapter);

        try {
            InputStream inputStream = getAssets().open("index.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String eachLine = null;
            int row = 0;

            // Each line is "title@page"
            while ((eachLine = reader.readLine()) != null) {
                // Text after the first @ is the page and text before it is the title, so
                // "Limits@12" shows "Limits" and maps this row to page 12.
                rowToPage[row] = Integer.parseInt(eachLine.substring(eachLine.indexOf("@") + 1));

                list.add(eachLine.substring(0, eachLine.indexOf("@")));
                row = row + 1;
            }
            reader.close();
        } catch (IOException e) {
            // If the index cannot be read, an unchecked exception ends the activity instead of
            // leaving an empty list.
            throw new RuntimeException(e);
        }

        //notify the adapter that something has changed
        adapter.notifyDataSetChanged();
    }
}
