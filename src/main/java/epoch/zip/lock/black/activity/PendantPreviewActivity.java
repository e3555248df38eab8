/*
 * The adapter is an inner class, so its tap handler can reach the activity for the toast, the
 * preference writes and finish. A tap writes the cell's index under two keys, PENDANT_IMG and
 * PENDENT_POS. LockscreenActivity loads its pendant from the first of these, "prf_pendant_img".
 */
package epoch.zip.lock.black.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import epoch.zip.lock.black.R;
import epoch.zip.lock.black.utils.AppConstants;
import epoch.zip.lock.black.utils.Prefs;

/**
 * Shows a three-column grid of pendant thumbnails. Tapping one saves the choice and closes the
 * screen.
 */
public class PendantPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_zipper_preview);
        // Only the back button gets the activity as its listener, so onClick finishes without
        // checking which view was tapped.
        findViewById(R.id.btn_back).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.zipper_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new PendantAdapter());
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    public class PendantAdapter extends RecyclerView.Adapter<PendantAdapter.PendantViewHolder> {

        @Override
        public PendantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view to itself.
            return new PendantViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zipper_card_view, parent, false));
        }

        /**
         * The saved position is an index into AppConstants.PENDANT_ICONS, as SettingActivity
         * reads it.
         */
        @Override
        public void onBindViewHolder(final PendantViewHolder holder, final int position) {
            // The item count is the array's length, so every bound position is a valid index here.
            holder.thumbnail.setImageResource(AppConstants.PENDANT_ICONS[position]);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(PendantPreviewActivity.this, "Pendant Set Successfully", Toast.LENGTH_SHORT).show();
                    // getAdapterPosition is read at tap time, while position was captured at bind
                    // time; in this fixed list both name the same cell.
                    Prefs.saveInt(PendantPreviewActivity.this, Prefs.PENDANT_IMG, holder.getAdapterPosition());
                    Prefs.storeInt(PendantPreviewActivity.this, Prefs.PENDENT_POS, position);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return AppConstants.PENDANT_ICONS.length;
        }

        public class PendantViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public PendantViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.zip_thumbnail);
            }
        }
    }
}
