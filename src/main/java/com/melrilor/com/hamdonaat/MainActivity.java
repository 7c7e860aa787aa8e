package com.melrilor.com.hamdonaat;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**The app's start: lists the songs and opens the tapped one in PlayerActivity*/
public class MainActivity extends ListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.song_names)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("SongNames", (String) l.getItemAtPosition(position));//"number:name" of the tapped song
        startActivity(intent);
    }
}
