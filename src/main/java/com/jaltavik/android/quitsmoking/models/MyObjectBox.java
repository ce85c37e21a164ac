package com.jaltavik.android.quitsmoking.models;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Each entity registered here must also be declared in getModel(), with the same id as its
     * __ENTITY_ID: JournalEntry 2, WishlistItem 3, Milestone 1, Craving 4.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(JournalEntry_.__INSTANCE);
        builder.entity(WishlistItem_.__INSTANCE);
        builder.entity(Milestone_.__INSTANCE);
        builder.entity(Craving_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // This pair must equal the highest entity id and its uid, here Craving's 4, which is why
        // it repeats Craving's id(...) call below.
        modelBuilder.lastEntityId(4, 8324352050590319435L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("JournalEntry");
        // lastPropertyId repeats the highest property id and its uid: 9, from
        // smokedSinceLastEntry. Id 3 is unused, so ids are not contiguous and gaps must not be
        // closed.
        entityBuilder.id(2, 1000583894619406328L).lastPropertyId(9, 2280433322984841163L);
        // Property ids here must match the id given to each Property in JournalEntry_, since the
        // cursor writes fields by those ids.
        entityBuilder.property("id", 6).id(1, 2051116024158853027L).flags(1);
        entityBuilder.property("entryDate",10).id(2, 1585244696496267987L);
        entityBuilder.property("smokedSinceLastEntry", 1).id(9, 2280433322984841163L).flags(4);
        entityBuilder.property("moneySpent",8).id(4, 2576756690741935759L).flags(4);
        entityBuilder.property("desireStrength",8).id(5, 3048987939740640703L).flags(4);
        entityBuilder.property("cravingsCount", 5).id(6, 807029718980584328L).flags(4);
        entityBuilder.property("notes", 9).id(7, 2319557538702116989L);
        entityBuilder.property("amountSmoked", 5).id(8, 5498097931472622160L).flags(4);
        entityBuilder.entityDone();
        ModelBuilder.EntityBuilder entityBuilder1 = modelBuilder.entity("WishlistItem");
        entityBuilder1.id(3, 8412719254311037902L).lastPropertyId(4, 627797063514598321L);
        entityBuilder1.property("id", 6).id(1, 2197992052302480755L).flags(1);
        entityBuilder1.property("name", 9).id(2, 8809076112733461126L);
        entityBuilder1.property("price", 8).id(3, 4076404746886701357L).flags(4);
        entityBuilder1.property("imageName", 9).id(4, 627797063514598321L);
        entityBuilder1.entityDone();
        ModelBuilder.EntityBuilder entityBuilder2 = modelBuilder.entity("Milestone");
        entityBuilder2.id(1, 3953752874019152593L).lastPropertyId(6, 4893745829295670712L);
        // Milestone's id property uses id 6, not 1, matching Milestone_.id.
        entityBuilder2.property("id",6).id(6, 4893745829295670712L).flags(1);
        entityBuilder2.property("title", 9).id(1, 669289527545889739L);
        entityBuilder2.property("detail", 9).id(2, 3170643254310098850L);
        entityBuilder2.property("notes", 9).id(4, 7878785548774025294L);
        entityBuilder2.property("dateCompleted", 10).id(5, 3357326659474152L);
        entityBuilder2.entityDone();
        ModelBuilder.EntityBuilder entityBuilder3 = modelBuilder.entity("Craving");
        entityBuilder3.id(4, 8324352050590319435L).lastPropertyId(9, 167675372429304151L);
        entityBuilder3.property("id", 6).id(1, 3527936165230379449L).flags(1);
        entityBuilder3.property("desireStrength", 8).id(3, 318636745542032393L).flags(4);
        entityBuilder3.property("feel", 9).id(4, 8655873643369537688L);
        entityBuilder3.property("doing", 9).id(5, 3730700720033113608L);
        entityBuilder3.property("with", 9).id(6, 4537623040464833060L);
        entityBuilder3.property("notes", 9).id(2, 8197350718302447842L);
        entityBuilder3.property("date", 10).id(7, 7489741211249085628L);
        entityBuilder3.property("locationLatitude", 8).id(8, 2085672869075650769L).flags(2);
        entityBuilder3.property("locationLongitude", 8).id(9, 167675372429304151L).flags(2);
        entityBuilder3.entityDone();
        return modelBuilder.build();
    }

}
