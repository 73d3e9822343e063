package com.lantaza.alantrossurvival.general;

/**
 * Action types enum
 */
public enum ActionType {

    // default action, only sets text to button
    NONE,

    // movement
    MOVE,

    // start fight window; fight does not actually start before commencing combat round
    FIGHT,

    // search location for items
    SEARCH,

    // offered when location needs repair
    REPAIR,

    // only in temple, pray
    PRAY,

    // start talk with npc
    CONVERSATION,

    // show player inventory
    INVENTORY,

    // get items that are visible from location
    GET,

    // default action outside temples and repairs
    ADVANCE,

    // donations to npc accepting them
    DONATIONS,
}
