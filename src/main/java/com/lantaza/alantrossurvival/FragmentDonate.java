/*
 * Lists the player's inventory so items can be donated to the faction of the player's current
 * donating target, with HP and sanity bars kept current. A row click hands the item and that
 * faction to the game's doDonate, reports the gain and refreshes the list; exit clears the
 * donating target before returning to the previous fragment.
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

import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.mobiles.Faction;
import com.lantaza.alantrossurvival.mobiles.PlayerCharacter;

import java.util.ArrayList;

public class FragmentDonate extends FragmentAS implements AdapterView.OnItemClickListener {
	private TextView				tvSystem;
	private ProgressBar				progressBarHP;
	private ProgressBar				progressBarSanity;
	private AdapterItemsList		adapter;

	private static final int[]	FONT_CONVERT	= {
			R.id.textViewDonationsTitle, R.id.textViewDonationsSystem
	};

	public static FragmentDonate newInstance() {
		return new FragmentDonate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_donations, container, false);

		convertFont(rootView, FONT_CONVERT);

		progressBarHP = (ProgressBar) rootView.findViewById(R.id.progressBarHP);
		progressBarSanity = (ProgressBar) rootView.findViewById(R.id.progressBarSanity);
		tvSystem = (TextView) rootView.findViewById(R.id.textViewDonationsSystem);

		// The adapter lists the player's whole inventory, so onItemClick takes row positions from
		// getInventory.
		PlayerCharacter pc = getASGame().getPlayerCharacter();
		ListView lv = (ListView) rootView.findViewById(R.id.listViewDonations);
		adapter = new AdapterItemsList(getActivity(), pc);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

		ImageView imageView = (ImageView) rootView.findViewById(R.id.imageViewExit);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The donating target is cleared before switching, so the player no longer holds
				// it once this screen is gone.
				getASGame().getPlayerCharacter().setDonating(null);
				((ActivityGame) getActivity()).switchToLastFragment();
			}
		});

		updateHPBar(progressBarHP);
		updateSanityBar(progressBarSanity);

		return rootView;
	}

	/**
	 * Redraws both bars from the current character; it uses the bar fields set in onCreateView, so
	 * the view must have been created first.
	 */
	public void gameTick() {
		updateHPBar(progressBarHP);
		updateSanityBar(progressBarSanity);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlayerCharacter pc = getASGame().getPlayerCharacter();
		ArrayList<Item> itemsList = pc.getEquipment().getInventory();
		Item item = itemsList.get(position);
		// Only items with a value are given; doDonate leaves a worthless one in the inventory.
		if (item.getValue() <= 0)
			return;

		// The faction comes from the player's current donating target, so a click relies on that
		// target being set.
		Faction faction = pc.getDonating().getFaction();

		getASGame().doDonate(item, faction);
		tvSystem.setText(String.format(getString(R.string.var_you_gain_faction_by_donating), String.valueOf(item.getValue()), faction.getName(), item.getName()));

		// Makes the list re-read the inventory after doDonate.
		adapter.notifyDataSetChanged();
	}
}
