/*
 * Drives the main exploration screen, which shows the active location's name, description, exits,
 * people and visible items, along with five action buttons, HP and sanity bars, and system and
 * partner messages. A click on an action button or an exit passes its slot number to the game,
 * which returns an UpdateType. processUIUpdate maps that value to the views to redraw, or to a
 * switch to another screen, and then plays sounds. Each update method reads fresh state from
 * getASGame(), so once onCreateView has bound the views they can run in any order. gameTick()
 * refreshes only the message text and the two bars.
 */
package com.lantaza.alantrossurvival;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantaza.alantrossurvival.general.Flag;
import com.lantaza.alantrossurvival.geography.Direction;
import com.lantaza.alantrossurvival.geography.Exit;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;

import java.util.ArrayList;

/*
 * 
 * FragmentGame
 * 
 * 
 */
public class FragmentGame extends FragmentAS implements View.OnClickListener
{

	/**
	 * Every id here gets this fragment as its click listener; onClick maps each one to a slot
	 * number or to the partner action.
	 */
	private static final int[] CLICKABLES =
	{ R.id.imageViewButton0, R.id.imageViewButton1, R.id.imageViewButton2,
			R.id.imageViewButton3, R.id.imageViewButton4, R.id.textViewExit0,
			R.id.textViewExit1, R.id.textViewExit2, R.id.textViewPartner };

	private static final int[] FONT_CONVERT =
	{ R.id.textViewLocation, R.id.textViewLocationDescription, R.id.textViewPartner,
			R.id.textViewNPCStuff, R.id.textViewItemsStuff, R.id.textViewSystemMessages };

	/**
	 * The order fixes slot numbers 0 to 4, matching the indexes passed to doActionButton and
	 * getActionTypeByPosition.
	 */
	private static final int[] BUTTONS =
	{ R.id.imageViewButton0, R.id.imageViewButton1, R.id.imageViewButton2,
			R.id.imageViewButton3, R.id.imageViewButton4 };

	/**
	 * The order fixes exit slots 0 to 2, matching the doExit indexes and the order of the exit
	 * list in updateExits.
	 */
	private static final int[] TEXT_EXITS =
	{ R.id.textViewExit0, R.id.textViewExit1, R.id.textViewExit2 };

	private ProgressBar progressBarHP;
	private ProgressBar progressBarSanity;

	private TextView tvLocation;
	private TextView tvLocationDescription;
	private TextView tvPartner;
	private TextView tvSystem;
	private TextView tvNPCStuff;
	private TextView tvItemsStuff;

	/**
	 * Final lists refilled in onCreateView. Views are appended in BUTTONS and TEXT_EXITS order, so
	 * list index equals slot number.
	 */
	private final ArrayList<ImageView> imageViewButtons = new ArrayList<ImageView>();
	private final ArrayList<TextView> textViewExits = new ArrayList<TextView>();

	public static FragmentGame newInstance()
	{
		return new FragmentGame();
	}

	public FragmentGame()
	{

	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState )
	{
		View rootView = inflater.inflate(R.layout.fragment_game, container, false);

		// Buttons
		for( int id : CLICKABLES )
		{
			rootView.findViewById(id).setOnClickListener(this);
		}

		// Font
		convertFont(rootView, FONT_CONVERT);

		// Image views
		imageViewButtons.clear();
		textViewExits.clear();
		for( int id : BUTTONS )
		{
			imageViewButtons.add((ImageView) rootView.findViewById(id));
		}

		// Text views
		for( int id : TEXT_EXITS )
		{
			textViewExits.add((TextView) rootView.findViewById(id));
		}
		tvLocation = (TextView) rootView.findViewById(R.id.textViewLocation);
		tvLocationDescription = (TextView) rootView
				.findViewById(R.id.textViewLocationDescription);
		tvPartner = (TextView) rootView.findViewById(R.id.textViewPartner);
		tvSystem = (TextView) rootView.findViewById(R.id.textViewSystemMessages);
		tvNPCStuff = (TextView) rootView.findViewById(R.id.textViewNPCStuff);
		tvItemsStuff = (TextView) rootView.findViewById(R.id.textViewItemsStuff);

		// Progress bars
		progressBarHP = (ProgressBar) rootView.findViewById(R.id.progressBarHP);
		progressBarSanity = (ProgressBar) rootView.findViewById(R.id.progressBarSanity);

		// UI views
		updateLocation();
		updateLocationDescription();
		updateButtons();
		updateExits();
		updateNPCs();
		updateItems();
		updatePartner();
		updateHPBar(progressBarHP);
		updateSanityBar(progressBarSanity);
		updateSystem();

		return rootView;
	}

