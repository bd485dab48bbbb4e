/*
 * Hosts an AdMob banner over the Unity player activity and lets callers configure, enable,
 * disable, hide, show and move it. InstantiateAdv stores the size, gravity, test flag and in/out
 * animations in fields. The public request methods then post numbered messages to a Handler, whose
 * handleMessage builds or removes a LinearLayout holding the AdView and toggles its visibility.
 * The flags isAdEnable, isAdVisible and hasGotAdv are shared between the handler, RepositionAdv
 * and the ad listener callbacks, which replay the configured animations whenever a new ad arrives.
 */
package com.bramelia.bomb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.unity3d.player.UnityPlayerActivity;

public class AdmobActivity extends UnityPlayerActivity  implements AdListener{
	/**
	 * Publisher id passed to the AdView constructor; InstantiateAdv overwrites it.
	 */
	public String ADV_PUB_ID =""; // ENTER YOUR ADMOB Prublisher id here.
	/**
	 * True from a handled enable message until a handled disable message; the hide, show and
	 * reposition paths do nothing while it is false.
	 */
	private boolean isAdEnable = false;
	/**
	 * Tracks whether the banner is shown; when an animation is configured, it changes only as that
	 * animation ends.
	 */
	private boolean isAdVisible = false;
	private String APP_TAG = "ADMOB";
	/**
	 * Passed to LinearLayout.setOrientation, where 0 is horizontal and 1 is vertical.
	 */
	int advOrientation = -1; // horizantal=0  | vertical=1
	/**
	 * position_1 and position_2 are Gravity bit flags OR-ed together by the enable handler, so top
	 * and right give 48 | 5 = 53.
	 */
	int position_1 = -1;	// top=48 | bottom=80		left= 3	| right=5	//		centrer_horizantal =1  |  center_vertical	= 16
	int position_2 = -1;	
	boolean isTesting = true;
	/**
	 * Set by the first onReceiveAd after an enable and cleared on disable, so later ads take the
	 * replay path instead of the first-ad path.
	 */
	boolean hasGotAdv = false;
	AdSize currAdSize;
	/**
	 * Null means show or hide without animation; InstantiateAdv chooses both animations.
	 */
	Animation currAnimation_StartAd;
	Animation currAnimation_EndAd;
	/**
	 *  Will display AdView into UnityPlayer Layout only when instantiated. 
	 */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(APP_TAG,"onCreate");
		super.onCreate(savedInstanceState);
		
	}
	/**
	 * Only stores settings; nothing is shown until EnableAds builds the AdView from currAdSize, so
	 * this must run first. An advSize of 4 is replaced by a density-based code before the switch.
	 */
	public void InstantiateAdv(final String PUB_ID, int advSize, int Orient,int pos_1, int pos_2, boolean isTest, final int animationInType, final int animationOutType){
		Log.i(APP_TAG,"Received PUB_ID: "+ PUB_ID+"  ADV_SIZE: "+ advSize + "   Orientation: "+ Orient+ "  pos_1: "+pos_1 + "   pos_2: "+ pos_2	+ "  isTesting: " + isTest + "   AnimationInType: "+ animationInType + "   AnimationOutType: "+ animationOutType );
		ADV_PUB_ID = PUB_ID;
		advOrientation  = Orient;
		position_1	= pos_1;
		position_2 	= pos_2;	
		isTesting	= isTest;
		
		//AdSize SIZE LOGIC
		//320x50 = 0
		//300x250 = 1
		//468x60 = 2
		//728x90 = 3, 
		//AD_SIZE_DEVICE_BASED = 4,
		if (advSize == 4)
			advSize = GetDeviceSize(); 
		
		// Values other than 0..3 and -1 leave currAdSize as it was, which is null if it was never
		// set. For example, advSize 4 on an xhdpi screen becomes 3, the 728x90 leaderboard.
		switch (advSize) {
		case 0:
			currAdSize = AdSize.BANNER;
			break;
		case 1:
			currAdSize = AdSize.IAB_MRECT;
			break;
		case 2:
			currAdSize = AdSize.IAB_BANNER;
			break;
		case 3:
			currAdSize = AdSize.IAB_LEADERBOARD;
			break; 
			
		case -1:
			currAdSize = AdSize.BANNER;
			break;  
		}
		
		//logic to generate animation start
		switch (animationInType) {				
		// Codes 0..5 select slide left, right, top, bottom, fade, or none; any other value keeps
		// the previous animation. For example, 4 loads fade_in.
		case 0:
			currAnimation_StartAd = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
			break;
		case 1:
			currAnimation_StartAd = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
			break;
		case 2:
			currAnimation_StartAd = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
			break;
		case 3:
			currAnimation_StartAd = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
			break;
		case 4:
			currAnimation_StartAd = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			break;
		case 5:
			currAnimation_StartAd = null;
			break;		
		}
		
		//end animation
		switch (animationOutType) {
		// Uses the same numbering with the out variants; 5 makes hide and disable act at once.
		case 0:
			currAnimation_EndAd = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
			break;
		case 1:
			currAnimation_EndAd = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
			break;
		case 2:
			currAnimation_EndAd =AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
			break;
		case 3:
			currAnimation_EndAd = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
			break;
		case 4:
			currAnimation_EndAd = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			break;
		case 5:
			currAnimation_EndAd = null;
			break;		
		}
		Log.i(APP_TAG,"Instantiated Successfully");
		
	}
	
	
	/**
	 * Each public request only posts a message; the view work runs later in handleMessage on the
	 * handler's thread, in posting order.
	 */
	public void DisableAds() {
			Log.i(APP_TAG,"Request Disable Adv");
			handler.sendEmptyMessage(0);
	}
		
	public void EnableAds() {
		Log.i(APP_TAG,"Enabling Adv");
		handler.sendEmptyMessage(1);
	}
	
	
	public void HideAdv(){
		Log.i(APP_TAG,"Request Hide Adv");
		handler.sendEmptyMessage(2);
	}
	
	public void ShowAdv(){
		Log.i(APP_TAG,"Request Show Adv");
		handler.sendEmptyMessage(3);
	}
	/**
	 * Acts only while the banner is enabled and visible. It stores the new gravity flags, then
	 * posts disable and enable; the queue handles them in that order, so the old layout is
	 * removed, or starts its exit animation, before a new one is built with the new gravity.
	 */
	public void RepositionAdv(int newPos_1, int newPos_2){
		if (isAdEnable == true && isAdVisible == true){
			position_1	= newPos_1;
			position_2 	= newPos_2;
			DisableAds();
			EnableAds();
		}else if (isAdEnable == false)
			Log.i(APP_TAG,"Ads are not enabled");
		else if (isAdVisible == false)
			Log.i(APP_TAG,"Ads are not visible on");
	}
	
	/************* Advertising Stuff **************************/
	public AdView adView; 
	LinearLayout layout;
	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * activity. Codes 0 to 3 mean disable, enable, hide and show.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0: // DisableAds
				if (isAdEnable == true) {
					Log.i(APP_TAG,"Removing AdView");
					// The flags are reset before any removal, so an enable message can be handled
					// while an exit animation is still running.
					isAdEnable =false;
					isAdVisible = false;
					hasGotAdv = false;
					
					if (currAnimation_EndAd == null) {
						layout.removeViewInLayout(adView);
						adView.destroy();
						((ViewGroup) layout.getParent()).removeView(layout);
					}else{
						// The old layout and view are captured because a following enable message,
						// as sent by RepositionAdv, replaces the layout and adView fields before
						// this animation ends.
						final LinearLayout oldLayout = layout;
						final AdView oldAdView = adView;
						layout.startAnimation(currAnimation_EndAd);
						// The same Animation object is reused by hide, disable and onReceiveAd,
						// and setAnimationListener replaces any earlier listener, so the latest
						// caller decides what happens at the end.
						currAnimation_EndAd.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								oldLayout.removeViewInLayout(oldAdView); 
								oldAdView.destroy();
								// Removed after the draw pass that ends this animation, which is
								// still going through the layout's parent.
								oldLayout.post(new Runnable() {
									@Override
									public void run() {
										((ViewGroup) oldLayout.getParent()).removeView(oldLayout);
									}
								});
							}
						});
					}
				}
				break;

			case 1: // EnableAds
				if (isAdEnable == false) {
					Log.i(APP_TAG,"Enabling Adv");
					layout = new LinearLayout(AdmobActivity.this);
					layout.setOrientation(advOrientation);
					layout.setGravity(position_1 | position_2); //position_1 = top=48 | bottom=80	position_2 = left= 3	| right=5	 //centrer_horizontal =1  |  center_vertical	= 16 //NOTE !!!!!!! use PIPE Not +
					// The full-screen layout sits over the Unity view, and its gravity places the
					// wrap-content banner inside it.
					AdmobActivity.this.addContentView(layout,
							new LayoutParams(LayoutParams.FILL_PARENT,
									LayoutParams.FILL_PARENT));
					adView = new AdView(AdmobActivity.this, currAdSize, ADV_PUB_ID);
					adView.setAdListener(AdmobActivity.this);
					// The banner takes the size of its ad.
					layout.addView(adView, new LayoutParams(
									LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					
					// Reguest the ad now! Either for testing or Real add
					AdRequest adRequest = new AdRequest();
					// Test mode adds one fixed device id to the request.
					if (isTesting) 
						adRequest.addTestDevice("6E18111E44D9117F218E067AE943CFCE");
					adView.loadAd(adRequest);
					// Posts enable again; the flags below are set true before that message is
					// handled, so the repeat finds isAdEnable true and does nothing.
					handler.sendEmptyMessage(1);
					isAdEnable = true;
					isAdVisible = true;
					Log.i(APP_TAG,"Enabling Complete");
				}
				break;

			case 2: // Hide adView
				if (isAdEnable == false)
					Log.i(APP_TAG,"AdView not yet initialized"); // Exit from this condition
				else { // If Adv is active Proceed
					if (isAdVisible == true) {
						Log.i(APP_TAG,"Hiding Adv");
						// Without an exit animation, the banner hides at once. Otherwise it hides,
						// and isAdVisible changes, only when the animation on the layout finishes.
						if (currAnimation_EndAd == null) 
						{
							adView.setVisibility(View.GONE);
							isAdVisible = false;
						}
						else 
						{
							layout.startAnimation(currAnimation_EndAd);
							currAnimation_EndAd.setAnimationListener(new AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								@Override
								public void onAnimationEnd(Animation animation) {
									adView.setVisibility(View.GONE);
									isAdVisible = false;
								}
							});
						}
					} else if (isAdVisible == false)
						Log.i(APP_TAG,"AdView already Hidden");
				}
				break;

			case 3: // Show adView
				if (isAdEnable == false)
					Log.i(APP_TAG,"AdView not yet initialized");
				else { // If Adv is active Proceed
					if (isAdVisible == false) {
						Log.i(APP_TAG,"Visible Adv");
						
						// Mirrors hiding: the start animation plays on the layout, and adView
						// becomes visible when it ends.
						if (currAnimation_StartAd == null) {
							adView.setVisibility(View.VISIBLE);
							isAdVisible = true;
						}else{
							layout.startAnimation(currAnimation_StartAd);
							currAnimation_StartAd.setAnimationListener(new AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								@Override
								public void onAnimationEnd(Animation animation) {
									adView.setVisibility(View.VISIBLE);
									isAdVisible = true;
								}
							});
						}
					} else if (isAdVisible == true)
						Log.i(APP_TAG,"AdView already Visible");
				}
				break;
			}
		}
	};
	
	
	@Override
	public void onReceiveAd(Ad ad) {
		Log.i(APP_TAG,"Adv Received");

		// Ads that arrive while the banner is disabled or hidden are ignored.
		if (isAdEnable == true && isAdVisible == true) {
			if (hasGotAdv == true) {
				// For a refreshed ad with an exit animation, the banner plays out first and
				// collapseListener plays it back in. Without one, only the start animation is
				// replayed or the layout is made visible.
				if (currAnimation_EndAd == null) { //Case: no end anim
					if(currAnimation_StartAd== null){ //Case: no start
						layout.setVisibility(View.VISIBLE);
					}else{
						layout.startAnimation(currAnimation_StartAd);
					}
				} else {//Case: has end anim , but maybe no start anim
					layout.startAnimation(currAnimation_EndAd);
					currAnimation_EndAd.setAnimationListener(collapseListener);
				}
			} else if (hasGotAdv == false) {
				hasGotAdv = true;// First ad received.
				if (currAnimation_StartAd == null) {
					layout.setVisibility(View.VISIBLE);
				}else{
				// return anchestor view to 50 % transperant
					AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
					alpha.setDuration(0); // Make animation instant
					alpha.setFillAfter(true); // Tell it to persist after the animation ends
					layout.startAnimation(alpha);
					alpha.setAnimationListener(new AnimationListener() {
						@Override public void onAnimationStart(Animation animation) { }
						@Override public void onAnimationRepeat(Animation animation) { }
						
						@Override
						public void onAnimationEnd(Animation animation) {
							if(currAnimation_StartAd== null){ //Case: no start
								layout.setVisibility(View.VISIBLE);
							}else{
								layout.startAnimation(currAnimation_StartAd);
							}
						}
					});

					Log.i(APP_TAG,"leaving is false");
				}
			} 
		}
	}
	
	/**
	 * End listener for the refresh path: once the exit animation ends, it brings the banner back
	 * with the start animation, or just makes the layout visible.
	 */
	AnimationListener collapseListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			if(currAnimation_StartAd== null){ //Case: no start
				layout.setVisibility(View.VISIBLE);
			}else{
				layout.startAnimation(currAnimation_StartAd);
			}
		}
	};

	
	/**
	 * A failed ad is only logged; the flags stay unchanged and the layout stays in place.
	 */
	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode errorCode) {
		Log.d(APP_TAG, "failed to receive ad (" + errorCode + ")");
	}

	@Override
	public void onPresentScreen(Ad ad) {
		Log.d(APP_TAG, "Present Screen");
	}

	@Override
	public void onDismissScreen(Ad ad) {
		Log.d(APP_TAG, "Dismiss Screen");
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		Log.d(APP_TAG, "Leaving Application");
	}
	
	@Override
	public void onDestroy() {
		// adView is null until the first enable message is handled.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	private int GetDeviceSize(){
		int adsType = -1; 
		// Maps screen density to a size code: ldpi gives 0, mdpi 1, hdpi 2 and xhdpi 3. Any other
		// density gives -1, which InstantiateAdv treats as the 320x50 banner.
		switch (getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			 adsType = 0;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			 adsType = 1;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			adsType = 2;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			adsType = 3;
			break;
		default:
			adsType = -1;
			Log.e(APP_TAG,"LifeOK_ERROR: Device Density Type not found");
		}
		return  adsType;
	}
	
}
