/*
 * Shows the activity_more_apps layout and nothing else.
 */
package com.cyvorio.wallpapersapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MoreAppsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
    }
}