	/**
	 * Leaves location, exits, buttons, people and items alone; those are redrawn through
	 * processUIUpdate.
	 */
	public void gameTick()
	{
		updateSystem();
		updatePartner();
		updateSanityBar(progressBarSanity);
		updateHPBar(progressBarHP);
	}

	/**
	 * 
	 * onClick( View )
	 */
	@Override
	public void onClick( View v )
	{
		// Stays NONE for any unmatched id, which reaches the default case and only plays sounds.
		UpdateType updateType = UpdateType.NONE;

		switch( v.getId() )
		{
			case R.id.imageViewButton0:
				updateType = getASGame().doActionButton(0);
				break;

			case R.id.imageViewButton1:
				updateType = getASGame().doActionButton(1);
				break;

			case R.id.imageViewButton2:
				updateType = getASGame().doActionButton(2);
				break;

			case R.id.imageViewButton3:
				updateType = getASGame().doActionButton(3);
				break;

			case R.id.imageViewButton4:
				updateType = getASGame().doActionButton(4);
				break;

			case R.id.textViewExit0:
				updateType = getASGame().doExit(0);
				break;

			case R.id.textViewExit1:
				updateType = getASGame().doExit(1);
				break;

			case R.id.textViewExit2:
				updateType = getASGame().doExit(2);
				break;

			case R.id.textViewPartner:
				// Clears the partner messages, then the PARTNER update redraws that view from the
				// cleared state.
				getASGame().getMessageManager().clearPartnerMessages();
				updateType = UpdateType.PARTNER;
				break;

			default:
				break;
		}

		processUIUpdate(updateType);
	}

	/**
	 * 
	 * processUIUpdate( UpdateType )
	 * 
	 * @param updateType
	 *            {@link UpdateType}
	 */
	public void processUIUpdate( UpdateType updateType )
	{
		// Each case redraws only the views the game reported as changed; LOCATION redraws the same
		// full set that onCreateView draws.
		switch( updateType )
		{
			case BUTTONS:
				updateButtons();
				break;
			case EXITS:
				updateExits();
				updateSanityBar(progressBarSanity);
				updateSystem();
				break;
			case LOCATION:
				updateLocation();
				updateLocationDescription();
				updateExits();
				updateButtons();
				updateNPCs();
				updateItems();
				updateHPBar(progressBarHP);
				updateSanityBar(progressBarSanity);
				updateSystem();
				updatePartner();
				break;
			case NPCS:
				updateNPCs();
				break;
			case SYSTEM:
				updateSystem();
				break;
			case PARTNER:
				updatePartner();
				break;
			case FIGHT:
				updateNPCs();
				updateSystem();
				updateHPBar(progressBarHP);
				updateSanityBar(progressBarSanity);
				updateItems();
				break;
			case HEALTH:
				updateHPBar(progressBarHP);
				break;
			case SANITY:
				updateSystem();
				updateSanityBar(progressBarSanity);
				break;
			case ITEM:
				updateSystem();
				updateButtons();
				updateItems();
				break;

			// Screen switches

			case CONVERSATION:
				((ActivityGame) getActivity()).switchFragments(ActivityGame.FRAGMENT_CONVERSATION, false);
				break;
			case INVENTORY:
				((ActivityGame) getActivity()).switchFragments(ActivityGame.FRAGMENT_EQUIP, true);
				break;
			case ADVANCE:
				((ActivityGame) getActivity()).switchFragments(ActivityGame.FRAGMENT_ADVANCE, true);
				break;
			case START_FIGHT:
				((ActivityGame) getActivity()).switchFragments(ActivityGame.FRAGMENT_FIGHT, true);
				break;
			case START_DONATE:
				((ActivityGame) getActivity()).switchFragments(ActivityGame.FRAGMENT_DONATE, true);
				break;
			case END:
				((ActivityGame) getActivity()).switchFragments(ActivityGame.FRAGMENT_END, false);
				break;
			default:
				break;
		}

		// Runs for every update type, including NONE and the screen switches.
		playSounds();
	}

