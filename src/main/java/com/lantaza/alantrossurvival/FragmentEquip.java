/*
 * Lists the player's inventory and applies a tapped item: armor and weapons are equipped, food is
 * eaten, and any other item type does nothing. The HP and sanity bars are drawn on creation, on
 * gameTick and right after eating, and the list is notified after every tap.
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

import com.lantaza.alantrossurvival.items.Armor;
import com.lantaza.alantrossurvival.items.Food;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.items.Weapon;
import com.lantaza.alantrossurvival.mobiles.PlayerCharacter;

import java.util.ArrayList;

public class FragmentEquip extends FragmentAS implements AdapterView.OnItemClickListener {
	private ProgressBar				progressBarHP;
	private ProgressBar				progressBarSanity;
	private AdapterItemsList	adapter;

	private static final int[]	FONT_CONVERT	= {
			R.id.textViewEquipTitle
	};

	public static FragmentEquip newInstance() {
		return new FragmentEquip();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_equip, container, false);

		convertFont(rootView, FONT_CONVERT);

		progressBarHP = (ProgressBar) rootView.findViewById(R.id.progressBarHP);
		progressBarSanity = (ProgressBar) rootView.findViewById(R.id.progressBarSanity);

		PlayerCharacter pc = getASGame().getPlayerCharacter();
		ListView lv = (ListView) rootView.findViewById(R.id.listViewEquip);
		// Row positions from this adapter are used as indexes into getInventory in onItemClick.
		adapter = new AdapterItemsList(getActivity(), pc);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

		// Exit only switches back; unlike the donation screen, it clears no player state.
		ImageView imageView = (ImageView) rootView.findViewById(R.id.imageViewExit);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((ActivityGame) getActivity()).switchToLastFragment();
			}
		});

		updateHPBar(progressBarHP);
		updateSanityBar(progressBarSanity);

		return rootView;
	}

	public void gameTick() {
		updateHPBar(progressBarHP);
		updateSanityBar(progressBarSanity);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlayerCharacter pc = getASGame().getPlayerCharacter();
		ArrayList<Item> inventory = pc.getEquipment().getInventory();
		Item item = inventory.get(position);

		if (item instanceof Armor || item instanceof Weapon)
			pc.getEquipment().equipItem(item);
		else if (item instanceof Food) {
			// Bars are redrawn right after eating instead of waiting for gameTick, since eatFood
			// may change the values they show.
			pc.eatFood((Food) item);

			updateHPBar(progressBarHP);
			updateSanityBar(progressBarSanity);
		}

		// Runs for every tap, including item types that are neither equipped nor eaten.
		adapter.notifyDataSetChanged();
	}
}
