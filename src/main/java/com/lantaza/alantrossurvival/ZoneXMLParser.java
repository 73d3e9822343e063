/*
 * Builds a Zone from a pull-parser stream of zone XML. parse walks the document, matching tag
 * names without regard to case, and hands each recognized element to a reader that consumes events
 * up to that element's own end tag and returns the finished object for the zone. Readers nest the
 * same way: a location reads its exits and repair, a milestone its consequence, and a conversation
 * its bytes and their choices. All readers share the zone field, and id lookups search only what
 * is already added, so referenced elements must come earlier in the stream. Any failure is
 * rethrown as a RuntimeException.
 */
package com.lantaza.alantrossurvival;

import android.util.Log;

import com.lantaza.alantrossurvival.comms.Conversation;
import com.lantaza.alantrossurvival.comms.ConversationByte;
import com.lantaza.alantrossurvival.comms.ConversationChoice;
import com.lantaza.alantrossurvival.comms.Message;
import com.lantaza.alantrossurvival.events.EndEvent;
import com.lantaza.alantrossurvival.events.MilestoneEvent;
import com.lantaza.alantrossurvival.events.PartnerEvent;
import com.lantaza.alantrossurvival.events.TriggerType;
import com.lantaza.alantrossurvival.events.consequences.AssignFactionPointsConsequence;
import com.lantaza.alantrossurvival.events.consequences.GiveItemToPlayerConsequence;
import com.lantaza.alantrossurvival.general.Flag;
import com.lantaza.alantrossurvival.general.Zone;
import com.lantaza.alantrossurvival.geography.Direction;
import com.lantaza.alantrossurvival.geography.Exit;
import com.lantaza.alantrossurvival.geography.Location;
import com.lantaza.alantrossurvival.geography.MovementType;
import com.lantaza.alantrossurvival.geography.Repair;
import com.lantaza.alantrossurvival.items.Armor;
import com.lantaza.alantrossurvival.items.DamageType;
import com.lantaza.alantrossurvival.items.Food;
import com.lantaza.alantrossurvival.items.InitialEquipment;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.items.Weapon;
import com.lantaza.alantrossurvival.mobiles.Faction;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacterTemplate;
import com.lantaza.alantrossurvival.utils.Dices;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ZoneXMLParser {

	/**
	 * Log tag used by readSound and tagNotRecognized when they report unknown input.
	 */
	private static final String AS = "ALANTROS SURVIVAL";

	/**
	 * The zone under construction. parse replaces it on each call, and every reader adds to it or
	 * looks ids up in it, so the readers only work while a parse call is running. Two parse calls
	 * on one instance at the same time would share this field.
	 */
	private Zone zone;

	/**
	 * Element names are compared with equalsIgnoreCase, so case in the XML doesn't matter. Several
	 * groups reuse the same literal, such as id, name and description. Each is only checked by the
	 * reader of its enclosing element, which keeps an exit's id apart from the id of the location
	 * holding it.
	 */
	private static final String EXIT = "exit";
	private static final String EXIT_ID = "id";
	private static final String EXIT_DIRECTION = "direction";
	private static final String EXIT_DESCRIPTION = "description";
	private static final String EXIT_DESTINATION = "destination";
	private static final String EXIT_DIFFICULTY = "difficulty";
	private static final String EXIT_FLAGS = "flags";
	private static final String EXIT_KEY_ID = "keyId";

	private static final String LOCATION = "location";
	private static final String LOCATION_ID = "id";
	private static final String LOCATION_NAME = "name";
	private static final String LOCATION_DESCRIPTION = "description";
	private static final String LOCATION_MOBILES_ID = "mobilesId";
	private static final String LOCATION_ITEMS_ID = "itemsId";
	private static final String LOCATION_EXP = "exp";
	private static final String LOCATION_FLAGS = "flags";
	private static final String LOCATION_SANITY_POINTS = "sanityPoints";
	private static final String LOCATION_SEARCH_MOD = "searchMod";

	private static final String ITEM = "item";
	private static final String ITEM_ID = "id";
	private static final String ITEM_NAME = "name";
	private static final String ITEM_VISIBLE_DESCRIPTION = "description";
	private static final String ITEM_DIFFICULTY = "difficulty";
	private static final String ITEM_FLAGS = "flags";
	private static final String ITEM_IMAGE_NAME = "image";
	private static final String ITEM_VALUE = "value";

	private static final String WEAPON = "weapon";
	private static final String WEAPON_DAMAGE_DICES = "damageDices";
	private static final String WEAPON_DAMAGE_TYPE = "damageType";
	private static final String WEAPON_CRITICAL_MODIFIER = "criticalMod";
	private static final String WEAPON_HIT_MODIFIER = "hitMod";
	private static final String WEAPON_SOUND = "sound";

	private static final String FACTION = "faction";
	private static final String FACTION_NAME = "name";
	private static final String FACTION_ATTITUDE = "attitude";
	private static final String FACTION_ID = "id";
	private static final String FACTION_IS_GANG = "gang";
	private static final String FACTION_ANIMOSITY = "animosity";

	private static final String NPC = "npc";
	private static final String NPC_ID = "id";
	private static final String NPC_NAME = "name";
	private static final String NPC_SHORT_DESCRIPTION = "shortDescription";
	private static final String NPC_FACTION = "faction";
	private static final String NPC_FACTION_POINTS = "factionPoints";
	private static final String NPC_MOVEMENT = "movement";
	private static final String NPC_EXP = "exp";
	private static final String NPC_LOCATIONS_MOVE_ID = "locationsMoveId";
	private static final String NPC_HEALTH_POINTS = "healthPoints";
	private static final String NPC_FIGHT_SKILL = "fightSkill";
	private static final String NPC_DODGE_SKILL = "dodgeSkill";
	private static final String NPC_BASE_DAMAGE_DICES = "baseDamageDices";
	private static final String NPC_BASE_DAMAGE_TYPE = "baseDamageType";
	private static final String NPC_BASE_PROTECTION = "baseProtection";
	private static final String NPC_ITEMS_ID = "itemsId";
	private static final String NPC_FLAGS = "flags";

	private static final String PARTNER = "partner";
	private static final String PARTNER_MESSAGE = "message";
	private static final String PARTNER_TRIGGER = "trigger";
	private static final String PARTNER_VALUE = "value";
	private static final String PARTNER_TIMER = "timer";
	private static final String PARTNER_ONE_TIME = "oneTime";

	private static final String END = "end";
	private static final String END_TRIGGER = "trigger";
	private static final String END_MESSAGE = "message";
	private static final String END_VALUE = "value";

	private static final String MILESTONE = "milestone";
	private static final String MILESTONE_TRIGGER  = "trigger";
	private static final String MILESTONE_TRIGGER_VALUE = "triggerValue";
	private static final String MILESTONE_TRIGGER_VALUE2 = "triggerValue2";
	private static final String MILESTONE_EXP  = "exp";
	private static final String MILESTONE_ACHIEVED_STRING = "achievedString";

	private static final String REPAIR = "repair";
	private static final String REPAIR_REPAIR_MOD = "repairMod";
	/**
	 * Same literal as LOCATION_ITEMS_ID. Inside a repair element readRepair sees it, because
	 * readLocation hands the whole repair element over before it resumes its own loop.
	 */
	private static final String REPAIR_ITEM_IDS = "itemsId";
	private static final String REPAIR_DAMAGE = "damage";
	private static final String REPAIR_NAME_REPAIRED = "repairedName";
	private static final String REPAIR_DESCRIPTION_REPAIRED = "repairedDescription";
	private static final String REPAIR_REPAIRED_MESSAGE = "repairedMessage";
	private static final String REPAIR_UNBLOCK_IDS = "unblockIds";



	private static final String ARMOR = "armor";
	private static final String ARMOR_BLUNT = "blunt";
	private static final String ARMOR_PIERCING = "piercing";
	private static final String ARMOR_FIRE = "fire";

	private static final String FOOD = "food";
	private static final String FOOD_HEAL_QUANTITY = "healQuantity";

	private static final String CONVERSATION = "conversation";
	private static final String CONVERSATION_ID = "id";
	private static final String CONVERSATION_NPC_ID = "npcId";
	private static final String CONVERSATION_NPC_IMAGE = "npcImage";
	private static final String CONVERSATION_BYTE = "byte";
	private static final String CONVERSATION_BYTE_ID = "id";
	private static final String CONVERSATION_NPC_TALK = "message";
	private static final String CONVERSATION_CHOICE = "choice";
	private static final String CONVERSATION_ANSWER = "answer";
	private static final String CONVERSATION_NEXT_BYTE_ID = "nextByte";

	private static final String BRIEFING = "briefing";

	private static final String CONSEQUENCE_GIVE_ITEM = "consequenceGiveItem";
	private static final String CONSEQUENCE_TIMER = "delayTimer";
	private static final String CONSEQUENCE_ITEM_ID = "itemId";

	private static final String CONSEQUENCE_ASSIGN_FACTION_POINTS = "consequenceAssignFactionPoints";
	private static final String CONSEQUENCE_FACTION_ID = "factionId";
	private static final String CONSEQUENCE_QUANTITY = "quantity";

	private static final String INITIAL_EQUIP = "initialEquipment";
	private static final String INITIAL_ITEMS = "items";

	/**
	 * Dice text such as 2d6 is split on this lower-case letter, and the two integers go to the
	 * Dices constructor. The split is case-sensitive, so 2D6 yields a single part and the read
	 * throws.
	 */
	private static final String DICE_SEPARATOR = "d";
	/**
	 * Separator for id lists such as 3;7;12. String.split drops trailing empty parts, so 3;7;
	 * still yields two ids. Empty text yields one empty id, which is then looked up or parsed like
	 * any other.
	 */
	private static final String SEPARATOR = ";";

	public Zone parse(XmlPullParser parser) {

		// A fresh zone on every call, so content from an earlier parse is never mixed in.
		zone = new Zone();
		int eventType = 0;

		try {
			// The loop starts from the current event rather than calling next first, so a parser
			// that was already advanced is read from where it stands.
			eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String name = null;

				// Only start tags act; text, end tags and the start-document event fall through.
				// When a reader returns, the parser rests on that element's end tag, and the
				// next() at the bottom moves past it.
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();

					if (name.equalsIgnoreCase(FACTION)) {
						zone.addFaction(readFaction(parser));
					} else if (name.equalsIgnoreCase(LOCATION)) {
						zone.addLocation(readLocation(parser));
					} else if (name.equalsIgnoreCase(ITEM)) {
						// Plain items, weapons, armor and food all go through addItem, so they
						// form one pool that later itemsId lists search by id.
						zone.addItem(readItem(parser));
					} else if (name.equalsIgnoreCase(WEAPON)) {
						zone.addItem(readWeapon(parser));
					} else if (name.equalsIgnoreCase(ARMOR)) {
						zone.addItem(readArmor(parser));
					} else if (name.equalsIgnoreCase(FOOD)) {
						zone.addItem(readFood(parser));
					} else if (name.equalsIgnoreCase(NPC)) {
						zone.addNPCTemplate(readNPCTemplate(parser));
					} else if (name.equalsIgnoreCase(PARTNER)) {
						zone.addPartnerEvent(readPartner(parser));
					} else if (name.equalsIgnoreCase(MILESTONE)) {
						zone.addMilestone(readMilestone(parser));
					} else if (name.equalsIgnoreCase(END)) {
						zone.addEndEvent(readEnd(parser));
					} else if (name.equalsIgnoreCase(CONVERSATION)) {
						zone.addConversation(readConversation(parser));
					} else if (name.equalsIgnoreCase(BRIEFING)) {
						// A briefing holds text only, so it is read in place with no reader of its
						// own.
						zone.setBriefing(safeNextText(parser));
					} else if (name.equalsIgnoreCase(INITIAL_EQUIP)) {
						zone.setInitialEquipment(readInitialEquipment(parser));
					} else {
						// An element with any other name, such as a wrapping root element, is only
						// logged and not skipped. The loop therefore goes on to meet its children,
						// which is how definitions nested inside such a wrapper are still reached.
						tagNotRecognized(parser);
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			// Each reader already wraps its own failures, so the cause here may itself be a
			// RuntimeException. Once an error occurs, no partly built zone is returned.
			throw new RuntimeException(e);
		}

		return zone;

	}

	private Faction readFaction(XmlPullParser parser) {

		Faction currentFaction = new Faction();

		try {
			// Every reader below follows this pattern. After safeNextText leaves the parser on a
			// child's end tag, the next() here steps past it. The only end tags this loop tests
			// are therefore the one closing this element and those of children it didn't consume.
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					// Values reach the setters as raw text, so any conversion of attitude, gang or
					// animosity is up to Faction.
					if (name.equalsIgnoreCase(FACTION_ID)) {
						currentFaction.setId(safeNextText(parser));
					} else if (name.equalsIgnoreCase(FACTION_NAME)) {
						currentFaction.setName(safeNextText(parser));
					} else if (name.equalsIgnoreCase(FACTION_ATTITUDE)) {
						currentFaction.setAttitudePoints(safeNextText(parser));
					} else if (name.equalsIgnoreCase(FACTION_IS_GANG)) {
						currentFaction.setIsGang(safeNextText(parser));
					} else if (name.equalsIgnoreCase(FACTION_ANIMOSITY)) {
						currentFaction.setAnimosity(safeNextText(parser));
					} else {
						// Only logged. The parser stays on the unknown start tag, so its children
						// are examined by this same loop. For example, an unknown
						// <stats><id>3</id></stats> would set this faction's id to 3.
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(FACTION)) {
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return currentFaction;
	}

	/**
	 * Only a location's itemsId list is looked up against items while it is read, so those items
	 * must come earlier in the stream. The mobilesId entries are parsed to integers and passed to
	 * loadNPCtoLocation. Exit destinations and repair unblock ids stay as text.
	 */
	private Location readLocation(XmlPullParser parser) {

		Location currentLocation = new Location();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(LOCATION_ID)) {
						currentLocation.setId(safeNextText(parser));
					} else if (name.equalsIgnoreCase(LOCATION_NAME)) {
						currentLocation.setName(safeNextText(parser));
					} else if (name.equalsIgnoreCase(LOCATION_DESCRIPTION)) {
						currentLocation.setDescription(safeNextText(parser));
					} else if (name.equalsIgnoreCase(LOCATION_SEARCH_MOD)) {
						currentLocation.setSearchMod(safeNextText(parser));
					} else if (name.equalsIgnoreCase(LOCATION_EXP)) {
						currentLocation.setExp(safeNextText(parser));
					} else if (name.equalsIgnoreCase(LOCATION_SANITY_POINTS)) {
						currentLocation.setSanityPoints(safeNextText(parser));
					} else if (name.equalsIgnoreCase(LOCATION_FLAGS)) {
						Flag.setLocationFlags(currentLocation, safeNextText(parser));
				} else if (name.equalsIgnoreCase(LOCATION_MOBILES_ID)) {
					// Each entry is parsed with Integer.valueOf, unlike item ids, which stay
					// strings. Whitespace or an empty entry therefore throws NumberFormatException
					// and ends the parse. For example, 4;9 passes 4 and then 9 to
					// loadNPCtoLocation.
					String[] mobilesId = safeNextText(parser).split(SEPARATOR);
					for (String mobId : mobilesId) {
						zone.loadNPCtoLocation(Integer.valueOf(mobId), currentLocation);
					}
					} else if (name.equalsIgnoreCase(LOCATION_ITEMS_ID)) {
						// Each id is looked up in the zone at this moment, so only items defined
						// earlier in the stream can be found. For example, 2;5 adds the results of
						// two lookups in that order, whatever findItemById returns for each.
						String[] itemsId = safeNextText(parser).split(SEPARATOR);
						for (String itId : itemsId) {
							currentLocation.addItem(zone.findItemById(itId));
						}
					} else if (name.equalsIgnoreCase(REPAIR)) {
						// readRepair consumes the whole repair element, including its own itemsId
						// list, before this loop resumes.
						currentLocation.setRepair(readRepair(parser));
					} else if (name.equalsIgnoreCase(EXIT)) {
						// readExit has already registered the exit with the zone, so the same
						// object ends up both in the zone and in this location.
						currentLocation.addExit(readExit(parser));
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(LOCATION)) {

					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return currentLocation;
	}

	private Exit readExit(XmlPullParser parser) {

		Exit currentExit = new Exit();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(EXIT_ID)) {
						currentExit.setId(safeNextText(parser));
					} else if (name.equalsIgnoreCase(EXIT_DIRECTION)) {
						// The direction text is converted through readDirection, which delegates
						// to Direction.readDirection.
						currentExit.setDirection(readDirection(safeNextText(parser)));
					} else if (name.equalsIgnoreCase(EXIT_DESCRIPTION)) {
						currentExit.setDescription(safeNextText(parser));
					} else if (name.equalsIgnoreCase(EXIT_DIFFICULTY)) {
						currentExit.setDifficulty(safeNextText(parser));
					} else if (name.equalsIgnoreCase(EXIT_DESTINATION)) {
						// The destination is kept as an id string and not looked up, so the target
						// location may appear later in the stream.
						currentExit.setDestinationId(safeNextText(parser));
					} else if (name.equalsIgnoreCase(EXIT_KEY_ID)) {
						currentExit.setKeyId(safeNextText(parser));
					} else if (name.equalsIgnoreCase(EXIT_FLAGS)) {
						Flag.setExitFlags(currentExit, safeNextText(parser));
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(EXIT)) {
					
					// The exit is handed to the zone only at its end tag, so the zone receives it
					// with every field already set.
					zone.addExit(currentExit);					
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return currentExit;
	}

	private Repair readRepair(XmlPullParser parser) {

		Repair currentRepair = new Repair();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(REPAIR_REPAIR_MOD)) {
						currentRepair.setRepairMod(safeNextText(parser));
					} else if (name.equalsIgnoreCase(REPAIR_ITEM_IDS)) {
						// Required items are looked up now, so they must be defined before this
						// location. An empty list text still makes one lookup, with an empty id.
						String[] itemsId = safeNextText(parser).split(SEPARATOR);
						for (String itId : itemsId) {
							currentRepair.addItemRequired(zone.findItemById(itId));
						}
					} else if (name.equalsIgnoreCase(REPAIR_DAMAGE)) {
						currentRepair.setDamage(safeNextText(parser));
					} else if (name.equalsIgnoreCase(REPAIR_NAME_REPAIRED)) {
						currentRepair.setNameRepaired(safeNextText(parser));
					} else if (name.equalsIgnoreCase(REPAIR_DESCRIPTION_REPAIRED)) {
						currentRepair.setDescriptionRepaired(safeNextText(parser));
					} else if (name.equalsIgnoreCase(REPAIR_REPAIRED_MESSAGE)) {
						currentRepair.setRepairedMessage(safeNextText(parser));
					} else if (name.equalsIgnoreCase(REPAIR_UNBLOCK_IDS)) {
						// Exit ids to unblock are stored as text without lookup, so they may name
						// exits declared anywhere, including in later locations.
						String[] exitIds = safeNextText(parser).split(SEPARATOR);
						for (String exId : exitIds) {
							currentRepair.addExitIdToUnblock(exId);
						}
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(REPAIR)) {
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return currentRepair;
	}

	private Item readItem(XmlPullParser parser) {

		Item currentItem = new Item();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(ITEM_ID)) {
						currentItem.setId(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_NAME)) {
						currentItem.setName(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_VISIBLE_DESCRIPTION)) {
						currentItem.setVisibleDescription(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_DIFFICULTY)) {
						currentItem.setDifficulty(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_IMAGE_NAME)) {
						currentItem.setImage(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_FLAGS)) {
						// Flag.setItemFlags also handles the flags of weapons, armor and food, so
						// all item kinds read their flags text the same way.
						Flag.setItemFlags(currentItem, safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_VALUE)) {
						currentItem.setValue(safeNextText(parser));
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(ITEM)) {
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return currentItem;
	}

	/**
	 * Weapon repeats the base item fields under the same tag names and adds combat fields.
	 */
	private Weapon readWeapon(XmlPullParser parser) {

		// The loop stops only on the weapon end tag. The item constants here just name the shared
		// child fields.
		Weapon currentWeapon = new Weapon();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(ITEM_ID)) {
						currentWeapon.setId(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_NAME)) {
						currentWeapon.setName(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_VISIBLE_DESCRIPTION)) {
						currentWeapon.setVisibleDescription(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_DIFFICULTY)) {
						currentWeapon.setDifficulty(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_FLAGS)) {
						Flag.setItemFlags(currentWeapon, safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_IMAGE_NAME)) {
						currentWeapon.setImage(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_VALUE)) {
						currentWeapon.setValue(safeNextText(parser));
					} else if (name.equalsIgnoreCase(WEAPON_DAMAGE_DICES)) {
						// For 1d8, split gives the parts 1 and 8, and new Dices(1, 8) is built.
						// Text like d8 makes parseInt fail on the empty first part. In 1d8d2, any
						// part after the second is ignored.
						String[] dices = safeNextText(parser).split(DICE_SEPARATOR);
						Dices weaponDamageDices = new Dices(Integer.parseInt(dices[0]), Integer.parseInt(dices[1]));
						currentWeapon.setDamageDices(weaponDamageDices);
					} else if (name.equalsIgnoreCase(WEAPON_DAMAGE_TYPE)) {
						currentWeapon.setDamageType(readDamageType(safeNextText(parser)));
					} else if (name.equalsIgnoreCase(WEAPON_CRITICAL_MODIFIER)) {
						currentWeapon.setCriticalModifier(safeNextText(parser));
					} else if (name.equalsIgnoreCase(WEAPON_HIT_MODIFIER)) {
						currentWeapon.setHitModifier(safeNextText(parser));
					} else if (name.equalsIgnoreCase(WEAPON_SOUND)) {
						// readSound returns null for any name other than blunt1 or knife1, and
						// that null is passed on to setSoundId.
						currentWeapon.setSoundId(readSound(safeNextText(parser)));
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(WEAPON)) {
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return currentWeapon;
	}

	private Armor readArmor(XmlPullParser parser) {

		Armor currentArmor = new Armor();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(ITEM_ID)) {
						currentArmor.setId(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_NAME)) {
						currentArmor.setName(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_VISIBLE_DESCRIPTION)) {
						currentArmor.setVisibleDescription(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_DIFFICULTY)) {
						currentArmor.setDifficulty(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_FLAGS)) {
						Flag.setItemFlags(currentArmor, safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_IMAGE_NAME)) {
						currentArmor.setImage(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_VALUE)) {
						currentArmor.setValue(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ARMOR_BLUNT)) {
						// Each of the three protection tags sets one DamageType entry. An armor
						// with no fire element never calls setProtection for FIRE.
						currentArmor.setProtection(DamageType.BLUNT, safeNextText(parser));
					} else if (name.equalsIgnoreCase(ARMOR_PIERCING)) {
						currentArmor.setProtection(DamageType.PIERCING, safeNextText(parser));
					} else if (name.equalsIgnoreCase(ARMOR_FIRE)) {
						currentArmor.setProtection(DamageType.FIRE, safeNextText(parser));
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(ARMOR)) {
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return currentArmor;
	}

	private Food readFood(XmlPullParser parser) {

		Food currentFood = new Food();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(ITEM_ID)) {
						currentFood.setId(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_NAME)) {
						currentFood.setName(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_VISIBLE_DESCRIPTION)) {
						currentFood.setVisibleDescription(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_DIFFICULTY)) {
						currentFood.setDifficulty(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_FLAGS)) {
						Flag.setItemFlags(currentFood, safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_IMAGE_NAME)) {
						currentFood.setImage(safeNextText(parser));
					} else if (name.equalsIgnoreCase(ITEM_VALUE)) {
						currentFood.setValue(safeNextText(parser));
					} else if (name.equalsIgnoreCase(FOOD_HEAL_QUANTITY)) {
						currentFood.setHealQuantity(safeNextText(parser));
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(FOOD)) {
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return currentFood;
	}

	/**
	 * Template fields arrive as text. Only faction and itemsId are resolved against the zone, so
	 * those must be defined before the npc element. The other fields go to the template's setters
	 * or to the Flag helper.
	 */
	private NonPlayerCharacterTemplate readNPCTemplate(XmlPullParser parser) {

		NonPlayerCharacterTemplate currentNPC = new NonPlayerCharacterTemplate();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(NPC_ID)) {
						currentNPC.setId(safeNextText(parser));
					} else if (name.equalsIgnoreCase(NPC_NAME)) {
						currentNPC.setName(safeNextText(parser));
					} else if (name.equalsIgnoreCase(NPC_SHORT_DESCRIPTION)) {
						currentNPC.setShortDescription(safeNextText(parser));
					} else if (name.equalsIgnoreCase(NPC_FACTION)) {
						// The faction is resolved by id when this element is read, and the lookup
						// result goes to setFaction without a check.
						currentNPC.setFaction(zone.findFactionById(safeNextText(parser)));
					} else if (name.equalsIgnoreCase(NPC_FACTION_POINTS)) {
						currentNPC.setFactionPoints(safeNextText(parser));
					} else if (name.equalsIgnoreCase(NPC_MOVEMENT)) {
						currentNPC.setMovementType(readMovementType(safeNextText(parser)));
					} else if (name.equalsIgnoreCase(NPC_EXP)) {
						currentNPC.setExp(safeNextText(parser));
					} else if (name.equalsIgnoreCase(NPC_LOCATIONS_MOVE_ID)) {
						// Kept as raw text; unlike itemsId, it is not split here.
						currentNPC.setLocationsMoveId(safeNextText(parser));
					} else if (name.equalsIgnoreCase(NPC_HEALTH_POINTS)) {
						currentNPC.setMaxHealthPoints(safeNextText(parser));
					} else if (name.equalsIgnoreCase(NPC_FIGHT_SKILL)) {
						currentNPC.setFightSkill(safeNextText(parser));
					} else if (name.equalsIgnoreCase(NPC_DODGE_SKILL)) {
						currentNPC.setDodgeSkill(safeNextText(parser));
					} else if (name.equalsIgnoreCase(NPC_BASE_DAMAGE_DICES)) {
						// Same dice pattern as weapons: 2d4 becomes new Dices(2, 4).
						String[] dices = safeNextText(parser).split(DICE_SEPARATOR);
						Dices baseDamageDices = new Dices(Integer.parseInt(dices[0]), Integer.parseInt(dices[1]));
						currentNPC.setBaseDamageDices(baseDamageDices);
					} else if (name.equalsIgnoreCase(NPC_BASE_DAMAGE_TYPE)) {
						currentNPC.setBaseDamageType(readDamageType(safeNextText(parser)));
					} else if (name.equalsIgnoreCase(NPC_BASE_PROTECTION)) {
						currentNPC.setBaseProtection(safeNextText(parser));
					} else if (name.equalsIgnoreCase(NPC_ITEMS_ID)) {
						String[] itemsId = safeNextText(parser).split(SEPARATOR);
						for (String itId : itemsId) {
							// Each listed item is looked up and added to the template's equipment,
							// with false as the second argument, in list order.
							currentNPC.getEquipment().addItemToInventory(zone.findItemById(itId), false);
						}
					} else if (name.equalsIgnoreCase(NPC_FLAGS)) {
						Flag.setNPCFlags(currentNPC, safeNextText(parser));
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(NPC)) {
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return currentNPC;
	}

	private PartnerEvent readPartner(XmlPullParser parser) {

		PartnerEvent currentPartnerEvent = new PartnerEvent();
		// Timer and text are collected in a separate Message that is attached only at the partner
		// end tag, so those children may come in any order.
		Message currentMessage = new Message();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(PARTNER_TRIGGER)) {
						currentPartnerEvent.setTriggerType(readTriggerType(safeNextText(parser)));
					} else if (name.equalsIgnoreCase(PARTNER_TIMER)) {
						currentMessage.setTimer(safeNextText(parser));
					} else if (name.equalsIgnoreCase(PARTNER_MESSAGE)) {
						currentMessage.setString(safeNextText(parser));
					} else if (name.equalsIgnoreCase(PARTNER_VALUE)) {
						currentPartnerEvent.setValue(safeNextText(parser));
					} else if (name.equalsIgnoreCase(PARTNER_ONE_TIME)) {
						currentPartnerEvent.setPersistent(safeNextText(parser));
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(PARTNER)) {
					currentPartnerEvent.setMessage(currentMessage);
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return currentPartnerEvent;
	}

	private EndEvent readEnd(XmlPullParser parser) {

		EndEvent currentEndEvent = new EndEvent();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(END_TRIGGER)) {
						currentEndEvent.setTriggerType(readTriggerType(safeNextText(parser)));
					} else if (name.equalsIgnoreCase(END_MESSAGE)) {
						currentEndEvent.setEndMessage(safeNextText(parser));
					} else if (name.equalsIgnoreCase(END_VALUE)) {
						currentEndEvent.setValue(safeNextText(parser));
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(END)) {
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return currentEndEvent;
	}

	private MilestoneEvent readMilestone(XmlPullParser parser) {

		MilestoneEvent milestoneEvent = new MilestoneEvent();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(MILESTONE_TRIGGER)) {
						milestoneEvent.setTriggerType(readTriggerType(safeNextText(parser)));
					} else if (name.equalsIgnoreCase(MILESTONE_TRIGGER_VALUE)) {
						milestoneEvent.setValue(safeNextText(parser));
					} else if (name.equalsIgnoreCase(MILESTONE_TRIGGER_VALUE2)) {
						milestoneEvent.setSecondTriggerValue(safeNextText(parser));
					} else if (name.equalsIgnoreCase(MILESTONE_EXP)) {
						milestoneEvent.setExp(safeNextText(parser));
					} else if (name.equalsIgnoreCase(CONSEQUENCE_GIVE_ITEM)) {
						// Each consequence element is read by its own reader up to its end tag.
						// Both kinds end in the same setConsequence call.
						milestoneEvent.setConsequence(readGiveItemConsequence(parser));
					} else if (name.equalsIgnoreCase(CONSEQUENCE_ASSIGN_FACTION_POINTS)) {
						milestoneEvent.setConsequence(readAssignFactionPointsConsequence(parser));
					} else if (name.equalsIgnoreCase(MILESTONE_ACHIEVED_STRING)) {
						milestoneEvent.setAchievedString(safeNextText(parser));
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(MILESTONE)) {
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return milestoneEvent;
	}

	private GiveItemToPlayerConsequence readGiveItemConsequence(XmlPullParser parser) {

		GiveItemToPlayerConsequence currentConsequence = new GiveItemToPlayerConsequence();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(CONSEQUENCE_TIMER)) {
						// The item id is stored as text and not looked up here, so the item need
						// not precede the milestone.
						currentConsequence.setTimer(safeNextText(parser));
					} else if (name.equalsIgnoreCase(CONSEQUENCE_ITEM_ID)) {
						currentConsequence.setItemId(safeNextText(parser));
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(CONSEQUENCE_GIVE_ITEM)) {
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return currentConsequence;
	}

	private AssignFactionPointsConsequence readAssignFactionPointsConsequence(XmlPullParser parser) {

		AssignFactionPointsConsequence currentConsequence = new AssignFactionPointsConsequence();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(CONSEQUENCE_TIMER)) {
						currentConsequence.setTimer(safeNextText(parser));
					} else if (name.equalsIgnoreCase(CONSEQUENCE_FACTION_ID)) {
						// The faction id is kept as text and not resolved against the zone's
						// factions.
						currentConsequence.setFactionId(safeNextText(parser));
					} else if (name.equalsIgnoreCase(CONSEQUENCE_QUANTITY)) {
						currentConsequence.setQuantity(safeNextText(parser));
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(CONSEQUENCE_ASSIGN_FACTION_POINTS)) {
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return currentConsequence;
	}



	/**
	 * The conversation and NPC template are linked both ways. The npcId must name a template
	 * declared earlier; this method calls setConversation on the lookup result without checking
	 * it.
	 */
	private Conversation readConversation(XmlPullParser parser) {

		Conversation currentConversation = new Conversation();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(CONVERSATION_ID)) {
						currentConversation.setId(safeNextText(parser));
					} else if (name.equalsIgnoreCase(CONVERSATION_NPC_ID)) {
						NonPlayerCharacterTemplate npc = zone.findNPCTemplateById(safeNextText(parser));
						npc.setConversation(currentConversation);
						currentConversation.setNonPlayerCharacterTemplate(npc);
					} else if (name.equalsIgnoreCase(CONVERSATION_NPC_IMAGE)) {
						currentConversation.setNpcImage(safeNextText(parser));
					} else if (name.equalsIgnoreCase(CONVERSATION_BYTE)) {
						// Bytes are added in document order. Each readConversationByte call
						// consumes its byte up to the closing byte tag.
						currentConversation.addConversationByte(readConversationByte(parser));
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(CONVERSATION)) {
					// Called only at the closing tag, once every byte of the conversation has been
					// added.
					currentConversation.setInitialCurrentConversationPoint();
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return currentConversation;
	}

	/**
	 * Reads one byte: its id, its message text and any number of choices. Each choice is consumed
	 * by readConversationChoice. Its message tag is separate from the partner message, since each
	 * reader checks only its own children.
	 */
	private ConversationByte readConversationByte(XmlPullParser parser) {

		ConversationByte currentConversationByte = new ConversationByte();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(CONVERSATION_NPC_TALK)) {
						currentConversationByte.setNpcTalk(safeNextText(parser));
					} else if (name.equalsIgnoreCase(CONVERSATION_BYTE_ID)) {
						currentConversationByte.setId(safeNextText(parser));
					} else if (name.equalsIgnoreCase(CONVERSATION_CHOICE)) {
						currentConversationByte.addConversationChoice(readConversationChoice(parser));
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(CONVERSATION_BYTE)) {
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return currentConversationByte;
	}

	private ConversationChoice readConversationChoice(XmlPullParser parser) {

		ConversationChoice currentConversationChoice = new ConversationChoice();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(CONVERSATION_ANSWER)) {
						currentConversationChoice.setAnswer(safeNextText(parser));
					} else if (name.equalsIgnoreCase(CONVERSATION_NEXT_BYTE_ID)) {
						// The next byte is kept as an id, so a choice can point at a byte defined
						// later in the same conversation.
						currentConversationChoice.setNextConversationByteId(safeNextText(parser));
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(CONVERSATION_CHOICE)) {
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return currentConversationChoice;
	}

	private InitialEquipment readInitialEquipment(XmlPullParser parser) {

		InitialEquipment initialEquipment = new InitialEquipment();

		try {
			for (int eventType = parser.next(); ; eventType = parser.next()) {

				String name = null;

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if (name.equalsIgnoreCase(INITIAL_ITEMS)) {
						// Listed items must already be in the zone. For example, 1;4 adds two
						// starting items in list order, whatever each lookup returns.
						String[] items = safeNextText(parser).split(SEPARATOR);
						for (String itemId : items) {
							Item item = zone.findItemById(itemId);
							initialEquipment.addStartingItem(item);
						}
					} else {
						tagNotRecognized(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(INITIAL_EQUIP)) {
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return initialEquipment;
	}

	/**
	 * Like the three wrappers after it, this passes the raw text to the static reader of its type.
	 */
	private MovementType readMovementType(String movementType) {

		return MovementType.readMovementType(movementType);
	}

	private TriggerType readTriggerType(String triggerType) {

		return TriggerType.readTriggerType(triggerType);
	}

	private DamageType readDamageType(String damageType) {

		return DamageType.readDamageType(damageType);
	}

	private Direction readDirection(String direction) {

		return Direction.readDirection(direction);
	}

	private SoundPoolManager.SoundsID readSound(String sound) {

		SoundPoolManager.SoundsID soundId = null;

		// Only two sound names are known, compared without regard to case. Anything else is
		// logged, and null is returned.
		if (sound.equalsIgnoreCase("blunt1")) {
			soundId = SoundPoolManager.SoundsID.BLUNT1;
		} else if (sound.equalsIgnoreCase("knife1")) {
			soundId = SoundPoolManager.SoundsID.KNIFE1;
		} else {
			Log.e(AS, "Error: Sound Type not recognized");
		}

		return soundId;
	}

	private String safeNextText(XmlPullParser parser) throws XmlPullParserException, IOException {
		// nextText returns the text of a text-only element and throws XmlPullParserException if
		// the element has child elements, so a nested tag inside a simple field ends the parse. An
		// empty element yields an empty string.
		String result = parser.nextText();
		// If nextText left the parser anywhere but the end tag, nextTag advances to it. Every
		// reader then resumes with next() just past the element.
		if (parser.getEventType() != XmlPullParser.END_TAG) {
			parser.nextTag();
		}
		return result;
	}

	private void tagNotRecognized(XmlPullParser parser) {
		// Only logs; the parser is not moved, so the caller's loop goes on into the unknown
		// element's children.
		Log.e(AS, "Tag " + parser.getName() + " not recognized");
	}
}
