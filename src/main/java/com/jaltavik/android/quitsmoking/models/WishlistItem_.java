/*
 * Describes the WishlistItem entity to the ObjectBox store: its names, its entity id, its four
 * properties with id first, a cursor factory and an id getter. One shared instance is the owner of
 * every static property constant. Each interface method returns one of these static fields, so all
 * callers share the same objects.
 */
package com.jaltavik.android.quitsmoking.models;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "WishlistItem". Can be used for QueryBuilder and for referencing DB names.
 */
public final class WishlistItem_ implements EntityInfo<WishlistItem> {

    public static final String __DB_NAME = "WishlistItem";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "WishlistItem";

    public static final Class<WishlistItem> __ENTITY_CLASS = WishlistItem.class;

    /**
     * Must be initialised before the property fields below, because each one passes this instance
     * to its constructor; moved after them, they would receive null.
     */
    public static final WishlistItem_ __INSTANCE = new WishlistItem_();

    /**
     * The arguments are owner, position in the property list, property id, Java type and name;
     * true marks this as the id property, stored under the name id.
     */
    public static final io.objectbox.Property<WishlistItem> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<WishlistItem> name = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "name");

    public static final io.objectbox.Property<WishlistItem> price = new io.objectbox.Property<>(__INSTANCE, 2, 3, double.class, "price");

    public static final io.objectbox.Property<WishlistItem> imageName = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "imageName");

    /**
     * The array order matches each property's position argument, 0 to 3.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<WishlistItem>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        name,
        price,
        imageName
    };

    public static final io.objectbox.Property<WishlistItem> __ID_PROPERTY = id;

    public static final CursorFactory<WishlistItem> __CURSOR_FACTORY = new WishlistItemCursor.Factory();

    @Internal
    static final WishlistItemIdGetter __ID_GETTER = new WishlistItemIdGetter();

    /**
     * Gives the store an object's key by calling the entity's own getId.
     */
    @Internal
    static final class WishlistItemIdGetter implements IdGetter<WishlistItem> {
        @Override
        public long getId(WishlistItem object) {
            return object.getId();
        }
    }

    @Override
    public Class<WishlistItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public io.objectbox.Property<WishlistItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<WishlistItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<WishlistItem> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Returns the one shared factory instead of creating one per call.
     */
    @Override
    public CursorFactory<WishlistItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
}
