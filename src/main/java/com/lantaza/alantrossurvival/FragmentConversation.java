/*
 * Displays the active conversation: the NPC's portrait, name and current line, plus up to four
 * answer choices. onCreateView wires the choices and the exit icon to onClick, then populateText
 * fills the text from the Conversation the game holds as active. Picking a choice advances the
 * conversation by that choice's index, runs the event dispatcher's CONVERSATION_BYTE check against
 * it and redraws; exit clears the player's conversation and returns to the game fragment.
 */
package com.lantaza.alantrossurvival;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaza.alantrossurvival.comms.Conversation;
import com.lantaza.alantrossurvival.events.EventDispatcher;
import com.lantaza.alantrossurvival.events.TriggerType;

public class FragmentConversation extends FragmentAS implements View.OnClickListener {
	/**
	 * Choice views 1 to 4 map to choice indexes 0 to 3 in onClick.
	 */
	private static final int[]	CLICKABLES		= {
			R.id.textViewConversationChoice1, R.id.textViewConversationChoice2, R.id.textViewConversationChoice3, R.id.textViewConversationChoice4,
			R.id.imageViewExit
	};
	private TextView			tvNPCtalk;
	private TextView			tvChooseAnswer;
	private TextView			tvChoice1;
	private TextView			tvChoice2;
	private TextView			tvChoice3;
	private TextView			tvChoice4;
	private TextView			tvNPCname;
	private ImageView			ivNPC;

	private static final int[]	FONT_CONVERT	= {
			R.id.textViewConversationChoice1, R.id.textViewConversationChoice2, R.id.textViewConversationChoice3, R.id.textViewConversationChoice4,
			R.id.textViewNPCTalk, R.id.textViewChooseAnswer
	};

	public static FragmentConversation newInstance() {
		return new FragmentConversation();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_conversation, container, false);

		for (int id : CLICKABLES) {
			rootView.findViewById(id).setOnClickListener(this);
		}

		convertFont(rootView, FONT_CONVERT);

		ivNPC = (ImageView) rootView.findViewById(R.id.imageViewNPC);
		tvNPCname = (TextView) rootView.findViewById(R.id.textViewNPCName);
		tvNPCtalk = (TextView) rootView.findViewById(R.id.textViewNPCTalk);
		tvChooseAnswer = (TextView) rootView.findViewById(R.id.textViewChooseAnswer);
		tvChoice1 = (TextView) rootView.findViewById(R.id.textViewConversationChoice1);
		tvChoice2 = (TextView) rootView.findViewById(R.id.textViewConversationChoice2);
		tvChoice3 = (TextView) rootView.findViewById(R.id.textViewConversationChoice3);
		tvChoice4 = (TextView) rootView.findViewById(R.id.textViewConversationChoice4);

		Conversation conversation = getASGame().getActiveConversation();

		// When the conversation has no image name, the portrait is left as the layout defines it.
		if (conversation.getNpcImage() != null) {
			ivNPC.setImageResource(getActivity().getResources().getIdentifier(conversation.getNpcImage(), "drawable", getActivity().getPackageName()));
		}

		tvNPCname.setText(conversation.getNonPlayerCharacterTemplate().getName());

		populateText(conversation);

		return rootView;
	}

	private void populateText(Conversation conversation) {
		tvNPCtalk.setText(conversation.getNPCTalk());

		// An ended conversation hides the prompt and all four choices, leaving only the NPC's last
		// line.
		if (conversation.isEnded()) {
			tvChooseAnswer.setVisibility(View.GONE);
			tvChoice1.setVisibility(View.GONE);
			tvChoice2.setVisibility(View.GONE);
			tvChoice3.setVisibility(View.GONE);
			tvChoice4.setVisibility(View.GONE);
		} else {
			tvChoice1.setText(conversation.getConversationChoice(0));

			// Choices 2 to 4 each show only when getConversationChoice returns a value for their
			// index, and are made visible again explicitly because an earlier redraw with fewer
			// choices may have hidden them; with three choices, the first three views show and the
			// fourth is hidden.
			if (conversation.getConversationChoice(1) != null) {
				tvChoice2.setVisibility(View.VISIBLE);
				tvChoice2.setText(conversation.getConversationChoice(1));
			} else
				tvChoice2.setVisibility(View.GONE);

			if (conversation.getConversationChoice(2) != null) {
				tvChoice3.setVisibility(View.VISIBLE);
				tvChoice3.setText(conversation.getConversationChoice(2));
			} else
				tvChoice3.setVisibility(View.GONE);

			if (conversation.getConversationChoice(3) != null) {
				tvChoice4.setVisibility(View.VISIBLE);
				tvChoice4.setText(conversation.getConversationChoice(3));
			} else
				tvChoice4.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Conversation conversation = getASGame().getActiveConversation();
		EventDispatcher eventDispatcher = getASGame().getEventDispatcher();

		switch (v.getId()) {
			case R.id.textViewConversationChoice1:
				conversation.advanceToNextConversationByte(0);
				break;
			case R.id.textViewConversationChoice2:
				conversation.advanceToNextConversationByte(1);
				break;
			case R.id.textViewConversationChoice3:
				conversation.advanceToNextConversationByte(2);
				break;
			case R.id.textViewConversationChoice4:
				conversation.advanceToNextConversationByte(3);
				break;
			// Exit returns early, so neither the trigger check nor a redraw runs for a
			// conversation that has just been cleared from the player.
			case R.id.imageViewExit:
				getASGame().getPlayerCharacter().setConversation(null);
				((ActivityGame) getActivity()).switchFragments(ActivityGame.FRAGMENT_GAME, false);
				return;

		}

		// The trigger check runs before populateText, so the redraw shows whatever state the check
		// leaves the conversation in.
		eventDispatcher.check(TriggerType.CONVERSATION_BYTE, conversation);
		populateText(conversation);
	}
}
