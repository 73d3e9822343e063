/*
 * Shows a combat screen with a list of the enemies at the active location, HP and sanity bars,
 * system and partner message text, and buttons to hit, take a defensive stance, flee, open
 * equipment or exit. Each click calls into the game through getASGame(), which returns a
 * FightUpdateType. processFightUpdateType turns that result into view refreshes or a switch to
 * another screen. The public gameTick() redraws the list, messages, bars and defensive image from
 * game state, then moves to the end screen once the player character has died.
 */
package com.lantaza.alantrossurvival;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantaza.alantrossurvival.mobiles.FightUpdateType;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;

import java.util.ArrayList;

/**
 * 
 * FragmentFight
 * 
 * 
 */
public class FragmentFight extends FragmentAS implements
		AdapterView.OnItemClickListener, View.OnClickListener
{

	/**
	 * Replaced by a new instance in updateListView on every tick; the click handlers call
	 * notifyDataSetChanged on whichever instance is current.
	 */
	private AdapterNPCsList adapter;

	/**
	 * Each id here gets this fragment as its click listener in onCreateView, and needs a case in
	 * onClick to have any effect.
	 */
	private static final int[] CLICKABLES =
	{ R.id.imageViewExit, R.id.imageViewFightEquip, R.id.imageViewFightFlee,
			R.id.imageViewFightDefensive, R.id.imageViewFightHit,
			R.id.textViewFightPartner };

	/**
	 * These ids are passed to the inherited convertFont, so these text views use the game's font.
	 */
	private static final int[] FONT_CONVERT =
	{ R.id.textViewFightOutput, R.id.textViewFightPartner };

	private ProgressBar progressBarHP;
	private ProgressBar progressBarSanity;

	private TextView textViewFightOutput;
	private TextView textViewFightPartner;

	private ListView listViewNPC;

	/**
	 * Bound to the hit button; its image shows the equipped weapon, or a fist when no weapon is
	 * equipped.
	 */
	private ImageView imageViewWeapon;
	private ImageView imageViewDefensive;

	public static FragmentFight newInstance()
	{
		return new FragmentFight();
	}

	public FragmentFight()
	{

	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState )
	{
		View rootView = inflater.inflate(R.layout.fragment_fight, container, false);

		// Buttons
		for( int id : CLICKABLES )
		{
			rootView.findViewById(id).setOnClickListener(this);
		}

		// Font
		convertFont(rootView, FONT_CONVERT);

		// Text views
		textViewFightOutput = (TextView) rootView.findViewById(R.id.textViewFightOutput);
		textViewFightPartner = (TextView) rootView.findViewById(R.id.textViewFightPartner);

		// Progress bars
		progressBarHP = (ProgressBar) rootView.findViewById(R.id.progressBarHP);
		progressBarSanity = (ProgressBar) rootView.findViewById(R.id.progressBarSanity);

		// List view
		listViewNPC = (ListView) rootView.findViewById(R.id.listViewNPC);

		// Image views
		imageViewWeapon = (ImageView) rootView.findViewById(R.id.imageViewFightHit);
		imageViewDefensive = (ImageView) rootView.findViewById(R.id.imageViewFightDefensive);
		// The weapon image is set only here, once per view creation; gameTick does not refresh it.
		updateWeaponImage();

		// List view adapter
		ArrayList<NonPlayerCharacter> npcsList = getASGame().getActiveLocation().getNpcsCombat();
		adapter = new AdapterNPCsList(getActivity(), npcsList, getASGame());
		listViewNPC.setAdapter(adapter);
		listViewNPC.setOnItemClickListener(this);

		// UI
		updateFightActions();
		updateHPBar(progressBarHP);
		updateSanityBar(progressBarSanity);

		return rootView;
	}

	/**
	 * 
	 * gameTick()
	 */
	public void gameTick()
	{
		updateListView();
		updateFightOutput();
		updateFightPartner();
		updateHPBar(progressBarHP);
		updateSanityBar(progressBarSanity);
		updateFightActions();

		// The death check runs after the views are refreshed, so this tick's messages are drawn
		// before the switch to the end screen.
		if( getASGame().checkPlayerCharacterDeath() )
		{
			((ActivityGame) getActivity()).switchFragments(ActivityGame.FRAGMENT_END, false);
		}
	}

	/**
	 * 
	 * updateWeaponImage()
	 */
	private void updateWeaponImage()
	{
		// The weapon's image name is resolved to a drawable id at runtime through getIdentifier,
		// which returns 0 if no drawable of that name exists.
		if( getASGame().getPlayerCharacter().getEquipment().isEquippingWeapon() == true )
		{
			imageViewWeapon.setImageResource(getActivity()
					.getResources()
					.getIdentifier(
							getASGame().getPlayerCharacter().getEquipment().getEquippedWeapon()
									.getImage(), "drawable", getActivity().getPackageName()));
		}
		else
		{
			imageViewWeapon.setImageResource(R.drawable.selector_fist);
		}
	}

	/**
	 * 
	 * updateFightActions()
	 */
	private void updateFightActions()
	{
		if( getASGame().getPlayerCharacter().isDefensive() )
		{
			imageViewDefensive.setImageResource(R.drawable.defensive_pressed);
		}
		else
		{
			imageViewDefensive.setImageResource(R.drawable.selector_defensive);
		}
	}

	/**
	 * 
	 * updateFightOutput()
	 */
	private void updateFightOutput()
	{
		// A null message shows a single space, so the previous text does not stay on screen.
		String message = getASGame().getMessageManager().getSystemMessages();

		if( message != null )
		{
			textViewFightOutput.setText(message);
		}
		else
		{
			textViewFightOutput.setText(" ");
		}
	}

	/**
	 * 
	 * updateFightPartner()
	 */
	private void updateFightPartner()
	{
		String message = getASGame().getMessageManager().getPartnerMessages();

		if( message != null )
		{
			textViewFightPartner.setText(message);
		}
		else
		{
			textViewFightPartner.setText(" ");
		}
	}

	/**
	 * 
	 * updateListView()
	 */
	private void updateListView()
	{
		// A fresh adapter over the current combat list replaces the old one, so enemies added or
		// removed since the last tick appear.
		listViewNPC.invalidate();
		adapter = new AdapterNPCsList(getActivity(), getASGame().getActiveLocation().getNpcsCombat(),
				getASGame());
		listViewNPC.setAdapter(adapter);
	}

	/**
	 * 
	 * processFightUpdateType()
	 * 
	 * @param fightUpdateType
	 *            {@link FightUpdateType}
	 */
	private void processFightUpdateType( FightUpdateType fightUpdateType )
	{
		switch( fightUpdateType )
		{
			case COMBAT:
				updateFightOutput();
				updateFightPartner();
				updateFightActions();
				adapter.notifyDataSetChanged();
			case DEFENSIVE:
				updateFightActions();
				updateFightOutput();
				break;
			// A successful flee returns to the main game screen; END goes to the end screen.
			case FLEE_SUCCESS:
				((ActivityGame) getActivity()).switchFragments(ActivityGame.FRAGMENT_GAME, true);
				break;
			case END:
				((ActivityGame) getActivity()).switchFragments(ActivityGame.FRAGMENT_END, false);
				break;
			default:
				break;
		}

		// Runs for every update type, NONE included.
		playSounds();
	}

	/**
	 * 
	 * onClick( View )
	 */
	@Override
	public void onClick( View v )
	{
		// Exit and equip only switch screens, so they keep NONE and processFightUpdateType just
		// plays sounds.
		FightUpdateType fightUpdateType = FightUpdateType.NONE;

		switch( v.getId() )
		{
			case R.id.imageViewExit:
				((ActivityGame) getActivity()).switchToLastFragment();
				break;

			case R.id.imageViewFightDefensive:
				fightUpdateType = getASGame().doDefensive();
				break;

			case R.id.imageViewFightEquip:
				((ActivityGame) getActivity()).switchFragments(ActivityGame.FRAGMENT_EQUIP, true);
				break;

			case R.id.imageViewFightFlee:
				fightUpdateType = getASGame().doFlee();
				break;

			case R.id.imageViewFightHit:
				fightUpdateType = getASGame().doHit();
				break;

			// Tapping the partner text clears its messages, then the COMBAT path redraws the
			// output, partner text, actions and list.
			case R.id.textViewFightPartner:
				getASGame().getMessageManager().clearPartnerMessages();
				fightUpdateType = FightUpdateType.COMBAT;
				break;

			default:
				break;
		}

		processFightUpdateType(fightUpdateType);
	}

	/**
	 * 
	 * onItemClick()
	 */
	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{
		// position is the tapped row and indexes the combat list directly, so the adapter must
		// present that list without filtering or reordering.
		NonPlayerCharacter target = getASGame().getActiveLocation().getNpcsCombat().get(position);
		getASGame().getPlayerCharacter().setTarget(target);
		// Redraws the rows after the player's target changes.
		adapter.notifyDataSetChanged();
	}
}
