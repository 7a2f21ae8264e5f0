package jacob.kakao.emoticon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 *로딩 액티비티<br>
 * 인터스티셜 광고 로딩이 끝날 때까지 로딩이미지<br>
 * 최대 8초 지나면 인터스티셜 광고 로딩은 포기하고 메인으로 이동
 */
public class LoadingActivity extends Activity
{
	/**
	 * Set only on the ad path; on other launches it stays null, which onResume checks.
	 */
	public InterstitialAd	interstitialAd;
	public Timer		timer;
	public boolean		loadingDone	= false;
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		setContentView( R.layout.activity_loading );
		
		SharedPreferences sPref = getPreferences( Context.MODE_PRIVATE );
		Editor editor = sPref.edit();
		// Counter kept in this activity's private preferences. It goes up on every onCreate, so
		// the first run stores 1.
		int launchCount = sPref.getInt( getResources().getString( R.string.preference_app_launch_count ), 0 ) + 1;
		editor.putInt( getResources().getString( R.string.preference_app_launch_count ), launchCount );
		editor.commit();

		//  6번째 부터 3번만에 -_^
		if ( launchCount < 6 || launchCount % 3 != 0 )
		{
			// No ad on launches 1-5 or on counts not divisible by 3. For example, 6, 9 and 12 load
			// an ad, while 7, 8 and 10 do not.
			loadingDone = true;
		}
		else
		{
			OnInitializationCompleteListener initializationCompleteCallback = new OnInitializationCompleteListener()
			{			
				@Override
				public void onInitializationComplete( InitializationStatus initializationStatus )
				{					
				}
			};
	
			MobileAds.initialize( this, initializationCompleteCallback );
	
			// Create an ad.
			interstitialAd = new InterstitialAd( this );
			String interstitialAPid = "ca-app-pub-0000000000000000/0000000000" ;
			interstitialAd.setAdUnitId( interstitialAPid );
	
			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();
	
			// Begin loading your interstitial.
			interstitialAd.loadAd( adRequest );
			interstitialAd.setAdListener( new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					Log.d( "MYDBG", "onAdLoaded()" );
					// If the timeout or onPause has already set loadingDone, a late load is
					// ignored. Otherwise it is set, so a timeout already posted does nothing, and
					// the timer is cancelled.
					if( loadingDone == false )
					{
						loadingDone = true;
						timer.cancel();
						interstitialAd.show();
					}
				}

				@Override
				public void onAdFailedToLoad( int errorCode )
				{
					Log.d( "MYDBG", "onAdFailedToLoad: " + errorCode );
					goToMain( LoadingActivity.this );
				}
			} );
		}
		FrameLayout layout = (FrameLayout)findViewById( R.id.activity_loading_layout );
		ImageView iv = (ImageView)findViewById( R.id.activity_loading_iv );
		layout.setBackgroundColor( getResources().getColor( R.color.loading_background ) );

		iv.setImageResource( 2131165305 );

		timer = new Timer();
		timer.schedule( new TimerTask()
		{
			@Override
			public void run()
			{
				runOnUiThread( new Runnable() //타임 아웃이면 시간이 없으니. 어쩔수 없어
				{
					@Override
					public void run()
					{
						// Set on the UI thread, where the load callback reads it, so a load that
						// arrives after the timeout does nothing, and one that came first stops it.
						if( loadingDone == false )
						{
							loadingDone = true;
							Log.d( "MYDBG", "Ad loading timeout" );
							goToMain( LoadingActivity.this );
						}
					}
				} );
			}
		}, 800 * 10L ); //8초 로딩이미지에서 Timer Start

		super.onCreate( savedInstanceState );
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// On the ad path, while loading is unfinished, neither branch runs. The load callbacks or
		// the 8-second timeout move things on instead.
		if( interstitialAd != null && interstitialAd.isLoaded() )
		{
			interstitialAd.show();
		}
		else
		{
			if( loadingDone ) // 로딩이 끝났으면 메인으로 이동
			{
				// The field's load timeout is replaced, so onPause also cancels this 0.3-second
				// delay.
				timer.cancel();
				timer = new Timer();
				timer.schedule( new TimerTask()
				{
					@Override
					public void run()
					{
						runOnUiThread( new Runnable()
						{
							@Override
							public void run()
							{
								goToMain( LoadingActivity.this );
							}
						} );
					}
				}, 300L ); // 0.3초 뒤 메인으로 이동
			}
		}
	}

	public static void goToMain( LoadingActivity loadingActivity )
	{
		loadingActivity.launchMainActivity();
	}

	public final void launchMainActivity()
	{
		startActivity( new Intent( this, MainActivity.class ) );
		finish();
	}

	@Override
	public void onPause()
	{
		timer.cancel();
		// Marks loading as finished so that on return onResume goes to main and a late ad load is
		// ignored.
		loadingDone = true;
		super.onPause();
	}
}
