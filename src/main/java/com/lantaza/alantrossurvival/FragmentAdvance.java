/*
 * Shows the player character's experience, advance points and four advanceable stats, and lets the
 * player spend points on them. onCreateView inflates the layout, wires the add and exit icons to
 * onClick and caches the views, then populateTable fills every view from the current
 * PlayerCharacter and the game's faction list. Each click calls at most one advance method and
 * then repopulates the whole table, so numbers and icon states are re-read from the model rather
 * than patched one by one.
 */
package com.lantaza.alantrossurvival;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaza.alantrossurvival.mobiles.Faction;
import com.lantaza.alantrossurvival.mobiles.PlayerCharacter;

import java.text.NumberFormat;

public class FragmentAdvance extends FragmentAS implements View.OnClickListener {
	/**
	 * View ids handed to convertFont from FragmentAS; both the value views and their fixed labels
	 * are included.
	 */
	private static final int[]		FONT_CONVERT	= {
			R.id.textViewPCName, R.id.textViewExpGained, R.id.textViewExpToNextLevel, R.id.textViewAdvancePoints, R.id.textViewHP,
			R.id.textViewStamina, R.id.textViewFightSkill, R.id.textViewDodgeSkill, R.id.textViewFixedExpGained, R.id.textViewFixedExpNextLevel,
			R.id.textViewFixedAdvancePoints, R.id.textViewFixedAdvanceHP, R.id.textViewFixedAdvanceStamina, R.id.textViewFixedAdvanceFightSkill,
			R.id.textViewFixedAdvanceDodgeSkill, R.id.textViewFactionsPoints
	};

	/**
	 * Every id here gets this fragment as its click listener, so each must exist in
	 * fragment_advance, or findViewById returns null and setOnClickListener throws.
	 */
	private static final int[]		CLICKABLES		= {
			R.id.imageViewExit, R.id.imageViewAddHP, R.id.imageViewAddStamina, R.id.imageViewAddFightSkill, R.id.imageViewAddDodgeSkill
	};

	private TextView				tvName;
	private TextView				tvExpGained;
	private TextView				tvExpToNextLevel;
	private TextView				tvAdvancePoints;
	private TextView				tvHP;
	private TextView				tvStamina;
	private TextView				tvFightSkill;
	private TextView				tvDodgeSkill;
	private TextView				tvFactionsPoints;
	private ImageView				ivPC;
	private ImageView				ivAddHp;
	private ImageView				ivAddStamina;
	private ImageView				ivAddFightSkill;
	private ImageView				ivAddDodgeSkill;

	public static FragmentAdvance newInstance() {
		return new FragmentAdvance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_advance, container, false);

		convertFont(rootView, FONT_CONVERT);

		for (int id : CLICKABLES) {
			rootView.findViewById(id).setOnClickListener(this);
		}

		// These fields must be assigned before populateTable runs below, since it writes to all of
		// them.
		tvName = (TextView) rootView.findViewById(R.id.textViewPCName);
		tvExpGained = (TextView) rootView.findViewById(R.id.textViewExpGained);
		tvExpToNextLevel = (TextView) rootView.findViewById(R.id.textViewExpToNextLevel);
		tvAdvancePoints = (TextView) rootView.findViewById(R.id.textViewAdvancePoints);
		tvHP = (TextView) rootView.findViewById(R.id.textViewHP);
		tvStamina = (TextView) rootView.findViewById(R.id.textViewStamina);
		tvFightSkill = (TextView) rootView.findViewById(R.id.textViewFightSkill);
		tvDodgeSkill = (TextView) rootView.findViewById(R.id.textViewDodgeSkill);
		tvFactionsPoints = (TextView) rootView.findViewById(R.id.textViewFactionsPoints);
		ivPC = (ImageView) rootView.findViewById(R.id.imageViewPC);
		ivAddHp = (ImageView) rootView.findViewById(R.id.imageViewAddHP);
		ivAddStamina = (ImageView) rootView.findViewById(R.id.imageViewAddStamina);
		ivAddFightSkill = (ImageView) rootView.findViewById(R.id.imageViewAddFightSkill);
		ivAddDodgeSkill = (ImageView) rootView.findViewById(R.id.imageViewAddDodgeSkill);

		populateTable();