	/**
	 * 
	 * updateNPCs()
	 */
	private void updateNPCs()
	{
		StringBuilder sb = new StringBuilder();

		// When nobody is here the view is hidden and also given empty text, since sb stays empty.
		if( getASGame().getActiveLocation().noOneIsHere() )
		{
			tvNPCStuff.setVisibility(View.GONE);
		}
		else
		{
			tvNPCStuff.setVisibility(View.VISIBLE);

			for( NonPlayerCharacter npc : getASGame().getActiveLocation().getNpcsList() )
			{
				// An NPC without a short description falls back to the formatted var_is_here
				// string with its name.
				if( npc.getShortDescription() == null )
				{
					sb.append(String.format(getString(R.string.var_is_here), npc.getName()));
				}
				else
				{
					sb.append(npc.getShortDescription());
				}

				// The faction name is added only when the NPC has the FACTION flag set.
				if( Flag.isSet(Flag.NPCFlag.FACTION, npc) )
				{
					sb.append(" ");
					sb.append(String.format(getString(R.string.var_show_faction), npc
							.getFaction().getName()));
					sb.append(" ");
				}

				sb.append(System.getProperty("line.separator"));
			}

			// Removes the final character, the separator appended after the last NPC line.
			sb.deleteCharAt(sb.length() - 1);
		}

		tvNPCStuff.setText(sb.toString());
	}

	/**
	 * 
	 * updateItems()
	 */
	private void updateItems()
	{
		if( getASGame().getActiveLocation().noItemVisible() )
		{
			tvItemsStuff.setVisibility(View.GONE);
		}
		else
		{
			tvItemsStuff.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			ArrayList<Item> itemsFound = new ArrayList<Item>();
			int count = 0;

			// Groups equal items. For visible items [A, B, A], i=0 counts both A entries and
			// writes A's description with "(x2)". i=1 writes B with no suffix because its count is
			// 1. i=2 is skipped because A is already in itemsFound, so the text has two lines.
			for( int i = 0; i < getASGame().getActiveLocation().getVisibleItemsList().size(); i++ )
			{
				Item item = getASGame().getActiveLocation().getVisibleItemsList().get(i);

				if( !itemsFound.contains(item) )
				{
					itemsFound.add(item);

					// Counting starts at i, the first occurrence of this item, so no earlier equal
					// item exists to be missed.
					for( int j = i; j < getASGame().getActiveLocation().getVisibleItemsList()
							.size(); j++ )
					{
						if( getASGame().getActiveLocation().getVisibleItemsList().get(j)
								.equals(item) )
						{
							count++;
						}
					}

					sb.append(item.getVisibleDescription());
					if( count > 1 )
					{
						sb.append(" (x");
						sb.append(count);
						sb.append(")");
					}

					sb.append(System.getProperty("line.separator"));
					// Reset so the next distinct item counts from zero.
					count = 0;
				}
			}

			// Drops the separator after the last item line.
			sb.deleteCharAt(sb.length() - 1);
			tvItemsStuff.setText(sb.toString());
		}
	}

	/**
	 * 
	 * updateSystem()
	 */
	private void updateSystem()
	{
		String message = getASGame().getMessageManager().getSystemMessages();

		if( message != null )
		{
			tvSystem.setText(message);
		}
		else
		{
			// A null message shows a single space instead of keeping the previous text.
			tvSystem.setText(" ");
		}
	}

