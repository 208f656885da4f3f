package com.drabebex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.drabebex.interfaces.UpdateableFragmentInterface;
import com.drabebex.views.CustomViewPager;

/**
 * The start: a pager whose page 0 is the camera and photo editor and page 1 the gallery of saved pictures. The
 * page that is shown is told so through onUpdate.
 */
public class FullscreenActivity extends AppCompatActivity {
	public Toolbar mToolbar;
	public CustomViewPager mViewPager;
	private Fragment[] mPages = { new CustomCameraFragment(), new DrabeBexListFragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		mViewPager = (CustomViewPager) findViewById(R.id.pager);
		// A restored activity gets back the pages that its pager adapter made before.
		for (int i = 0; i < mPages.length; i++) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			if (restored != null) {
				mPages[i] = restored;
			}
		}
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mPages[position];
			}

			@Override
			public int getCount() {
				return mPages.length;
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((UpdateableFragmentInterface) mPages[position]).onUpdate(FullscreenActivity.this);
			}
		});
	}

	/**
	 * The camera page asks for location through ActivityCompat with this activity, so the answer is handed on to it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mPages[0].onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
