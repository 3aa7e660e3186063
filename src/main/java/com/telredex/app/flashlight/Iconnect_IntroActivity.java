/*
 * Shows the intro layout as a splash screen, then after 700 ms opens MainActivity and finishes
 * itself.
 */
package com.telredex.app.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class Iconnect_IntroActivity extends Activity {
	Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);	
		
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		
		this.setContentView(R.layout.intro);		
		  handler = new Handler();		
		  handler.postDelayed(startMain, 700);
	}
	Runnable startMain=new Runnable(){
		public void run() {
			Intent i=new Intent(Iconnect_IntroActivity.this,MainActivity.class);				
							startActivity(i);			
							finish();
		}		
	};
	
	  @Override
     public void onBackPressed() {
          super.onBackPressed();
          // Removing the pending runnable keeps MainActivity from opening after the user has
          // backed out of the splash.
          handler.removeCallbacks(startMain);
      }
	
}
