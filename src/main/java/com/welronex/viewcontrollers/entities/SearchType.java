/*
 * Lists five search modes: a place search, searching or editing the home entry, and searching or
 * editing the work entry.
 */
package com.welronex.viewcontrollers.entities;

/**
 * Enum: Search Type.
 */
public enum SearchType {
    SEARCH_PLACE,
    SEARCH_HOME,
    SEARCH_WORK,
    EDIT_HOME,
    EDIT_WORK
}
