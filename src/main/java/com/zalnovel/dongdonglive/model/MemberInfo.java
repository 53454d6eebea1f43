package com.zalnovel.dongdonglive.model;

/**
 * One viewer in the room's member grid.
 */
public class MemberInfo {
}
