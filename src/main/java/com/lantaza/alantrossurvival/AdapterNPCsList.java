/*
 * Fills a list with the non-player characters in the current fight. Each row shows the character's
 * name in the game font, coloured red when the player is targeting them. Below the name is a
 * health bar whose width grows with the character's maximum health, and a dodge icon that asks the
 * game's fight manager to prepare a dodge against that character. Rows are rebuilt on every
 * `getView` call from the character's current state.
 */
package com.lantaza.alantrossurvival;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantaza.alantrossurvival.general.ASGame;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;

import java.util.ArrayList;

public class AdapterNPCsList extends BaseAdapter {
    private final ArrayList<NonPlayerCharacter> npcsList;
    private final Context context;
    private final LayoutInflater inflater;
    private final ASGame asGame;

    public AdapterNPCsList(Context context, ArrayList<NonPlayerCharacter> npcsList, ASGame asGame) {
        this.npcsList = npcsList;
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.asGame = asGame;
    }

    @Override
    public int getCount() {
        return npcsList.size();
    }

    @Override
    public Object getItem(int position) {
        return npcsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_npc, parent, false);

        final NonPlayerCharacter npc = npcsList.get(position);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font));
        TextView tvName = (TextView)view.findViewById(R.id.textViewNPCName);
        tvName.setText(npc.getName());
        tvName.setTypeface(tf);
        // Red is applied only for the targeted character; other names keep the layout's default
        // colour.
        if (asGame.getPlayerCharacter().isTarget(npc)) {
            tvName.setTextColor(ContextCompat.getColor(context, R.color.red));
        }

        // The row was just inflated with attachToRoot false, so it has no parent and `getRootView`
        // returns the row itself. The `RelativeLayout` rules below are applied relative to its
        // name view.
        ViewGroup layout = (ViewGroup) view.getRootView();
        ProgressBar progressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
        // The width is twice the maximum health, in pixels, and the height is 16 pixels. For
        // example, a maximum of 40 gives an 80-pixel bar, so tougher characters get longer bars.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(npc.getMaxHealthPoints() * 2, 16);
        params.addRule(RelativeLayout.BELOW, R.id.textViewNPCName);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.topMargin = 24;
        progressBar.setLayoutParams(params);
        // With a max of 40 and current health of 25, the bar is 25/40, about 62 percent, full.
        progressBar.setMax(npc.getMaxHealthPoints());
        progressBar.setProgress(npc.getHealthPoints());
        progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_bar_health));
        layout.addView(progressBar);

        final ImageView ivAction1 = (ImageView)view.findViewById(R.id.imageViewCombatAction1);
        // The pressed state comes from the character object, so a rebuilt row keeps showing a
        // dodge that was already prepared.
        if (npc.isPcIsPreparedToDodgeHim()) {
            ivAction1.setImageResource(R.drawable.dodge_pressed);
        } else {
            ivAction1.setImageResource(R.drawable.dodge);
        }
        ivAction1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareDodgeFromNPC(npc, ivAction1);
            }
        });

        return view;
    }


    /********Methods********/

    private void prepareDodgeFromNPC(NonPlayerCharacter npc, ImageView imageView) {
        // The icon switches to pressed only when the fight manager reports success, and nothing
        // here switches it back.
        if (asGame.getFightManager().doPrepareDodge(npc)) {
            imageView.setImageResource(R.drawable.dodge_pressed);
        }
    }
}