		return rootView;
	}

	/**
	 * Formats with the default locale's grouping, so 12345 shows as "12,345" under a US English
	 * locale.
	 */
	private String formatInt(int integer) {
		return NumberFormat.getIntegerInstance().format(integer);
	}

	private void populateTable() {
		PlayerCharacter pc = getASGame().getPlayerCharacter();

		// The portrait is looked up at runtime by the drawable name the character stores, not by a
		// compiled resource id.
		ivPC.setImageResource(getResources().getIdentifier(pc.getImage(), "drawable", getActivity().getPackageName()));
		tvName.setText(pc.getName());
		tvExpGained.setText(formatInt(pc.getGainedExp()));
		tvExpToNextLevel.setText(formatInt(pc.getExpToNextLevel()));
		tvAdvancePoints.setText(formatInt(pc.getAdvancePoints()));
		tvHP.setText(formatInt(pc.getMaxHealthPoints()));
		// The Stamina row displays the maximum sanity points, and its add icon follows
		// sanityCanBeAdvanced.
		tvStamina.setText(formatInt(pc.getMaxSanityPoints()));
		tvFightSkill.setText(formatInt(pc.getFightSkill()));
		tvDodgeSkill.setText(formatInt(pc.getDodgeSkill()));

		// Each add icon shows the selectable drawable when that stat can be advanced and the grey
		// one otherwise; the click listener stays attached either way, so whether a click changes
		// anything is left to the advance methods.
		if (pc.hpCanBeAdvanced())
			ivAddHp.setImageResource(R.drawable.selector_add);
		else
			ivAddHp.setImageResource(R.drawable.add_grey);

		if (pc.sanityCanBeAdvanced())
			ivAddStamina.setImageResource(R.drawable.selector_add);
		else
			ivAddStamina.setImageResource(R.drawable.add_grey);

		if (pc.fightSkillCanBeAdvanced())
			ivAddFightSkill.setImageResource(R.drawable.selector_add);
		else
			ivAddFightSkill.setImageResource(R.drawable.add_grey);

		if (pc.dodgeSkillCanBeAdvanced())
			ivAddDodgeSkill.setImageResource(R.drawable.selector_add);
		else
			ivAddDodgeSkill.setImageResource(R.drawable.add_grey);

		StringBuilder sb = new StringBuilder();

		// Only gang factions are listed, one per line, as the formatted faction label, two spaces,
		// and the attitude word from getFactionLevelByPoints.
		for (Faction faction : getASGame().getFactionsList()) {
			if (faction.isGang()) {
				sb.append(String.format(getString(R.string.var_faction_points_of), faction.getName()));
				sb.append("  ");
				sb.append(getFactionLevelByPoints(faction.getAttitudePoints()));
				sb.append(System.getProperty("line.separator"));
			}
		}

		// drop the trailing line separator
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);

		tvFactionsPoints.setText(sb.toString());
	}

	/**
	 * Maps attitude points to a word by descending thresholds in steps of 200: 750 fails 1000 and
	 * 800 but meets 600, giving friendly; 1000 or more is loved, and anything under 200, negatives
	 * included, is hated.
	 */
	private String getFactionLevelByPoints(int points) {
		return (points >= 1000) ? getString(R.string.loved) : (points >= 800) ? getString(R.string.ally)
				: (points >= 600) ? getString(R.string.friendly) : (points >= 400) ? getString(R.string.neutral)
						: (points >= 200) ? getString(R.string.enemy) : getString(R.string.hated);
	}

	@Override
	public void onClick(View v) {
		// Unlisted ids fall to default, and every branch, exit included, reaches populateTable
		// afterwards.
		switch (v.getId()) {
			case R.id.imageViewAddDodgeSkill:
				getASGame().getPlayerCharacter().advanceDodgeSkill();
				break;
			case R.id.imageViewAddFightSkill:
				getASGame().getPlayerCharacter().advanceFightSkill();
				break;
			case R.id.imageViewAddHP:
				getASGame().getPlayerCharacter().advanceHp();
				break;
			case R.id.imageViewAddStamina:
				getASGame().getPlayerCharacter().advanceStamina();
				break;
			case R.id.imageViewExit:
				((ActivityGame) getActivity()).switchToLastFragment();

				break;
			default:
				break;
		}

		populateTable();
	}
}
