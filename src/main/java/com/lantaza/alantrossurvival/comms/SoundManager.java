/*
 * Queues SoundsID values raised during play so that another part of the game can take them all in
 * one batch.
 */
package com.lantaza.alantrossurvival.comms;

import com.lantaza.alantrossurvival.SoundPoolManager.SoundsID;

import java.util.ArrayList;

public class SoundManager {

    private final ArrayList<SoundsID> soundsInQueue;

// ----------------------------------------------------------------------------------------------------------------- //

    public SoundManager() { soundsInQueue = new ArrayList<>(); }

// ----------------------------------------------------------------------------------------------------------------- //

    public void addSound(SoundsID anId) { soundsInQueue.add(anId); }

    public ArrayList<SoundsID> consumeSoundsInQueue() {
        // Returns a fresh copy in queue order and empties the queue, so each queued sound is
        // handed out only once.
        ArrayList<SoundsID> result = new ArrayList<>();
        for (SoundsID si : soundsInQueue) {
            result.add(si);
        }
        soundsInQueue.clear();
        return result;
    }

}
