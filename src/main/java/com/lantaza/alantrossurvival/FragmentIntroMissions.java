/*
 * Shows the intro menu with two mission buttons, a settings image and an info image. A mission
 * button starts the game in ActivityIntro with its mission index, 0 or 1. Settings and info switch
 * the intro activity to the settings or credits screen.
 */
package com.lantaza.alantrossurvival;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * FragmentIntroMissions
 * 
 * 
 */
public class FragmentIntroMissions extends FragmentAS implements View.OnClickListener
{

	private static final int[] FONT_CONVERT =
	{ R.id.buttonMission0, R.id.buttonMission1 };

	/**
	 * Each id is bound to this fragment in onCreateView and has its own case in onClick.
	 */
	private static final int[] CLICKABLES =
	{ R.id.buttonMission0, R.id.buttonMission1, R.id.imageViewSettings, R.id.imageViewInfo };

	public static FragmentIntroMissions newInstance()
	{
		return new FragmentIntroMissions();
	}

	public FragmentIntroMissions()
	{

	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState )
	{
		View rootView = inflater.inflate(R.layout.fragment_intro_missions, container, false);

		// Buttons
		for( int id : CLICKABLES )
		{
			rootView.findViewById(id).setOnClickListener(this);
		}

		// Fonts
		convertFont(rootView, FONT_CONVERT);

		return rootView;
	}

	/**
	 * 
	 * onClick( View )
	 */
	@Override
	public void onClick( View v )
	{
		switch( v.getId() )
		{
			// The button number is the mission index passed to startGame.
			case R.id.buttonMission0:
				((ActivityIntro) getActivity()).startGame(0);
				break;

			case R.id.buttonMission1:
				((ActivityIntro) getActivity()).startGame(1);
				break;

			case R.id.imageViewInfo:
				((ActivityIntro) getActivity()).switchFragments(ActivityIntro.FRAGMENT_CREDITS);
				break;

			case R.id.imageViewSettings:
				((ActivityIntro) getActivity()).switchFragments(ActivityIntro.FRAGMENT_SETTINGS);
				break;

			default:
				break;
		}
	}
}
