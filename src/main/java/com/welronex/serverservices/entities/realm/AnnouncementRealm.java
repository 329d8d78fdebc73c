/*
 * Holds one announcement as a Realm row of eight fields. The plain setters and the realmSet$
 * methods write the same fields, and the realmGet$ methods read them back, so a value set either
 * way is seen by either reader. Only id has a plain getter; the other seven fields are read back
 * only through the realmGet$ accessors of the proxy interface.
 */
package com.welronex.serverservices.entities.realm;

import io.realm.AnnouncementRealmRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Stored announcement the client has already been shown.
 */
public class AnnouncementRealm extends RealmObject implements AnnouncementRealmRealmProxyInterface {

    private long id;
    /**
     * The creation date is kept as the text it was set with; nothing here parses it.
     */
    private String dateCreated;
    /**
     * Kept as a plain int; its values are not interpreted in this class.
     */
    private int target;
    private String title;
    private String description;
    private String actionText;
    private String url;
    private String image;

    /**
     * A new instance has id and target at 0 and every String null until the setters run.
     */
    public AnnouncementRealm() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Each realmGet$/realmSet$ pair below reads or writes its field directly, with no conversion.
     */
    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(long value) {
        id = value;
    }

    @Override
    public String realmGet$dateCreated() {
        return dateCreated;
    }

    @Override
    public void realmSet$dateCreated(String value) {
        dateCreated = value;
    }

    @Override
    public int realmGet$target() {
        return target;
    }

    @Override
    public void realmSet$target(int value) {
        target = value;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String value) {
        title = value;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public void realmSet$description(String value) {
        description = value;
    }

    @Override
    public String realmGet$actionText() {
        return actionText;
    }

    @Override
    public void realmSet$actionText(String value) {
        actionText = value;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$url(String value) {
        url = value;
    }

    @Override
    public String realmGet$image() {
        return image;
    }

    @Override
    public void realmSet$image(String value) {
        image = value;
    }
}
