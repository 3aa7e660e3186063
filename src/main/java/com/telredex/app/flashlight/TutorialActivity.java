/*
 * Shows a three-page image tutorial in a ViewPager with Prev, Next and Close buttons, and records
 * when it is completed. mCurrentPage is shared by the button listeners, which move the pager, and
 * by the page-change listener, which copies the shown page back and sets which buttons are
 * visible. Close appears only on the last page; it stores tutorial_finish as true in the
 * flash_setting preferences and finishes the activity.
 */
package com.telredex.app.flashlight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class TutorialActivity extends Activity {
	
	public static final String PREF_NAME = "flash_setting";
	public static final String PREF_KEY_TUTORIAL = "tutorial_finish";
	
	private int mCurrentPage = 0;
	private ViewPager mPager;
	private ImageView mBtnPrev;
	private ImageView mBtnNext;
	private ImageView mBtnClose;
	
	
	private View.OnClickListener mPagerPrevListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// On the first page, Prev does nothing.
			if( mCurrentPage != 0 ) {
				mCurrentPage--;
				mPager.setCurrentItem(mCurrentPage);
			}
			
		}
	};
	
	private View.OnClickListener mPagerNextListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if( mCurrentPage <= 2 ) {
				mCurrentPage++;
				mPager.setCurrentItem(mCurrentPage);
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		
		mBtnPrev = findViewById(R.id.btn_prev);
		mBtnPrev.setOnClickListener(mPagerPrevListener);
		// onPageSelected is not called for the first page when the pager is set up, so the page-0
		// button state is set here by hand: Prev and Close hidden, Next shown.
		mBtnPrev.setVisibility(View.INVISIBLE);
		
		mBtnNext = findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(mPagerNextListener);
		
		mBtnClose = findViewById(R.id.btn_close);
		mBtnClose.setVisibility(View.INVISIBLE);
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences pref = getSharedPreferences( PREF_NAME, MODE_PRIVATE );
				SharedPreferences.Editor ed = pref.edit();
				ed.putBoolean( PREF_KEY_TUTORIAL, true );
				// commit() writes synchronously before finish(), so the flag is already stored
				// when the activity closes.
				ed.commit();
				
				TutorialActivity.this.finish();
			}
		});
		
		mPager = findViewById(R.id.pager);
		// The application context is used only to get a LayoutInflater for the pages.
		mPager.setAdapter(new PagerAdapterClass(getApplicationContext()));
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps mCurrentPage in step with swipes, so the Prev and Next buttons move on
				// from the page actually shown.
				mCurrentPage = position;
				
				if( mCurrentPage == 0 ) {
					mBtnPrev.setVisibility(View.INVISIBLE);
					mBtnNext.setVisibility(View.VISIBLE);
					mBtnClose.setVisibility(View.INVISIBLE);
				}
				else if( mCurrentPage == 1 ) {
					mBtnPrev.setVisibility(View.VISIBLE);
					mBtnNext.setVisibility(View.VISIBLE);
					mBtnClose.setVisibility(View.INVISIBLE);
				}
				else {
					mBtnPrev.setVisibility(View.VISIBLE);
					mBtnNext.setVisibility(View.INVISIBLE);
					mBtnClose.setVisibility(View.VISIBLE);
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		
	}
	
	private class PagerAdapterClass extends PagerAdapter{
		private LayoutInflater mInflater;
		
		public PagerAdapterClass(Context c){
			super();
			mInflater = LayoutInflater.from(c);
		}
		
		@Override
		public int getCount() {
			return 3;
		}
		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return pager == obj;
		}
		
		@Override
		public Object instantiateItem(View container, int position){
			Log.d("tag","current??"+position);
			
			View v = null;
			// All three pages share one layout and differ only in the image; any position of 2 or
			// more gets the third image.
			if(position==0){
				v= mInflater.inflate(R.layout.tutorial_layout,null);
				ImageView iv = v.findViewById(R.id.img_tutorial);
				iv.setImageResource(R.drawable.tutorial01);
				
			}else if(position==1){
				v= mInflater.inflate(R.layout.tutorial_layout,null);
				ImageView iv = v.findViewById(R.id.img_tutorial);
				iv.setImageResource(R.drawable.tutorial02);
				
			}else {
				v= mInflater.inflate(R.layout.tutorial_layout,null);
				ImageView iv = v.findViewById(R.id.img_tutorial);
				iv.setImageResource(R.drawable.tutorial03);
				
			}
			
			((ViewPager)container).addView(v,0);
			return  v;
		}
		
		/**
		 * Removes the view that instantiateItem added, which is also the key object passed back
		 * here.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}
		
		
		
	}
}
