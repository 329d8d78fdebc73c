// Stand-in for Realm's RealmResults (io.realm is not served here): the managed objects a query
// found, in store order, as a List taken when the query ran.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults() {
    }
}
