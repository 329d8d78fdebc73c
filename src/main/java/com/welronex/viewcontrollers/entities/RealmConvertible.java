/*
 * Conversion hook from a RealmObject; this implementation returns null for every argument.
 */
package com.welronex.viewcontrollers.entities;

import io.realm.RealmObject;

/**
 * Data entity: Realm Convertible.
 */
public class RealmConvertible {

    public RealmConvertible convert(RealmObject realmObject) {
        return null;
    }
}
