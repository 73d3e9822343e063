/*
 * Shows the credits screen, with the title, developer, icons, music and sounds texts in the game's
 * font. Its only clickable view, the exit image, switches the intro activity back to the missions
 * screen.
 */
package com.lantaza.alantrossurvival;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * FragmentIntroCredits
 * 
 * 
 */
public class FragmentIntroCredits extends FragmentAS implements View.OnClickListener
{

	/**
	 * These ids are passed to the inherited convertFont, so these texts use the game's font.
	 */
	private static final int[] FONT_CONVERT =
	{ R.id.textViewCreditsTitle, R.id.textViewCreditsDeveloper, R.id.textViewCreditsIcons,
			R.id.textViewCreditsMusic, R.id.textViewCreditsSounds };

	private static final int[] CLICKABLES =
	{ R.id.imageViewExit };

	public static FragmentIntroCredits newInstance()
	{
		return new FragmentIntroCredits();
	}

	public FragmentIntroCredits()
	{

	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState )
	{
		View rootView = inflater.inflate(R.layout.fragment_intro_credits, container, false);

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
		// Any id other than the exit image is ignored.
		switch( v.getId() )
		{
			case R.id.imageViewExit:
				((ActivityIntro) getActivity()).switchFragments(ActivityIntro.FRAGMENT_MISSIONS);
				break;

			default:
				break;
		}
	}
}
