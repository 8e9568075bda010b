/*
 * Shows the shared list of fetched wallpapers in a vertical list under a toolbar with an up arrow.
 * The adapter is built on WallpaperHelper.photos itself, so the rows show whatever that static
 * list holds. The up arrow closes the activity instead of navigating to a parent.
 */
package p32929.desplash.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import p32929.desplash.R;
import p32929.desplash.adapters.ImagesAdapter;
import p32929.desplash.logging.WallpaperHelper;

public class NextImagesActivity extends AppCompatActivity {

    Toolbar toolbar;

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_images);

        toolbar = (Toolbar) findViewById(R.id.toolbar_ni);
        setSupportActionBar(toolbar);
        // The title is hidden, and both home flags are set so the back arrow appears and reports
        // android.R.id.home to onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.loaded_images_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The constructor stores this reference as its items, so the adapter and WallpaperHelper
        // share one list.
        adapter = new ImagesAdapter(this, WallpaperHelper.photos);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; every item still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
