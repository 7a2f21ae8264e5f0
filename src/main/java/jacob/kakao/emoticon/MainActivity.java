/*
 * Sets up the main screen: each create runs an app-rating check kept in the preferences held by
 * AppRate, loads a banner ad, and builds a three-page ViewPager tied to action-bar tabs. Swiping
 * the pager selects the matching tab, and selecting a tab moves the pager, so both stay on the
 * same index; tab icons switch between on and off drawables and the title follows the selected
 * tab. The options menu either sends a share intent to a fixed external activity or shows
 * TryOtherDialog. The banner view follows the activity's pause, resume and destroy callbacks.
 */
package jacob.kakao.emoticon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.tjeannin.apprate.AppRate;

import crash.PrefsExceptionHandler;
import emoticon.DiyEmoticonFragment;
import emoticon.EmoticonFragment;
import emoticon.FavoriteEmoticonFragment;

public class MainActivity extends AppCompatActivity implements ActionBar.TabListener
{

	/**
	 * Dialog with one positive action that opens a market: URI through ACTION_VIEW, and a negative
	 * action that only dismisses it.
	 */
	public static class TryOtherDialog extends DialogFragment
	{
		@Override
		public Dialog onCreateDialog( Bundle savedInstanceState )
		{
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
			builder.setTitle( R.string.textemoticons_app_name )
			       .setIcon( R.drawable.ic_launcher_te )
			       .setMessage( R.string.textemoticons_message )
			       .setPositiveButton( R.string.textemoticons_yes, new DialogInterface.OnClickListener()
					{
						public void onClick( DialogInterface dialog, int id )
						{
							Intent it = new Intent( Intent.ACTION_VIEW );
							it.setData( Uri.parse( "market://details?id=com.example.textemoticons" ) );
							startActivity( it );
						}
					} )
			       .setNegativeButton( R.string.textemoticons_no, new DialogInterface.OnClickListener()
					{
						public void onClick( DialogInterface dialog, int id )
						{
							dialog.dismiss();
						}
					} );
			// Create the AlertDialog object and return it
			return builder.create();
		}
	}

