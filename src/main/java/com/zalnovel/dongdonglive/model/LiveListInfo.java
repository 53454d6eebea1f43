package com.zalnovel.dongdonglive.model;

/**
 * The live a room leaves, as reported when quitting; the room screen reads nothing from it.
 */
public class LiveListInfo {
}
