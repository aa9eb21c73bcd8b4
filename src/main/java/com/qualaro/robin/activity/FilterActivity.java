package com.qualaro.robin.activity;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.Filter;

import java.util.ArrayList;
import java.util.List;

/** The search filter screen; it keeps the filters with the user's selections. */
public class FilterActivity extends AppCompatActivity {
    /**
     * Static, so the filters and selections outlive the screen until replaced or the process ends.
     */
    public static List<Filter> currentFilters = new ArrayList<>();
}