	/**
	 * 
	 * updatePartner()
	 */
	private void updatePartner()
	{
		String message = getASGame().getMessageManager().getPartnerMessages();

		if( message != null )
		{
			tvPartner.setVisibility(View.VISIBLE);
			tvPartner.setText(message);
		}
		else
		{
			// With no partner message the view is hidden; unlike updateSystem, its old text is
			// left in place.
			tvPartner.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * updateButtons()
	 */
	private void updateButtons()
	{
		// Asks the game to rebuild its button assignments before they are read by position.
		getASGame().setButtonsArray();

		// Loops over the bound image views, one per BUTTONS id, so positions run 0 to 4.
		for( int position = 0; position < imageViewButtons.size(); position++ )
		{
			ImageView imageViewButton = imageViewButtons.get(position);

			switch( getASGame().getActionTypeByPosition(position) )
			{
				case ADVANCE:
					imageViewButton.setImageResource(R.drawable.selector_advance);
					imageViewButton
							.setContentDescription(getString(R.string.action_button_advance));
					break;

				case CONVERSATION:
					imageViewButton.setImageResource(R.drawable.selector_conversation);
					imageViewButton
							.setContentDescription(getString(R.string.action_button_conversation));
					break;

				case DONATIONS:
					imageViewButton.setImageResource(R.drawable.selector_shaking_hands);
					imageViewButton
							.setContentDescription(getString(R.string.action_button_donations));
					break;

				case FIGHT:
					// The fight button shows the equipped weapon's image, looked up by name among
					// the drawables, or a fist when no weapon is equipped.
					if( getASGame().getPlayerCharacter().getEquipment().isEquippingWeapon() == true )
					{
						imageViewButton.setImageResource(getActivity()
								.getResources()
								.getIdentifier(
										getASGame().getPlayerCharacter().getEquipment()
												.getEquippedWeapon().getImage(), "drawable",
										getActivity().getPackageName()));
					}
					else
					{
						imageViewButton.setImageResource(R.drawable.selector_fist);
					}

					imageViewButton.setContentDescription(getString(R.string.action_button_fight));
					break;

				case GET:
					imageViewButton.setImageResource(R.drawable.selector_grab);
					imageViewButton.setContentDescription(getString(R.string.action_button_grab));
					break;

				case INVENTORY:
					imageViewButton.setImageResource(R.drawable.selector_inventory);
					imageViewButton
							.setContentDescription(getString(R.string.action_button_inventory));
					break;

				case MOVE:
					imageViewButton.setImageResource(R.drawable.selector_move);
					imageViewButton.setContentDescription(getString(R.string.action_button_move));
					break;

				case PRAY:
					imageViewButton.setImageResource(R.drawable.selector_prayer);
					imageViewButton.setContentDescription(getString(R.string.action_button_pray));
					break;

				case REPAIR:
					imageViewButton.setImageResource(R.drawable.selector_configuration);
					imageViewButton
							.setContentDescription(getString(R.string.action_button_repair));
					break;

				case SEARCH:
					imageViewButton.setImageResource(R.drawable.selector_search);
					imageViewButton.setContentDescription(getString(R.string.action_button_search));
					break;

				// Any other action type shows the interdiction image and the none description.
				default:
					imageViewButton.setImageResource(R.drawable.selector_interdiction);
					imageViewButton.setContentDescription(getString(R.string.action_button_none));
					break;
			}
		}
	}

	/**
	 * 
	 * updateExits()
	 */
	private void updateExits()
	{
		// All exit slots are hidden first, so slots beyond the current exit count stay hidden
		// after moving from a location with more exits.
		for( TextView tv : textViewExits )
		{
			tv.setVisibility(View.GONE);
		}

		int position = 0;
		String exitText;

		for( Exit exit : getASGame().getActiveLocation().getExitsList() )
		{
			TextView tv = textViewExits.get(position);
			tv.setVisibility(View.VISIBLE);

			// The text is the localized direction in brackets, two spaces, then the description;
			// the locked and blocked labels are appended after it, each preceded by a space.
			exitText = "[" + getDirectionString(exit.getDirection()) + "]  "
					+ exit.getDescription();

			if( exit.isLocked() )
			{
				exitText = exitText + " " + getString(R.string.is_locked_short);
			}

			if( exit.isBlocked() )
			{
				exitText = exitText + " " + getString(R.string.is_blocked_short);
			}

			tv.setText(exitText);

			// An exit looks available when its difficulty is at most the current move points. With
			// 3 move points, difficulty 2 uses the normal colors and difficulty 4 uses the
			// unavailable ones.
			if( exit.getDifficulty() <= getASGame().getMovePoints() )
			{
				tv.setBackground(ContextCompat.getDrawable(getActivity(),
						R.drawable.rectangle_background));
				tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.exit_text));
			}
			else
			{
				tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.exit_text_unavailable));
				tv.setBackground(ContextCompat.getDrawable(getActivity(),
						R.drawable.rectangle_background_unavailable));
			}

			position++;
		}
	}

	/**
	 * 
	 * updateLocation()
	 */
	private void updateLocation()
	{
		tvLocation.setText(getASGame().getActiveLocation().getName());
	}

	/**
	 * 
	 * updateLocationDescription()
	 */
	private void updateLocationDescription()
	{
		tvLocationDescription.setText(getASGame().getActiveLocation().getDescription());
	}

	/*
	 * 
	 * getDirectionString( Direction )
	 * 
	 * @param direction {@link Direction} @return direction as String
	 */
	private String getDirectionString( Direction direction )
	{
		switch( direction )
		{
			case NORTH:
				return getString(R.string.north);

			case EAST:
				return getString(R.string.east);

			case SOUTH:
				return getString(R.string.south);

			case WEST:
				return getString(R.string.west);

			case UP:
				return getString(R.string.up);

			case DOWN:
				return getString(R.string.down);

			// A direction not matched above is logged and returns null.
			default:
				Log.e("ALANTROS SURVIVAL", "Direction not recognized");
				return null;
		}
	}
}
