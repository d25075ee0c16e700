/*
 * Shows splash bitmaps from SplashImageLoader as swipeable pages in a ViewPager with a circle
 * indicator, one SplashFragment per bitmap. The adapter passes the whole list and a position to
 * each fragment, which shows its own bitmap. On the last page only, the image also finishes the
 * activity through FinishClickListener. Pressing back wraps the normal back handling between
 * adding and removing this class's simple name as an entrance name, then calls
 * LogoutManager.goToHomeScreen.
 */
package com.prirora.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daldaren.basicres.widgets.viewpagerindicator.CirclePageIndicator;
import com.daldaren.basicres.widgets.viewpagerindicator.PageIndicator;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.prirora.R;

import app.common.LogoutManager;
import app.splash.SplashImageLoader;

import java.util.ArrayList;

public class SplashActivity extends BasicAppComapctActivity {

    private static final String TAG = "SplashActivity";
    private static final String SPLASH_NAME = "splash";
    private ViewPager viewPager;
    private PageIndicator myIndicator;

    @Override
    public void onBackPressed() {
        // The name is added before super.onBackPressed and removed after it, so it is present only
        // while the default back handling runs.
        this.addEntranceActivityName(this.getClass().getSimpleName());
        super.onBackPressed();
        this.removeEntranceActivityName(this.getClass().getSimpleName());
        LogoutManager.goToHomeScreen(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        viewPager = (ViewPager) findViewById(R.id.pager);

        ArrayList<Bitmap> bitmaps = SplashImageLoader.getInstance().getSplashImages(this);
        SplashPagerAdapter adapter = new SplashPagerAdapter(getSupportFragmentManager(), bitmaps);
        viewPager.setAdapter(adapter);
        myIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // Called after setAdapter, so the pager handed to the indicator already has its pages.
        myIndicator.setViewPager(viewPager);
    }

    public class SplashPagerAdapter extends FragmentPagerAdapter {

        public ArrayList<Bitmap> images;

        public SplashPagerAdapter(FragmentManager fragmentManager, ArrayList<Bitmap> mSplashImgRes) {
            super(fragmentManager);
            this.images = mSplashImgRes;
        }

        @Override
        public int getCount() {
            // A null list from the loader gives zero pages rather than an exception.
            if (images != null)
                return images.size();
            else
                return 0;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it holds no fragment for the position yet;
            // each fragment gets the shared list and picks its bitmap by index.
            return SplashFragment.newInstance(position, images);
        }
    }

    public static class SplashFragment extends Fragment {

        private int position;
        private ArrayList<Bitmap> images;

        private ImageView splashImageView;
        private Button enterButton;

        public static SplashFragment newInstance(int position, ArrayList<Bitmap> images) {
            SplashFragment fragment = new SplashFragment();
            fragment.setPosition(position);
            fragment.setImages(images);
            return fragment;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setImages(ArrayList<Bitmap> arrayList) {
            images = arrayList;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.fragment_splash, null);

            splashImageView = (ImageView) v.findViewById(R.id.splash_image);
            // Default background, which stays only when there is no image list.
            splashImageView.setImageResource(R.drawable.welcome_bg);
            enterButton = (Button) v.findViewById(R.id.splash_enter_btn);
            // The enter button is always hidden; the splash is left by tapping the image on the
            // last page.
            enterButton.setVisibility(View.GONE);
            if (images != null) {
                splashImageView.setImageBitmap(images.get(position));
            }

            // Only the last page closes the splash; with three images that is position 2. For an
            // empty list the adapter creates no pages, so this is never reached.
            if (position >= 0 && images != null && position == images.size() - 1) {
                splashImageView.setOnClickListener(new FinishClickListener(SplashFragment.this));
            }

            return v;
        }
    }
}
