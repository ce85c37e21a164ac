/*
 * Describes the database schema for four stored entity types to the ObjectBox library and returns
 * a store builder set up with it. builder() turns the schema from getModel() into bytes, passes
 * them to a new BoxStoreBuilder, then registers each entity's info class so the store can map
 * objects to stored records. Every id and uid pair must stay in step with the entity classes and
 * with any existing database, because ObjectBox matches stored data by these ids rather than by
 * names.
 */
package com.jaltavik.android.quitsmoking.models;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

public class MyObjectBox {

    /**
     * Returns a builder that has not been built, so the caller opens the store from it.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Each registered info class must correspond to an entity declared by name in getModel().
        builder.entity(JournalEntry_.__INSTANCE);
        builder.entity(WishlistItem_.__INSTANCE);
        builder.entity(Milestone_.__INSTANCE);
        builder.entity(Craving_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id must match the highest entity in use, here 4 with the same uid as
        // Craving below, so that new entities get ids above it.
        modelBuilder.lastEntityId(4, 8324352050590319435L);
        // Zero ids record that no indexes or relations are declared.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("JournalEntry");
        // lastPropertyId repeats the id 9 and uid of smokedSinceLastEntry, the highest property id
        // here; property ids need not appear in order or run without gaps.
        entityBuilder.id(2, 1000583894619406328L).lastPropertyId(9, 2280433322984841163L);
        // The ID flag marks the long key that the store assigns.
        entityBuilder.property("id", PropertyType.Long).id(1, 2051116024158853027L).flags(PropertyFlags.ID);
        entityBuilder.property("entryDate", PropertyType.Date).id(2, 1585244696496267987L);
        // NOT_NULL on booleans and numbers matches fields held as primitives, which always have a
        // value.
        entityBuilder.property("smokedSinceLastEntry", PropertyType.Bool).id(9, 2280433322984841163L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("moneySpent", PropertyType.Double).id(4, 2576756690741935759L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("desireStrength", PropertyType.Double).id(5, 3048987939740640703L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("cravingsCount", PropertyType.Int).id(6, 807029718980584328L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("notes", PropertyType.String).id(7, 2319557538702116989L);
        entityBuilder.property("amountSmoked", PropertyType.Int).id(8, 5498097931472622160L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("WishlistItem");
        entityBuilder.id(3, 8412719254311037902L).lastPropertyId(4, 627797063514598321L);
        entityBuilder.property("id", PropertyType.Long).id(1, 2197992052302480755L).flags(PropertyFlags.ID);
        entityBuilder.property("name", PropertyType.String).id(2, 8809076112733461126L);
        entityBuilder.property("price", PropertyType.Double).id(3, 4076404746886701357L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("imageName", PropertyType.String).id(4, 627797063514598321L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("Milestone");
        entityBuilder.id(1, 3953752874019152593L).lastPropertyId(6, 4893745829295670712L);
        // Milestone's key uses property id 6, the same id and uid as its lastPropertyId, making it
        // the highest property in this entity.
        entityBuilder.property("id", PropertyType.Long).id(6, 4893745829295670712L).flags(PropertyFlags.ID);
        entityBuilder.property("title", PropertyType.String).id(1, 669289527545889739L);
        entityBuilder.property("detail", PropertyType.String).id(2, 3170643254310098850L);
        entityBuilder.property("notes", PropertyType.String).id(4, 7878785548774025294L);
        entityBuilder.property("dateCompleted", PropertyType.Date).id(5, 3357326659474152L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("Craving");
        entityBuilder.id(4, 8324352050590319435L).lastPropertyId(9, 167675372429304151L);
        entityBuilder.property("id", PropertyType.Long).id(1, 3527936165230379449L).flags(PropertyFlags.ID);
        entityBuilder.property("desireStrength", PropertyType.Double).id(3, 318636745542032393L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("feel", PropertyType.String).id(4, 8655873643369537688L);
        entityBuilder.property("doing", PropertyType.String).id(5, 3730700720033113608L);
        entityBuilder.property("with", PropertyType.String).id(6, 4537623040464833060L);
        entityBuilder.property("notes", PropertyType.String).id(2, 8197350718302447842L);
        entityBuilder.property("date", PropertyType.Date).id(7, 7489741211249085628L);
        // NON_PRIMITIVE_TYPE marks the coordinates as boxed Doubles, so a craving can be saved
        // without a location.
        entityBuilder.property("locationLatitude", PropertyType.Double).id(8, 2085672869075650769L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("locationLongitude", PropertyType.Double).id(9, 167675372429304151L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.entityDone();
        // build() runs only after every entityDone() and returns the serialized model that
        // builder() passes to BoxStoreBuilder.
        return modelBuilder.build();
    }

}