	/**
	 * Assigned in onCreate; onPause, onResume and onDestroy all call into it, so they rely on
	 * onCreate having run first.
	 */
	public AdView adView;
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_main );

		// The three buttons are given null listeners here; they are rebound to appRate after the
		// dialog is shown further down.
		AlertDialog.Builder customDialog = new AlertDialog.Builder( this )
		       .setTitle( getString( R.string.apprate_title ) )
		       .setIcon( R.drawable.ic_logo )
		       .setMessage( getString( R.string.apprate_message ) )
		       .setPositiveButton( getString( R.string.apprate_btn_positive ), null )
		       .setNegativeButton( getString( R.string.apprate_btn_negative ), null )
		       .setNeutralButton( getString( R.string.apprate_btn_neutral ), null );
		AppRate appRate = new AppRate( this );
		appRate.minDaysUntilPrompt = 0L; // days after the first launch before prompting
		appRate.minLaunchesUntilPrompt = 3L; // launches before prompting
		appRate.showIfHasCrashed = false; // when set, a recorded crash does not block the prompt
		appRate.dialogBuilder = customDialog;
		Log.d( "AppRater", "Init AppRate" );
		// Once dont_show_again is set, nothing below runs and launches are no longer counted. The
		// same holds after a recorded crash unless showIfHasCrashed is true.
		if( !appRate.preferences.getBoolean( "dont_show_again", false )
				&& ( !appRate.preferences.getBoolean( "pref_app_has_crashed", false ) || appRate.showIfHasCrashed ) )
		{
			if( !appRate.showIfHasCrashed )
			{
				Log.d( "AppRater", "Init AppRate ExceptionHandler" );
				// The current default handler is passed into the new PrefsExceptionHandler, and
				// the instanceof check keeps a second create, such as after rotation, from
				// wrapping it again.
				Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
				// wrap the current handler only once
				if( !( defaultHandler instanceof PrefsExceptionHandler ) )
				{
					Thread.setDefaultUncaughtExceptionHandler( new PrefsExceptionHandler( defaultHandler, appRate.hostActivity ) );
				}
			}
			// Every create that passes the guard counts as a launch, including recreation after a
			// configuration change; the first one stores 1.
			SharedPreferences.Editor editor = appRate.preferences.edit();
			long launchCount = appRate.preferences.getLong( "launch_count", 0L ) + 1L;
			editor.putLong( "launch_count", launchCount );
			Long firstLaunchDate = appRate.preferences.getLong( "date_firstlaunch", 0L );
			// A stored value of 0 means no first launch was recorded, so the current time becomes
			// the first-launch date once and is never overwritten.
			if( firstLaunchDate.longValue() == 0L )
			{
				firstLaunchDate = System.currentTimeMillis();
				editor.putLong( "date_firstlaunch", firstLaunchDate );
			}
			// With minLaunchesUntilPrompt at 3, counts 1 and 2 skip the prompt and count 3 reaches
			// the day check.
			if( launchCount >= appRate.minLaunchesUntilPrompt )
			{
				long now = System.currentTimeMillis();
				long firstLaunch = firstLaunchDate;
				// 86400000 ms is one day. With 0 days the check always passes, and with 2 it waits
				// 172,800,000 ms. With 3 launches, the prompt appears on the third counted
				// launch and on every later one.
				if( now >= appRate.minDaysUntilPrompt * 86400000L + firstLaunch )
				{
					// dialogBuilder was set to customDialog above, so this branch runs here; the
					// default English dialog runs only when the builder is null.
					AlertDialog.Builder rateDialogBuilder = appRate.dialogBuilder;
					if( rateDialogBuilder != null )
					{
						Log.d( "AppRater", "Create custom dialog." );
						AlertDialog dialog = rateDialogBuilder.create();
						// AlertDialog creates its buttons only when shown, so show() must come
						// before getButton.
						dialog.show();
						// Each label is read back from its shown button and set again with appRate
						// as the listener, so all three clicks and a cancel are handled by appRate
						// instead of the null listeners.
						String positiveText = (String)dialog.getButton( DialogInterface.BUTTON_POSITIVE ).getText();
						String neutralText = (String)dialog.getButton( DialogInterface.BUTTON_NEUTRAL ).getText();
						String negativeText = (String)dialog.getButton( DialogInterface.BUTTON_NEGATIVE ).getText();
						dialog.setButton( DialogInterface.BUTTON_POSITIVE, positiveText, appRate );
						dialog.setButton( DialogInterface.BUTTON_NEUTRAL, neutralText, appRate );
						dialog.setButton( DialogInterface.BUTTON_NEGATIVE, negativeText, appRate );
						dialog.setOnCancelListener( appRate );
					}
					else
					{
						Log.d( "AppRater", "Create default dialog." );
						String title = "Rate " + AppRate.getApplicationName( appRate.hostActivity.getApplicationContext() );
						String message = "If you enjoy using " + AppRate.getApplicationName( appRate.hostActivity.getApplicationContext() )
								+ ", please take a moment to rate it. Thanks for your support!";
						new AlertDialog.Builder( appRate.hostActivity ).setTitle( title ).setMessage( message )
								.setPositiveButton( "Rate it !", appRate )
								.setNegativeButton( "No thanks", appRate ).setNeutralButton( "Remind me later", appRate )
								.setOnCancelListener( appRate ).create().show();
					}
				}
			}
			// Runs whether or not a dialog was shown, so the new count and first-launch date are
			// always saved synchronously before moving on.
			editor.commit();
		}

		/**
		 * 구글 광고 시작
		 */
		OnInitializationCompleteListener initializationCompleteCallback = new OnInitializationCompleteListener()
		{
			@Override
			public void onInitializationComplete( InitializationStatus initializationStatus )
			{

			}
		};

		// The completion callback is empty and the banner request below is sent without waiting
		// for initialization to finish.
		MobileAds.initialize( this, initializationCompleteCallback );

		adView = (AdView)findViewById( R.id.adView );
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd( adRequest );
		/**
		 * 구글 광고 끝
		 */

		actionBar = getSupportActionBar(); // get ActionBar
		// Tab navigation mode must be set before tabs are added, or the tabs are not shown as
		// tabs.
		actionBar.setNavigationMode( ActionBar.NAVIGATION_MODE_TABS );// 탭으로 설정
		actionBar.setDisplayShowTitleEnabled( true );
		actionBar.setDisplayShowHomeEnabled( true );

		// FragmentPagerAdapter calls getItem only when a page's fragment does not exist yet, so
		// each page fragment is normally built once.
		pagerAdapter = new SectionsPagerAdapter( getSupportFragmentManager() );

		// Set up the ViewPager with the sections adapter.
		viewPager = (ViewPager)findViewById( R.id.pager );
		viewPager.setAdapter( pagerAdapter );
		// Swiping selects the matching tab, and selecting a tab in onTabSelected moves the pager,
		// which keeps both in sync.
		viewPager.setOnPageChangeListener( new ViewPager.SimpleOnPageChangeListener()
		{

			@Override
			public void onPageSelected( int position )
			{
				// Selecting the tab calls onTabSelected, which sets the pager to the position it
				// already shows, so the two listeners do not keep calling each other.
				actionBar.setSelectedNavigationItem( position );
			}
		} );

		// Tabs must be added in page order 0, 1, 2 because onTabSelected and onTabUnselected use
		// each tab's position as the page index.
		ActionBar.Tab tab = actionBar.newTab();
		// Adding the first tab to an empty bar selects it, which fires onTabSelected for position
		// 0 and sets its on icon and the first title.
		tab.setIcon( R.drawable.ic_1_off );
		tab.setTabListener( this );
		actionBar.addTab( tab );

		ActionBar.Tab tab2 = actionBar.newTab();
		tab2.setIcon( R.drawable.ic_2_off );
		tab2.setTabListener( this );
		actionBar.addTab( tab2 );

		ActionBar.Tab tab3 = actionBar.newTab();
		tab3.setIcon( R.drawable.ic_3_off );
		tab3.setTabListener( this );
		actionBar.addTab( tab3 );
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{ // 이모티콘 만들고 바로 적용화면으로 이동
		// Page 2 is DiyEmoticonFragment in getItem; moving there fires onPageSelected, which also
		// selects the third tab.
		if( requestCode == 1 && resultCode == RESULT_OK )
		{ //캐릭터 페이저로 이동
			if( data.getBooleanExtra( "isFromMakeEmoticonActivity", false ) )
				viewPager.setCurrentItem( 2 );
		}
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate( R.menu.main, menu );
		return true;
	}

	@Override
	public void onDestroy()
	{
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		Intent it;
		switch( item.getItemId() )
		{
		case R.id.action_recommend:

			// The toast appears before the send intent starts; the intent targets one explicit
			// package and activity from string resources and carries the recommend_url text as
			// plain text.
			Toast.makeText( MainActivity.this, getString( R.string.recommend_to_friend ), Toast.LENGTH_LONG ).show();
			String msgTxt = getString( R.string.recommend_url );
			it = new Intent();
			it.setComponent( new ComponentName( getString( R.string.kakao_pkg ), getString( R.string.kakao_atv ) ) );
			it.setAction( Intent.ACTION_SEND );
			it.setType( "text/plain" );
			it.putExtra( Intent.EXTRA_TEXT, msgTxt );
			startActivity( it );

			break;
		case R.id.action_try_other:
			// Shown through the support fragment manager under the tag "finish".
			new TryOtherDialog().show( getSupportFragmentManager(), "finish" );
			break;
		default:
			// Unhandled items go to the superclass; handled ones fall through to return true.
			return super.onOptionsItemSelected( item );
		}

		return true;
	}

	/**
	 * A pager adapter for the three sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter
	{

		public SectionsPagerAdapter( FragmentManager fm )
		{
			super( fm );
		}

		/**
		 * This must equal the number of tabs added in onCreate and the cases in onTabSelected and
		 * onTabUnselected.
		 */
		@Override
		public int getCount()
		{
			// Show 3 total pages.
			return 3;
		}

		/**
		 * Position 0 uses a factory method, 1 builds a new favorites fragment, and 2 or any other
		 * value gets DiyEmoticonFragment.
		 */
		@Override
		public Fragment getItem( int position )
		{
			switch( position )
			{
			case 0:
				return EmoticonFragment.newInstance();
			case 1:
				return new FavoriteEmoticonFragment();
			default:
				return new DiyEmoticonFragment();
			}
		}
	}

	/**
	 * Set in onCreate; the pager listener, the tab callbacks and onActivityResult all read these
	 * fields afterwards.
	 */
	public SectionsPagerAdapter	pagerAdapter;
	public ViewPager				viewPager;
	public ActionBar			actionBar;

	/**
	 * Tapping the current tab does nothing, and this also absorbs the reselect fired when a swipe
	 * selects the tab that is already selected.
	 */
	@Override
	public void onTabReselected( ActionBar.Tab tab, FragmentTransaction ft )
	{
	}

	@Override
	public void onTabSelected( ActionBar.Tab tab, FragmentTransaction ft )
	{
		// The pager moves first, then the icon and title are switched for positions 0 to 2; any
		// other position changes only the pager.
		viewPager.setCurrentItem( tab.getPosition() );
		int pos = tab.getPosition();
		switch( pos )
		{
		case 0:
			tab.setIcon( R.drawable.ic_1_on );
			actionBar.setTitle( getString( R.string.title_section1 ) );
			break;
		case 1:
			tab.setIcon( R.drawable.ic_2_on );
			actionBar.setTitle( getString( R.string.title_section2 ) );
			break;
		case 2:
			tab.setIcon( R.drawable.ic_3_on );
			actionBar.setTitle( getString( R.string.title_section3 ) );
			break;
		default:
			break;
		}
	}

	@Override
	public void onTabUnselected( ActionBar.Tab tab, FragmentTransaction ft )
	{
		// Only the icon goes back to its off drawable; the title stays until the next
		// onTabSelected replaces it.
		int pos = tab.getPosition();
		switch( pos )
		{
		case 0:
			tab.setIcon( R.drawable.ic_1_off );
			break;
		case 1:
			tab.setIcon( R.drawable.ic_2_off );
			break;
		case 2:
			tab.setIcon( R.drawable.ic_3_off );
			break;
		default:
			break;
		}
	}
	@Override
	public void onPause()
	{
		// Pausing the banner comes before the superclass call, matching the order used in onResume
		// and onDestroy.
		adView.pause();
		super.onPause();
	}
	@Override
	public void onResume()
	{
		// Resumes the banner that onPause paused; this also runs on the first start after
		// onCreate.
		adView.resume();
		super.onResume();
	}
}
