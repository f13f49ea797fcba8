/*
 * Presents the layout choices for combining videos: each of twelve tiles opens JoinVideoPreview
 * with From_Where set to combine_videoButton and a "video_type" extra naming the chosen
 * arrangement. onCreate shows an interstitial and reads From_Where into fromWhere. initViews then
 * binds the tiles, toolbar and banner, and setListeners attaches one click listener per tile plus
 * the back arrow. Five four-clip tiles take their type from Constant.Four_Combine_1 to _5, and the
 * rest use literal strings such as "2vertical" or "3". No state passes between tiles; each click
 * builds a fresh intent.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

public class FramePickerActivity extends AppCompatActivity {

    private ImageView backArrow;
    /**
     * One tile per arrangement; setListeners maps each to its video_type value, for example
     * threeLinear1 to "2_top_1_bottom" and fourLinear to "4".
     */
    private LinearLayout verticalLinear, horizontalLinear, fourLinear, threeLinear, threeLinear1, fifthLinear, sixthLinear, fourLinear1, fourLinear2, fourLinear3 , fourLinear4 , fourLinear5;
    private RelativeLayout adLayout;
    private AdView adView;
    /**
     * Starts as "", but getStringExtra returns null when extras exist without the From_Where key.
     */
    private String fromWhere = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interstitial is shown before the layout is set; a full-screen ad is requested at the
        // end of onCreate only when a network is available.
        VideoAllInOneApplication.showInterstitialAd();
        setContentView(R.layout.new_frame_selection_activity);
        if (getIntent().getExtras() != null) {
            fromWhere = getIntent().getStringExtra(Constant.From_Where);
        }

        // Order matters: setListeners calls setOnClickListener on the fields initViews assigns, so
        // reversing the two calls throws a NullPointerException.
        initViews();
        setListeners();
        if (VideoAllInOneApplication.isNetworkAvailable(FramePickerActivity.this)) {
            VideoAllInOneApplication.loadFullScreenAd(FramePickerActivity.this);
        }
    }

    /*......................................Initialize  all views......................................*/
    public void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        ((VideoAllInOneTextView) findViewById(R.id.toolbar_title)).setText(R.string.combine_video);
        verticalLinear = findViewById(R.id.vertical_linear);
        horizontalLinear = findViewById(R.id.horizontal_linear);
        fourLinear = findViewById(R.id.four_linear);
        threeLinear = findViewById(R.id.three_linear);
        Toolbar toolbar = findViewById(R.id.toolbar);
        threeLinear1 = findViewById(R.id.three_linear_1);
        fifthLinear = findViewById(R.id.fifth_linear);
        sixthLinear = findViewById(R.id.sixth_linear);
        fourLinear1 = findViewById(R.id.four_linear1);
        fourLinear2 = findViewById(R.id.four_linear2);
        fourLinear3 = findViewById(R.id.four_linear3);
        fourLinear4 = findViewById(R.id.four_linear4);
        fourLinear5 = findViewById(R.id.four_linear5);
        // Makes the toolbar the action bar, so the other_menu items inflated in
        // onCreateOptionsMenu appear on it.
        setSupportActionBar(toolbar);
        setupAd();
    }

    @Override
    protected void onResume() {
        // The banner is resumed, paused and destroyed with the activity; adView stays null when no
        // network was available at setup, which each check covers.
        super.onResume();
        if (adView != null)
        {
            adView.resume();
        }
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (adView != null)
        {
            adView.destroy();
        }
    }

    @SuppressLint("WrongConstant")
    private void setupAd() {
        adLayout = findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            // add_linear becomes visible only when a banner is created, and removeAllViews leaves
            // the banner as the only child of adLayout.
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.removeAllViews();
                adLayout.addView(adView);

            }


        }

    }

    /*......................................Initialize  all listeners......................................*/
    public void setListeners() {
        // These five tiles take their video_type from Constant.Four_Combine_1 through _5, unlike
        // fourLinear below, which sends the literal "4".
        fourLinear1.setOnClickListener(new FourCombine1Listener(this));
        fourLinear2.setOnClickListener(new FourCombine2Listener(this));
        fourLinear3.setOnClickListener(new FourCombine3Listener(this));
        fourLinear4.setOnClickListener(new FourCombine4Listener(this));
        fourLinear5.setOnClickListener(new FourCombine5Listener(this));
        // Two clips on top and one below; these anonymous listeners reach the activity through
        // FramePickerActivity.this instead of a stored field, but build the same kind of intent.
        threeLinear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FramePickerActivity.this, JoinVideoPreview.class);
                intent.putExtra(Constant.From_Where, Constant.combine_videoButton);
                intent.putExtra("video_type", "2_top_1_bottom");
                startActivity(intent);
            }
        });
        // One clip on the left and two on the right.
        fifthLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FramePickerActivity.this, JoinVideoPreview.class);
                intent.putExtra(Constant.From_Where, Constant.combine_videoButton);
                intent.putExtra("video_type", "1_left_2_right");
                startActivity(intent);
            }
        });
        // Mirror of the previous tile: two clips on the left and one on the right.
        sixthLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FramePickerActivity.this, JoinVideoPreview.class);
                intent.putExtra(Constant.From_Where, Constant.combine_videoButton);
                intent.putExtra("video_type", "2_left_1_right");
                startActivity(intent);
            }
        });
        // Behaves the same as pressing the system back button.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FramePickerActivity.this.onBackPressed();
            }
        });
        // fourLinear sends "4" and threeLinear sends "3", apart from the Four_Combine variants and
        // the three positional three-clip tiles above.
        fourLinear.setOnClickListener(new Combine4Listener(this));

        threeLinear.setOnClickListener(new Combine3Listener(this));

        // "2horizontal" and "2vertical" are the two two-clip arrangements.
        horizontalLinear.setOnClickListener(new TwoHorizontalListener(this));

        verticalLinear.setOnClickListener(new TwoVerticalListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The home item is consumed with no action; going back is handled by the back arrow's
            // listener.
            return true;
        }else if(id == R.id.action_rate){
            VideoAllInOneApplication.rateApp(this);
            return true;
        }else if(id == R.id.action_share){
            VideoAllInOneApplication.shareApp(this);
            return true;
        }

        // Ids other than home, rate and share fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /*......................................Method to take action when click on Four Combine 1 layout......................................*/
    class FourCombine1Listener implements View.OnClickListener {
        /**
         * Holds the activity passed in setListeners so onClick can build and start the intent;
         * FourCombine2 to 5 follow the same pattern and differ only in the constant sent.
         */
        final FramePickerActivity activity;

        FourCombine1Listener(FramePickerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, JoinVideoPreview.class);
            // From_Where is always combine_videoButton here, whatever value arrived in fromWhere.
            intent.putExtra(Constant.From_Where, Constant.combine_videoButton);
            intent.putExtra("video_type", Constant.Four_Combine_1);
            activity.startActivity(intent);
        }
    }

    /*......................................Method to take action when click on Four Combine 2 layout......................................*/
    class FourCombine2Listener implements View.OnClickListener {
        final FramePickerActivity activity;

        FourCombine2Listener(FramePickerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, JoinVideoPreview.class);
            intent.putExtra(Constant.From_Where, Constant.combine_videoButton);
            intent.putExtra("video_type", Constant.Four_Combine_2);
            activity.startActivity(intent);
        }
    }

    /*......................................Method to take action when click on Four Combine 3 layout......................................*/
    class FourCombine3Listener implements View.OnClickListener {
        final FramePickerActivity activity;

        FourCombine3Listener(FramePickerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, JoinVideoPreview.class);
            intent.putExtra(Constant.From_Where, Constant.combine_videoButton);
            intent.putExtra("video_type", Constant.Four_Combine_3);
            activity.startActivity(intent);
        }
    }

    /*......................................Method to take action when click on Four Combine 4 layout......................................*/
    class FourCombine4Listener implements View.OnClickListener {
        final FramePickerActivity activity;

        FourCombine4Listener(FramePickerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, JoinVideoPreview.class);
            intent.putExtra(Constant.From_Where, Constant.combine_videoButton);
            intent.putExtra("video_type", Constant.Four_Combine_4);
            activity.startActivity(intent);
        }
    }

    class FourCombine5Listener implements View.OnClickListener {
        /**
         * Same pattern as the other FourCombine listeners, sending Constant.Four_Combine_5.
         */
        final FramePickerActivity activity;

        FourCombine5Listener(FramePickerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, JoinVideoPreview.class);
            intent.putExtra(Constant.From_Where, Constant.combine_videoButton);
            intent.putExtra("video_type", Constant.Four_Combine_5);
            activity.startActivity(intent);
        }
    }



    /*......................................Method to take action when click on Two Vertical Image......................................*/
    class TwoVerticalListener implements View.OnClickListener {
        /**
         * Sends "2vertical" for the verticalLinear tile.
         */
        final FramePickerActivity activity;

        TwoVerticalListener(FramePickerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {

            Intent intent = new Intent(activity, JoinVideoPreview.class);
            intent.putExtra(Constant.From_Where, Constant.combine_videoButton);
            intent.putExtra("video_type", "2vertical");
            activity.startActivity(intent);
        }
    }

    /*......................................Method to take action when click Two horizontal Image......................................*/
    class TwoHorizontalListener implements View.OnClickListener {
        /**
         * Sends "2horizontal" for the horizontalLinear tile.
         */
        final FramePickerActivity activity;

        TwoHorizontalListener(FramePickerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, JoinVideoPreview.class);
            intent.putExtra(Constant.From_Where, Constant.combine_videoButton);
            intent.putExtra("video_type", "2horizontal");
            activity.startActivity(intent);

        }
    }

    /*......................................Method to take action when click on Three Image......................................*/
    class Combine3Listener implements View.OnClickListener {
        /**
         * Sends "3" for the threeLinear tile.
         */
        final FramePickerActivity activity;

        Combine3Listener(FramePickerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, JoinVideoPreview.class);
            intent.putExtra(Constant.From_Where, Constant.combine_videoButton);
            intent.putExtra("video_type", "3");
            activity.startActivity(intent);
        }
    }

    /*......................................Method to take action when click on four layout......................................*/
    class Combine4Listener implements View.OnClickListener {
        /**
         * Sends "4" for the fourLinear tile.
         */
        final FramePickerActivity activity;

        Combine4Listener(FramePickerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, JoinVideoPreview.class);
            intent.putExtra(Constant.From_Where, Constant.combine_videoButton);
            intent.putExtra("video_type", "4");
            activity.startActivity(intent);

        }
    }
}
