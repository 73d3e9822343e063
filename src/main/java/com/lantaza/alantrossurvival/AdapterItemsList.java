/*
 * Fills a list with the player's inventory items. Each row is built fresh, with the item's image
 * looked up by drawable name and its name set in the game font. A weapon or armor that the player
 * currently has equipped gets a "wielded" or "equipped" suffix on its name.
 */
package com.lantaza.alantrossurvival;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaza.alantrossurvival.items.Armor;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.items.Weapon;
import com.lantaza.alantrossurvival.mobiles.PlayerCharacter;

import java.util.ArrayList;

public class AdapterItemsList extends BaseAdapter {
    private final ArrayList<Item> inventory;
    private final Context context;
    private final LayoutInflater inflater;
    private final PlayerCharacter pc;

    public AdapterItemsList(Context context, PlayerCharacter playerCharacter) {
        this.context = context;
        this.pc = playerCharacter;
        // Rows are read from this inventory list obtained once at construction, so counts and rows
        // follow whatever that list holds when the view asks for them.
        this.inventory = pc.getEquipment().getInventory();
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return inventory.size();
    }

    @Override
    public Object getItem(int position) {
        return inventory.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the inventory changes order
        // or size.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // `convertView` is ignored; every call inflates a new row.
        View view = inflater.inflate(R.layout.item_inventory, parent, false);

        final Item item = inventory.get(position);

        ImageView imDesc = (ImageView)view.findViewById(R.id.imageViewInventory);
        // The item's image string is treated as a drawable resource name; `getIdentifier` returns
        // 0 when no drawable of that name exists.
        imDesc.setImageResource(context.getResources().getIdentifier(item.getImage(), "drawable", context.getPackageName()));

        Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font));
        TextView tvName = (TextView)view.findViewById(R.id.textViewInventory);
        String itemName = item.getName();
        // Only `Weapon` and `Armor` items get a suffix; an equipped item of any other type shows
        // its bare name.
        if (item instanceof Weapon && pc.getEquipment().isEquipping(item)) {
            itemName += " " + context.getString(R.string.wielded);
        } else if (item instanceof Armor && pc.getEquipment().isEquipping(item)) {
            itemName += " " + context.getString(R.string.equipped);
        }
        tvName.setText(itemName);
        tvName.setTypeface(tf);

        return view;
    }
}
