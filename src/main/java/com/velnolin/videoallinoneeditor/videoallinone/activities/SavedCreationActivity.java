/*
 * Shows the user's saved outputs as 26 swipeable pages, one per editing tool, each with a titled,
 * iconed tab, opened at the page index passed in the "selected_position" extra. onCreate shows and
 * preloads full-screen ads and binds the toolbar, tabs, pager and banner. It then builds the pager
 * at once if read-storage access is already held, or from permissionCallback once access is
 * granted; a refusal closes the screen. setupViewPager fills ViewPagerAdapter in a fixed order and
 * attaches it, and only after that styles the tabs, because the tab views exist only once
 * setupWithViewPager has run. The banner AdView, when one was created, follows the activity's
 * resume, pause and destroy.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.fragment.CommonVideoFragment;
import com.velnolin.videoallinoneeditor.videoallinone.fragment.FrameExtractFragment;
import com.velnolin.videoallinoneeditor.videoallinone.fragment.GIFFragment;
import com.velnolin.videoallinoneeditor.videoallinone.fragment.ThumbnailFragment;
import com.velnolin.videoallinoneeditor.videoallinone.fragment.VideoToAudioFragment;
import com.velnolin.videoallinoneeditor.videoallinone.permission.PermissionCallback;
import com.velnolin.videoallinoneeditor.videoallinone.permission.VideoAllInOne;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;

import java.util.ArrayList;
import java.util.List;

public class SavedCreationActivity extends AppCompatActivity {


    TabLayout tabLayout;

    ViewPager viewPager;

    Bundle extras;
    ViewPagerAdapter pagerAdapter;
    /**
     * Page to open first; it stays 0 when the intent has no extras or no "selected_position" key,
     * because Bundle.getInt returns 0 for a missing key.
     */
    int selectedPosition;

    // For Header
    ImageView backArrow;

    // For Adview
    RelativeLayout addLayout;
    /**
     * Null when there was no network or createBannerAd returned null, which is why each lifecycle
     * method checks it before use.
     */
    AdView adView;

    /**
     * Indexed by tab position, so entry i must belong to the i-th page added in setupViewPager;
     * e.g. index 7, ic_videotoaudio, matches the VideoToAudioFragment page. Adding, removing or
     * reordering a page means changing this array and setupTabIcons in step.
     */
    private int[] tabIcons = {
            R.drawable.ic_join,
            R.drawable.ic_cut,
            R.drawable.ic_convert,
            R.drawable.ic_reverse,
            R.drawable.ic_omitvideo,
            R.drawable.ic_split,
            R.drawable.ic_speed,
            R.drawable.ic_videotoaudio,
            R.drawable.ic_mute,
            R.drawable.ic_extractframe,
            R.drawable.ic_resize,
            R.drawable.ic_gif,
            R.drawable.ic_boomerang,
            R.drawable.ic_videothumb,
            R.drawable.ic_joinvideo,
            R.drawable.ic_rotate,
            R.drawable.ic_mirroreffect,
            R.drawable.ic_video_effect,
            R.drawable.ic_blackwhite,
            R.drawable.ic_volume,
            R.drawable.ic_addaudio,
            R.drawable.ic_videocrop,
            R.drawable.ic_changeaudio,
            R.drawable.ic_effectcolor,
            R.drawable.ic_watermark,
            R.drawable.ic_blur_mirror
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoAllInOneApplication.showSecondFullScreenAd();
        setContentView(R.layout.activity_save_file);

        extras = getIntent().getExtras();
        if (extras != null) {
            selectedPosition = extras.getInt("selected_position");
        }
        load_full_screen();
        // initViews must run before checkForStoragePermission, since setupViewPager uses the
        // tabLayout and viewPager fields that it assigns.
        initViews();
        // With no permission the pager, and with it the tabs, their font and icons, is only built
        // later, in the callback.
        checkForStoragePermission();
        // backArrow is assigned in initViews, so this call also depends on that earlier step.
        setupBackButton();
    }

    private void load_full_screen() {
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            VideoAllInOneApplication.loadFullScreenAd(this);
        }
    }

    /**
     * Sets icons on tabs 0 to 25 by position, once the pager is attached. getTabAt returns null
     * for a tab that does not exist, so this throws if fewer than 26 pages were added.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
        tabLayout.getTabAt(4).setIcon(tabIcons[4]);
        tabLayout.getTabAt(5).setIcon(tabIcons[5]);
        tabLayout.getTabAt(6).setIcon(tabIcons[6]);
        tabLayout.getTabAt(7).setIcon(tabIcons[7]);
        tabLayout.getTabAt(8).setIcon(tabIcons[8]);
        tabLayout.getTabAt(9).setIcon(tabIcons[9]);
        tabLayout.getTabAt(10).setIcon(tabIcons[10]);
        tabLayout.getTabAt(11).setIcon(tabIcons[11]);
        tabLayout.getTabAt(12).setIcon(tabIcons[12]);
        tabLayout.getTabAt(13).setIcon(tabIcons[13]);
        tabLayout.getTabAt(14).setIcon(tabIcons[14]);
        tabLayout.getTabAt(15).setIcon(tabIcons[15]);
        tabLayout.getTabAt(16).setIcon(tabIcons[16]);
        tabLayout.getTabAt(17).setIcon(tabIcons[17]);
        tabLayout.getTabAt(18).setIcon(tabIcons[18]);
        tabLayout.getTabAt(19).setIcon(tabIcons[19]);
        tabLayout.getTabAt(20).setIcon(tabIcons[20]);
        tabLayout.getTabAt(21).setIcon(tabIcons[21]);
        tabLayout.getTabAt(22).setIcon(tabIcons[22]);
        tabLayout.getTabAt(23).setIcon(tabIcons[23]);
        tabLayout.getTabAt(24).setIcon(tabIcons[24]);
        tabLayout.getTabAt(25).setIcon(tabIcons[25]);
    }

    /**
     * Installs the toolbar as the action bar, so the items from onCreateOptionsMenu appear on it,
     * and caches the views that setupBackButton and setupViewPager later use.
     */
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backArrow = findViewById(R.id.back_arrow);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.my_creation);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.pager);
        setupAdView();
    }

    /**
     * Forwards lifecycle events to the banner so it pauses while the screen is hidden and is
     * released with it; the null check covers the case where no banner was added.
     */
    @Override
    protected void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_menu, menu);
        return true;
    }

    /**
     * A home press is consumed and does nothing; leaving goes through backArrow instead. Rate and
     * share go to application helpers, and any other id falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            return true;
        } else if (id == R.id.action_rate) {
            VideoAllInOneApplication.rateApp(this);
            return true;
        } else if (id == R.id.action_share) {
            VideoAllInOneApplication.shareApp(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The banner is added only when online and successfully created; only then is add_linear made
     * visible, and addLayout is emptied first so the banner is its only child.
     */
    @SuppressLint("WrongConstant")
    private void setupAdView() {
        addLayout = findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.removeAllViews();
                addLayout.addView(adView);
            }
        }
    }

    public void setupBackButton() {
        backArrow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
    }

    /**
     * Pages are only built with read-storage access; without it the request is handed to
     * VideoAllInOne, and the outcome arrives in permissionCallback.
     */
    public void checkForStoragePermission() {
        if (VideoAllInOne.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            setupViewPager();
        } else {
            VideoAllInOne.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, permissionCallback);
        }
    }

    /**
     * Initialized when the activity object is constructed, before onCreate runs, so it is non-null
     * when checkForStoragePermission passes it along even though it is declared below that method.
     */
    private final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
            setupViewPager();
        }

        @Override
        public void onDenied() {
            finish();
        }
    };

    /**
     * Builds all 26 pages eagerly: 22 CommonVideoFragment instances told apart by their Constant
     * key, plus four dedicated fragments at positions 7, 9, 11 and 13. The titles come from string
     * resources and become the tab labels.
     */
    public void setupViewPager() {
        pagerAdapter = new ViewPagerAdapter(this, getSupportFragmentManager());
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.joinButton), getResources().getString(R.string.join));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.cutButton), getResources().getString(R.string.cut));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.convertButton), getResources().getString(R.string.convert));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.reverse_videoButton), getResources().getString(R.string.reverse_video));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.omitButton), getResources().getString(R.string.omit));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.splitButton), getResources().getString(R.string.split));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.speedButton), getResources().getString(R.string.speed));
        pagerAdapter.addFragment(new VideoToAudioFragment(), getResources().getString(R.string.video_to_audio));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.muteButton), getResources().getString(R.string.mute));
        pagerAdapter.addFragment(new FrameExtractFragment(), getResources().getString(R.string.extract_frame));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.resizeButton), getResources().getString(R.string.resize));
        pagerAdapter.addFragment(new GIFFragment(), getResources().getString(R.string.create_gif));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.boomerangButton), getResources().getString(R.string.boomerang));
        pagerAdapter.addFragment(new ThumbnailFragment(), getResources().getString(R.string.video_thumbnail));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.combine_videoButton), getResources().getString(R.string.combine_video));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.rotate_videoButton), getResources().getString(R.string.rotate_video));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.mirror_effectButton), getResources().getString(R.string.mirror_effect));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.video_effectButton), getResources().getString(R.string.video_effect));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.black_and_whiteButton), getResources().getString(R.string.black_white));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.volumeButton), getResources().getString(R.string.volume));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.add_musicButton), getResources().getString(R.string.add_music));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.crop_videoButton), getResources().getString(R.string.crop_video));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.replace_audioButton), getResources().getString(R.string.replace_audio));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.color_overalyButton), getResources().getString(R.string.color_overlay));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.video_watermarkButton), getResources().getString(R.string.watermark));
        pagerAdapter.addFragment(CommonVideoFragment.newInstance(Constant.blurbackgroundButton), getResources().getString(R.string.blur_back));
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to 24 pages on each side of the current one alive. With 26 pages, only a page
        // 25 positions away is dropped, e.g. page 25 while page 0 is shown.
        viewPager.setOffscreenPageLimit(24);
        // Creates one tab per page from getPageTitle, so the typeface and icons below can only be
        // applied after this call.
        tabLayout.setupWithViewPager(viewPager);
        // ViewPager clamps the index to the page range, so e.g. a passed 30 opens page 25.
        viewPager.setCurrentItem(selectedPosition);
        applyTabTypeface();
        setupTabIcons();
    }

    /**
     * Reaches into TabLayout's own views: child 0 is taken to be the strip holding one ViewGroup
     * per tab, and each TextView inside a tab gets the font. The casts depend on that view shape.
     * The font is loaded from assets anew for every TextView found.
     */
    private void applyTabTypeface() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int i = 0; i < tabsCount; i++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(i);
            int tabChildCount = vgTab.getChildCount();
            for (int j = 0; j < tabChildCount; j++) {
                View tabViewChild = vgTab.getChildAt(j);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "roboto_medium.ttf"));
                }
            }
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so index i in
     * each refers to the same page. All pages must be added before setAdapter, because the adapter
     * never calls notifyDataSetChanged.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        public ViewPagerAdapter(SavedCreationActivity savedCreationActivity, FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the instance created in setupViewPager; FragmentPagerAdapter calls this only
         * when the FragmentManager holds no fragment for that position, so a restored fragment is
         * reused instead.
         */
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
