package com.google.android.gms.plus.model.people;

/** Stand-in for Google+'s Person model (not available here): a name and a picture. */
public interface Person {

    /**
     * Only two getters; Google+'s Person has many more, such as getId.
     */
    String getDisplayName();

    Image getImage();

    interface Image {
        String getUrl();
    }
}
