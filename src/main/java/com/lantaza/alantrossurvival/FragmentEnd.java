/*
 * Builds the closing screen once the game is over: a title and message picked from the game's end
 * checks, then per-faction kill counts and achieved milestones. Both statistics blocks are
 * composed as multi-line strings, with a fallback line when nothing qualifies. The exit icon
 * finishes the hosting activity.
 */
package com.lantaza.alantrossurvival;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantaza.alantrossurvival.events.MilestoneEvent;
import com.lantaza.alantrossurvival.mobiles.Faction;
import com.lantaza.alantrossurvival.mobiles.PlayerCharacter;

public class FragmentEnd extends FragmentAS implements View.OnClickListener {
	private static final int[]	CLICKABLES		= {
			R.id.imageViewExit
	};

	private static final int[]	FONT_CONVERT	= {
			R.id.textEndTitle, R.id.textEndMessage, R.id.textViewKillStatistics, R.id.textViewMilestoneStatistics
	};

	public static FragmentEnd newInstance() {
		return new FragmentEnd();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_end, container, false);

		for (int id : CLICKABLES) {
			rootView.findViewById(id).setOnClickListener(this);
		}

		convertFont(rootView, FONT_CONVERT);

		TextView tvEndTitle = (TextView) rootView.findViewById(R.id.textEndTitle);
		TextView tvEndMessage = (TextView) rootView.findViewById(R.id.textEndMessage);

		// The three checks run in turn and each later match overwrites the text, so zone end wins
		// over death and death over insanity; a player both dead and insane sees the death text,
		// and when none match, the layout's own text stays.
		if (getASGame().checkPlayerCharacterInsanity()) {
			tvEndTitle.setText(getString(R.string.you_are_insane_title));
			tvEndMessage.setText(getString(R.string.you_are_insane));
		}

		if (getASGame().checkPlayerCharacterDeath()) {
			tvEndTitle.setText(getString(R.string.you_are_dead_title));
			tvEndMessage.setText(getString(R.string.you_are_dead));
		}

		if (getASGame().checkZoneIsEnded()) {
			tvEndTitle.setText(getString(R.string.the_end_title));
			tvEndMessage.setText(getASGame().getEndMessage());
		}

		TextView tvKillStatistics = (TextView) rootView.findViewById(R.id.textViewKillStatistics);
		tvKillStatistics.setText(composeKillsText());

		TextView tvMilestoneStatistics = (TextView) rootView.findViewById(R.id.textViewMilestoneStatistics);
		tvMilestoneStatistics.setText(composeMilestonesText());

		return rootView;
	}

	private String composeMilestonesText() {
		StringBuilder sb = new StringBuilder();
		boolean milestoneFound = false;

		// Only achieved milestones that carry an achieved string are listed, one per line.
		for (MilestoneEvent me : getASGame().getMilestonesList()) {
			if (me.isAchieved() && me.getAchievedString() != null) {
				sb.append(me.getAchievedString());
				sb.append(System.getProperty("line.separator"));
				milestoneFound = true;
			}
		}

		// The last character is removed only when something was appended, so the fallback path
		// starts from an empty builder.
		if (milestoneFound)
			sb.deleteCharAt(sb.length() - 1);
		else
			sb.append(getString(R.string.no_milestones));

		return sb.toString();
	}

	private String composeKillsText() {
		StringBuilder sb = new StringBuilder();
		PlayerCharacter pc = getASGame().getPlayerCharacter();
		boolean killsFound = false;

		// Factions with no kills are skipped; 3 kills of one faction and 0 of another gives a
		// single line for the first.
		for (Faction faction : getASGame().getFactionsList()) {
			if (pc.getKillsByFaction(faction) > 0) {
				sb.append(String.format(getString(R.string.var_you_killed_gang_member), String.valueOf(pc.getKillsByFaction(faction)), faction.getName()));
				sb.append(System.getProperty("line.separator"));
				killsFound = true;
			}
		}

		if (killsFound)
			sb.deleteCharAt(sb.length() - 1);
		else
			sb.append(getString(R.string.no_kills));

		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageViewExit:
				// Exit ends the whole activity rather than switching fragments.
				getActivity().finish();
				break;
			default:
				break;
		}
	}
}
