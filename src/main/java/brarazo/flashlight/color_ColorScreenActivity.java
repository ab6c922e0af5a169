/*
 * Copies the colours of a resource array into an int array, then shows them as a grid of swatch
 * views that an inner adapter builds. A tap on a swatch paints the full-screen view with that
 * colour and swaps the grid out, and a tap on that view swaps the grid back. The adapter and both
 * listeners share the colors array and the two view fields, which onCreate sets, so none of them
 * works before onCreate has run.
 */
package brarazo.flashlight;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import brarazo.flashlight.subfile.color_ExpandableGridView;

/**
 * Colour screen: a grid of colour swatches. Tapping one fills the whole screen with its colour,
 * and tapping the coloured screen brings the grid back.
 */
public class color_ColorScreenActivity extends AppCompatActivity {
    /**
     * Indexed by grid position: position i shows colors[i], and a tap at i paints colors[i].
     */
    private int[] colors;
    private color_ExpandableGridView color_Grid;
    private View color_Screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.color_activity_colorscreen);

        // Each colour is copied into colors before recycle() below, because the TypedArray must
        // not be read after it is recycled; an entry that is not a colour reads as the default 0.
        TypedArray screen_colors = getResources().obtainTypedArray(R.array.screen_colors);
        colors = new int[screen_colors.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = screen_colors.getColor(i, 0);
        }
        screen_colors.recycle();

        color_Grid = (color_ExpandableGridView) findViewById(R.id.color_grid);
        color_Grid.setExpanded(true);
        color_Grid.setAdapter(new ColorAdapter());
        color_Grid.setOnItemClickListener(new SwatchClickListener());
        color_Screen = findViewById(R.id.color_screen);
        color_Screen.setOnClickListener(new ScreenClickListener());
    }

    class ColorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return colors.length;
        }

        @Override
        public Object getItem(int position) {
            return colors[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view already has its layout params, so only new views get them; every
            // view gets its colour again, since a recycled one still shows its previous position's
            // colour.
            View swatch = convertView;
            if (swatch == null) {
                swatch = new View(parent.getContext());
                // 96 dp in pixels, so a swatch keeps the same physical height on every screen: at
                // density 2.0 this is 192 px.
                int height = (int) (96 * getResources().getDisplayMetrics().density);
                swatch.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            swatch.setBackgroundColor(colors[position]);
            return swatch;
        }
    }

    class SwatchClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            color_Screen.setBackgroundColor(colors[position]);
            color_Screen.setVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE, so the hidden grid takes no space and does not sit
            // behind the coloured screen.
            color_Grid.setVisibility(View.GONE);
        }
    }

    class ScreenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            color_Screen.setVisibility(View.GONE);
            color_Grid.setVisibility(View.VISIBLE);
        }
    }
}
